/*
 * Lets the signed-in user bind a phone number. A get-code tap sends the username, password and
 * phone number to BindPhonePresenter, and a submit tap sends those plus the typed code; the
 * presenter answers through receiveUserBandPhoneGetCode and receiveUserBandPhone. A successful
 * code request sets codeRequested, disables the code button and starts a CodeCountDownTimer, which
 * re-enables the button when it finishes. While codeRequested is set, the SMS content observer
 * registered in init writes one received code into the code field. onDestroy stops the timer and
 * unregisters the observer.
 */
package com.dornebex.usercenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.base.BaseActivity;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.BindPhonePresenter;
import com.dornebex.BindPhoneView;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SmsContentObserver;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterBandPhoneActivity extends BaseActivity<BindPhoneView, BindPhonePresenter> implements BindPhoneView,View.OnClickListener {

    EditText phoneInput, codeInput, passwordInput;
    TextView usernameView,submitView;
    /**
     * Package-visible so CodeCountDownTimer can change its text and enabled state; the null checks
     * there cover a layout without this view.
     */
    Button getCodeButton;
    private SmsContentObserver smsObserver;
    /**
     * Set only after the server accepts a code request, and cleared after the first SMS code is
     * filled in, so later messages do not overwrite the field.
     */
    private boolean codeRequested = false;
    private long countDownTotalMillis = 60000L;
    private long countDownIntervalMillis = 1000L;

    /**
     * Built during field initialization from the defaults above (60 s in 1 s steps), so it gives
     * about 60 ticks; the same instance is started again on each successful request.
     */
    private CountDownTimer countDownTimer = new CodeCountDownTimer(this, countDownTotalMillis, countDownIntervalMillis);

    @Override
    protected BindPhonePresenter CreatePresenter() {
        return new BindPhonePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    protected void init() {
        getRightButton().setVisibility(View.INVISIBLE);
        getTitleView().setText(getString(ResourceUtil.getStringId(UserCenterBandPhoneActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        baseSetContentView(null);
        phoneInput = (EditText) findViewById(ResourceUtil.getId(UserCenterBandPhoneActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        codeInput = (EditText) findViewById(ResourceUtil.getId(UserCenterBandPhoneActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        passwordInput = (EditText) findViewById(ResourceUtil.getId(UserCenterBandPhoneActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        getCodeButton = (Button) findViewById(ResourceUtil.getId(UserCenterBandPhoneActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));

        usernameView = (TextView) findViewById(ResourceUtil.getId(UserCenterBandPhoneActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        submitView = (TextView) findViewById(ResourceUtil.getId(UserCenterBandPhoneActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        // Shows SDKSettings.uname, which is the same name sent to the presenter on both requests.
        usernameView.setText(SDKSettings.uname);

        if (codeInput != null) {
            // Fills in the verification code read from incoming SMS while a code is pending
            smsObserver = new SmsContentObserver(UserCenterBandPhoneActivity.this, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Drops the message when no code request is pending or the message type
                    // differs, so an SMS that arrives before get-code is tapped leaves the field
                    // untouched.
                    if (msg.what == SmsContentObserver.MSG_RECEIVED_CODE && codeRequested) {
                        String code = msg.obj.toString();
                        codeInput.setText(code);
                        codeRequested = false;
                    }
                }
            });
            Uri uri = Uri.parse(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            // Passing true also watches descendant URIs; the observer is removed in onDestroy so
            // callbacks stop once the screen is gone.
            getContentResolver().registerContentObserver(uri, true, smsObserver);
        }
        getCodeButton.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // After the base class handles the click, one id closes the screen, one requests a code,
        // and one submits the binding.
        super.onClick(v);
        if (v.getId() == ResourceUtil.getId(UserCenterBandPhoneActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            finish();
        } else if (v.getId() == ResourceUtil.getId(UserCenterBandPhoneActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            mPresenter.userBandPhoneGetCode(UserCenterBandPhoneActivity.this,SDKSettings.uname,
                    passwordInput.getEditableText().toString(),
                    phoneInput.getEditableText().toString());
        } else if (v.getId() == ResourceUtil.getId(UserCenterBandPhoneActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // Stops the countdown and calls onFinish directly, which restores the code button at
            // once before the binding request goes out.
            if (countDownTimer != null) {
                countDownTimer.onFinish();
                countDownTimer.cancel();
            }
            mPresenter.userBandPhone(UserCenterBandPhoneActivity.this,SDKSettings.uname,
                    passwordInput.getEditableText().toString(),
                    phoneInput.getEditableText().toString(),codeInput.getEditableText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null){
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        super.onDestroy();
    }

    @Override
    public void receiveUserBandPhone(int code, String data) {
        // Code 0 shows a toast and returns to UserCenterActivity with CLEAR_TOP, which closes the
        // activities above an existing instance; -1 shows a different toast, and any other code is
        // silent.
        if (0 == code){
            ToastUtil.show(UserCenterBandPhoneActivity.this,getString(ResourceUtil.getStringId(UserCenterBandPhoneActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            Bundle bundle = new Bundle();
            bundle.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            Utils.startActivity(UserCenterBandPhoneActivity.this,UserCenterActivity.class,bundle,Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else if (-1 == code){
            ToastUtil.show(UserCenterBandPhoneActivity.this,getString(ResourceUtil.getStringId(UserCenterBandPhoneActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        }
    }

    @Override
    public void receiveUserBandPhoneGetCode(int code, String data) {
        if (0 == code){
            try {
                JSONObject jsonObject = new JSONObject(data);
                jsonObject.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // Reached even when parsing the reply fails, because the exception is caught and
            // printed; the button then stays disabled until the timer finishes.
            codeRequested = true;
            getCodeButton.setEnabled(false);
            getCodeButton.setText(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            countDownTimer.start();
        }else {
            // Known error codes map to a message resource; other codes are ignored
            String errorMsg = "";
            // Each branch picks a string-resource name; for example, code -8 selects the third
            // name, which is looked up and shown as a toast below.
            if (-1 == code){
                errorMsg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            }else if (-7 == code){
                errorMsg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            }else if (-8 == code){
                errorMsg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            }else if (-9 == code){
                errorMsg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            }else {
                return;
            }
            ToastUtil.show(UserCenterBandPhoneActivity.this,getString(ResourceUtil.getStringId(UserCenterBandPhoneActivity.this, errorMsg)));
        }
    }
}
