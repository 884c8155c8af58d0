package com.dornebex.sdk.callback;

/**
 * 游戏接收SDK结果的回调
 */
public interface SDKCallback {
    /** 登录结果：成功时为账号信息的JSON，失败时为服务器消息 */
    void onLoginCallback(boolean success, String result);
}
