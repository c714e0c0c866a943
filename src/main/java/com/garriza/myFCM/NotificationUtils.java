/*
 * Posts the notification for an incoming push message and then records it as an unread row through
 * the content provider. The badge count is static and shared by every instance, so setBadge
 * affects whichever instance posts next. showNotificationMessage creates the channel if needed,
 * wraps the given Intent so a tap opens it, adds a big picture when one loads, and posts.
 */
package com.garriza.myFCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.garriza.rebook.R;
import com.garriza.sqlite.MyContract;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Posts the notifications of push messages and keeps each in the notifications table.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "book_updates";
    /**
     * Static, so a single value serves all instances and stays until setBadge changes it; the
     * context argument of setBadge is not used.
     */
    private static int badgeCount;
    private final Context mContext;

    public NotificationUtils(Context context) {
        mContext = context;
    }

    /**
     * The count is shown on the next notification posted.
     */
    public static void setBadge(Context context, int count) {
        badgeCount = count;
    }

    public void showNotificationMessage(String title, String message, String imageUrl, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O. Creating one that already exists only updates
            // its name, so this runs on every message without checking first.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // PendingIntents with the same request code match when their intents differ only in
        // extras. FLAG_UPDATE_CURRENT then replaces those extras, so an older notification may
        // open with the newest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setNumber(badgeCount)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // A null or empty URL skips the picture.
        if (imageUrl != null && imageUrl.length() > 0) {
            // push messages arrive on a worker thread, so the picture may load synchronously
            Bitmap picture = ImageLoader.getInstance().loadImageSync(imageUrl);
            // A failed load returns null, and the notification keeps the plain text style.
            if (picture != null)
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));
        }
        // The current time cast to int serves as the id, so each notification normally gets a new
        // one instead of replacing the last; two posted in the same millisecond would share an id.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());

        ContentValues values = new ContentValues();
        values.put(MyContract.Notification.TILTE, title);
        values.put(MyContract.Notification.MESSAGE, message);
        values.put(MyContract.Notification.TIMESTAMP, System.currentTimeMillis());
        // A value of 0 marks the new row unread.
        values.put(MyContract.Notification.READ_STATUS, 0);
        mContext.getContentResolver().insert(MyContract.Notification.CONTENT_URI, values);
    }
}
