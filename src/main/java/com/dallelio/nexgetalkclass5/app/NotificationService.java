package com.dallelio.nexgetalkclass5.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.dallelio.eldhosegold.R;
import com.dallelio.nexgetalkclass5.app.callpackage.AccountActivity;

import java.util.Date;

/**
 * Started service that posts one notification per start command and then stops. It reads the
 * title, content and clickAction extras from the starting intent. Binding is not supported.
 */
public class NotificationService extends Service {


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart before O brings no intent, so there is nothing to post.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        AudioAttributes audioAttributes = null;

        // AudioAttributes exists from API 21. On older releases it stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // From Android O on, a notification only shows on a channel that exists. Once a channel is
        // created, its importance and sound are fixed. Changing them needs a new channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("Dialer_Message_channel", "Message Alert", importance);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mChannel.setShowBadge(true);
            mChannel.setSound(alarmSound,audioAttributes);
            notificationManager.createNotificationChannel(mChannel);
        }

        PendingIntent pendingIntent = null;
        Intent notifyIntent = null;
        int colorValue=0;
        // clickAction is compared ignoring case. A missing one, or values other than the two
        // handled here, leave notifyIntent null and colorValue 0: the notification opens nothing.
        if("Transaction".equalsIgnoreCase(intent.getStringExtra("clickAction"))){
            notifyIntent = new Intent(this, AccountActivity.class);
            colorValue=getResources().getColor(R.color.green);
        }else if("Dialpad/recharge".equalsIgnoreCase(intent.getStringExtra("clickAction"))){
            notifyIntent = new Intent(this, RootFunction.class);
            colorValue=getResources().getColor(R.color.htl_red);
        }
        // Every notification uses request code 0, so matching PendingIntents are shared between
        // notifications.
        if (notifyIntent != null) pendingIntent = PendingIntent.getActivity(
                this, 0, notifyIntent, 0);

        // Notification builder: title, text, tap intent, color, icons, big text style, sound, defaults, auto cancel, group, priority
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Dialer_Message_channel");
        builder.setContentTitle(intent.getStringExtra("title"));
        builder.setContentText(intent.getStringExtra("content"));
        builder.setContentIntent(pendingIntent);
        builder.setColor(colorValue);
        builder.setSmallIcon(getSmallIcon());
        builder.setLargeIcon(getLargeIcon());
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(intent.getStringExtra("content"));
        builder.setStyle(bigTextStyle);
        builder.setSound(alarmSound);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);

        // Seconds since the epoch, reduced modulo 2147483647 to fit an int. For example,
        // 5,000,000,000 s becomes 705,032,706. Two notifications posted within the same second
        // share an id, so the later one replaces the earlier.
        notificationManager.notify(((int) ((new Date().getTime()/1000L)%2147483647L)), builder.build());
        stopSelf(startId);

        // On O and later the system is told not to restart the service if it is killed before it
        // stops. Earlier releases ask for a restart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return START_NOT_STICKY;
     }
        else {
            return START_STICKY;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private int getSmallIcon() {

        // Exact matches only: API 21 and 23 get this icon, while API 22 and all other levels get
        // ic_money.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            return R.drawable.hellomobile_notification;
        } else {
            return R.drawable.ic_money;
        }
    }

    private Bitmap getLargeIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return BitmapFactory.decodeResource(getResources(), R.drawable.hello_mobile_large_icon);
        } else {
            return BitmapFactory.decodeResource(getResources(), 0);
        }
    }
}
