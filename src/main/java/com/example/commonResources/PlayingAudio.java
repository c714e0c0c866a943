package com.example.commonResources;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the short answer sounds of the campaign screens, one at a time.
 */
public class PlayingAudio {

    private static PlayingAudio instance;
    private MediaPlayer mediaPlayer;

    public static PlayingAudio getInstance() {
        if (instance == null)
            instance = new PlayingAudio();
        return instance;
    }

    /**
     * Stops a sound still playing, then plays the raw resource once.
     */
    public void playMediaPlayer(Context context, int rawId) {
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(context, rawId);
        if (mediaPlayer != null)
            mediaPlayer.start();
    }
}
