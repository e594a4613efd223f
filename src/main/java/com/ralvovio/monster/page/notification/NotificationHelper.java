/*
 * Posts a high-priority notification saying that a sender has sent a message, which opens MainPage
 * when tapped. Each call first deletes a fixed list of older channel IDs. On Android O and later
 * it then creates a channel that carries sound, vibration, lights and badge settings. On earlier
 * versions the same settings go straight onto the builder.
 */
package com.ralvovio.monster.page.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import com.ralvovio.monster.R;
import com.ralvovio.monster.page.main.MainPage;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

public class NotificationHelper {
    /**
     * Requires message.getSender() to parse as a decimal int; otherwise Integer.valueOf throws
     * NumberFormatException and no notification is posted.
     */
    public static void createNotification(Context context, TIMMessage message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 删除不再使用的通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.deleteNotificationChannel("msg");
            nm.deleteNotificationChannel("sound_true_vibration_true");
            nm.deleteNotificationChannel("sound_true_vibration_false");
            nm.deleteNotificationChannel("sound_false_vibration_true");
            nm.deleteNotificationChannel("sound_false_vibration_false");
        }
        // The sound is addressed as an android.resource URI made of the scheme, the package name
        // and a fixed numeric path segment.
        Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                context.getPackageName() + File.separator + "2131820550");
        Notification notification;
        Notification.Builder bd;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not change its sound or vibration,
            // so these settings take effect only when the channel is first created on a device.
            NotificationChannel channel = new NotificationChannel("消息通知", "消息通知", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setShowBadge(true);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300});
            channel.setSound(soundUri, null);
            channel.setLightColor(Color.RED);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            nm.createNotificationChannel(channel);
            bd = new Notification.Builder(context.getApplicationContext(), "消息通知");
        } else {
            // Before O there are no channels, so vibration, small icon and sound are set on each
            // notification through the builder.
            bd = new Notification.Builder(context.getApplicationContext());
            bd.setVibrate(new long[]{100, 200, 300});
            bd.setSmallIcon(R.mipmap.love_cp_logo);
            bd.setSound(soundUri);
        }
        Intent intent = new Intent(context, MainPage.class);
        bd.setWhen(System.currentTimeMillis());
        // The same sender gives the same request code, so FLAG_UPDATE_CURRENT reuses the existing
        // PendingIntent and replaces its extras instead of creating another one.
        bd.setContentIntent(PendingIntent.getActivity(context, Integer.valueOf(message.getSender()),//这里唯一
                intent, PendingIntent.FLAG_UPDATE_CURRENT));
        bd.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.love_cp_logo));
        bd.setContentTitle(context.getString(R.string.app_name));
        bd.setSmallIcon(R.mipmap.love_cp_logo);
        bd.setAutoCancel(true);
        // Priority matters only before O; on O and later the channel's IMPORTANCE_HIGH decides how
        // prominently the notification appears.
        bd.setPriority(Notification.PRIORITY_MAX);
        bd.setContentText(new String(message.getSenderNickname()) +
                "给你发了一条消息")
                .setWhen(System.currentTimeMillis());
        notification = bd.build();
        // Sender 10086 posts as ID 10086, so a second message from that sender updates the same
        // notification rather than adding another.
        nm.notify(Integer.valueOf(message.getSender()), notification);
    }
}
