/*
 * Say-the-word screen of a type 190 campaign: parses the exercises from the intent JSON into a
 * ViewPager and plays their sounds on request. The activity owns one MediaPlayer; each
 * playMediaFile call releases the previous one, and onDestroy releases the last.
 */
package com.garriza.campaign190;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garriza.campaign190.model.Exercise;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    /**
     * Static map from page position to fragment, shared by every instance of this screen.
     */
    public static SparseArray<Fragment> registeredFragments = new SparseArray<>();
    MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camp190_activity_main);
        // Clears entries left by an earlier instance, since the static map outlives the activity.
        registeredFragments.clear();

        ArrayList<Exercise> exercises = new ArrayList<>();
        try {
            JSONArray jsonExercises = new JSONObject(getIntent().getStringExtra("json")).getJSONArray("exercises");
            for (int i = 0; i < jsonExercises.length(); i++) {
                exercises.add(new Exercise(jsonExercises.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ViewPager vpExercises = (ViewPager) findViewById(R.id.vpExercises190);
        vpExercises.setAdapter(new ExercisePagerAdapter(getSupportFragmentManager(), exercises));
    }

    /**
     * Plays an exercise's sound from its URI, stopping the one before.
     */
    public void playMediaFile(String uri) {
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        try {
            // An invalid URI throws IOException into the catch; the new player then stays
            // unprepared until the next call or onDestroy releases it.
            mMediaPlayer.setDataSource(uri);
            // prepareAsync returns at once, and playback starts in this listener only once the
            // source is ready, so the main thread is not blocked while it loads.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Set to null so a second release call does nothing.
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
}
