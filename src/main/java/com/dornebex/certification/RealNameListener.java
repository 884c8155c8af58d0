/*
 * Receives verification success or the user's cancel click.
 */
package com.dornebex.certification;

/**
 * 实名认证结果回调
 */
public interface RealNameListener {
    void onSuccess();

    void onCancelClick();
}
