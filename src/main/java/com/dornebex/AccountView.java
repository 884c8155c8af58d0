/*
 * Receives code-and-message results for registration-code, phone-registration, password-setting
 * and login requests.
 */
package com.dornebex;

public interface AccountView {
    void receiveUserGetRegistCode(int code, String msg);

    void receiveUserPhoneRegist(int code, String msg);

    void receiveUserPhoneSetPwd(int code, String msg);

    void receiveUserLogin(int code, String msg);
}
