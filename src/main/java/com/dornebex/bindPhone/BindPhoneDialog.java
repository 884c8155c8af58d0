/*
 * Dialog that binds a mobile number by SMS code through CertificationPresenter. The send button
 * checks the number, asks the presenter for a code and runs a 60-second countdown on the button.
 * The presenter replies through receiveCode, which keeps one field of the JSON reply in
 * receivedCode. The bind button checks the code, the number and receivedCode before calling
 * presenter.bind, and receiveBindResult reports success to BindPhoneCallback, then stops the timer
 * and closes the dialog.
 */
package com.dornebex.bindPhone;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.dornebex.base.BaseDialog;
import com.dornebex.certification.CertificationPresenter;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ParamValidator;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.widget.ViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：手机绑定界面
 **/
public class BindPhoneDialog extends BaseDialog<BindPhoneView, CertificationPresenter> implements BindPhoneView, View.OnClickListener {

    private Button sendCodeButton;//发送短信验证码按钮
    private BindPhoneCodeLimitationEditText codeEditText;//短信验证码输入框
    private BindPhoneMobileLimitationEditText mobileEditText;//手机号码输入框
    private BindPhoneCallback callback;//手机绑定结果回调
    private String appId;
    private String sessionId;
    /**
     * Empty means no code reply has been parsed yet. Bind is refused while it is empty, and it is
     * cleared after each bind request, so each new bind attempt needs a fresh send.
     */
    private String receivedCode = "";//临时保存服务器返回的短信验证码
    private CountDownTimer timer;//验证码倒计时
    public Context context;

    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dp2px(Context context,float dp){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp*scale+0.5f);
    }
    public BindPhoneDialog(Context context, BindPhoneCallback callback, String appId, String sessionId, String unionId) {
        super(context,ResourceUtil.getStyleId(context,StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        this.context = context;
        this.callback = callback;
        this.appId = appId;
        this.sessionId = sessionId;

    }
    @Override
    protected CertificationPresenter createPresenter() {
        return new CertificationPresenter();
    }

    @Override
    protected void initViews(ViewHolder holder) {
        sendCodeButton = holder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        codeEditText = holder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        mobileEditText = holder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        Button btnBind = holder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        sendCodeButton.setOnClickListener(this);
        btnBind.setOnClickListener(this);
        // Back cannot cancel the dialog; it is closed by dismissDiglogView after a successful
        // bind.
        setCancelable(false);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            String mobile = mobileEditText.getText().toString();
            if (ParamValidator.isValidMobile(mobile)) {
                // The button is disabled at once, so repeated taps do not request more codes while
                // the countdown runs.
                sendCodeButton.setClickable(false);
                presenter.getCode(this.context, appId, sessionId, mobileEditText.getText().toString());

                //倒计时60秒
                timer = new CountDownTimer(60000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        sendCodeButton.setText(String.format(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        sendCodeButton.setClickable(true);
                        sendCodeButton.setText(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
                    }
                };
                sendCodeButton.setText(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                timer.start();

            } else {
                ToastUtil.show(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            }
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            String mobile = mobileEditText.getText().toString();
            String code = codeEditText.getText().toString();
            // The checks run in order: code, then mobile, then receivedCode. The first one that
            // fails shows its toast and stops the bind.
            if (code.isEmpty() || code.equals("")) {
                ToastUtil.show(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                return;
            }
            if (mobile.equals("") || !ParamValidator.isValidMobile(mobile)) {
                ToastUtil.show(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                return;
            }
            if (!receivedCode.equals("")) {
                presenter.bind(this.context, appId, mobile, code, receivedCode);
                receivedCode = "";
            } else {
                ToastUtil.show(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            }
        }
    }

    @Override
    public void receiveCode(int status, String data) {
        // Nothing happens when callback is null. A nonzero status shows data as the message.
        // Status 0 parses data as JSON and takes one string field, with empty as the default, so a
        // missing field keeps bind blocked. Invalid JSON only prints the stack trace and leaves
        // receivedCode unchanged.
        if (callback != null) {
            if (status != 0) {
                ToastUtil.show(context, data);
            } else {
                try {
                    JSONObject dataJson = new JSONObject(data);
                    receivedCode = dataJson.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),"");
                } catch(JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void receiveBindResult(int status, String data) {
        // Status 0 means success: the callback runs first, then the countdown is cancelled and the
        // dialog is dismissed. Any other status shows data as a toast and leaves the dialog open.
        if (callback != null) {
            if (status == 0) {
                callback.onSuccess();
                timer.cancel();
                dismissDiglogView();
            } else {
                ToastUtil.show(context, data);
            }
        }
    }

    public void setForceView() {

    }
}
