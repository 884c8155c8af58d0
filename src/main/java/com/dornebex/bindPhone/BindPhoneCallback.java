/*
 * Single callback fired when phone binding succeeds.
 */
package com.dornebex.bindPhone;

/**
 * 手机绑定成功回调
 */
public interface BindPhoneCallback {
    void onSuccess();
}
