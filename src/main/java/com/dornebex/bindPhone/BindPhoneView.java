/*
 * Receives status and data for code requests and binding results.
 */
package com.dornebex.bindPhone;

/**
 * 手机绑定界面：接收验证码和绑定结果
 */
public interface BindPhoneView {
    void receiveCode(int status, String data);

    void receiveBindResult(int status, String data);
}
