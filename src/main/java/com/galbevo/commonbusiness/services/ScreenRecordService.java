/*
 * Service that keeps itself in the foreground with a minimal ongoing notification while it exists.
 * onCreate creates a notification channel whose id is the package name and calls startForeground
 * with notification id 100; onDestroy cancels that same id. Binding returns a LocalBinder with no
 * methods of its own, so bound clients get nothing beyond the binder object.
 */
package com.galbevo.commonbusiness.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.galbevo.commonbusiness.R;

public class ScreenRecordService extends Service {

    /**
     * 本地Binder对象，由{@link #onBind(Intent)}返回
     */
    public class LocalBinder extends Binder {
    }

    public Binder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForegroundNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelNotification();
    }

    public final void cancelNotification(){
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Must use the same id 100 as startForeground so that the posted notification is the one
        // removed.
        notificationManager.cancel(100);
    }

    public void startForegroundNotification(){
        // Below Android O nothing is created or posted here, so on those versions the service does
        // not enter the foreground.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationMngr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(this.getPackageName(), "录制服务",
                    NotificationManager.IMPORTANCE_MIN);
            notificationMngr.createNotificationChannel(channel);

            startForeground(100, buildNotification());
        }
    }

    public final Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id passed here is the package name, matching the channel created in
            // startForegroundNotification; any other id would not match a created channel on
            // Android O and later.
            builder = new Notification.Builder(this, getPackageName());
        } else {
            builder = new Notification.Builder(this);
        }
        return builder
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("录制服务")
                .setContentText("运行中...")
                .build();
    }
}
