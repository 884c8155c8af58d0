/*
 * Common page contract: the view's context plus progress-dialog and toast helpers that presenters
 * can call.
 */
package com.dornebex.base;

import android.content.Context;

/**
 * 描述： 页面的基础接口
 **/
public interface BaseView {

    Context getViewContext();

    void showProgressDialog();

    void showProgressDialog(String tipMessage);

    void dismissProgressDialog();

    void showToast(String toastMessage);

    void showToastRes(String toastMessageId);
}
