/*
 * Builds every account request through createRequest, which sets a shared base URL, the POST
 * method, the endpoint path and one form parameter holding the signed string. The methods beyond
 * the LoginApi interface cover mobile login, user info and the email and phone unbinding
 * endpoints. The usercenter presenters therefore hold LoginApiImpl directly. BasePresenter hands
 * the path set here to handleResult, and presenters route results by comparing against the same
 * path.
 */
package com.dornebex.login;

import com.dornebex.HttpRequest;
import com.dornebex.stringfrog.StringDecryptor;

/**
 * 账号接口的请求：接口名为请求路径，签名参数为表单参数
 */
public class LoginApiImpl implements LoginApi {

    @Override
    public HttpRequest userLogin(String params) {
        return createRequest(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), params);
    }

    @Override
    public HttpRequest userGetRandomRegistAccount(String params) {
        return createRequest(StringDecryptor.decrypt(new byte[]{91,-49,-106,-47,-21,45,0,-75,111,26,-41,-86,-18,42,109,-94}, new byte[]{-98,-78,-28,-73,-128,66,101,-61,103,-97}), params);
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
        return createRequest(StringDecryptor.decrypt(new byte[]{5,-55,-79,-50,-80,-29,-41,85,80,-10,37,-26,116,-110,86,-44}, new byte[]{39,-92,-61,-81,-56,-113,-72,50,53,-105}), params);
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

    /**
     * Not declared in LoginApi, so callers must hold a LoginApiImpl to reach this method and the
     * ones below it.
     */
    public HttpRequest userGetMobileLoginVerifyCode(String params) {
        return createRequest(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), params);
    }

    public HttpRequest userMobileLogin(String params) {
        return createRequest(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), params);
    }

    public HttpRequest userGetUserInfo(String params) {
        return createRequest(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), params);
    }

    public HttpRequest userBandEmail(String params) {
        return createRequest(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), params);
    }

    public HttpRequest userUnBandEmail(String params) {
        return createRequest(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), params);
    }

    public HttpRequest userUnBandPhoneGetCode(String params) {
        return createRequest(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), params);
    }

    public HttpRequest userUnBandPhone(String params) {
        return createRequest(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), params);
    }

    /**
     * A new HttpRequest is built on each call, so requests share no state. Every endpoint shares
     * one base URL, so changing it moves all account calls at once.
     */
    private HttpRequest createRequest(String api, String params) {
        HttpRequest request = new HttpRequest();
        request.setBaseUrl(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        // This is the value BasePresenter later passes to handleResult as api, so presenters
        // compare against it to route results.
        request.setAPIPath(api);
        request.setMethod(HttpRequest.METHOD_POST);
        // A single form field carries the whole signed string produced by RequestSigner, not one
        // field per value.
        request.addRequestFormParam(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), params);
        return request;
    }
}
