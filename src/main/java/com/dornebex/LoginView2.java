/*
 * Callbacks for account login, mobile login and verification-code results.
 */
package com.dornebex;

public interface LoginView2 {
    void receiveUserLogin(int code, String msg);

    void receiveMobileLogin(int code, String msg);

    void receiveVerifyCode(int code, String msg);
}
