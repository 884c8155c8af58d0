/*
 * Sends the registration screen's two account requests, one fetching a random account and one
 * registering, and routes their results to the attached RegisterView. Each request method checks
 * canRequest and builds a parameter string. It then hands the request from accountService to
 * sendRequest together with a loading message taken from resources. handleResult picks the view
 * callback from the API name. Both methods read the static SDKSettings values, and userRegist also
 * overwrites SDKSettings.imei.
 */
package com.dornebex;

import android.content.Context;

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

public class RegisterPresenter extends BasePresenter<RegisterView> {

    private LoginApi accountService = new LoginApiImpl();

    /**
     * A result whose apiName matches neither literal is dropped, and so is one that arrives after
     * the view has been detached. A null apiName throws NullPointerException.
     */
    @Override
    protected void handleResult(String apiName, int errorCode, String errorMessage, String resultData) {
        //完成注册的处理结果
        if (apiName.equals(StringDecryptor.decrypt(new byte[]{5,-55,-79,-50,-80,-29,-41,85,80,-10,37,-26,116,-110,86,-44}, new byte[]{39,-92,-61,-81,-56,-113,-72,50,53,-105}))) {
            if (getView() != null) {
                getView().receiveUserRegist(errorCode, errorMessage, resultData);
            }
        }
        //获取随机注册账户的处理结果
        else if (apiName.equals(StringDecryptor.decrypt(new byte[]{91,-49,-106,-47,-21,45,0,-75,111,26,-41,-86,-18,42,109,-94}, new byte[]{-98,-78,-28,-73,-128,66,101,-61,103,-97}))) {
            if (getView() != null) {
                getView().receiveUserGetRandomRegistAccount(errorCode, errorMessage, resultData);
            }
        }
    }

    /**
     * 获取随机注册账户
     */
    public void userGetRandomRegistAccount(Context context) {
        if (canRequest(context)) {
            //创建一个参数列表并赋值
            StringBuilder builder = new StringBuilder();
            // The five settings are URL-encoded and appended in this fixed order with decrypted
            // literals between them, so reordering them changes the signed string.
            builder.append(Utils.toURLEncoded(SDKSettings.gameId));
            builder.append(StringDecryptor.decrypt(new byte[]{-58,5,-91,-35,-96,-121,-84,4,12,-46,119,64,-81,-22,-117,-9}, new byte[]{-81,43,-28,-121,-26,-20,65,-123,30,-91}));
            builder.append(Utils.toURLEncoded(SDKSettings.channelId));
            builder.append(StringDecryptor.decrypt(new byte[]{28,125,71,34,54,-107,-42,17,17,-49,31,99,-8,1,-64,-26}, new byte[]{-86,82,-77,-25,-105,22,66,30,-124,-90}));
            // This method does not refresh imei, so it sends whatever userRegist or other code
            // stored last.
            builder.append(Utils.toURLEncoded(SDKSettings.imei));
            builder.append(StringDecryptor.decrypt(new byte[]{-124,-23,60,122,50,115,24,32,-48,-27,-100,21,63,18,42,-128,-120,-11,67,72,31,69,99,28,-64,-47,-67,10,42,45}, new byte[]{-29,-76,82,45,71,23,118,105,-93,-121}));
            builder.append(Utils.toURLEncoded(SDKSettings.system));
            builder.append(StringDecryptor.decrypt(new byte[]{-65,-13,-32,-115,2,-32,31,-9,-84,87,-28,46,-46,93,28,-83,26,-49,-9,-37,115,-106,63,50,-58,-68,-56,-41,6,-119}, new byte[]{-23,-123,-127,-23,114,-58,96,83,38,55}));
            builder.append(Utils.toURLEncoded(SDKSettings.version));
            // The hash covers the string so far plus one literal that is never sent. It is taken
            // before the sign piece is appended, so the signature does not cover itself.
            String Sign = Md5Hasher.getMD5(builder.toString() + StringDecryptor.decrypt(new byte[]{-88,72,-83,61,100,74,-116,-100,-45,-62}, new byte[]{115,28,-80,114,52,21,-33,63,-86,35}));
            builder.append(StringDecryptor.decrypt(new byte[]{-7,-125,72,66,-31,-27,-104,-30,-128,46,-31,2,-60,67,-63,-32}, new byte[]{80,0,60,54,-120,-122,-31,110,-88,122}));
            builder.append(Sign);
            //发送消息
            sendRequest(accountService.userGetRandomRegistAccount(builder.toString()), context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{-19,-76,-88,1,95,-118,93,37,88,-61,-29,-85,-34,-85,-81,-13}, new byte[]{98,-34,-13,100,53,-6,105,72,38,-41}))));
        }
    }


    /**
     * 发送注册请求
     *
     * @param account
     * @param password
     */
    public void userRegist(Context context, String account, String password) {
        if (canRequest(context)) {
            //验证密码长度不能超过15个字符小于6个字符
            if (password.length() >= 6 && password.length() <= 15) {
                // The Android ID is stored in the shared field before it is read into the
                // parameters below, and it stays there for later requests.
                SDKSettings.imei = Utils.getAndroidId(context);
                String _param = RequestSigner.getRegisterAndLoginParams(null, new String[]{account, password},
                        new String[]{SDKSettings.gameId, SDKSettings.channelId, SDKSettings.imei, StringDecryptor.decrypt(new byte[]{83,-90,86,-29,-83,22,-128,-29,61,72,41,-99,-48,29,2,49,-106,-77,21,-51,-86,-36,87,-71,21,88,94,104,-61,-80}, new byte[]{-64,-10,47,-124,-52,100,-105,-124,72,106}), SDKSettings.version}, true);
                sendRequest(accountService.userRegist(_param), context.getString(ResourceUtil.getStringId(context,StringDecryptor.decrypt(new byte[]{113,63,-125,48,-28,-52,51,65},new byte[]{18,80,-32,82,-119,-66,83,46,42,115}))));
            } else {
                ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{42,-19,103,-59,-106,18,-111,-20,126,-30,-36,74,34,-91,-62,-48}, new byte[]{75,-127,23,-79,-13,119,-7,-124,23,-120}))));
            }
        }
    }


}
