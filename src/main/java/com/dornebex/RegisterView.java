/*
 * Callbacks for registration and random-account results, each with response data.
 */
package com.dornebex;

public interface RegisterView {
    void receiveUserRegist(int code, String msg, String data);

    void receiveUserGetRandomRegistAccount(int code, String msg, String data);
}
