/*
 * Validates input for find-password and modify-password requests, builds signed parameters with
 * RequestSigner and sends them through BasePresenter.sendRequest with a LoginApiImpl. Responses
 * return through handleResult, which matches the request tag and calls the matching PasswordView
 * method while a view is attached. A failed check shows a toast from a string resource looked up
 * by name and sends nothing.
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

/*找回密码、修改密码请求控制*/
public class PasswordPresenter extends BasePresenter<PasswordView> {

    private LoginApi pwdApi = new LoginApiImpl();

    /*接收请求结果*/
    @Override
    protected void handleResult(String what, int code, String result, String extra) {
        // A result whose tag matches neither comparison is dropped. The getView check skips
        // delivery when no view is attached.
        if(what.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
            if (getView() != null) getView().receiveUserFindPwd(code,result);
        }else if(what.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
            if (getView() != null) getView().receiveUserModifyPwd(code, result);
        }
    }

    /*找回密码*/
    public void userFindPwd(Context context,String name, String password) {
        // When canRequest returns false, the method returns before validating input or showing any
        // toast.
        if (!canRequest(context)) return;
        String name_error = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        String psw_error = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        String loginName;
        // The name is checked before the password, so when both are empty only the name message is
        // shown.
        if(name==null||name.equals("")){
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, name_error)));
            return;
        }
        if(password==null||password.equals("")){
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, psw_error)));
            return;
        }
        // loginName takes one of two fixed values, chosen by whether the password contains a given
        // substring. It is sent as the third parameter group.
        if(password.contains(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
            loginName =  StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        }else {
            loginName = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        }
        //获取接口请求参数
        String params = RequestSigner.getRegisterAndLoginParams(
                new String[]{SDKSettings.gameId, SDKSettings.channelId},
                new String[]{name, password},
                new String[]{loginName},
                false);
        //请求接口并处理请求结果
        sendRequest(pwdApi.userFindPwd(params),
                context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
    }

    /*修改密码*/
    public void userModifyPwd(Context context, String userName, String oldPassword, String newPassword, String retypePwd) {
        // Like userFindPwd, the method does nothing when canRequest returns false.
        if (!canRequest(context)) return;
        // Holds the resource name of the message for the first check that fails, in the order
        // written. It is resolved only at the toast below.
        String error_msg = "";
        if(TextUtils.isEmpty(userName)){
            error_msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        }else if(TextUtils.isEmpty(oldPassword)){
            error_msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        }else if(newPassword.length()<6||newPassword.length()>15){
            error_msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        }else if(TextUtils.isEmpty(newPassword)){
            error_msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        }else if(TextUtils.isEmpty(retypePwd)){
            error_msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        }else if(!retypePwd.equals(newPassword)){
            // The retyped password must equal the new one exactly, including case.
            error_msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        }else {
            //(用户名、旧密码、新密码)
            //获取接口请求参数
            String params = RequestSigner.getRegisterAndLoginParams(
                    null,
                    new String[]{userName, oldPassword, newPassword},
                    null,
                    true);
            //请求接口并处理请求结果
            sendRequest(pwdApi.userModifyPwd(params),
                    context.getString(ResourceUtil.getStringId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            // Returning here keeps the error toast below from showing after a request has been
            // sent.
            return;
        }
        // Reached only when one of the checks above has set error_msg.
        ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context,error_msg)));
    }
}
