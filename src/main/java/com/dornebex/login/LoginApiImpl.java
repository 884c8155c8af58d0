package com.dornebex.login;

import com.dornebex.HttpRequest;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.SDKSettings;

/**
 * 账号接口的请求：服务器地址取自SDKSettings，接口名为请求路径，签名参数为表单参数
 */
public class LoginApiImpl implements LoginApi {

    /** 签名参数的表单字段名 */
    public static final String PARAM_DATA = "data";

    @Override
    public HttpRequest userLogin(String params) {
        return createRequest(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), params);
    }

    @Override
    public HttpRequest userGetRandomRegistAccount(String params) {
        return createRequest(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), params);
    }

    @Override
    public HttpRequest userGetRegistCode(String params) {
        return createRequest(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), params);
    }

    @Override
    public HttpRequest userPhoneSetPwd(String params) {
        return createRequest(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), params);
    }

    @Override
    public HttpRequest userPhoneRegist(String params) {
        return createRequest(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), params);
    }

    @Override
    public HttpRequest userRegist(String params) {
        return createRequest(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), params);
    }

    @Override
    public HttpRequest userBandPhone(String params) {
        return createRequest(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), params);
    }

    @Override
    public HttpRequest userBandPhoneGetCode(String params) {
        return createRequest(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), params);
    }

    @Override
    public HttpRequest userFindPwd(String params) {
        return createRequest(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), params);
    }

    @Override
    public HttpRequest userModifyPwd(String params) {
        return createRequest(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), params);
    }

    public HttpRequest userGetMobileLoginVerifyCode(String params) {
        return createRequest(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), params);
    }

    public HttpRequest userMobileLogin(String params) {
        return createRequest(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), params);
    }

    private HttpRequest createRequest(String api, String params) {
        HttpRequest request = new HttpRequest();
        request.setBaseUrl(SDKSettings.baseUrl);
        request.setAPIPath(api);
        request.setMethod(HttpRequest.METHOD_POST);
        request.addRequestFormParam(PARAM_DATA, params);
        return request;
    }
}
