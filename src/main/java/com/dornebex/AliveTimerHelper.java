/*
 * Schedules a one-shot wake-up alarm that delivers a broadcast to AlarmBroadcastReceiver after a
 * given number of seconds, and posts an age report for a user to the server. aliveTimer keeps the
 * AlarmManager and PendingIntent in fields that cancelAlarm reads, so cancelling has an effect
 * only after aliveTimer has run on the same instance.
 */
package com.dornebex;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.timeBroadcast.AlarmBroadcastReceiver;
import com.dornebex.util.HttpRequester;
import com.dornebex.util.HttpResponseHandler;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;

import java.util.HashMap;

public class AliveTimerHelper {

    private Activity activity;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    public AliveTimerHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 在指定秒数后触发定时广播
     * **/
    public void aliveTimer(String time, final AlarmBroadcastReceiver.AlarmListener listener){
        // The receiver is a shared instance, so this listener replaces any listener set by an
        // earlier call, on this or another helper.
        AlarmBroadcastReceiver receiver = AlarmBroadcastReceiver.gerInstance();
        receiver.setIAlarmBroadcastReceiver(listener);
        Intent intent = new Intent(activity,AlarmBroadcastReceiver.class)
                .setAction(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        //单位是毫秒
        if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M){
            // FLAG_IMMUTABLE exists from API 23. Request code 222 with the same explicit intent
            // makes repeat calls match one PendingIntent, so a new alarm replaces the pending one
            // instead of adding a second.
            pendingIntent = PendingIntent.getBroadcast(activity, 222,intent, PendingIntent.FLAG_IMMUTABLE);
        }else{
            pendingIntent = PendingIntent.getBroadcast(activity, 222,intent, 0);
        }

        alarmManager = (AlarmManager) activity.getSystemService(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // time is whole seconds as a decimal string; a non-numeric value throws
            // NumberFormatException before anything is scheduled. For "30" the alarm fires 30000
            // ms after now in wall-clock time; setExact keeps that exact on API 19+, while set may
            // be deferred.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Integer.parseInt(time)*1000, pendingIntent);
        }else{
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Integer.parseInt(time)*1000, pendingIntent);
        }
    }
    /**
     * 取消定时器
     */
    public void cancelAlarm(){
        // Null until aliveTimer has run.
        if (alarmManager != null){
            alarmManager.cancel(pendingIntent);
        }
    }

    public void requestUderAgeAlive(String age, String uid){
        final String appId = SDKSettings.package_code;
        HashMap<String,String> parmas = new HashMap<>();
        parmas.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), appId);
        parmas.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), uid);
        parmas.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), age);
        parmas.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), SDKSettings.imei);
        parmas.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.SDK_VERSION));
        parmas.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        // The response is only logged and errors are ignored, so callers get no result either way.
        HttpRequester.doPostAsync(2, StringDecryptor.decrypt(new byte[]{}, new byte[]{})
                , parmas, new HttpResponseHandler(null, activity.getString(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})))) {
                    @Override
                    public void onSuccess(int responseCode, String content) {
                        Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{})+responseCode+StringDecryptor.decrypt(new byte[]{}, new byte[]{})+content);

                    }
                    @Override
                    public void onError(int errCode, String errMsg) {

                    }
                });
    }


}
