/*
 * Fetches user info as soon as a view attaches, signing game id, channel id and the stored token,
 * and passes the result to UserCenterView.
 */
package com.dornebex.usercenter;

import android.content.Context;

import com.dornebex.base.BasePresenter;
import com.dornebex.login.LoginApiImpl;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.RequestSigner;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;

/*用户中心：页面打开时请求用户信息*/
public class UserCenterPresenter extends BasePresenter<UserCenterView> {

    private LoginApiImpl loginApi = new LoginApiImpl();

    @Override
    public void attachView(UserCenterView view) {
        // The view is stored first so the result can reach it; attaching with a finishing activity
        // stores the view but sends nothing.
        super.attachView(view);
        // A null view throws here, since its context is read directly.
        Context context = view.getViewContext();
        if (!canRequest(context)) return;
        String params = RequestSigner.getDecodeParams(new String[]{SDKSettings.gameId, SDKSettings.channelId, SDKSettings.token});
        sendRequest(loginApi.userGetUserInfo(params), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
    }

    /*接收请求结果*/
    @Override
    protected void handleResult(String api, int code, String msg, String data) {
        if (api.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (getView() != null) getView().receiveGetUserInfo(code, msg);
        }
    }
}
