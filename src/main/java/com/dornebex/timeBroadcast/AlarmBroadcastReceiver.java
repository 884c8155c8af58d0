/*
 * Forwards alarm broadcasts to a single AlarmListener held in a static field that all instances
 * share. onReceive matches the action against three decrypted strings. Two of them request the
 * under-age dialog or the sleep dialog. The third sends a keep-alive and re-arms itself ten
 * minutes later, forming a repeating heartbeat. While no listener is set, matching actions are
 * only logged and the heartbeat is not re-armed.
 */
package com.dornebex.timeBroadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dornebex.stringfrog.StringDecryptor;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    public static AlarmBroadcastReceiver instance;

    /**
     * Lazily creates the shared instance, using double-checked locking on the class.
     */
    public static AlarmBroadcastReceiver gerInstance() {
        if (instance == null) {
            synchronized (AlarmBroadcastReceiver.class) {
                if (instance == null) {
                    instance = new AlarmBroadcastReceiver();
                }
            }
        }
        return instance;
    }

    private static AlarmListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + action);
        if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equals(action)) {
            if (listener != null) {
                listener.showUnderAgeDialog();
            }
        } else if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equals(action)) {
            if (listener != null) {
                listener.sendAlive();
                PendingIntent pendingIntent;
                // FLAG_IMMUTABLE is passed only when the app targets API 23 or later. Request code
                // 222 and the same intent let repeated calls match one PendingIntent.
                if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getBroadcast(context, 222, intent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(context, 222, intent, 0);
                }
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                // From API 19 set may be deferred, so setExact fires the alarm close to 600000 ms
                // (ten minutes) from now.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 600000, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 600000, pendingIntent);
                }
            }
        } else if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equals(action)) {
            if (listener != null) {
                listener.showSleepDialog();
            }
        }
    }

    public interface AlarmListener {
        void sendAlive();

        void showSleepDialog();

        void showUnderAgeDialog();
    }

    /**
     * Replaces the shared listener for every instance; null stops both the callbacks and the
     * heartbeat.
     */
    public void setIAlarmBroadcastReceiver(AlarmListener listener) {
        AlarmBroadcastReceiver.listener = listener;
    }
}
