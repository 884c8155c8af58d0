/*
 * Runs phone-number registration as a chain of presenter calls and view callbacks. A code request
 * starts a 60-second countdown on the code button. A successful code check keeps the returned
 * register token and submits account, password and token. A successful password step saves the
 * returned token and password and logs in with them. A login then passes the under-age check,
 * saves credentials, writes the local database, closes the dialog and reports tokens to the host.
 * While a code is awaited, an SMS content observer fills the code field.
 */
package com.dornebex;

import static com.dornebex.stringfrog.StringDecryptor.decrypt;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.base.BaseDialog;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.util.DatabaseHelper;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.SmsContentObserver;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.widget.ViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDialog extends BaseDialog<AccountView, AccountPresenter> implements AccountView, View.OnClickListener {
    /**
     * Package-private so CodeCountDown can disable, relabel and re-enable it.
     */
    Button codeButton;
    /**
     * Phone number taken when the register button is clicked and reused when finishing
     * registration.
     */
    private String account;
    private String verifyCode;
    private EditText passwordInput;
    private EditText phoneInput;
    private EditText codeInput;
    private CheckBox agreeCheckBox;
    /**
     * Set from the message of a successful code check and passed on to finish registration.
     */
    private String registerToken;
    /**
     * Read from the password field only after the code check succeeds; the set-password and login
     * steps use this copy, so it is null before then.
     */
    private String password;
    /**
     * True from a successful code request until the first received code fills the field.
     */
    private boolean awaitingSms = false;
    private long countDownMillis = 60000, tickMillis = 1000;
    /**
     * Built once per dialog and reused for every code request; it reads the two fields above,
     * which must stay declared before it, or both values would still be 0 here.
     */
    private CountDownTimer countDownTimer = new CodeCountDown(this, countDownMillis, tickMillis);
    private UnderAgeManager underAgeChecker;

    public RegisterDialog(Context context) {
        // Looks up the dialog theme by its resource name at runtime.
        super(context, ResourceUtil.getStyleId(context, decrypt(new byte[]{}, new byte[]{})));
    }

    /**
     * Runs two statements against the local database in order: the first bound to the user id
     * alone, the second to user id, password, timestamp and login type.
     */
    private void logLoginSql(String userId, String password, String timestamp, String type) {
        DatabaseHelper dbHelper = new DatabaseHelper(getViewContext());
        String sql_1 = decrypt(new byte[]{}, new byte[]{});
        String sql_2 = decrypt(new byte[]{}, new byte[]{});
        dbHelper.excuteSql(sql_1, userId);
        dbHelper.excuteSql(sql_2, userId, password, timestamp, type);
    }

    @Override
    protected AccountPresenter createPresenter() {
        return new AccountPresenter();
    }

    /**
     * Looks up each view by resource name, wires the click targets to onClick, colors the buttons
     * from SDKSettings, and sets up SMS code filling, the back-key exit path and the under-age
     * manager.
     */
    @Override
    protected void initViews(ViewHolder holder) {
        passwordInput = holder.getView(ResourceUtil.getId(getViewContext(), decrypt(new byte[]{}, new byte[]{})));
        phoneInput = holder.getView(ResourceUtil.getId(getViewContext(), decrypt(new byte[]{}, new byte[]{})));
        codeInput = holder.getView(ResourceUtil.getId(getViewContext(), decrypt(new byte[]{}, new byte[]{})));
        codeButton = holder.getView(ResourceUtil.getId(getViewContext(), decrypt(new byte[]{}, new byte[]{})));
        TextView noticeView = holder.getView(ResourceUtil.getId(getViewContext(), decrypt(new byte[]{}, new byte[]{})));
        agreeCheckBox = holder.getView(ResourceUtil.getId(getViewContext(), decrypt(new byte[]{}, new byte[]{})));
        holder.setOnClickListener(ResourceUtil.getId(getViewContext(), decrypt(new byte[]{}, new byte[]{})), this);
        holder.setOnClickListener(ResourceUtil.getId(getViewContext(), decrypt(new byte[]{}, new byte[]{})), this);
        noticeView.setOnClickListener(this);
        codeButton.setOnClickListener(this);

        //按钮填充颜色
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(20f);
        shape.setColor(Color.parseColor(SDKSettings.fristColor));
        // Both views receive the same GradientDrawable object, so a later change to it shows on
        // both.
        holder.getView(ResourceUtil.getId(getViewContext(), decrypt(new byte[]{}, new byte[]{}))).setBackground(shape);
        holder.getView(ResourceUtil.getId(getViewContext(), decrypt(new byte[]{}, new byte[]{}))).setBackground(shape);

        //验证码按钮填充颜色
        GradientDrawable shape2 = new GradientDrawable();
        shape2.setCornerRadius(20f);
        shape2.setColor(Color.parseColor(SDKSettings.secondColor));
        codeButton.setBackground(shape2);
        // When the user agreement is hidden, its view goes away and onClick also skips the
        // agreement check.
        if (!SDKSettings.isShowUserPro) {
            holder.setGone(ResourceUtil.getId(getViewContext(), decrypt(new byte[]{}, new byte[]{})));
        }
        if (!SDKSettings.isShowLogo) {
            holder.setInVisible(ResourceUtil.getId(getViewContext(), decrypt(new byte[]{}, new byte[]{})));
        }
        // Rebuilding from toString leaves the notice holding plain text, without any spans the
        // layout text carried.
        SpannableStringBuilder relievedNoticeStr = new SpannableStringBuilder(noticeView.getText().toString());

        noticeView.setText(relievedNoticeStr);
        // Fills the code input with a received code while one is awaited
        Handler smsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Clearing awaitingSms after the first fill stops later messages from replacing
                // the code until another code is requested. This Handler binds to the looper of
                // the thread running initViews.
                if (msg.what == SmsContentObserver.MSG_RECEIVED_CODE && awaitingSms) {
                    String smsNumber = msg.obj.toString();
                    codeInput.setText(smsNumber);
                    awaitingSms = false;
                }
            }
        };
        Uri observedUri = Uri.parse(decrypt(new byte[]{}, new byte[]{}));
        SmsContentObserver smsObserver = new SmsContentObserver(this.getViewContext(), smsHandler);
        // Passing true also reports changes to URIs below the observed one.
        this.getViewContext().getContentResolver().registerContentObserver(observedUri, true, smsObserver);
        // The observer stays registered until the dialog is dismissed.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                getViewContext().getContentResolver().unregisterContentObserver(smsObserver);
            }
        });
        // With cancel disabled, the back key reaches only the key listener below.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // 设置keylistener
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                boolean retVal = true;
                // Only the release of BACK is consumed and sent to the SDK exit flow; the press
                // and all other keys return false and keep default handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    SDKEntry.getSdkInstance().exitGame((Activity) getViewContext(), new ExitCallback() {
                        @Override
                        public void onExit(boolean exitDefault) {
                            if (exitDefault) {
                                RegisterDialog.this.dismissDiglogView();
                                // Ends the whole process after closing the dialog, and only when
                                // the exit callback reports the default exit.
                                System.exit(0);
                            }
                        }
                    });
                } else {
                    retVal = false;
                }
                return retVal;
            }
        });
        // Replaced by a new UnderAgeManager on each successful login in receiveUserLogin.
        underAgeChecker = UnderAgeManager.getInstance((Activity) getViewContext());
        holder.getView(ResourceUtil.getId(getViewContext(), decrypt(new byte[]{}, new byte[]{}))).setOnClickListener(this);
        holder.getView(ResourceUtil.getId(getViewContext(), decrypt(new byte[]{}, new byte[]{}))).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), decrypt(new byte[]{}, new byte[]{}));
    }

    /**
     * Each branch resolves its view id by name on every click and compares it with the clicked
     * view; the first match wins, and an unmatched id does nothing.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == ResourceUtil.getId(getViewContext(), decrypt(new byte[]{}, new byte[]{}))) {
            // Resets the code button before switching to the login dialog and closing this one.
            cancelCountDown();
            DialogViewManager.getInstance().startDialogView(getViewContext(), LoginDialog.class);
            dismissDiglogView();
        } else if (vId == ResourceUtil.getId(getViewContext(), decrypt(new byte[]{}, new byte[]{}))) {
            // 发送获取验证码消息
            presenter.userGetRegistCode(getViewContext(), phoneInput.getEditableText().toString());
        } else if (vId == ResourceUtil.getId(getViewContext(), decrypt(new byte[]{}, new byte[]{}))) {
            // The agreement box is required only when SDKSettings shows it; if it is unchecked, a
            // toast replaces the request.
            if (SDKSettings.isShowUserPro && !agreeCheckBox.isChecked()) {
                ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), decrypt(new byte[]{}, new byte[]{}))));
            } else {
                account = phoneInput.getEditableText().toString();
                verifyCode = codeInput.getEditableText().toString();
                presenter.userPhoneRegist(getViewContext(), account, verifyCode);
            }
        } else if (vId == ResourceUtil.getId(getViewContext(), decrypt(new byte[]{}, new byte[]{}))) {
            DialogViewManager.getInstance().startDialogView(getViewContext(), NoticeDialog.class);
            // This dialog stays open under the notice; only the countdown is stopped and the code
            // button reset.
            cancelCountDown();
        } else if (vId == ResourceUtil.getId(getViewContext(), decrypt(new byte[]{}, new byte[]{}))) {
            DialogViewManager.getInstance().startDialogView(getViewContext(), AssetTextDialog.class);
        } else if (vId == ResourceUtil.getId(getViewContext(), decrypt(new byte[]{}, new byte[]{}))) {
            DialogViewManager.getInstance().startDialogView(getViewContext(), WebPageDialog.class);
        }
    }

    /**
     * Calls onFinish directly because CountDownTimer.cancel does not, so the button is re-enabled
     * and relabelled at once; cancel then stops further ticks.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }

    @Override
    public void receiveUserGetRegistCode(int code, String msg) {
        SHLog.i(decrypt(new byte[]{}, new byte[]{}) + code + decrypt(new byte[]{}, new byte[]{}) + msg);
        // Only code 0 starts the countdown; -4 shows the server message, -1 a local string, and
        // other codes show nothing.
        if (code == 0) {
            // 成功回调,执行倒计时代码.
            awaitingSms = true;
            // The button stays disabled until the timer finishes or cancelCountDown runs.
            codeButton.setEnabled(false);
            codeButton.setText(decrypt(new byte[]{}, new byte[]{}));
            countDownTimer.start();
        } else if (code == -4) {
            ToastUtil.show(getViewContext(), msg);
        } else if (code == -1) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), decrypt(new byte[]{}, new byte[]{}))));
        }
    }

    /**
     * On code 0, msg holds JSON whose token, refresh token and user id are read; a missing key
     * throws JSONException, which is only printed, so neither login callback reaches the host.
     */
    @Override
    public void receiveUserLogin(int code, String msg) {
        SHLog.i(decrypt(new byte[]{}, new byte[]{}) + code + decrypt(new byte[]{}, new byte[]{}) + msg);
        if (code == 0) {
            JSONObject res = null;
            try {
                res = new JSONObject(msg);
                String token = res.getString(decrypt(new byte[]{}, new byte[]{}));
                // Taken when the response is parsed, before the under-age check, so the logged
                // time precedes the callback.
                String timestamp = "" + System.currentTimeMillis();
                String refresh_token = res.getString(decrypt(new byte[]{}, new byte[]{}));
                String userId = res.getString(decrypt(new byte[]{}, new byte[]{}));
                // The boolean read here is discarded.
                res.optBoolean(decrypt(new byte[]{}, new byte[]{}), false);
                // 上号成功回调
                underAgeChecker = new UnderAgeManager((Activity) getViewContext());
                underAgeChecker.requestShowUnderAgeView(SDKSettings.uid, userId, password, new LoginLimitCallback() {
                    @Override
                    public void isLoginLimit(boolean limited) {
                        // These steps run whatever value limited has.
                        SDKEntry.getSdkInstance().isLogin = true;
                        SharedPreferences.Editor editor = getViewContext().getSharedPreferences(decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE).edit();
                        editor.putString(decrypt(new byte[]{}, new byte[]{}), userId);
                        editor.putString(decrypt(new byte[]{}, new byte[]{}), password);
                        editor.putString(decrypt(new byte[]{}, new byte[]{}), decrypt(new byte[]{}, new byte[]{}));
                        editor.commit();

                        // Uses the password kept from the registration step, not a value from the
                        // response.
                        logLoginSql(userId, password, timestamp, decrypt(new byte[]{}, new byte[]{}));

                        RegisterDialog.this.dismissDiglogView();
                        JSONObject result = new JSONObject();
                        try {
                            result.put(decrypt(new byte[]{}, new byte[]{}), token);
                            result.put(decrypt(new byte[]{}, new byte[]{}), refresh_token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The host receives a JSON object holding only the token and refresh
                        // token.
                        SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true, result.toString());
                    }
                }, true);
            } catch (JSONException jerr) {
                jerr.printStackTrace();
            }

        } else {
            // On failure the server message is shown and forwarded to the host, and the SDK login
            // flag is cleared.
            ToastUtil.show(getViewContext(), msg);
            SDKEntry.getSdkInstance().getCallBack().onLoginCallback(false, msg);
            SDKEntry.getSdkInstance().isLogin = false;
        }

    }

    // 注册短信验证
    @Override
    public void receiveUserPhoneRegist(int code, String msg) {
        // On code 0, msg itself is the register token.
        SHLog.i(decrypt(new byte[]{}, new byte[]{}) + code + decrypt(new byte[]{}, new byte[]{}) + msg);
        if (code == 0) {
            registerToken = msg;
            // 停止计时器
            cancelCountDown();
            // The field is read at this moment, so its content now is what gets submitted and kept
            // for the later steps.
            password = passwordInput.getEditableText().toString();
            presenter.userPhoneFinishRegist(getViewContext(), account, password, registerToken);
        } else {
            // Codes -7 and -8 get their own local strings, -4 keeps the server message, and any
            // other failure gets one generic string.
            if (code == -7) {
                msg = getViewContext().getString(ResourceUtil.getStringId(getViewContext(), decrypt(new byte[]{}, new byte[]{})));
            } else if (code == -8) {
                msg = getViewContext().getString(ResourceUtil.getStringId(getViewContext(), decrypt(new byte[]{}, new byte[]{})));
            } else if (code != -4) {
                msg = getViewContext().getString(ResourceUtil.getStringId(getViewContext(), decrypt(new byte[]{}, new byte[]{})));
            }
            ToastUtil.show(getViewContext(), msg);
        }
    }

    // 注册验证成功设置密码
    @Override
    public void receiveUserPhoneSetPwd(int resCode, String msg) {
        // On code 0, msg is JSON with a token; the token and kept password are saved, written to
        // the database with the timestamp twice and a literal "0", then passed to
        // presenter.userLogin as account and password.
        try {
            SHLog.i(decrypt(new byte[]{}, new byte[]{}) + resCode + decrypt(new byte[]{}, new byte[]{}) + msg);
            if (resCode == 0) {
                JSONObject jsonObject = new JSONObject(msg);
                String token = jsonObject.getString(decrypt(new byte[]{}, new byte[]{}));
                SharedPreferences.Editor editor = getViewContext().getSharedPreferences(decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE).edit();
                editor.putString(decrypt(new byte[]{}, new byte[]{}), token);
                editor.putString(decrypt(new byte[]{}, new byte[]{}), password);
                editor.commit();

                String timestamp = "" + System.currentTimeMillis();
                DatabaseHelper dbHelper = new DatabaseHelper(getViewContext());
                String sql_2 = decrypt(new byte[]{}, new byte[]{});
                dbHelper.excuteSql(sql_2, token, password, timestamp, timestamp, "0");
                presenter.userLogin(getViewContext(), token, password);
            } else {
                // Only -99 is replaced by a local string; other failures show the server message.
                if (resCode == -99) {
                    msg = getViewContext().getString(ResourceUtil.getStringId(getViewContext(), decrypt(new byte[]{}, new byte[]{})));
                }
                ToastUtil.show(getViewContext(), msg);
            }
        } catch (JSONException err) {
            // A malformed response shows a toast with a decrypted prefix and the exception text;
            // nothing is saved and no login starts.
            ToastUtil.show(getViewContext(), decrypt(new byte[]{}, new byte[]{}) + err.toString());
            err.printStackTrace();
        }
    }


}
