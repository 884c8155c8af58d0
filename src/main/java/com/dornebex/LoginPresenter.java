/*
 * Checks login and registration input, builds and signs request parameters from the global
 * SDKSettings values, and sends each request through the inherited sendRequest. Results come back
 * through handleResult, where the tag string picks which LoginView callback gets the code and
 * message. Every request method first asks canRequest and returns silently if it refuses. An input
 * error shows a toast and sends nothing. The phone methods cover asking for a code, registering
 * with that code and setting a password; the last of these reads its code argument as JSON text.
 */
package com.dornebex;

import android.content.Context;
import android.text.TextUtils;

import com.dornebex.base.BasePresenter;
import com.dornebex.login.LoginApi;
import com.dornebex.login.LoginApiImpl;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.Md5Hasher;
import com.dornebex.util.RequestSigner;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<LoginView> {

    /**
     * A single LoginApiImpl instance builds every request object this presenter sends.
     */
    private LoginApi loginApi = new LoginApiImpl();

    /**
     * The first four tag checks form one else-if chain, so at most one of them fires. The last
     * check sits outside that chain and is tested for every tag, and only receiveUserRegist is
     * given the data string. Each callback is skipped when getView returns null, so a response
     * that arrives after the view is gone is dropped.
     */
    @Override
    protected void handleResult(String tag, int code, String msg, String data) {
        if (tag.equals(StringDecryptor.decrypt(new byte[]{},
                new byte[]{} ))) {
            if (getView() != null) {
                getView().receiveUserGetRegistCode(code, msg);
            }
        } else if (tag.equals(StringDecryptor.decrypt(new byte[]{},
                new byte[]{} ))) {
            if (getView() != null) {
                getView().receiveUserPhoneRegist(code, msg);
            }
        } else if (tag.equals(StringDecryptor.decrypt(new byte[]{},
                new byte[]{} ))) {
            if (getView() != null) {
                getView().receiveUserPhoneSetPwd(code, msg);
            }
        } else if (tag.equals(StringDecryptor.decrypt(new byte[]{},
                new byte[]{} ))) {
            if (getView() != null) {
                getView().receiveUserLogin(code, msg);
            }
        }
        if (tag.equals(StringDecryptor.decrypt(new byte[]{},
                new byte[]{} ))) {
            if (getView() != null) {
                getView().receiveUserRegist(code, msg, data);
            }
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing username or password shows a toast
     * and no request is built.
     */
    public void userLogin(Context c, String username, String password) {
        if (!canRequest(c)) {
            return;
        }
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ToastUtil.show(c, c.getString(ResourceUtil.getStringId(c, StringDecryptor.decrypt(new byte[]{},
                    new byte[]{} ))));
            return;
        }

        String gameId = SDKSettings.gameId;
        String channel = SDKSettings.channelId;
        String imei = SDKSettings.imei;
        String accessToken = StringDecryptor.decrypt(new byte[]{},
                new byte[]{} );
        String version = SDKSettings.version;

        // Username and password go in the second array and the shared SDK fields in the third,
        // with the flag true; userRegist passes the same shape, so login and account registration
        // are signed the same way.
        String signParams = RequestSigner.getRegisterAndLoginParams(null,
                new String[]{username, password},
                new String[]{gameId, channel, imei, accessToken, version},
                true);

        // The string sent along with the request is read from the host app's string resources by
        // name.
        sendRequest(loginApi.userLogin(signParams), c.getString(ResourceUtil.getStringId(c, StringDecryptor.decrypt(new byte[]{},
                new byte[]{} ))));
    }

    /**
     * Unlike the other requests, this query is built by hand. Each value is URL-encoded and the
     * values are joined with fixed separator strings. An MD5 hash of that text plus a fixed suffix
     * is then appended as the last field.
     */
    public void userGetRandomRegistAccount(Context c) {
        if (!canRequest(c)) {
            return;
        }
        String gameAppId = Utils.toURLEncoded(SDKSettings.gameId);
        String channelId = Utils.toURLEncoded(SDKSettings.channelId);
        String imei = Utils.toURLEncoded(SDKSettings.imei);
        String system = Utils.toURLEncoded(SDKSettings.system);
        String version = Utils.toURLEncoded(SDKSettings.version);

        String params = gameAppId + StringDecryptor.decrypt(new byte[]{},
                new byte[]{} )
                + channelId + StringDecryptor.decrypt(new byte[]{},
                new byte[]{} ) + imei
                + StringDecryptor.decrypt(new byte[]{},
                new byte[]{} ) + system
                + StringDecryptor.decrypt(new byte[]{},
                new byte[]{} ) + version;
        // Hashing runs after URL-encoding, so the signature covers the encoded text rather than
        // the raw values.
        String md5Sign = Md5Hasher.getMD5(params + StringDecryptor.decrypt(new byte[]{},
                new byte[]{} ));
        String signParams = params + StringDecryptor.decrypt(new byte[]{},
                new byte[]{} ) + md5Sign;

        sendRequest(loginApi.userGetRandomRegistAccount(signParams), c.getString(ResourceUtil.getStringId(c, StringDecryptor.decrypt(new byte[]{},
                new byte[]{} ))));
    }

    /**
     * A mobile that fails Utils.isPhoneNumber shows a toast and stops. Here gameId and channel
     * fill the first array, which login and registration pass as null, and the flag is false.
     */
    public void userGetRegistCode(Context c, String mobile) {
        if (!canRequest(c)) {
            return;
        }
        if (!Utils.isPhoneNumber(mobile)) {
            ToastUtil.show(c, c.getString(ResourceUtil.getStringId(c, StringDecryptor.decrypt(new byte[]{},
                    new byte[]{} ))));
            return;
        }

        String gameId = SDKSettings.gameId;
        String channel = SDKSettings.channelId;
        String accessToken = StringDecryptor.decrypt(new byte[]{},
                new byte[]{} );


        String signParams = RequestSigner
                .getRegisterAndLoginParams(
                        new String[]{gameId, channel},
                        new String[]{mobile},
                        new String[]{accessToken}, false);

        sendRequest(loginApi.userGetRegistCode(signParams),
                c.getString(ResourceUtil.getStringId(c, StringDecryptor.decrypt(new byte[]{},
                        new byte[]{} ))));
    }

    /**
     * The mobile is checked first, then the password, so at most one error toast appears. The
     * password must be 6 to 15 characters long and pass Utils.isLetterOrDigit; for example,
     * "abc12" (5 characters) is refused and "abc123" passes.
     */
    public void userPhoneFinishRegist(Context c, String mobile,
                                      String password, String registCode) {
        if (!canRequest(c)) {
            return;
        }
        String verifyCode = null;
        String error = null;
        if (!Utils.isPhoneNumber(mobile)) {
            error = StringDecryptor.decrypt(new byte[]{},
                    new byte[]{} );
            ToastUtil.show(c, c.getString(ResourceUtil.getStringId(c, error)));
            return;
        } else if (password == null || password.equals("") || password.length() < 6 || password.length() > 15 || !Utils.isLetterOrDigit(password)) {
            error = StringDecryptor.decrypt(new byte[]{},
                    new byte[]{} );
            ToastUtil.show(c, c.getString(ResourceUtil.getStringId(c, error)));
            return;
        }
        // registCode is parsed as a JSON object and the verify code is read from one of its
        // fields. If the text is not valid JSON, or the field is absent, the JSONException is
        // printed and the request is still sent with verifyCode null.
        if (!TextUtils.isEmpty(registCode)) {
            try {
                JSONObject object = new JSONObject(registCode);
                verifyCode = object.getString(StringDecryptor.decrypt(new byte[]{},
                        new byte[]{} ));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // An empty code is refused before any settings are read or any parameters are signed.
            error = StringDecryptor.decrypt(new byte[]{},
                    new byte[]{} );
            ToastUtil.show(c, c.getString(ResourceUtil.getStringId(c, error)));
            return;
        }
        String gameId = SDKSettings.gameId;
        String channel = SDKSettings.channelId;
        String imei = SDKSettings.imei;
        String accessToken = StringDecryptor.decrypt(new byte[]{},
                new byte[]{} );
        String version = SDKSettings.version;

        // getPhoneRegistParams takes the verify code as its own argument instead of inside the
        // arrays.
        String signParams = RequestSigner
                .getPhoneRegistParams(
                        new String[]{mobile, password},
                        new String[]{gameId, channel, imei, accessToken,
                                version}, verifyCode, false);

        // This final step goes through the API's userPhoneSetPwd call rather than a registration
        // call.
        sendRequest(loginApi.userPhoneSetPwd(signParams),
                c.getString(ResourceUtil.getStringId(c, StringDecryptor.decrypt(new byte[]{},
                        new byte[]{} ))));
    }

    /**
     * A code that is "" or only whitespace shows a toast. Unlike userPhoneFinishRegist, the code
     * is sent as plain text in the third array, right after the access token.
     */
    public void userPhoneRegist(Context c, String mobile, String registCode) {
        if (!canRequest(c)) {
            return;
        }
        String error = null;
        if (!Utils.isPhoneNumber(mobile)) {
            error = StringDecryptor.decrypt(new byte[]{},
                    new byte[]{} );
            ToastUtil.show(c, c.getString(ResourceUtil.getStringId(c, error)));
            return;
        } else if (registCode.equals("") || registCode.trim().length() == 0) {
            error = StringDecryptor.decrypt(new byte[]{},
                    new byte[]{} );
            ToastUtil.show(c, c.getString(ResourceUtil.getStringId(c, error)));
            return;
        }

        String accessToken = StringDecryptor.decrypt(new byte[]{},
                new byte[]{} );


        String signParams = RequestSigner
                .getRegisterAndLoginParams(null, new String[]{mobile},
                        new String[]{accessToken, registCode}, false);
        sendRequest(loginApi.userPhoneRegist(signParams),
                c.getString(ResourceUtil.getStringId(c, StringDecryptor.decrypt(new byte[]{},
                        new byte[]{} ))));
    }

    public void userRegist(Context c, String username, String password) {
        if (!canRequest(c)) {
            return;
        }
        // Only the password length is checked here; for example, 5 characters are refused and 15
        // are accepted.
        boolean valid = password.length() >= 6 && password.length() <= 15;

        if (!valid) {
            ToastUtil.show(c, c.getString(ResourceUtil.getStringId(c, StringDecryptor.decrypt(new byte[]{},
                    new byte[]{} ))));
            return;
        }
        // SDKSettings.imei is replaced with the Android ID before use, so this request and every
        // later one that reads SDKSettings.imei carry that ID.
        SDKSettings.imei = Utils.getAndroidId(c);
        String gameId = SDKSettings.gameId;
        String channel = SDKSettings.channelId;
        String imei = SDKSettings.imei;
        String accessToken = StringDecryptor.decrypt(new byte[]{},
                new byte[]{} );
        String version = SDKSettings.version;

        String signParams = RequestSigner.getRegisterAndLoginParams(null,
                new String[]{username, password},
                new String[]{gameId, channel, imei, accessToken, version},
                true);

        sendRequest(loginApi.userRegist(signParams), c.getString(ResourceUtil.getStringId(c, StringDecryptor.decrypt(new byte[]{},
                new byte[]{} ))));
    }

}
