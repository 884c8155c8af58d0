/*
 * Screen for removing a phone binding. It shows the phone and name from SDKSettings and sends the
 * user's code to UnbandPhonePresenter. One click asks the presenter to send a code, and the
 * presenter answers through receiveUserUnBandPhoneGetCode. A zero answer disables getCodeButton
 * and starts a CodeCountdown that counts about 60 seconds before re-enabling it. Another click
 * stops that countdown and submits the token with the typed code. receiveUserUnBandPhone then
 * either returns to UserCenterActivity or toasts an error. The activity and the timer share
 * getCodeButton, and either may write to it.
 */
package com.dornebex.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.base.BaseActivity;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.usercenter.UnbandPhonePresenter;
import com.dornebex.usercenter.UnbandPhoneView;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

public class UserCenterUnbandPhoneActivity extends BaseActivity<UnbandPhoneView, UnbandPhonePresenter>
        implements UnbandPhoneView, View.OnClickListener {

    private TextView closeButton;
    /**
     * Package-private so that CodeCountdown can change its text and enabled state.
     */
    TextView getCodeButton;
    private EditText codeInput;

    private TextView phoneView;
    private TextView unameView;

    /**
     * 60 * 1000 = 60000 ms total at 1000 ms steps, so the button counts down through about 60
     * ticks.
     */
    private long totalMillis=60*1000;
    private long intervalMillis=1000;
    /**
     * Field initializers run in declaration order, so totalMillis and intervalMillis are set
     * before this timer is built. Declaring them below it would pass 0 for both.
     */
    private CountDownTimer countdownTimer = new CodeCountdown(this,totalMillis,intervalMillis);


    @Override
    protected UnbandPhonePresenter CreatePresenter() {
        return new UnbandPhonePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[]{},new byte[]{}));
    }

    @Override
    protected void init() {
        getRightButton().setVisibility(View.INVISIBLE);
        getTitleView().setText(getString(ResourceUtil.getStringId(this, StringDecryptor.decrypt(new byte[]{},new byte[]{}))));

        baseSetContentView(null);
        phoneView = (TextView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{},new byte[]{})));
        unameView = (TextView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{},new byte[]{})));
        getCodeButton=(TextView)findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{},new byte[]{})));
        codeInput=(EditText)findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{},new byte[]{})));
        closeButton = (TextView)findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{},new byte[]{})));
        closeButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        // The values are read once, when the screen is set up. Later changes to SDKSettings are
        // not shown until the screen is rebuilt.
        phoneView.setText(SDKSettings.phone);
        unameView.setText(SDKSettings.uname);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. The id checks below then pick at most one
        // action.
        super.onClick(v);

        if (v.getId() == ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{},new byte[]{}))) {
            finish();
        } else if(v.getId()==ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{},new byte[]{}))){
            mPresenter.userUnBandPhoneGetCode(this,SDKSettings.token);
        } else if(v.getId()==ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{},new byte[]{}))){
            if (countdownTimer!=null){
                // cancel() does not invoke onFinish, so it is called by hand to re-enable the code
                // button and reset its label at once.
                countdownTimer.onFinish();
                countdownTimer.cancel();
            }
            // The typed text is sent as it stands, even if empty. Checking the code is left to the
            // presenter's request.
            mPresenter.userUnBandPhone(this,SDKSettings.token,codeInput.getEditableText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer before teardown so that no later tick writes to the button of a
        // destroyed activity.
        if (countdownTimer != null) {
            countdownTimer.onFinish();
            countdownTimer.cancel();
        }
        super.onDestroy();
    }


    // state 0 means success; the negative states select the error message to show
    @Override
    public void receiveUserUnBandPhone(int state, String message) {
        if (state == 0) {
            ToastUtil.show(this, getString(ResourceUtil.getStringId(this, StringDecryptor.decrypt(new byte[]{},new byte[]{}))));

            Bundle bundle = new Bundle();
            bundle.putString(StringDecryptor.decrypt(new byte[]{},new byte[]{}),StringDecryptor.decrypt(new byte[]{},new byte[]{}));
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing UserCenterActivity to the front and
            // closes the activities above it, this one included.
            Utils.startActivity(this, UserCenterActivity.class,bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            String msg=null;
            // Each of -11, -2 and -1 has its own message key. Any other nonzero state, such as -5,
            // gets the shared default key.
            if (state == -11) {
                msg=StringDecryptor.decrypt(new byte[]{},new byte[]{});
            } else if (state == -2) {
                msg=StringDecryptor.decrypt(new byte[]{},new byte[]{});
            } else if (state == -1) {
                msg=StringDecryptor.decrypt(new byte[]{},new byte[]{});
            } else {
                msg=StringDecryptor.decrypt(new byte[]{},new byte[]{});
            }

            ToastUtil.show(this, getString(ResourceUtil.getStringId(this,msg)));
        }
    }

    @Override
    public void receiveUserUnBandPhoneGetCode(int code, String message) {
        if (code == 0) {
            getCodeButton.setEnabled(false);
            // Interim text only. The first onTick replaces it with the seconds count.
            getCodeButton.setText(StringDecryptor.decrypt(new byte[]{},new byte[]{}));

            countdownTimer.start();
        } else {
            String msg=null;
            // Unlike receiveUserUnBandPhone, an unlisted code such as 3 returns here without any
            // toast, and the button stays as it was.
            if (code == -11) {
                msg=StringDecryptor.decrypt(new byte[]{},new byte[]{});
            } else if (code == -2) {
                msg=StringDecryptor.decrypt(new byte[]{},new byte[]{});
            } else if (code == -1) {
                msg=StringDecryptor.decrypt(new byte[]{},new byte[]{});
            } else {
                return;
            }

            ToastUtil.show(this, getString(ResourceUtil.getStringId(this,msg)));
        }
    }

}
