/*
 * A two-tab login dialog: one tab logs in with an account and password, the other with a phone
 * number and a texted verification code. initViews binds the inputs, fills them from private
 * SharedPreferences and builds the tabs. Clicks are passed to LoginPresenter2, which answers
 * through receiveUserLogin, receiveMobileLogin and receiveVerifyCode. On success, uid and token go
 * into SDKSettings and UnderAgeManager is asked first. Only inside its callback are credentials
 * saved, a login record written, the dialog dismissed, AdvertiseManager told and SDKEntry's
 * callback given a JSON of uid and token.
 */
package com.dornebex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.NXBAdvertise.AdvertiseManager;
import com.dornebex.base.BaseDialog;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.DatabaseHelper;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.widget.ViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the LoginView2 for its presenter and as the listener for both clicks and tab changes,
 * so the presenter callbacks and onClick all depend on initViews having bound the fields first.
 */
public class LoginDialog extends BaseDialog<LoginView2, LoginPresenter2> implements LoginView2, View.OnClickListener, TabHost.OnTabChangeListener {

    /**
     * Used both as the account tab's tag and as the resource id name of the username field.
     */
    private final String accountTabTag;
    /**
     * Used as the mobile tab's tag, as the resource id name of the phone field, and as the
     * SharedPreferences key read to prefill that field.
     */
    private final String mobileTabTag;

    //子标签物理布局
    private EditText userNameInput;    //账号登陆用户名编辑
    private EditText passwordInput;   //账号登陆密码编辑
    private EditText phoneInput;   //快捷登陆用户名编辑
    private EditText verifyCodeInput;  //输入验证码编辑
    private TextView getCodeButton; //获取验证码

    private TabHost tabHost; //标签视图
    /**
     * Created once in the constructor and started only when a verification code is sent
     * successfully; it runs 60 seconds in one-second ticks.
     */
    private CountDownTimer countDownTimer; ///验证码

    /**
     * Reassigned from UnderAgeManager.getInstance on every successful login of either kind.
     */
    private UnderAgeManager underAgeManager;

    @Override
    protected LoginPresenter2 createPresenter() {
        // The methods below reach this presenter through the inherited presenter field.
        return new LoginPresenter2();
    }

    public LoginDialog(Context context) {
        // The dialog style is looked up by name through ResourceUtil, so the context must already
        // resolve the SDK's resources at construction.
        super(context,ResourceUtil.getStyleId(context,StringDecryptor.decrypt(new byte[]{},new byte[]{})));

        // Both tags are fixed here, before any view exists, because initViews and setupTabs read
        // them.
        accountTabTag = StringDecryptor.decrypt(new byte[]{},new byte[]{});
        mobileTabTag = StringDecryptor.decrypt(new byte[]{},new byte[]{});


        // onTick gets the remaining milliseconds, and integer division gives whole seconds. For
        // example, 42500 ms shows as 42 followed by the decrypted suffix.
        countDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Exceptions are caught and printed so that a failing label update cannot escape
                // the timer callback.
                try {
                    if(getCodeButton != null){
                        getCodeButton.setText(millisUntilFinished/1000 + StringDecryptor.decrypt(new byte[]{},new byte[]{}));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // Undoes what receiveVerifyCode did on success: the button becomes clickable again
                // and gets its label back from a string resource.
                try {
                    if(getCodeButton != null){
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText(ResourceUtil.getStringId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{})));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Must run before any click or presenter callback, since those use the input fields and
     * getCodeButton without null checks.
     */
    @Override
    protected void initViews(ViewHolder holder) {
        //登陆
        holder.getView(ResourceUtil.getId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{}))).setOnClickListener(this);
        //获取验证码
        getCodeButton = holder.getView(ResourceUtil.getId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{})));
        getCodeButton.setOnClickListener(this);
        //账号登陆用户名编辑
        userNameInput = holder.getView(ResourceUtil.getId(getViewContext(),accountTabTag));
        //账号登陆密码编辑
        passwordInput = holder.getView(ResourceUtil.getId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{})));
        //快捷登陆用户名编辑
        phoneInput = holder.getView(ResourceUtil.getId(getViewContext(),mobileTabTag));
        //输入验证码编辑
        verifyCodeInput = holder.getView(ResourceUtil.getId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{})));

        // Prefills the inputs from private preferences. A key that is absent yields an empty
        // string, so the fields show blank rather than null.
        SharedPreferences sharedPreferences = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{},new byte[]{}), Context.MODE_PRIVATE);
        String phoneNumber  = sharedPreferences.getString(mobileTabTag,"");
            phoneInput.setText(phoneNumber);
        String userName  = sharedPreferences.getString(StringDecryptor.decrypt(new byte[]{},new byte[]{}),"");
            userNameInput.setText(userName);
        String passWord  = sharedPreferences.getString(StringDecryptor.decrypt(new byte[]{},new byte[]{}),"");
            passwordInput.setText(passWord);

        TextView textView = holder.getView(ResourceUtil.getId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{})));
        //可以设置样式
        textView.setOnClickListener(this);
        SpannableString spannableString1 = new SpannableString(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
        // The underline covers the whole text, from index 0 to its length.
        spannableString1.setSpan(new UnderlineSpan(), 0, spannableString1.length() , 0);  //下划线
        textView.setText(spannableString1);
        textView.setOnClickListener(this);

        // One more view is routed to onClick, where its id is matched against the branches there.
        holder.getView(ResourceUtil.getId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{}))).setOnClickListener(this);

        // Tabs are built last, once every input and listener is bound.
        setupTabs(holder);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{}));
    }

    private void setupTabs(ViewHolder holder) {
        // The view context is cast to Activity, so showing this dialog with any other kind of
        // Context throws ClassCastException.
        LayoutInflater layoutInflater = ((Activity)getViewContext()).getLayoutInflater();
        tabHost = holder.getView(android.R.id.tabhost);
        // A TabHost found by id must have setup() called before addTab, or adding tabs fails.
        tabHost.setup();
        //添过个子标签 账号登陆 快捷登陆
        //步骤一:实例化标签
        Context context = getViewContext();
        // Each tab gets its own inflated indicator view with a label. Its content is a view id
        // inside this dialog's layout.
        View view = layoutInflater.inflate(ResourceUtil.getLayoutId(context,StringDecryptor.decrypt(new byte[]{},new byte[]{})),null);
        TextView textView = (TextView) view.findViewById(ResourceUtil.getId(context,StringDecryptor.decrypt(new byte[]{},new byte[]{})));
        textView.setText(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
        //步骤二:设置标签
        tabHost.addTab(tabHost.newTabSpec(accountTabTag).setIndicator(view).setContent(ResourceUtil.getId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{}))));
        view = layoutInflater.inflate(ResourceUtil.getLayoutId(context,StringDecryptor.decrypt(new byte[]{},new byte[]{})),null);
        textView = (TextView) view.findViewById(ResourceUtil.getId(context,StringDecryptor.decrypt(new byte[]{},new byte[]{})));
        textView.setText(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
        // The second indicator is inflated fresh, because one view cannot be the indicator of two
        // tabs.
        tabHost.addTab(tabHost.newTabSpec(mobileTabTag).setIndicator(view).setContent(ResourceUtil.getId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{}))));
        //设置默认显示的标签 账号登陆标签
        tabHost.setCurrentTab(0);
        // The listener is attached after the current tab is set, so no change event fires for the
        // first tab. That is why highlightTab(0) is called by hand next.
        tabHost.setOnTabChangedListener(this);
        //设置选中标签图片与文字变色
        highlightTab(0);
        // Back press and outside touches cannot close the dialog. It closes only on a login
        // success or when the register or password dialog replaces it.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        // Each branch looks its id up by name on every click and compares it with the clicked
        // view's id. Ids that match no branch are ignored.
        int id = view.getId();
        if(id == ResourceUtil.getId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{}))){
            //登陆
            if(tabHost.getCurrentTab() == 0){
                //账号登陆
                loginWithAccount();
            }else {
                //快捷登陆
                loginWithMobile();
            }
        }else if(id == ResourceUtil.getId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{}))){
            //获取验证码
            requestVerifyCode();
        }else if (id == ResourceUtil.getId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{}))){
            // The next dialog is started before this one is dismissed, so a dialog stays on screen
            // during the switch.
            DialogViewManager.getInstance().startDialogView(getViewContext(),RegisterDialogView.class);
            dismissDiglogView();
        }else if(id == ResourceUtil.getId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{}))){
            // Same hand-off as the branch above, this time to PasswordDialog.
            DialogViewManager.getInstance().startDialogView(getViewContext(),PasswordDialog.class);
            dismissDiglogView();
        }
    }
    /**
     * 快捷登陆 请求手机验证码
     */
    private void requestVerifyCode() {
        //获取手机号码
        String mobile = phoneInput.getText().toString();
        //获取验证码
        presenter.getVerifyCode(getViewContext(),mobile);
    }

    //账号登陆
    private void loginWithAccount() {
        // Raw field text is passed on with no trimming or local checks, so validation is left to
        // the presenter.
        String username = userNameInput.getText().toString();
        String password = passwordInput.getText().toString();
        presenter.userLogin(getViewContext(),username,password);
    }

    //快捷登陆
    private void loginWithMobile() {
        // The phone number and the code are read as typed. The presenter's answer arrives in
        // receiveMobileLogin.
        String mobile = phoneInput.getText().toString();
        String verifyCode = verifyCodeInput.getText().toString();
        presenter.mobileLogin(getViewContext(),mobile,verifyCode);
    }

    //接口回调
    @Override
    public void receiveUserLogin(int code, String data) {
        // Code 0 means success, and data is then a JSON object. Any other code treats data as a
        // message shown in a toast and passed to the SDK callback.
        SHLog.i(StringDecryptor.decrypt(new byte[]{},new byte[]{})+ code);
        if(code == 0){
            try {
                JSONObject root = new JSONObject(data);
                // getString throws JSONException when a key is missing. The catch below only
                // prints it, so no login callback fires and the dialog stays open.
                final String uid = root.getString(StringDecryptor.decrypt(new byte[]{},new byte[]{}));

                // The timestamp is taken when the response arrives, not when the under-age
                // callback runs, and it is what goes into the login record.
                final String timestamp = "" + System.currentTimeMillis();
                final String token = root.getString(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
                final String loginAccount = root.getString(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
                root.optBoolean(StringDecryptor.decrypt(new byte[]{},new byte[]{}),false);

                // uid and token become global before the under-age check, so they stay set even if
                // its callback never runs.
                SDKSettings.uid = uid;
                SDKSettings.token = token;
                underAgeManager = UnderAgeManager.getInstance((Activity) getViewContext());
                // The password is read again from the input field at this point and sent along
                // with the account the server returned.
                underAgeManager.requestShowUnderAgeView(uid,loginAccount,passwordInput.getText().toString(),new LoginLimitCallback() {
                    @Override
                    public void isLoginLimit(boolean isLimit ){
                      // In order: mark the SDK as logged in, persist the account and password,
                      // write the database record, dismiss the dialog, notify the ad manager, then
                      // report success.
                      SDKEntry.getSdkInstance().isLogin = true;
                        SharedPreferences sharedPreferences = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{},new byte[]{}), Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        String password = passwordInput.getText().toString();
                       edit.putString(StringDecryptor.decrypt(new byte[]{},new byte[]{}),loginAccount);  ///保存登录成功用户
                       edit .putString(StringDecryptor.decrypt(new byte[]{},new byte[]{}),password);  ///保存登录成功密码密码
                       edit.putString(StringDecryptor.decrypt(new byte[]{},new byte[]{}),StringDecryptor.decrypt(new byte[]{},new byte[]{}));
                       // apply() writes in the background, unlike commit() in the mobile path,
                       // which blocks until written.
                       edit.apply();
                        saveLoginRecord(loginAccount,password,timestamp,StringDecryptor.decrypt(new byte[]{},new byte[]{}));
                        LoginDialog.this.dismissDiglogView();

                        advertiseManager = AdvertiseManager.defaultManager(getViewContext());
                        advertiseManager.login((Activity) getViewContext()); //平台设置
                        JSONObject object = new JSONObject();
                        try {
                            // A failed put is only printed, and the success callback still gets
                            // whatever the object holds.
                            object.put(StringDecryptor.decrypt(new byte[]{},new byte[]{}),uid);
                            object.put(StringDecryptor.decrypt(new byte[]{},new byte[]{}),token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true,object.toString());
                    }
                },true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // Failure path: show the message, report false with the raw data, and clear the SDK's
            // logged-in flag.
            ToastUtil.show(getViewContext(),data);
            SDKEntry.getSdkInstance().getCallBack().onLoginCallback(false,data);
            SDKEntry.getSdkInstance().isLogin = false;
        }

    }
    /**
     * Assigned again on each successful login of either kind.
     */
    private AdvertiseManager advertiseManager = null;

    //手机快捷登陆回调
    @Override
    public void receiveMobileLogin(int code, String data) {
        if(code == 0){

            try {
                JSONObject root = new JSONObject(data);

                // Mirrors receiveUserLogin, with two differences: an empty password goes to the
                // under-age check, and the phone number saved is the field's text, not the
                // server's account.
                final String uid = root.getString(StringDecryptor.decrypt(new byte[]{},new byte[]{}));

                final String timestamp = "" + System.currentTimeMillis();
                final String token = root.getString(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
                final String loginAccount = root.getString(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
                root.optBoolean(StringDecryptor.decrypt(new byte[]{},new byte[]{}),false);

                SDKSettings.uid = uid;
                SDKSettings.token = token;
                underAgeManager = UnderAgeManager.getInstance((Activity) getViewContext());
                underAgeManager.requestShowUnderAgeView(SDKSettings.uid, loginAccount,"",new LoginLimitCallback() {
                    @Override
                    public void isLoginLimit(boolean isLimit) {
                        SDKEntry.getSdkInstance().isLogin = true;
                        SharedPreferences sharedPreferences = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{},new byte[]{}), Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        // Code logins have no password, so an empty string is written into the
                        // login record.
                        String password = ""; ///验证码登录没有密码
                        edit.putString(StringDecryptor.decrypt(new byte[]{},new byte[]{}),phoneInput.getText().toString());///保存登录手机号
                        edit.putString(StringDecryptor.decrypt(new byte[]{},new byte[]{}),StringDecryptor.decrypt(new byte[]{},new byte[]{}));
                        // commit() writes to preferences synchronously before the record and
                        // dismissal that follow.
                        edit.commit();
                        saveLoginRecord(loginAccount, password, timestamp,StringDecryptor.decrypt(new byte[]{},new byte[]{}));
                        dismissDiglogView();
                        advertiseManager = AdvertiseManager.defaultManager(getViewContext());
                        advertiseManager.login((Activity) getViewContext()); //平台设置
                        JSONObject object = new JSONObject();
                        try {
                            object.put(StringDecryptor.decrypt(new byte[]{},new byte[]{}),uid);
                            object.put(StringDecryptor.decrypt(new byte[]{},new byte[]{}),token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true,object.toString());
                    }
                },true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            ToastUtil.show(getViewContext(),data);
            SDKEntry.getSdkInstance().getCallBack().onLoginCallback(false,data);
            SDKEntry.getSdkInstance().isLogin = false;
        }

    }

    //验证码回调
    @Override
    public void receiveVerifyCode(int code, String data) {
        // Success disables the button and starts the countdown. onTick then overwrites the label
        // every second, and onFinish turns the button back on after 60 seconds.
        if(code == 0){
            //发送成功
            //设置验证码的UI状态
            getCodeButton.setEnabled(false);
            getCodeButton.setText(StringDecryptor.decrypt(new byte[]{},new byte[]{}));

            countDownTimer.start();
        }else {
            //发送失败
            ToastUtil.show(getViewContext(),data);
            // This failure clears isLogin but, unlike the login paths, does not call
            // onLoginCallback.
            SDKEntry.getSdkInstance().isLogin = false;
        }
    }

    /**
     * 当前标签状态发生变化的时候回调
     * @param tabId 当前标签
     */
    @Override
    public void onTabChanged(String tabId) {
        // Highlighting uses the current index rather than tabId, which keeps it tied to the order
        // in which tabs were added.
        highlightTab(tabHost.getCurrentTab());
    }

    /**
     * 高亮一个选中的tab
     * @param tabPosition 选中标签的索引
     */
    private void highlightTab(int tabPosition) {
        //设置子标签高亮
        TabWidget widget = tabHost.getTabWidget();
        // Every indicator must contain both the image and the text view looked up below, or
        // findViewById returns null and the loop throws.
        int count = widget.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = widget.getChildAt(i);
            ImageView iv_tab = (ImageView) view.findViewById(ResourceUtil.getId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{})));
            // INVISIBLE, not GONE, hides the image but keeps its space, so indicator sizes do not
            // shift when switching tabs.
            iv_tab.setVisibility(tabPosition==i?View.VISIBLE:View.INVISIBLE);
            //找到填充TextView
            TextView textView = (TextView) view.findViewById(ResourceUtil.getId(getViewContext(),StringDecryptor.decrypt(new byte[]{},new byte[]{})));
            // The selected tab gets the first color and every other tab the second.
            // Color.parseColor throws IllegalArgumentException if a string is not a valid color.
            textView.setTextColor(Color.parseColor(tabPosition==i?StringDecryptor.decrypt(new byte[]{-99,-50,-116,-50,-116,-50,-116},new byte[]{}):StringDecryptor.decrypt(new byte[]{-87,-12,-68,-12,-68,-12,-68},new byte[]{})));
        }
    }
    //写入登录记录
    private void saveLoginRecord(String loginAccount, String password, String timestamp,String type) {
        // A new helper is created on each call. The one-argument statement runs before the
        // four-argument one, both for the same account.
        DatabaseHelper databaseHelper = new DatabaseHelper(getViewContext());

        String sql0 = StringDecryptor.decrypt(new byte[]{},new byte[]{});
        String sql = StringDecryptor.decrypt(new byte[]{},new byte[]{});
        databaseHelper.excuteSql(sql0, loginAccount);
        databaseHelper.excuteSql(sql, loginAccount, password, timestamp, type);
    }
}
