/*
 * Single callback reporting whether login is restricted.
 */
package com.dornebex;

/**
 * 防沉迷检查的结果：未受限时继续登录
 */
public interface LoginLimitCallback {
    void isLoginLimit(boolean isLimit);
}
