/*
 * Drives the verification-code button of a RegisterDialog during a countdown. Each tick shows the
 * remaining whole seconds, and the end re-enables the button and restores its label from a string
 * resource.
 */
package com.dornebex;

import static com.dornebex.stringfrog.StringDecryptor.decrypt;

import android.os.CountDownTimer;

import com.dornebex.util.ResourceUtil;

class CodeCountDown extends CountDownTimer {
    final RegisterDialog owner;
    CodeCountDown(RegisterDialog dialog,long countDownMillis, long countDownInterval) {
        super(countDownMillis, countDownInterval);
        owner = dialog;
    }

    @Override
    public void onFinish() {
        try {
            if (owner.codeButton != null) {
                owner.codeButton.setEnabled(true);
                // setText gets a resource id here, so the label comes from the string resource
                // found by name; any exception is only printed.
                owner.codeButton.setText(ResourceUtil.getStringId(owner.getViewContext(),decrypt(new byte[]{}, new byte[]{})));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTick(long msec) {
        try {
            if (owner.codeButton != null) {
                // Integer division truncates, so with the dialog's 60000 ms span a tick at 59999
                // ms shows 59, followed by the decrypted suffix.
                owner.codeButton.setText((msec / 1000) + decrypt(new byte[]{}, new byte[]{}));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
