/*
 * Shows or removes one persistent status-bar notification that opens SplashActivity, depending on
 * a boolean preference that defaults to on. showNotification and cancelNotification use the same
 * notification id, so a later show replaces the current notification and cancel removes it.
 * refreshNotification reads the preference and calls one of the two. The preference is only
 * changed through setNotificationEnabled; the show and cancel methods do not write it.
 */
package com.belnofen.chat.social.messenger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper {
    private NotificationHelper() {
    }

    /**
     * Created eagerly when the class loads. The helper has no fields, so all state lives in
     * preferences and in the system notification manager.
     */
    private static final NotificationHelper instance = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return instance;
    }

    public boolean isNotificationEnabled(Context context) {
        // A missing key reads as true, so on a fresh install the notification counts as enabled.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_notification_state", true);
    }

    public void setNotificationEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_notification_state", enabled).apply();
    }

    public void showNotification(Context context) {
        //  创建一个通知
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        //用户是否可以取消通知
        notificationBuilder.setOngoing(true);

        //通知时间戳
        notificationBuilder.setWhen(0);

        //通知标题
        notificationBuilder.setContentTitle(String.format("Start the %s", context.getResources().getString(R.string.app_name)));

        //通知消息
        final String msg = context.getResources().getString(R.string.notifi_start_messenger_content);

        notificationBuilder.setContentText(msg);
        /****跳转地址****/
        final Intent intent = new Intent(context, SplashActivity.class);
        // Creates the PendingIntent
        PendingIntent notifyIntent =
                PendingIntent.getActivity(
                        context,
                        1003,
                        intent,
                        PendingIntent.FLAG_ONE_SHOT
                );


        notificationBuilder.setContentIntent(notifyIntent);

        //指定大图标
        notificationBuilder.setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap());

        //指定小图标
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);

        final Notification notification = notificationBuilder.build();
        // Send the notification.
        //This will cause the NotificationManager to show the icon
        //  bar notification.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 3000 must match the id in cancelNotification, or cancel would leave this notification
        // on screen.
        mNotificationManager.notify(3000, notification);
    }

    public void cancelNotification(Context context) {
        ((NotificationManager) (context.getSystemService(Context.NOTIFICATION_SERVICE))).cancel(3000);
    }

    /**
     * Brings the visible notification in line with the stored preference, for example after a
     * restart.
     */
    public void refreshNotification(Context context) {
        if (isNotificationEnabled(context)) {
            showNotification(context);
        } else {
            cancelNotification(context);
        }
    }
}
