/*
 * Shows the signed-in user's bound email and name and lets them unbind the email. Tapping the
 * unbind view sends SDKSettings.token to UserCenterUnbandEmailPresenter, whose reply arrives in
 * receiveUserUnBandEmail. Code 0 shows a toast and returns to UserCenterActivity; any other code
 * is ignored.
 */
package com.dornebex.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornebex.base.BaseActivity;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.usercenter.UserCenterUnbandEmailPresenter;
import com.dornebex.usercenter.UserCenterUnbandEmailView;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

public class UserCenterUnbandEmailActivity extends BaseActivity<UserCenterUnbandEmailView,UserCenterUnbandEmailPresenter> implements UserCenterUnbandEmailView,View.OnClickListener {

    private TextView mailView;
    private TextView usernameView;
    private TextView unbindView;
    @Override
    protected UserCenterUnbandEmailPresenter CreatePresenter() {
        return new UserCenterUnbandEmailPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(UserCenterUnbandEmailActivity.this,StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    protected void init() {
       baseSetContentView(null);
       getRightButton().setVisibility(View.INVISIBLE);
       mailView = (TextView)findViewById(ResourceUtil.getId(UserCenterUnbandEmailActivity.this,StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
       usernameView = (TextView)findViewById(ResourceUtil.getId(UserCenterUnbandEmailActivity.this,StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
       unbindView = (TextView)findViewById(ResourceUtil.getId(UserCenterUnbandEmailActivity.this,StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
       // Shows SDKSettings.mail as stored; this screen does not refresh it after unbinding,
       // because success leaves for UserCenterActivity.
       mailView.setText(SDKSettings.mail);
       // The name line is a prefix from a string resource followed directly by SDKSettings.uname,
       // with no separator added in code.
       usernameView.setText(getString(ResourceUtil.getStringId(UserCenterUnbandEmailActivity.this,StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) + SDKSettings.uname);
       unbindView.setOnClickListener(this);
       getTitleView().setText(getString(ResourceUtil.getStringId(UserCenterUnbandEmailActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One id closes the screen; the other sends only the session token to the presenter, not
        // the username or the email.
        if (v.getId() == ResourceUtil.getId(UserCenterUnbandEmailActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            finish();
        }else if (v.getId() == ResourceUtil.getId(UserCenterUnbandEmailActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
            mPresenter.userUnBandEmail(UserCenterUnbandEmailActivity.this,SDKSettings.token);
        }
    }

    @Override
    public void receiveUserUnBandEmail(int code, String data) {
       // Only code 0 is handled; CLEAR_TOP returns to an existing UserCenterActivity and closes
       // this screen, and the bundle carries one string extra.
       if (0==code){
           ToastUtil.show(UserCenterUnbandEmailActivity.this,getString(ResourceUtil.getStringId(UserCenterUnbandEmailActivity.this,StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
           Bundle bundle =  new Bundle();
           bundle.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
           Utils.startActivity(UserCenterUnbandEmailActivity.this,UserCenterActivity.class,bundle,Intent.FLAG_ACTIVITY_CLEAR_TOP);
       }
    }
}
