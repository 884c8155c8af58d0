/*
 * Shows a quick-registration dialog, prefills its password field, registers with an empty account
 * name and the typed password, and turns the presenter's answer into a logged-in session.
 * initViews wires the views and click handler, then asks the presenter for a random account; the
 * presenter answers through receiveUserGetRandomRegistAccount and later receiveUserRegist. On a
 * success code the credentials go into shared SDKSettings fields and then through UnderAgeManager.
 * Its callback saves them to SharedPreferences and a local database, notifies the ad manager and
 * the game's login callback, and closes the dialog. Other buttons open sibling dialogs through
 * DialogViewManager, and the back key asks the SDK to exit the game.
 */
package com.dornebex;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.NXBAdvertise.AdvertiseManager;
import com.dornebex.base.BaseDialog;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.usercenter.UserCenterDialog;
import com.dornebex.util.DatabaseHelper;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;
import com.dornebex.util.widget.ViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the view the presenter reports to and the click listener for every clickable view
 * it sets up.
 */
public class RegisterDialog2 extends BaseDialog<RegisterView, RegisterPresenter> implements RegisterView, View.OnClickListener {

    private Button m_gust_id_2, m_quick_register_id_2, m_account_login_id_2;
    private EditText m_password_id_2;
    private TextView m_con_id_2;
    private CheckBox m_hook_id_2;
    private ImageView m_visible_id_2;
    /**
     * Starts true, so the first tap on the eye icon applies the password mask; each later tap
     * flips between masked and plain text.
     */
    private boolean isHideFirst = true;
    /**
     * Set when register is tapped and read later inside the under-age callback, so it holds the
     * value from the most recent tap.
     */
    private String mPassword;
    /**
     * Obtained at the end of initViews; the success path of receiveUserRegist needs it to be set
     * before a registration answer arrives.
     */
    private UnderAgeManager controller;

    public RegisterDialog2(Context context) {
        // The dialog theme is a style resource looked up by name at runtime, not a compiled R
        // reference.
        super(context, ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
    }

    @Override
    protected RegisterPresenter createPresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected void initViews(ViewHolder viewHolder) {
        // Each view id is resolved by resource name through ResourceUtil rather than through R
        // constants.
        m_gust_id_2 = viewHolder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        m_quick_register_id_2 = viewHolder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        m_account_login_id_2 = viewHolder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        m_password_id_2 = viewHolder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        m_visible_id_2 = viewHolder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        // One drawable instance backs both the guest and quick-register buttons, with a 20-pixel
        // corner radius and the secondary color.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(20);
        // Color.parseColor throws IllegalArgumentException if the configured color string is not a
        // valid color.
        gradientDrawable.setColor(Color.parseColor(SDKSettings.secondColor));
        m_gust_id_2.setBackground(gradientDrawable);
        m_quick_register_id_2.setBackground(gradientDrawable);
        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setCornerRadius(20);
        gradientDrawable1.setColor(Color.parseColor(SDKSettings.fristColor));
        m_account_login_id_2.setBackground(gradientDrawable1);
        // The agreement area is hidden when isShowUserPro is false; onClick only checks the
        // agreement checkbox under the same flag.
        if (!SDKSettings.isShowUserPro) {
            viewHolder.setGone(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        }
        if (!SDKSettings.isShowLogo) {
            viewHolder.setInVisible(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        }
        m_gust_id_2.setOnClickListener(this);
        m_quick_register_id_2.setOnClickListener(this);
        m_account_login_id_2.setOnClickListener(this);
        m_visible_id_2.setOnClickListener(this);
        m_con_id_2 = viewHolder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        m_con_id_2.setOnClickListener(this);
        m_hook_id_2 = viewHolder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        // Replaces the text with a spannable copy of itself; no spans are added here.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(m_con_id_2.getText().toString());
        m_con_id_2.setText(spannableStringBuilder);
        // Starts the random-account request; the answer arrives in
        // receiveUserGetRandomRegistAccount.
        presenter.userGetRandomRegistAccount(getViewContext());
        TextView tv_exit = viewHolder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        tv_exit.setOnClickListener(this);
        TextView device_binding = viewHolder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        device_binding.setOnClickListener(this);
        // With cancel disabled, the back key and outside taps cannot dismiss the dialog, so the
        // key listener below is the only back-key path.
        setCancelable(false);
        //点击Dialog以外的区域不可以使对话框取消
        setCanceledOnTouchOutside(false);
        //监听返回键（退出游戏）
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up event triggers exit, so one press sends one exit request.
                // Key-down returns false, but cancel is disabled, so the dialog stays open.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // Casting the context to Activity throws ClassCastException if the dialog was
                    // built with a non-Activity context.
                    SDKEntry.getSdkInstance().exitGame((Activity) getViewContext(), new ExitCallback() {
                        @Override
                        public void onExit(boolean isExit) {
                            if (isExit) {
                                dismissDiglogView();
                                // The whole process ends only after the SDK exit callback reports
                                // isExit true; otherwise the dialog stays open.
                                System.exit(0);
                            }
                        }
                    });
                    return true;
                }
                return false;
            }
        });
        // Uses the same Activity cast as the exit handler.
        controller = UnderAgeManager.getInstance((Activity) getViewContext());
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked id with an id resolved by name at click time; the first
        // match wins.
        int id = v.getId();
        if (id == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            DialogViewManager.getInstance().startDialogView(getViewContext(), LoginDialog.class);
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            DialogViewManager.getInstance().startDialogView(getViewContext(), RegisterDialog.class);
            dismissDiglogView();
        } else if (id == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // The agreement checkbox is enforced only when the agreement area is shown; otherwise
            // registration proceeds without it.
            if (SDKSettings.isShowUserPro) {
                if (!m_hook_id_2.isChecked()) {
                    ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
                    // Returns before reading the password, so mPassword keeps its previous value.
                    return;
                }
            }
            mPassword = m_password_id_2.getEditableText().toString();
            // The account name is sent as an empty string; only the password field's content is
            // submitted.
            presenter.userRegist(getViewContext(), "", mPassword);
        } else if (id == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            DialogViewManager.getInstance().startDialogView(getViewContext(), NoticeDialog.class);
        } else if (id == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // The flag records the state before the tap: false means the text is masked, so it is
            // switched to plain text and the flag set to true.
            if (!isHideFirst) {
                isHideFirst = true;
                //显示密码
                m_password_id_2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                //设置密码的图标
                m_visible_id_2.setImageResource(ResourceUtil.getDrawableId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            } else {
                // The flag was true, so the mask is applied and the flag cleared.
                isHideFirst = false;
                //隐藏密码
                m_password_id_2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                //设置密码的图标
                m_visible_id_2.setImageResource(ResourceUtil.getDrawableId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            }
        } else if (id == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            DialogViewManager.getInstance().startDialogView(getViewContext(), AssetTextDialog.class);
        } else if (id == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            DialogViewManager.getInstance().startDialogView(getViewContext(), WebPageDialog.class);
        }
    }

    @Override
    public void receiveUserGetRandomRegistAccount(int messagesType, String messages, String randomName) {
        // The response is parsed only as a format check. randomName is not read, and the field is
        // filled with Utils.getRandomInt(7) only when messages is a valid JSON object.
        try {
            new JSONObject(messages);
            m_password_id_2.setText(Utils.getRandomInt(7));
        } catch (JSONException e) {
            // On a parse failure the error is logged and the password field keeps whatever text it
            // had.
            SHLog.e(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + e.toString());
        }
    }

    /**
     * 接受注册的结果
     */
    @Override
    public void receiveUserRegist(int messagesType, String messages, String registResult) {
        // the response payload carries login credentials, so only the type is logged
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + messagesType);
        Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
                StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        // Codes 0, -4, -99 and -12 get specific handling; any other code shows the raw message.
        if (messagesType == 0) {
            JSONObject jsRegistResult = null;
            try {
                jsRegistResult = new JSONObject(messages);
                // getString throws when a key is missing, so any absent field jumps to the catch
                // below: nothing is stored, no toast is shown, and the dialog stays open.
                final String u_id = jsRegistResult.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                // The timestamp is taken when the response is parsed, not when the under-age
                // callback later runs, and is stored with the registration record.
                final String timestamp = System.currentTimeMillis() + "";
                final String token = jsRegistResult.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                final String auth_token = jsRegistResult.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                jsRegistResult.optBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), false);

                // These static fields are set before the under-age check, so they already hold the
                // new identity while that check is pending.
                SDKSettings.uid = u_id;
                SDKSettings.token = token;

                // The user-center dialog opens only when lb_title is non-empty, and before the
                // under-age check completes.
                if (!SDKSettings.lb_title.equals("")) {
                    DialogViewManager.getInstance().startDialogView(getViewContext(), UserCenterDialog.class);
                }

                // The remaining login steps run only inside this callback, so if UnderAgeManager
                // never calls back, the SDK stays logged out and the dialog stays open.
                controller.requestShowUnderAgeView(SDKSettings.uid, auth_token, mPassword, new LoginLimitCallback() {
                    @Override
                    public void isLoginLimit(boolean isUnderAge) {
                        SDKEntry.getSdkInstance().isLogin = true;
                        SharedPreferences sp = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
                        SharedPreferences.Editor ed = sp.edit();
                        ed.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), auth_token);
                        ed.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), mPassword);
                        ed.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        // commit writes synchronously on the calling thread, unlike the apply used
                        // in showLoginResult.
                        ed.commit();

                        // auth_token is passed as the username argument and mPassword as the
                        // password.
                        recordRegistration(auth_token, mPassword, timestamp, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        dismissDiglogView();
                        AdvertiseManager.defaultManager(getViewContext())
                                .registration((Activity) getViewContext());

                        // The game receives the uid and token read from the response, not
                        // auth_token.
                        JSONObject data = new JSONObject();
                        try {
                            data.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), u_id);
                            data.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), token);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reports a successful login to the game; getCallBack must already be set,
                        // because the result is used directly.
                        SDKEntry.getSdkInstance().getCallBack().onLoginCallback(true, data.toString());
                        ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
                        dismissDiglogView();
                    }
                }, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (messagesType == -4) {
            // If messages equals one specific value, a localized string replaces it; otherwise the
            // server text is shown as is.
            ToastUtil.show(getViewContext(), messages.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{})) ?
                    getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) : messages);
        } else if (messagesType == -99) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        } else if (messagesType == -12) {
            // For this code the stored values come from registResult, while the toast text comes
            // from messages.
            showLoginResult(messages, registResult);
        } else {
            ToastUtil.show(getViewContext(), messages);
        }
    }

    /**
     * Parses result, stores uid and token under shared-preference keys, and then always shows msg.
     */
    private void showLoginResult(String msg, String result) {
        JSONObject jsResult = null;
        try {
            jsResult = new JSONObject(result);
            // optString yields an empty string for a missing key, so only malformed JSON skips the
            // store.
            String uid = jsResult.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            String token = jsResult.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));

            SharedPreferences sp = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();
            ed.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), uid);
            ed.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), token);
            ed.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            // apply queues the write asynchronously; the toast below does not wait for it.
            ed.apply();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after both the stored and the failed-parse paths.
        ToastUtil.show(getViewContext(), msg);

    }

    /**
     * Runs two SQL statements through a new DatabaseHelper: the first takes only the username, and
     * the second takes username, password, time and type in that order.
     */
    private void recordRegistration(String username, String password, String time, String type) {
        DatabaseHelper db = new DatabaseHelper(getViewContext());
        String firstSql = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        String secondSql = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        db.excuteSql(firstSql, username);
        db.excuteSql(secondSql, username, password, time, type);
    }
}
