/*
 * Enforces under-age play limits for one activity: it posts a status request, lets
 * UnderAgeCallback fill its fields, and turns the result into exact wake-up alarms and blocking
 * dialogs. Alarms fire through AlarmBroadcastReceiver back into alarmListener; both that listener
 * and the network reply post numbered messages to DialogHandler, which builds the dialogs.
 * Confirming a dialog opens phone binding or real-name verification depending on ageStatus, while
 * cancelling finishes the activity and exits the process.
 */
package com.dornebex;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dornebex.certification.RealNameDialog;
import com.dornebex.certification.RealNameListener;
import com.dornebex.bindPhone.BindPhoneCallback;
import com.dornebex.bindPhone.BindPhoneDialog;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.timeBroadcast.AlarmBroadcastReceiver;
import com.dornebex.util.HttpRequester;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;

import java.util.HashMap;

public class UnderAgeManager {

    private AliveTimerHelper aliveTimerManager;
    /**
     * Created on the UI thread in the constructor; the response callback and the alarm listener
     * reach the dialogs through its message numbers.
     */
    DialogHandler         handler;
    private ConfirmDialog2 dialogManager;
    private UnderAgeHelper underAgeAliveSender;
    Activity                     activity;                    //上下文
    /**
     * Set from the server's nested object; it steers both the first dialog (message 0 or 1) and
     * the timed one (2 or 3) toward the real-name view.
     */
    boolean                      forceRealName;
    /**
     * Text for dialog messages 0 to 3; message 4 uses sleepMessage instead.
     */
    String                       underAgeMessage;
    /**
     * Overwritten by each successful response and compared with a constant in cancelAlarms and
     * showDialog to decide whether the extra alarm and the alive timer are stopped.
     */
    String sessionId        = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    /**
     * Chooses the flow dispatchUnderAgeCheck opens; a value matching none of its cases opens
     * nothing.
     */
    String ageStatus        = "";
    /**
     * Kept from the last requestShowUnderAgeView call for use by the phone-binding dialog.
     */
    private String accountToken     = "";
    private String accountSecret    = "";
    private String uid              = "";
    String sleepMessage;
    private LoginLimitCallback loginCallback;
    private static UnderAgeManager instance = null;
    /**
     * runOnUiThread runs the block at once when called on the UI thread, otherwise it is posted;
     * until it runs, handler, dialogManager and aliveTimerManager are null.
     */
    public UnderAgeManager(Activity activity) {
        this.activity = activity;
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler = new DialogHandler();
                dialogManager = new ConfirmDialog2(activity);
                aliveTimerManager = new AliveTimerHelper(activity);

            }
        });
    }

    /**
     * Receives the three alarm events once it is registered with AlarmBroadcastReceiver in
     * scheduleAlarm or scheduleAlarmAfter.
     */
    AlarmBroadcastReceiver.AlarmListener alarmListener = new AlarmBroadcastReceiver.AlarmListener() {
        @Override
        public void sendAlive() {
            aliveTimerManager.requestUderAgeAlive(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), SDKSettings.uid);
        }

        @Override
        public void showUnderAgeDialog() {
            Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            // Messages 2 and 3 pass false for goOnlineTime and true for the finish-alive flag;
            // message 2 also loads the real-name view.
            if (forceRealName){
                handler.sendEmptyMessage(2);
            }else{
                handler.sendEmptyMessage(3);
            }
        }

        @Override
        public void showSleepDialog() {
            // Message 4 shows sleepMessage and skips the finish-alive request.
            handler.sendEmptyMessage(4);
        }
    };

    /**
     * 开启闹铃
     *
     * @param serverTimer
     */
    final void scheduleAlarm(int serverTimer, int localTime) {
        //开启间隔定时器
        aliveTimerManager.aliveTimer(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), alarmListener);
        // Remaining seconds are the total allowed minus those already used, for example 3600 − 600
        // = 3000.
        serverTimer = serverTimer - localTime;
        Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + serverTimer + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        AlarmBroadcastReceiver.gerInstance().setIAlarmBroadcastReceiver(alarmListener);

        // Receiver class, action and request code 111 must match those rebuilt in cancelAlarms for
        // its first cancel to hit this alarm.
        Intent intent = new Intent(activity, AlarmBroadcastReceiver.class).setAction(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        PendingIntent pendingIntent;
        // Apps targeting M or later get an immutable PendingIntent; earlier targets pass no flags.
        if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(activity, 111, intent, PendingIntent.FLAG_IMMUTABLE);
        }else{
            pendingIntent = PendingIntent.getBroadcast(activity, 111, intent, 0);
        }
        AlarmManager manager = (AlarmManager) activity.getSystemService(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        // setExact keeps the alarm from being deferred on KITKAT and later, where set() became
        // inexact; the extra 5000 ms fires five seconds after the server's limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + serverTimer * 1000 + 5000, pendingIntent);
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + serverTimer * 1000 + 5000, pendingIntent);
        }
    }

    /**
     * timerStamp is a delay in seconds, not a timestamp; UnderAgeCallback passes the server's
     * sleep time minus now. Request code 333 keeps this alarm apart from the 111 one, so both can
     * be pending at once.
     */
    void scheduleAlarmAfter(long timerStamp) {
        AlarmBroadcastReceiver.gerInstance().setIAlarmBroadcastReceiver(alarmListener);

        Intent intent = new Intent(activity, AlarmBroadcastReceiver.class).setAction(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        PendingIntent pendingIntent;
        if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
             pendingIntent = PendingIntent.getBroadcast(activity, 333, intent, PendingIntent.FLAG_IMMUTABLE);
		}else{
            pendingIntent = PendingIntent.getBroadcast(activity, 333, intent, 0);
		}
        AlarmManager manager = (AlarmManager) activity.getSystemService(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timerStamp * 1000, pendingIntent);
        } else {
            manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timerStamp * 1000, pendingIntent);
        }
    }

    /**
     * 关闭闹铃
     *
     * @param activity
     */
    void cancelAlarms(Activity activity) {
        // Rebuilds PendingIntents with request codes 111, 222 and 333 so AlarmManager can match
        // them by intent and code; all three are built from the first intent.
        AlarmManager manager = (AlarmManager) activity.getSystemService(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        Intent intent = new Intent(activity, AlarmBroadcastReceiver.class).setAction(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        PendingIntent pendingIntent;
        if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
             pendingIntent = PendingIntent.getBroadcast(activity, 111,intent, PendingIntent.FLAG_IMMUTABLE);
		}else{
            pendingIntent = PendingIntent.getBroadcast(activity, 111,intent,0);
		}

        new Intent(activity, AlarmBroadcastReceiver.class).setAction(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        PendingIntent pendingIntent2;
		if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
			pendingIntent2 = PendingIntent.getBroadcast(activity, 222, intent, PendingIntent.FLAG_IMMUTABLE);
		}else{
			pendingIntent2 = PendingIntent.getBroadcast(activity, 222, intent, 0);
		}

        new Intent(activity, AlarmBroadcastReceiver.class).setAction(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        PendingIntent pendingIntent3;
		if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
			pendingIntent3 = PendingIntent.getBroadcast(activity, 333, intent, PendingIntent.FLAG_IMMUTABLE);
		}else{
            pendingIntent3 = PendingIntent.getBroadcast(activity, 333, intent, 0);
		}

        if (pendingIntent != null) {
            Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            manager.cancel(pendingIntent);
        }
        // The 222 alarm is cancelled only when sessionId equals a constant string; the 111 and 333
        // alarms are cancelled on every call.
        if (pendingIntent2 != null && sessionId.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            manager.cancel(pendingIntent2);
        }

        if (pendingIntent3 != null) {
            Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            manager.cancel(pendingIntent3);
        }
    }

    /**
     * 检查未成年状态，根据状态弹出实名认证或绑定手机
     *
     * @param countdown
     */
    private void dispatchUnderAgeCheck(boolean countdown) {
        // Two status values lead to phone binding and one to real-name verification; the countdown
        // flag is passed along unchanged.
        if (ageStatus.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))
                || ageStatus.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            //需要绑定手机
            showBindPhoneDialog(countdown);
        } else if (ageStatus.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            //需要实名认证
            showRealNameDialog(countdown);
        }

    }

    /**
     * 展示实名认证
     *
     * @param countdown
     */
    private void showRealNameDialog(final boolean countdown) {
        RealNameDialog realNameDialog = new RealNameDialog(activity);

        realNameDialog.setForceView();

        realNameDialog.setiLoginUnderAge(new RealNameListener() {
            @Override
            public void onSuccess() {
                // On success the stored token and secret are read back and a fresh status request
                // is made through a new manager for the same activity, so the server can report
                // the updated state; that new manager is not the one getInstance holds.
                SharedPreferences sp = activity.getSharedPreferences(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
                String accountToken = sp.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),"");
                String accountSecret = sp.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),"");
                UnderAgeManager underAgeManager = new UnderAgeManager(activity);
                underAgeManager.requestShowUnderAgeView(SDKSettings.uid, accountToken, accountSecret, loginCallback, countdown);
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * 展示绑定手机弹窗
     *
     * @param countdown
     */
    private void showBindPhoneDialog(final boolean countdown) {
        new BindPhoneDialog(activity, new BindPhoneCallback() {

            @Override
            public void onSuccess() {
                // After binding, real-name verification follows only when ageStatus equals this
                // one value; other statuses stop here.
                if (ageStatus.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                    showRealNameDialog(countdown);
                }
            }
        }, accountToken, accountSecret, uid);

    }

    public static UnderAgeManager getInstance(Activity activity) {
        // The outer test avoids locking once an instance exists for this activity, and the inner
        // test stops two threads from both building one. A call with a different activity replaces
        // the instance and drops the old one's state.
        if (instance == null || instance.activity != activity) {
            synchronized (UnderAgeManager.class) {
                if (instance == null || instance.activity != activity) {
                    instance = new UnderAgeManager(activity);
                }
            }
        }
        return instance;
    }

    /**
     * Stores the credentials for later dialogs, then posts the status request; the reply goes to
     * UnderAgeCallback, which writes back into this instance. countdown becomes the callback's
     * notifyLimit flag.
     */
    public void requestShowUnderAgeView(String uid, String accountToken, String accountSecret, LoginLimitCallback callback, boolean countdown) {
        this.loginCallback = callback;
        String package_code = SDKSettings.package_code;
        String channelid = SDKSettings.channelId;
        this.accountToken = accountToken;
        this.accountSecret = accountSecret;
        this.uid = uid;

        HashMap<String, String> args = new HashMap<>();

        args.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), package_code);
        args.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), channelid);
        args.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), uid);
        args.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.SDK_VERSION));
        args.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));

        String baseUrl = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        // A null activity is passed to the response handler, while the message text is looked up
        // here by resource name.
        UnderAgeCallback underAgeCallback = new UnderAgeCallback(this, null, activity.getString(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))), callback, countdown);
        HttpRequester.doPostAsync(2, baseUrl,
                args, underAgeCallback);
    }


    class DialogHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (UnderAgeManager.this.activity == null) return;
            // Flags per case as requestHttp, goOnlineTime, Usershowdialog: 0 is false, true, true;
            // 1 is true, true, true; 2 is true, false, true; 3 is false, false, true; 4 is true,
            // false, false and shows sleepMessage.
            switch (msg.what) {
                case 0:
                    showDialog(false, activity, true, true, underAgeMessage);
                    break;
                case 1:
                    showDialog(true, activity, true, true, underAgeMessage);
                    break;
                case 2:
                    showDialog(true, activity, false, true, underAgeMessage);
                    break;
                case 3:
                    showDialog(false, activity, false, true, underAgeMessage);
                    break;
                case 4:
                    showDialog(true, activity, false, false, sleepMessage);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * requestHttp switches the dialog to the real-name view, goOnlineTime is handed to
     * dispatchUnderAgeCheck on confirm, and Usershowdialog triggers the finish-alive request.
     */
    public void showDialog(boolean requestHttp, final Activity activity, final boolean goOnlineTime, boolean Usershowdialog, String message) {
        // Stops the repeating alive timer under the same sessionId test that cancelAlarms uses
        // before cancelling the 222 alarm.
        if (aliveTimerManager!=null && sessionId.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            aliveTimerManager.cancelAlarm();
        }
        if (requestHttp) {
            dialogManager.setRealDialogView(activity);
        }
        dialogManager.setMessage(message);
        // Skipped while the activity is finishing, because showing a dialog on a finishing
        // activity can fail with a window error.
        if (!activity.isFinishing()) {
            dialogManager.show();
        }

        // Set after show(), and each call replaces the earlier listener; confirm leads to
        // verification, while cancel ends the whole process.
        dialogManager.setOnMyDialogClickListener(new ConfirmDialog2.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog) {
                dispatchUnderAgeCheck(goOnlineTime);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                activity.finish();
                System.exit(0);
            }
        });

        if (Usershowdialog) {
            // A new helper for each dialog reports the end of the alive session for the current
            // SDK uid.
            underAgeAliveSender = new UnderAgeHelper();
            underAgeAliveSender.finishUnderAgeAlive(activity, SDKSettings.uid);
        }
    }

}
