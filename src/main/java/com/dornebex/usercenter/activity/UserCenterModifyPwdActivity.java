/*
 * Lets the signed-in user change their password. A submit tap sends the username with the old, new
 * and confirmation entries to PasswordPresenter, which answers through receiveUserModifyPwd. On
 * code 0 the screen writes the new password to SharedPreferences and to a local account database,
 * then returns to UserCenterActivity; known error codes show a toast. The username and new
 * password are saved in fields at submit time, so the reply handler stores the values that were
 * actually sent.
 */
package com.dornebex.usercenter.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.base.BaseActivity;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.PasswordPresenter;
import com.dornebex.PasswordView;
import com.dornebex.util.DatabaseHelper;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

public class UserCenterModifyPwdActivity extends BaseActivity<PasswordView,PasswordPresenter> implements PasswordView ,View.OnClickListener {
    private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
    private TextView usernameView, submitButton;
    /**
     * Both fields are filled in onClick just before the request and read by receiveUserModifyPwd;
     * they stay null until the first submit.
     */
    private String username,newPassword;

    @Override
    protected PasswordPresenter CreatePresenter() {
        return new PasswordPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(UserCenterModifyPwdActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    protected void init() {
        getRightButton().setVisibility(View.INVISIBLE);
        getTitleView().setText(getString(ResourceUtil.getStringId(UserCenterModifyPwdActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        baseSetContentView(null);
        oldPasswordInput = (EditText)findViewById(ResourceUtil.getId(UserCenterModifyPwdActivity.this,StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        newPasswordInput = (EditText)findViewById(ResourceUtil.getId(UserCenterModifyPwdActivity.this,StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        confirmPasswordInput = (EditText)findViewById(ResourceUtil.getId(UserCenterModifyPwdActivity.this,StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        submitButton = (TextView)findViewById(ResourceUtil.getId(UserCenterModifyPwdActivity.this,StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        usernameView = (TextView)findViewById(ResourceUtil.getId(UserCenterModifyPwdActivity.this,StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        // Shows SDKSettings.uname, which is also the username sent on submit.
        usernameView.setText(SDKSettings.uname);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // After the base class handles the click, one id closes the screen and the other captures
        // the inputs and submits them.
        super.onClick(v);

        if (v.getId() == ResourceUtil.getId(UserCenterModifyPwdActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            finish();
        }else if (v.getId() == ResourceUtil.getId(UserCenterModifyPwdActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
            username = SDKSettings.uname;
            // Only the new password is kept; the old and confirmation values go straight into the
            // call and are not stored.
            newPassword = newPasswordInput.getEditableText().toString();
            mPresenter.userModifyPwd(UserCenterModifyPwdActivity.this,username,
                    oldPasswordInput.getEditableText().toString(),
                    newPassword,
                    confirmPasswordInput.getEditableText().toString());
        }
    }

    // 本页只修改密码，不找回密码
    @Override
    public void receiveUserFindPwd(int code, String data) {
    }

    @Override
    public void receiveUserModifyPwd(int code, String data) {
        if (0 == code){
            ToastUtil.show(UserCenterModifyPwdActivity.this, getString(ResourceUtil.getStringId(UserCenterModifyPwdActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            // MODE_PRIVATE limits the preferences file to this app, and commit writes
            // synchronously, so the write is done before the database step runs.
            SharedPreferences.Editor edit = UserCenterModifyPwdActivity.this.getSharedPreferences(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), MODE_PRIVATE).edit();
            edit.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), newPassword);
            edit.commit();
            // Stores the new password for this user in the local account database
            DatabaseHelper databaseHelper = new DatabaseHelper(UserCenterModifyPwdActivity.this);
            // After the statement text it passes the current time in milliseconds, then the new
            // password, then the username, in that order.
            databaseHelper.excuteSql(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), System.currentTimeMillis(), newPassword, username);
            Bundle bundle = new Bundle();
            bundle.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            // CLEAR_TOP brings back an existing UserCenterActivity in the task and closes the
            // activities above it, including this screen.
            Utils.startActivity(UserCenterModifyPwdActivity.this,UserCenterActivity.class,bundle,Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else {
            // Known error codes map to a message resource; other codes are ignored
            String errStr = "";
            // For example, code -2 selects the second resource name; any code other than -1, -2 or
            // -9 returns without a toast.
            if (-1 == code){
                errStr = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            }else if (-2 == code){
                errStr = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            }else if (-9 == code){
                errStr = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            }else {
                return;
            }
            ToastUtil.show(UserCenterModifyPwdActivity.this, getString(ResourceUtil.getStringId(UserCenterModifyPwdActivity.this, errStr)));
        }
    }
}
