/*
 * Account callbacks plus a registration result that also carries response data.
 */
package com.dornebex;

public interface LoginView extends AccountView {
    void receiveUserRegist(int code, String msg, String data);
}
