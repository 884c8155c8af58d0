/*
 * Checks the input for phone binding and code requests, builds signed request data with
 * RequestSigner, and sends it through the shared LoginApi. Any request is skipped when canRequest
 * fails. At most one validation toast appears per call, because the first failed check stops the
 * chain. Responses come back through handleResult, which matches the request URL and routes them
 * to the matching callback on BindPhoneView.
 */
package com.dornebex;

import android.content.Context;
import android.text.TextUtils;

import com.dornebex.base.BasePresenter;
import com.dornebex.login.LoginApi;
import com.dornebex.login.LoginApiImpl;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.RequestSigner;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;

public class BindPhonePresenter extends BasePresenter<BindPhoneView>  {

    private LoginApi loginApi = new LoginApiImpl();

    @Override
    protected void handleResult(String reqUrl, int result, String message, String content) {
        // Routes by exact string match on the request URL; responses for any other URL are
        // dropped.
        if (reqUrl.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // The view may already be detached when the response arrives, so the callback is
            // skipped if getView returns null.
            if (getView() != null) {
                getView().receiveUserBandPhoneGetCode(result, message);
            }
        } else if (reqUrl.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (getView() != null) {
                getView().receiveUserBandPhone(result, message);
            }
        }
    }

    public void userBandPhone(Context context, String userName, String passWord, String phone, String code) {
        // Returns without a toast when canRequest fails.
        if (!canRequest(context)) {
            return;
        }
        String msgId = "";
        // Only the first failed check sets msgId. For example, an empty user name wins over a
        // phone number of the wrong length.
        if (TextUtils.isEmpty(userName)) {
            msgId = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        } else if (TextUtils.isEmpty(passWord)) {
            msgId = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        } else if (TextUtils.isEmpty(phone)) {
            msgId = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        } else if (phone.length() != 11) {
            msgId = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        } else if (TextUtils.isEmpty(code)) {
            msgId = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        } else {
            // The password is checked for emptiness but not included in the signed fields; only
            // user name, phone and code are sent.
            String data = RequestSigner.getRegisterAndLoginParams(null, new String[]{userName, phone, code}, null, true);

            sendRequest(loginApi.userBandPhone(data), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            // Returning here skips the validation toast at the end, which only runs when a check
            // failed.
            return;
        }
        ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, msgId)));
    }

    public void userBandPhoneGetCode(Context context, String userName, String passWord, String phone) {
        if (!canRequest(context)) {
            return;
        }
        String msgId = "";
        if (TextUtils.isEmpty(userName)) {
            msgId = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        } else if (TextUtils.isEmpty(passWord)) {
            msgId = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        } else if (passWord.length() < 6 || passWord.length() > 15) {
            msgId = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        } else if (TextUtils.isEmpty(phone)) {
            msgId = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        } else if (phone.length() != 11) {
            msgId = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        } else {
            // Unlike the bind request, this call also signs the game and channel ids from
            // SDKSettings and includes the password.
            String data = RequestSigner.getRegisterAndLoginParams(new String[]{SDKSettings.gameId, SDKSettings.channelId}, new String[]{userName, passWord, phone}, null, true);

            sendRequest(loginApi.userBandPhoneGetCode(data), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            return;
        }
        ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, msgId)));
    }
}
