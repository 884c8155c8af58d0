/*
 * Account request factory: each method turns an already-signed parameter string into an
 * HttpRequest for one endpoint, covering login, registration, password and phone-binding calls.
 */
package com.dornebex.login;

import com.dornebex.HttpRequest;

/**
 * 账号接口：每个方法把签名后的参数包成该接口的请求
 */
public interface LoginApi {

    HttpRequest userLogin(String params);

    HttpRequest userGetRandomRegistAccount(String params);

    HttpRequest userGetRegistCode(String params);

    HttpRequest userPhoneSetPwd(String params);

    HttpRequest userPhoneRegist(String params);

    HttpRequest userRegist(String params);

    HttpRequest userBandPhone(String params);

    HttpRequest userBandPhoneGetCode(String params);

    HttpRequest userFindPwd(String params);

    HttpRequest userModifyPwd(String params);
}
