/*
 * Sends the unbind-email request, signed from game id, channel id and token, and passes the result
 * to UserCenterUnbandEmailView when the path matches.
 */
package com.dornebex.usercenter;

import android.content.Context;

import com.dornebex.base.BasePresenter;
import com.dornebex.login.LoginApiImpl;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.RequestSigner;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;

/*解绑邮箱请求控制*/
public class UserCenterUnbandEmailPresenter extends BasePresenter<UserCenterUnbandEmailView> {

    private LoginApiImpl loginApi = new LoginApiImpl();

    /*接收请求结果*/
    @Override
    protected void handleResult(String api, int code, String msg, String data) {
        // Other paths, and results after detachView, are ignored.
        if (api.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (getView() != null) getView().receiveUserUnBandEmail(code, msg);
        }
    }

    /*解绑邮箱*/
    public void userUnBandEmail(Context context, String token) {
        // Does nothing when the context is null or a finishing activity, so the view then gets no
        // callback.
        if (!canRequest(context)) return;
        String params = RequestSigner.getDecodeParams(new String[]{SDKSettings.gameId, SDKSettings.channelId, token});
        sendRequest(loginApi.userUnBandEmail(params), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
    }
}
