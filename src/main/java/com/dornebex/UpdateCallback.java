/*
 * Single callback reporting whether an update succeeded.
 */
package com.dornebex;

/**
 * 更新结果回调
 */
public interface UpdateCallback {
    void callback(boolean result);
}
