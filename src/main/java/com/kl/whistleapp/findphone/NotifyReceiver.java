/*
 * Posts a reminder notification that opens MainActivity, unless the "noti" value in the
 * "noticheck" preferences is set. In that case it clears the value and posts nothing, so a set
 * value skips exactly one reminder. On API 26 and later, the "default" channel is created before
 * posting.
 */
package com.kl.whistleapp.findphone;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotifyReceiver extends BroadcastReceiver {
    /**
     * Starts at 100 and rises after each post, so reminders from the same receiver object get
     * distinct ids instead of replacing one another.
     */
    int MID = 100;

    @Override
    public void onReceive(Context context, Intent intent) {
        long when = System.currentTimeMillis();
        SharedPreferences pre_noti = context.getSharedPreferences("noticheck", Context.MODE_PRIVATE);
        // Null means no skip is pending.
        String data = pre_noti.getString("noti", null);
        NotificationManager nc = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        if (data == null) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists adds no second channel. On API 26 and
                // later, the channel's settings govern sound and vibration.
                NotificationChannel ch = new NotificationChannel("default", "Channel name", NotificationManager.IMPORTANCE_HIGH);
                ch.setDescription("Channel description");
                nc.createNotificationChannel(ch);
            }

            Bitmap largeImage = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            Intent intent1 = new Intent(context, MainActivity.class);
            // If MainActivity is already in the task, the activities above it are cleared and it
            // is brought forward.
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");
            builder.setContentTitle(context.getResources().getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText("You can quickly locate your lost phone by whistle, Tap to start")).setSound(soundUri)
                    .setSmallIcon(R.drawable.notification_icon).setLargeIcon(largeImage).setPriority(NotificationCompat.PRIORITY_HIGH).setAutoCancel(true).setWhen(when).setContentIntent(pendingIntent)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            nc.notify(MID, builder.build());
            MID++;
        } else {
            SharedPreferences.Editor editor = pre_noti.edit();
            // Storing null removes the key, so the next broadcast posts a reminder again.
            editor.putString("noti", null);
            editor.commit();
        }

    }

}
