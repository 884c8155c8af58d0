/*
 * Sends the bind-email request, signed from user name, email and code, and hands the matching
 * result to BandEmailView through handleResult.
 */
package com.dornebex.usercenter;

import android.content.Context;

import com.dornebex.base.BasePresenter;
import com.dornebex.login.LoginApiImpl;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.RequestSigner;
import com.dornebex.util.ResourceUtil;

/*绑定邮箱请求控制*/
public class BandEmailPresenter extends BasePresenter<BandEmailView> {

    private LoginApiImpl loginApi = new LoginApiImpl();

    /*接收请求结果*/
    @Override
    protected void handleResult(String api, int code, String msg, String data) {
        // Results for other paths are ignored, and a detached view drops the result.
        if (api.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (getView() != null) getView().receiveUserBandEmail(code, msg);
        }
    }

    /*绑定邮箱(用户名、邮箱、验证码)*/
    public void userBandEmail(Context context, String userName, String email, String verifyCode) {
        // Returns silently when the context is null or its activity is finishing, so the view then
        // gets no callback.
        if (!canRequest(context)) return;
        String params = RequestSigner.getRegisterAndLoginParams(null, new String[]{userName, email, verifyCode}, null, true);
        sendRequest(loginApi.userBandEmail(params), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
    }
}
