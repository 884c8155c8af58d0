/*
 * Shows a two-tab registration dialog, sends its inputs to a LoginPresenter and handles the
 * presenter's replies through the LoginView callbacks. The first tab submits a password-only
 * registration. The second requests a code, which starts a 60-second resend countdown, then
 * submits phone and code, and then hands that result and the chosen password to a finishing step.
 * Successful registration and login replies are parsed for uid, token and account and passed to an
 * UnderAgeManager check. Only in that check's callback are they saved to shared preferences and
 * the local database, reported to the SDK login callback and followed by dismissal.
 */
package com.dornebex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.NXBAdvertise.AdvertiseManager;
import com.dornebex.base.BaseDialog;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.usercenter.UserCenterDialog;
import com.dornebex.util.DatabaseHelper;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.widget.ViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's LoginView and handles clicks and tab switches itself, so this one
 * instance is the listener for all four buttons and the tab host.
 */
public class RegisterDialogView extends BaseDialog<LoginView, LoginPresenter> implements LoginView, View.OnClickListener, TabHost.OnTabChangeListener {

    private EditText phoneInput;
    private EditText phonePasswordInput;
    private EditText codeInput;
    private EditText passwordInput;
    private CheckBox agreeCheckBox;
    private Button submitButton;
    private TextView sendCodeView;
    private TabHost tabHost;
    private ImageButton closeButton;
    private ImageButton backButton;
    private String pendingResult; // 手机注册成功后返回的数据
    private UnderAgeManager loginLimitPresenter;
    /**
     * Counts down 60 seconds in 1-second steps after a code has been sent; it is created once per
     * dialog, so start and cancel always act on the same timer.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000L) {

        @Override
        public void onFinish() {
            try {
                if (sendCodeView != null) {
                    sendCodeView.setEnabled(true);
                    // Re-enables the send-code view and restores its label, either when the 60
                    // seconds run out or when cancelCountDown calls this directly.
                    sendCodeView.setText(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                if (sendCodeView != null) {
                    // Shows whole seconds left by integer division followed by a fixed suffix,
                    // e.g. 59400 ms gives 59.
                    sendCodeView.setText(millisUntilFinished / 1000 + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public RegisterDialogView(Context context) {
        // The dialog theme is looked up by resource name at runtime through ResourceUtil rather
        // than by a compiled constant.
        super(context, ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
    }

    @Override
    protected LoginPresenter createPresenter() {
        // Supplies the presenter reached through the inherited presenter field by every submit and
        // request method here.
        return new LoginPresenter();
    }

    @Override
    protected void initViews(ViewHolder holder) {
        Context context = getViewContext();
        // Every view is found by a resource name resolved at runtime, so these names must match
        // ids in the dialog's layout.
        phoneInput = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        phonePasswordInput = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        passwordInput = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        agreeCheckBox = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        submitButton = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        sendCodeView = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        codeInput = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        closeButton = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        backButton = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        TextView contentTv = holder.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        SpannableStringBuilder style = new SpannableStringBuilder(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        // Span offsets assume the text has at least six characters: characters 0–1 are black, and
        // characters 2–5 get the parsed color plus an underline. Shorter text makes setSpan throw.
        style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))), 2, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new UnderlineSpan(), 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.setText(style);
        submitButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Not cancelable, so the back key doesn't close it; leaving goes through the close or back
        // buttons, which reopen LoginDialog.
        setCancelable(false);
        // Tabs are built last; tabHost stays null until this runs, so onClick's tab check relies
        // on initViews having completed.
        initTabs(holder);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onClick(View view) {
        // Ids are resolved again on each click and compared in order: submit, send-code, then
        // close or back. A click on any other view does nothing.
        int id = view.getId();
        if (id == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // Index 0 is the first tab added in initTabs and submits the password registration;
            // any other index submits the phone registration.
            if (tabHost.getCurrentTab() == 0) {
                submitRegist();
            } else {
                submitPhoneRegist();
            }
        } else if (id == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            requestRegistCode();
        } else if (id == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})) ||
                id == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // Both close and back open LoginDialog before dismissing this one, so the user lands
            // back on login rather than with no dialog.
            DialogViewManager.getInstance().startDialogView(getViewContext(), LoginDialog.class);
            dismissDiglogView();
        }
    }

    /**
     * 初始化Tabs
     */
    private void initTabs(ViewHolder holder) {
        // The view context must be an Activity; the cast throws ClassCastException otherwise.
        LayoutInflater localInflater = ((Activity) getViewContext()).getLayoutInflater();
        tabHost = holder.getView(android.R.id.tabhost);
        // setup() is required before addTab when the TabHost comes from a layout rather than a
        // TabActivity.
        tabHost.setup();
        Context context = getViewContext();
        View tabIndicator1 = localInflater.inflate(ResourceUtil.getLayoutId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})), null);
        TextView tabTvPhone = (TextView) tabIndicator1.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        tabTvPhone.setText(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        // Each tab gets an inflated custom indicator and points its content at a view id in this
        // dialog's layout. The order of the addTab calls fixes the indexes used by onClick and
        // updateTabStyle.
        tabHost.addTab(tabHost.newTabSpec(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))
                .setIndicator(tabIndicator1)
                .setContent(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        View tabIndicator2 = localInflater.inflate(ResourceUtil.getLayoutId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})), null);
        TextView tabTvAccount = (TextView) tabIndicator2.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        tabTvAccount.setText(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        tabHost.addTab(tabHost.newTabSpec(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))
                .setIndicator(tabIndicator2)
                .setContent(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        // The change listener is attached after selecting tab 0, so the first selection is styled
        // by the explicit updateTabStyle(0) call rather than through onTabChanged.
        tabHost.setCurrentTab(0);
        tabHost.setOnTabChangedListener(this);
        updateTabStyle(0);
    }

    /**
     * 获取验证码
     */
    private void requestRegistCode() {
        String phone = phoneInput.getText().toString();
        // The phone text goes to the presenter as typed. The reply arrives through
        // receiveUserGetRegistCode, which starts the countdown on success.
        presenter.userGetRegistCode(getViewContext(), phone);
    }

    /**
     * 提交手机注册
     */
    private void submitPhoneRegist() {
        // 判断用户是否同意协议
        if (!agreeCheckBox.isChecked()) {
            // Returns before any request when the agreement box is unticked; the same guard sits
            // in both submit paths.
            ToastUtil.show(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        String mobile = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        // The reply arrives in receiveUserPhoneRegist, which on success cancels the countdown and
        // continues with the password from phonePasswordInput.
        presenter.userPhoneRegist(getViewContext(), mobile, code);
    }

    /**
     * 提交账号注册
     */
    private void submitRegist() {
        // 判断用户是否同意协议
        if (!agreeCheckBox.isChecked()) {
            ToastUtil.show(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        String password = passwordInput.getText().toString();
        // Only the password is sent, with an empty string as the first value; the reply arrives in
        // receiveUserRegist.
        presenter.userRegist(getViewContext(), "", password);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Reads the index from tabHost rather than mapping tabId, so restyling follows the tab
        // order set in initTabs.
        int index = tabHost.getCurrentTab();
        updateTabStyle(index);
    }

    /**
     * 更新Tab指示图标与文字颜色
     */
    private void updateTabStyle(int index) {
        TabWidget tabWidget = tabHost.getTabWidget();
        int count = tabWidget.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = tabWidget.getChildAt(i);
            // Each indicator must contain both the image and the text view looked up here; a
            // missing one makes findViewById return null and the next call throw.
            ImageView img = (ImageView) v.findViewById(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            // Only the selected tab's image is shown; INVISIBLE keeps its space, so the indicators
            // don't shift when selection changes.
            img.setVisibility(index == i ? View.VISIBLE : View.INVISIBLE);
            TextView text = (TextView) v.findViewById(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            // The selected tab and the others get one of two parsed colors; parseColor throws
            // IllegalArgumentException if a color string can't be parsed.
            text.setTextColor(Color.parseColor(index == i ? StringDecryptor.decrypt(new byte[]{12, -2, 29, -2, 29, -2, 29}, new byte[]{}) : StringDecryptor.decrypt(new byte[]{10, 113, 31, 113, 31, 113, 31}, new byte[]{})));
        }
    }

    @Override
    public void receiveUserLogin(int errorCode, String responseText) {
        // 成功时响应中含有 token，不写入日志
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + errorCode + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + (errorCode == 0 ? "" : responseText));
        // On success, a missing uid, token or account key makes getString throw JSONException. It
        // is only printed, so the dialog stays open and no login callback fires.
        if (errorCode == 0) {
            try {
                JSONObject jsonObject = new JSONObject(responseText);
                final String uid = jsonObject.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                final String token = jsonObject.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                String timestamp = System.currentTimeMillis() + "";
                final String serveraccount = jsonObject.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                boolean fcm = jsonObject.optBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), false);
                // A new UnderAgeManager replaces any earlier one on each success.
                loginLimitPresenter = new UnderAgeManager((Activity) getViewContext());

                // The check gets the global SDKSettings.uid, the account from the response and the
                // phone-tab password. Marking the SDK logged in, saving, dismissing and notifying
                // the host all wait for its callback.
                loginLimitPresenter.requestShowUnderAgeView(SDKSettings.uid,serveraccount,phonePasswordInput.getText().toString(),new LoginLimitCallback() {
                    @Override
                    public void isLoginLimit(boolean islogin) {
                        SDKEntry.getSdkInstance().isLogin = true;
                        Context context = getViewContext();
                        SharedPreferences sp = context.getSharedPreferences(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        String password = phonePasswordInput.getText().toString();
                        edit.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), serveraccount);
                        edit.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), password);
                        edit.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        // apply() writes the preferences asynchronously, unlike commit() in the
                        // registration path.
                        edit.apply();

                        // 保存到数据库
                        recordLoginLog(serveraccount, password, timestamp,StringDecryptor.decrypt(new byte[]{}, new byte[]{}));

                        dismissDiglogView();
                        JSONObject respJson = new JSONObject();
                        try {
                            respJson.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), uid);
                            respJson.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The host app receives only uid and token as a JSON string. If a put
                        // fails, the error is printed and the callback still fires with whatever
                        // was added.
                        SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true, respJson.toString());
                    }
                },true);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        } else {
            // Failures show the server text, report false to the host and clear the SDK logged-in
            // flag.
            ToastUtil.show(getViewContext(), responseText);
            SDKEntry.getSdkInstance().getCallBack().onLoginCallback(false, responseText);
            SDKEntry.getSdkInstance().isLogin = false;
        }
    }

    @Override
    public void receiveUserRegist(int errorCode, String responseText, final String originalResponseText) {
        // 成功时响应中含有 token，不写入日志
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + errorCode + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + (errorCode == 0 ? "" : responseText));
        Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        if (errorCode == 0) {
            try {
                JSONObject jsonObject = new JSONObject(responseText);
                final String uid = jsonObject.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                final String token = jsonObject.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                String timestamp = System.currentTimeMillis() + "";
                final String serveraccount = jsonObject.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                boolean fcm = jsonObject.optBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), false);
                // uid and token go into the global SDKSettings before the under-age check. They
                // stay set even if its callback never runs, and the check itself reads
                // SDKSettings.uid.
                SDKSettings.uid = uid;
                SDKSettings.token = token;
                // An empty lb_title skips opening the user center; otherwise it opens alongside
                // this flow.
                if (!SDKSettings.lb_title.equals("")) {
                    DialogViewManager.getInstance().startDialogView(getViewContext(), UserCenterDialog.class);
                }
                loginLimitPresenter = new UnderAgeManager((Activity) getViewContext());

                loginLimitPresenter.requestShowUnderAgeView(SDKSettings.uid,serveraccount,passwordInput.getText().toString(),new LoginLimitCallback() {
                    @Override
                    public void isLoginLimit(boolean islogin) {
                        SDKEntry.getSdkInstance().isLogin = true;
                        Context context = getViewContext();
                        SharedPreferences sp = context.getSharedPreferences(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        String password = passwordInput.getText().toString();
                        editor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), serveraccount);
                        editor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), password);
                        editor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        // commit() writes synchronously on this thread, unlike apply() in
                        // receiveUserLogin.
                        editor.commit();

                        // 保存到数据库
                        recordLoginLog(serveraccount, password, timestamp,StringDecryptor.decrypt(new byte[]{}, new byte[]{}));

                        dismissDiglogView();

                        // The advertising manager's registration call runs only on this
                        // registration path, not after a login, and needs the context to be an
                        // Activity.
                        AdvertiseManager.defaultManager(getViewContext()).registration((Activity) getViewContext());
                        JSONObject respJson = new JSONObject();
                        try {
                            respJson.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), uid);
                            respJson.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 调用回调方法
                        SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true, respJson.toString());
                        ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
                        dismissDiglogView();
                    }
                },true);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        } else if (errorCode == -4) {
            // -4 shows the server text unless it equals one fixed value, in which case a localized
            // resource string is shown instead.
            if (!responseText.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                ToastUtil.show(getViewContext(), responseText);
            } else {
                ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            }
            return;
        } else if (errorCode == -99) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        } else if (errorCode == -12) {
            // -12 saves uid and token parsed from originalResponseText rather than responseText,
            // then shows responseText; no login callback is fired.
            saveLoginResult(responseText, originalResponseText);
            return;
        } else {
            ToastUtil.show(getViewContext(), responseText);
        }
    }

    @Override
    public void receiveUserGetRegistCode(int errorCode, String responseText) {
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + errorCode + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + responseText);
        if (errorCode == 0) {
            // Success disables the send view until the timer's onFinish re-enables it, which
            // blocks repeat requests for 60 seconds.
            sendCodeView.setEnabled(false);
            sendCodeView.setText(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            countDownTimer.start();
        } else if (errorCode == -4) {
            ToastUtil.show(getViewContext(), responseText);
        } else if (errorCode == -1) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        }
    }

    @Override
    public void receiveUserPhoneRegist(int errorCode, String responseText) {
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + errorCode + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + responseText);
        if (errorCode == 0) {
            // The verification response is kept in pendingResult and passed on to
            // userPhoneFinishRegist with the mobile number and the chosen password.
            pendingResult = responseText;
            // Cancelling re-enables the send view at once, since the code has already been used.
            cancelCountDown();
            String password = phonePasswordInput.getEditableText().toString();
            String mobile = phoneInput.getEditableText().toString();
            presenter.userPhoneFinishRegist(getViewContext(), mobile, password, pendingResult);
        } else if (errorCode == -7) {
            responseText = getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            ToastUtil.show(getViewContext(), responseText);
        } else if (errorCode == -8) {
            responseText = getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            ToastUtil.show(getViewContext(), responseText);
        } else if (errorCode == -4) {
            ToastUtil.show(getViewContext(), responseText);
        } else {
            responseText = getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            ToastUtil.show(getViewContext(), responseText);
        }
    }

    @Override
    public void receiveUserPhoneSetPwd(int errorCode, String responseText) {
        try {
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + errorCode + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + responseText);
            String password = phonePasswordInput.getText().toString();
            if (errorCode == 0) { //成功保存当前帐号密码
                JSONObject jsonObject = new JSONObject(responseText);
                String uid = jsonObject.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));

                Context context = getViewContext();
                SharedPreferences sp = context.getSharedPreferences(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // The uid from the response is stored together with the typed password, then
                // logged to the database with the same timestamp twice and a literal "0".
                editor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), uid);
                editor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), password);
                editor.commit();

                // 保存到数据库
                String timestamp = System.currentTimeMillis() + "";
                DatabaseHelper dataBase = new DatabaseHelper(getViewContext());
                String sqlString = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                dataBase.excuteSql(sqlString, uid, password, timestamp, timestamp, "0");

                // Logs in with the new uid and password; the reply comes back through
                // receiveUserLogin, which completes the session.
                presenter.userLogin(getViewContext(), uid, password);
            } else if (errorCode == -4) {
                ToastUtil.show(getViewContext(), responseText);
            } else if (errorCode == -99) {
                responseText = getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
                ToastUtil.show(getViewContext(), responseText);
            } else {
                ToastUtil.show(getViewContext(), responseText);
            }
        } catch (JSONException e) {
            // A malformed success body or a missing uid key lands here and shows a fixed prefix
            // plus the exception text.
            ToastUtil.show(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * 保存登录结果数据到本地
     */
    private void saveLoginResult(String responseText, String originalResponseText) {
        try {
            // Parses originalResponseText, not responseText. optString gives an empty string for
            // missing keys, so absent fields are saved as empty rather than failing.
            JSONObject jsonObject = new JSONObject(originalResponseText);
            String result_uid = jsonObject.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            String result_token = jsonObject.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            Context context = getViewContext();
            SharedPreferences sp = context.getSharedPreferences(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), result_uid);
            edit.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), result_token);
            edit.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            edit.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The toast shows responseText even when parsing failed.
        ToastUtil.show(getViewContext(), responseText);
    }

    /**
     * 记录登录数据到数据库
     */
    private void recordLoginLog(String serverAccount, String password, String timestamp, String type) {
        // Opens a new DatabaseHelper per call and runs two statements in order. The first is bound
        // to the account only, the second to account, password, timestamp and type.
        DatabaseHelper db = new DatabaseHelper(getViewContext());
        String sqlString = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        db.excuteSql(sqlString, serverAccount);
        sqlString = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        db.excuteSql(sqlString, serverAccount, password, timestamp, type);
    }

    /**
     * 取消倒计时
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            // cancel() alone doesn't call onFinish, so onFinish is invoked first to re-enable and
            // relabel the send view at once. The null check only guards the field, which is set at
            // construction.
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }

}
