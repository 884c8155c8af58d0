/*
 * Sends phone-unbinding requests, one for a verification code and one that unbinds with that code.
 * It routes each result by API path to UnbandPhoneView.
 */
package com.dornebex.usercenter;

import android.content.Context;

import com.dornebex.base.BasePresenter;
import com.dornebex.login.LoginApiImpl;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.RequestSigner;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;

/*解绑手机请求控制*/
public class UnbandPhonePresenter extends BasePresenter<UnbandPhoneView> {

    private LoginApiImpl loginApi = new LoginApiImpl();

    /*接收请求结果*/
    @Override
    protected void handleResult(String api, int code, String msg, String data) {
        // Either branch skips the call once detachView has cleared the view, and unmatched paths
        // are dropped.
        if (api.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (getView() != null) getView().receiveUserUnBandPhoneGetCode(code, msg);
        } else if (api.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (getView() != null) getView().receiveUserUnBandPhone(code, msg);
        }
    }

    /*获取解绑验证码*/
    public void userUnBandPhoneGetCode(Context context, String token) {
        // canRequest also stores the context that sendRequest uses for the loading dialog.
        if (!canRequest(context)) return;
        // getDecodeParams receives game id, channel id and token in that order, and the unbind
        // request appends the code as a fourth value.
        String params = RequestSigner.getDecodeParams(new String[]{SDKSettings.gameId, SDKSettings.channelId, token});
        sendRequest(loginApi.userUnBandPhoneGetCode(params), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
    }

    /*解绑手机(验证码)*/
    public void userUnBandPhone(Context context, String token, String code) {
        if (!canRequest(context)) return;
        String params = RequestSigner.getDecodeParams(new String[]{SDKSettings.gameId, SDKSettings.channelId, token, code});
        sendRequest(loginApi.userUnBandPhone(params), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
    }
}
