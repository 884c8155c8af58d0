/*
 * Runs the login screen's three actions for a LoginView2: it checks the input, builds signed
 * parameters with RequestSigner from the shared SDKSettings values, and sends the request through
 * LoginApiImpl with a progress text from string resources. Each action first asks
 * canRequest(context) and does nothing if that is false. Replies come back through handleResult,
 * which matches the request name and passes the code and message to the matching view callback.
 * userLogin also stores the Android ID in SDKSettings.imei before signing.
 */
package com.dornebex;

import android.content.Context;
import android.text.TextUtils;

import com.dornebex.base.BasePresenter;
import com.dornebex.login.LoginApiImpl;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.RequestSigner;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

public class LoginPresenter2 extends BasePresenter<LoginView2> {
    /**
     * One API instance serves all three request methods of this presenter.
     */
    private LoginApiImpl loginApi = new LoginApiImpl();

    // Dispatches a finished request to the view by its request name.
    @Override
    protected void handleResult(String method, int code, String message, String data) {
        // Each branch compares against a name from StringDecryptor.decrypt. A method matching none
        // of the three is ignored, and replies that arrive while no view is attached are dropped.
        if (method.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (getView() != null) {
                getView().receiveUserLogin(code, message);
            }
        } else if (method.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (getView() != null) {
                getView().receiveVerifyCode(code, message);
            }
        } else if (method.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (getView() != null) {
                getView().receiveMobileLogin(code, message);
            }
        }
    }

    public void getVerifyCode(Context context, String mobile) {
        if (canRequest(context)) {
            if (TextUtils.isEmpty(mobile)) {
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            } else {
                // The mobile variable now holds the signed parameter string rather than the raw
                // number, and that string is what the API call receives.
                mobile = RequestSigner.getMobileVerifyCode(mobile, new String[]{SDKSettings.gameId, SDKSettings.channelId});
                sendRequest(loginApi.userGetMobileLoginVerifyCode(mobile), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            }
        }
    }

    public void mobileLogin(Context context, String mobile, String verifyCode) {
        if (canRequest(context)) {
            String tipMessage;
            if (!Utils.isPhoneNumber(mobile)) {
                tipMessage = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else {
                // verifyCode must be non-null. An empty or whitespace-only code skips sending and
                // falls through to the toast below.
                if (!(verifyCode.equals("") || verifyCode.trim().length() == 0)) {
                    mobile = RequestSigner.mobileLogin(mobile, new String[]{SDKSettings.gameId, SDKSettings.channelId, SDKSettings.imei, SDKSettings.system, SDKSettings.version}, verifyCode);
                    sendRequest(loginApi.userMobileLogin(mobile), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
                    // Returns so that a successful send does not also reach the shared toast at
                    // the end.
                    return;
                }
                tipMessage = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            }
            // Reached on an invalid phone number or a blank code, and each case sets its own
            // message.
            ToastUtil.show(context, tipMessage);
        }
    }

    public void userLogin(Context context, String account, String password) {
        if (canRequest(context)) {
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                // Writes the Android ID into the shared SDKSettings.imei, so a mobileLogin made
                // later sends this value too.
                SDKSettings.imei = Utils.getAndroidId(context);
                String gameId = SDKSettings.gameId;
                String channelId = SDKSettings.channelId;
                String imei = SDKSettings.imei;
                String system = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                String params = RequestSigner.getRegisterAndLoginParams(null, new String[]{account, password}, new String[]{gameId, channelId, imei, system, SDKSettings.version}, true);
                sendRequest(loginApi.userLogin(params), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            } else {
                // An empty account or an empty password shows the same resource message, and no
                // request is sent.
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            }
        }
    }
}
