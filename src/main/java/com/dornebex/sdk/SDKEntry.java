/*
 * Process-wide singleton the game calls to start login. login stores the callback, resets isLogin
 * and opens LoginDialog through DialogViewManager, and the callback is read back later through
 * getCallBack. exitGame always reports a default exit.
 */
package com.dornebex.sdk;

import android.app.Activity;

import com.dornebex.DialogViewManager;
import com.dornebex.LoginDialog;
import com.dornebex.sdk.callback.ExitCallback;
import com.dornebex.sdk.callback.SDKCallback;

/**
 * SDK入口：游戏由此打开登录框，并接收登录结果
 */
public class SDKEntry {

    private static final SDKEntry instance = new SDKEntry();

    public boolean isLogin = false;
    private SDKCallback callBack;

    public static SDKEntry getSdkInstance() {
        return instance;
    }

    /** 打开账号登录框，结果交给callback */
    public void login(Activity activity, SDKCallback callback) {
        // A new login replaces any earlier callback.
        this.callBack = callback;
        this.isLogin = false;
        DialogViewManager.getInstance().startDialogView(activity, LoginDialog.class);
    }

    public SDKCallback getCallBack() {
        return callBack;
    }

    /** 退出游戏：默认方式退出 */
    public void exitGame(Activity activity, ExitCallback callback) {
        callback.onExit(true);
    }
}
