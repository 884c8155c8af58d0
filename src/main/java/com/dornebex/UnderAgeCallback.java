/*
 * Handles the server's reply to the under-age status request made by UnderAgeManager, writing the
 * parsed values straight into the owning manager's package-private fields. On result code 0 the
 * JSON body sets the session id, age status, message text and possibly the forced real-name flag.
 * If the alive flag is true, a message goes to the manager's handler; otherwise existing alarms
 * are cleared and a new one is set from the two timers. An optional nested object gives a second,
 * absolute-time alarm and the sleep message, and JSON parse failures are printed and swallowed.
 */
package com.dornebex;

import android.app.Activity;
import android.util.Log;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.HttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes into owner directly, so whatever the manager's handler reads later reflects the latest
 * successful response.
 */
class UnderAgeCallback extends HttpResponseHandler {
    /**
     * Copied from the manager's countdown flag; when false, the login-limit callback is not told
     * about a non-alive result even if it is set.
     */
    final boolean notifyLimit;
    final LoginLimitCallback loginCallback;
    final UnderAgeManager owner;

    UnderAgeCallback(UnderAgeManager owner, Activity act, String msg, LoginLimitCallback callback, boolean notifyLimit) {
        super(act, msg);
        this.owner = owner;
        this.loginCallback = callback;
        this.notifyLimit = notifyLimit;
    }

    @Override
    public void onSuccess(int resultCode, String body) {
        Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + resultCode + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + body);

        // Any other result code leaves the manager's state exactly as it was.
        if (resultCode == 0) {
            try {
                JSONObject json = new JSONObject(body);
                boolean underAgeAlive = json.optBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                owner.sessionId = json.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
                int totalTimer = json.optInt(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                int currentTimer = json.optInt(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                String precautions = json.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
                // The substring check guards the nested parse: the nested value is itself a JSON
                // string, and without it optString would give "" and new JSONObject("") would
                // throw. When the key is absent, forceRealName keeps its previous value.
                if (body.contains(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                    JSONObject realVer = new JSONObject(json.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), ""));
                    owner.forceRealName = realVer.optBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                }

                owner.ageStatus = json.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
                owner.underAgeMessage = precautions;
                // Messages 0 and 1 differ only in whether the dialog loads the real-name view, so
                // forceRealName must already be updated above for this response to decide.
                if (underAgeAlive) {
                    if (owner.forceRealName) {
                        owner.handler.sendEmptyMessage(1);
                    } else {
                        owner.handler.sendEmptyMessage(0);
                    }
                } else {
                    if (loginCallback != null && notifyLimit) {
                        loginCallback.isLoginLimit(false);
                    }
                    owner.cancelAlarms(owner.activity);
                    // Example: totalTimer 3600 and currentTimer 600 give an alarm 3000 s plus a 5
                    // s margin ahead; a zero total leaves no alarm at all after the cancel.
                    if (totalTimer > 0) {
                        owner.scheduleAlarm(totalTimer, currentTimer);
                    }
                }

                if (body.contains(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                    JSONObject sleepJson = new JSONObject(json.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), ""));
                    // Seconds, to match the server's sleep time; when that field is missing the
                    // default equals now, so interval is 0 and no alarm is set. Example: a sleep
                    // time 1800 s ahead gives an alarm in 1800 s.
                    long timestamp = System.currentTimeMillis() / 1000;
                    long sleepTimer = sleepJson.optLong(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), timestamp);
                    owner.sleepMessage = sleepJson.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
                    long interval = (sleepTimer - timestamp);
                    Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), timestamp - sleepTimer + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + interval + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + timestamp + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + sleepTimer);
                    if (interval > 0) {
                        owner.scheduleAlarmAfter(interval);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(int resultCode, String msg) {

    }


}
