/*
 * Sends the phone-binding code request and the bind request, then routes each result by API path
 * to the matching BindPhoneView method. Both requests are signed through RequestSigner. Both go
 * through BasePresenter.sendRequest, with a loading tip read from string resources.
 */
package com.dornebex.certification;

import android.content.Context;

import com.dornebex.base.BasePresenter;
import com.dornebex.bindPhone.BindPhoneView;
import com.dornebex.login.LoginApi;
import com.dornebex.login.LoginApiImpl;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.RequestSigner;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;

/**
 * 描述：防沉迷手机绑定：发送短信验证码、绑定手机
 **/
public class CertificationPresenter extends BasePresenter<BindPhoneView> {

    private LoginApi loginApi = new LoginApiImpl();

    @Override
    protected void handleResult(String api, int code, String msg, String data) {
        // Results that arrive after detachView are dropped.
        if (getView() == null) {
            return;
        }
        // Matching uses the API path that sendRequest captured; a path matching neither branch is
        // ignored.
        if (api.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            getView().receiveCode(code, msg);
        } else if (api.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            getView().receiveBindResult(code, msg);
        }
    }

    public void getCode(Context context, String appId, String sessionId, String mobile) {
        if (!canRequest(context)) {
            return;
        }
        // The code request signs the game and channel ids ahead of app id, session id and mobile,
        // while bind passes no such prefix.
        String data = RequestSigner.getRegisterAndLoginParams(new String[]{SDKSettings.gameId, SDKSettings.channelId}, new String[]{appId, sessionId, mobile}, null, true);
        sendRequest(loginApi.userBandPhoneGetCode(data), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
    }

    public void bind(Context context, String appId, String mobile, String code, String serverCode) {
        if (!canRequest(context)) {
            return;
        }
        String data = RequestSigner.getRegisterAndLoginParams(null, new String[]{appId, mobile, code, serverCode}, null, true);
        sendRequest(loginApi.userBandPhone(data), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
    }
}
