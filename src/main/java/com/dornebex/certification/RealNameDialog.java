/*
 * Real-name verification dialog built on BaseDialog without a presenter. initViews binds the name
 * and ID-number inputs and two buttons, and onClick either submits or cancels. certify posts uid,
 * name and ID number through HttpRequester. On code 0 the listener's onSuccess runs and the dialog
 * closes. Any other code, or an error, shows the message as a toast and leaves the dialog open for
 * another try.
 */
package com.dornebex.certification;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dornebex.base.BaseDialog;
import com.dornebex.base.BasePresenter;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.HttpRequester;
import com.dornebex.util.HttpResponseHandler;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.widget.ViewHolder;

import java.util.HashMap;

/**
 * 描述：实名认证界面，认证成功或取消后通知RealNameListener
 **/
public class RealNameDialog extends BaseDialog implements View.OnClickListener {

    private EditText nameEditText;//姓名输入框
    private EditText idCardEditText;//身份证号输入框
    private RealNameListener listener;//实名认证结果回调
    /**
     * Kept separately so the async callbacks can show toasts.
     */
    private Activity activity;

    public RealNameDialog(Activity activity) {
        super(activity, ResourceUtil.getStyleId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        this.activity = activity;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter, so BaseDialog skips attaching one and dismissDiglogView skips detaching.
        return null;
    }

    @Override
    protected void initViews(ViewHolder holder) {
        nameEditText = holder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        idCardEditText = holder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        holder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))).setOnClickListener(this);
        holder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onClick(View v) {
        // Button ids are resolved by resource name on each click rather than cached from
        // initViews.
        if (v.getId() == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // The inputs are sent as typed; nothing here checks for an empty name or ID number.
            certify(nameEditText.getText().toString(), idCardEditText.getText().toString());
        } else if (v.getId() == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // The dialog closes before the listener is notified, so the listener sees it already
            // dismissed.
            dismissDiglogView();
            if (listener != null) {
                listener.onCancelClick();
            }
        }
    }

    /**
     * 提交姓名和身份证号，认证成功后关闭界面并回调
     */
    private void certify(String name, String idCard) {
        HashMap<String, String> args = new HashMap<>();
        args.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), SDKSettings.uid);
        args.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), name);
        args.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), idCard);
        HttpRequester.doPostAsync(2, StringDecryptor.decrypt(new byte[]{}, new byte[]{}), args, new HttpResponseHandler(null, null) {
            @Override
            public void onSuccess(int code, String result) {
                if (code == 0) {
                    // On success the listener runs before the dialog closes, the reverse of the
                    // cancel path.
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    dismissDiglogView();
                } else {
                    ToastUtil.show(activity, result);
                }
            }

            @Override
            public void onError(int status, String msg) {
                ToastUtil.show(activity, msg);
            }
        });
    }

    /**
     * 强制实名：不能按返回键关闭
     */
    public void setForceView() {
        // Stops the back key from closing the dialog; it then closes through the cancel button or
        // a successful verification.
        setCancelable(false);
    }

    /**
     * The listener may stay null; both callbacks check for that.
     */
    public void setiLoginUnderAge(RealNameListener listener) {
        this.listener = listener;
    }
}
