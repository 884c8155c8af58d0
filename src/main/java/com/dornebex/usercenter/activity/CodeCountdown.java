/*
 * Drives the code button of UserCenterUnbandPhoneActivity through a countdown. Each tick rewrites
 * the button's text as a looked-up label plus the remaining whole seconds, and finishing
 * re-enables the button and restores its label. It writes straight into the activity's
 * package-visible getCodeButton field, so it must stay in the same package.
 */
package com.dornebex.usercenter.activity;

import android.os.CountDownTimer;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;

class CodeCountdown extends CountDownTimer {
    final UserCenterUnbandPhoneActivity activity;
    CodeCountdown(UserCenterUnbandPhoneActivity activity,long totalTime,long intervalTime){
        super(totalTime,intervalTime);
        this.activity=activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            if (activity.getCodeButton != null) {
                // Integer division gives whole seconds, so 59500 ms shows 59. Any exception is
                // printed and swallowed, so a failed resource lookup does not stop the timer.
                activity.getCodeButton.setText(activity.getString(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) + millisUntilFinished / 1000 + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        // The activity also calls this directly when it stops the timer early, so the steps must
        // work even if the countdown never ran.
        try {
            if (activity.getCodeButton != null) {
                activity.getCodeButton.setEnabled(true);
                activity.getCodeButton.setText(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
