/*
 * Validates account input for login and phone registration, builds signed request parameters and
 * passes the results back to an AccountView. Each public method first passes canRequest, then
 * checks its input. On failure it shows a toast whose text is looked up from a string resource by
 * name. On success it combines user fields with SDKSettings values and an sdk id through
 * RequestSigner, then hands the LoginApi call and a resource string to sendRequest. BasePresenter
 * later calls handleResult with a mode string, which routes the code and message to the matching
 * view callback.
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
import com.dornebex.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPresenter extends BasePresenter<AccountView> {

    /**
     * Created once in the constructor and reused for every request this presenter sends.
     */
    private LoginApi loginApi;

    public AccountPresenter() {
        loginApi = new LoginApiImpl();
    }

    /**
     * Compares mode against four decrypted constants in order and calls only the first matching
     * view callback; a mode that matches none is dropped without notice. getView() is checked each
     * time because the view may be detached before a response arrives.
     */
    @Override
    protected void handleResult(String mode, int code, String msg, String result) {
        if (mode.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (getView() != null) {
                getView().receiveUserGetRegistCode(code, msg);
            }
        } else if (mode.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (getView() != null) {
                getView().receiveUserPhoneRegist(code, msg);
            }
        } else if (mode.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (getView() != null) {
                getView().receiveUserPhoneSetPwd(code, msg);
            }
        } else if (mode.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            if (getView() != null) {
                getView().receiveUserLogin(code, msg);
            }
        }
    }

    public void userLogin(Context context, String userName, String password) {
        if (canRequest(context)) {
            // Both fields must be non-empty; a null or empty user name or password skips the
            // request and shows a toast instead.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                String gameId = SDKSettings.gameId;
                String channelId = SDKSettings.channelId;
                String imei = SDKSettings.imei;
                String sdkid = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                String version = SDKSettings.version;
                // The first argument is null here while userGetRegistCode passes gameId and
                // channelId in that slot, and the trailing true differs from the false passed by
                // every other request in this class.
                String params = RequestSigner.getRegisterAndLoginParams(null, new String[]{userName, password}, new String[]{gameId, channelId, imei, sdkid, version}, true);
                sendRequest(loginApi.userLogin(params), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            } else {
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            }
        }
    }

    public void userGetRegistCode(Context context, String tel) {
        if (canRequest(context)) {
            // The phone number is checked before any settings are read; an invalid one shows a
            // toast and returns without a request.
            if (!Utils.isPhoneNumber(tel)) {
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
                return;
            }
            String gameId = SDKSettings.gameId;
            String channelId = SDKSettings.channelId;
            String sdkid = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            String params = RequestSigner.getRegisterAndLoginParams(new String[]{gameId, channelId}, new String[]{tel}, new String[]{sdkid}, false);

            sendRequest(loginApi.userGetRegistCode(params), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        }

    }

    public void userPhoneFinishRegist(Context context, String tel, String password, String registCode) {
        if (canRequest(context)) {
            String errorMsg = null;
            if (!Utils.isPhoneNumber(tel)) {
                errorMsg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else if (password == null || password.equals("") || password.length() < 6 || password.length() > 15 || !Utils.isLetterOrDigit(password)) {
                errorMsg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else if (TextUtils.isEmpty(registCode)) {
                errorMsg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else {
                String verifyCode = null;
                try {
                    // registCode is parsed as a JSON object holding the verification code under
                    // one key; if parsing or the lookup fails the exception is only printed,
                    // verifyCode stays null and the request is still sent with it.
                    JSONObject registCodeJson = new JSONObject(registCode);
                    verifyCode = registCodeJson.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String gameId = SDKSettings.gameId;
                String channelId = SDKSettings.channelId;
                String imei = SDKSettings.imei;
                String sdkid = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                String version = SDKSettings.version;

                String params = RequestSigner.getPhoneRegistParams(new String[]{tel, password}, new String[]{gameId, channelId, imei, sdkid, version}, verifyCode, false);
                sendRequest(loginApi.userPhoneSetPwd(params), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
                // Returning here skips the toast below, which is reached only when one of the
                // checks has set errorMsg.
                return;
            }
            // errorMsg holds a resource name, not display text; it is resolved to an id and then
            // to the string shown.
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, errorMsg)));
        }
    }

    public void userPhoneRegist(Context context, String tel, String registCode) {
        if (canRequest(context)) {
            String errorMsg = null;
            if (!Utils.isPhoneNumber(tel)) {
                errorMsg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else if (registCode.equals("") || registCode.trim().length() == 0) {
                errorMsg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            } else {
                String sdkid =  StringDecryptor.decrypt(new byte[]{}, new byte[]{});
                String params = RequestSigner.getRegisterAndLoginParams(null, new String[]{tel}, new String[]{sdkid, registCode}, false);

                sendRequest(loginApi.userPhoneRegist(params), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
                return;
            }
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, errorMsg)));

        }
    }
}
