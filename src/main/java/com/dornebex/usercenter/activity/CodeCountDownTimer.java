/*
 * Drives the countdown label on the bind-phone screen's get-code button. Each tick rewrites the
 * button text with the remaining whole seconds. Finishing re-enables the button and restores its
 * label.
 */
package com.dornebex.usercenter.activity;

import android.os.CountDownTimer;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;

class CodeCountDownTimer extends CountDownTimer{
    /**
     * This is the screen whose getCodeButton field the timer reads on every callback; the field is
     * package-visible so this class can reach it.
     */
    final UserCenterBandPhoneActivity activity;

    CodeCountDownTimer(UserCenterBandPhoneActivity userCenterBandPhoneActivity, long totalTime, long intervalTime) {
        super(totalTime, intervalTime);
        activity = userCenterBandPhoneActivity;
    }
    @Override
    public void onFinish() {
        try {
            if (activity.getCodeButton != null) {
                activity.getCodeButton.setEnabled(true);
                activity.getCodeButton.setText(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            if (activity.getCodeButton != null) {
                // Integer division floors the remaining time, so 59,400 ms left shows 59.
                activity.getCodeButton.setText(activity.getString(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) + millisUntilFinished / 1000L + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
