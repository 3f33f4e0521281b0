/*
 * Builds a low-importance notification from a caller-given title, text and small icon, and can set
 * an activity to open when the notification is tapped. The tap target becomes a PendingIntent once
 * and stays in a field, so the object keeps state across calls. On Android O and later the method
 * registers a notification channel first. On older versions it sets minimum priority instead. The
 * built notification is returned, not posted.
 */
package com.dalveren.hxhapp.base;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalveren.hxhapp.R;

public class ActiveServiceNotification {
	/**
	 * Every notification built on O and later goes to this one channel ID.
	 */
	private static final String CHANNEL_ID = "com.dalveren.hxhapp";
    private PendingIntent notificationPendingIntent;

    /**
     * id is a drawable resource ID used as the small icon. cla may be null, and then no tap action
     * is set unless an earlier call already cached one. Every branch assigns notification, so the
     * result is never null.
     */
    public Notification setNotification(final Context context, final String title, String content, int id, final Class<?> cla) {
        // The PendingIntent is built only on the first call that supplies a class. Later calls
        // reuse it even when cla names a different activity.
        if (this.notificationPendingIntent == null && cla != null) {
            Intent intent = new Intent(context, cla);
            // CLEAR_TOP with SINGLE_TOP brings an existing instance of the activity forward on tap
            // and drops the activities above it, rather than stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.notificationPendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        }
        Notification notification = null;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering an ID that already exists does not add a second channel, so repeated
            // calls are fine. The title also serves as the channel name users see.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW);
            mChannel.setDescription(content);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
            builder.setSmallIcon(id);
            // Only this branch sets the accent colour; notifications on older versions keep the
            // default.
            builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
            builder.setContentTitle(title);
            builder.setContentText(content);
            if (this.notificationPendingIntent != null) {
                builder.setContentIntent(this.notificationPendingIntent);
            }
            notification = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (this.notificationPendingIntent != null) {
                // Before O the builder ignores the channel ID, so PRIORITY_MIN stands in for the
                // channel's low importance.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel");
                mBuilder.setSmallIcon(id);
                mBuilder.setContentTitle(title);
                mBuilder.setContentText(content);
                mBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
                mBuilder.setContentIntent(this.notificationPendingIntent);
                notification = mBuilder.build();
            } else {
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel");
                mBuilder.setSmallIcon(id);
                mBuilder.setContentTitle(title);
                mBuilder.setContentText(content);
                mBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
                notification = mBuilder.build();
            }
        } else if (this.notificationPendingIntent != null) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel");
            mBuilder.setSmallIcon(id);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(content);
            mBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
            mBuilder.setContentIntent(this.notificationPendingIntent);
            notification = mBuilder.build();
        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel");
            mBuilder.setSmallIcon(id);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(content);
            mBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
            notification = mBuilder.build();
        }
        return notification;
    }
}
