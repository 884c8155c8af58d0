/*
 * Base for dialogs with an optional presenter. The constructor attaches the presenter, pushes the
 * dialog onto DialogViewManager, then posts to the main thread. Inflation, initViews and show
 * therefore run after the subclass constructor has finished and set its fields. dismissDiglogView
 * undoes this by popping the dialog and detaching the presenter before dismissing. The progress
 * and toast methods satisfy BaseView for dialogs whose view interface extends it.
 */
package com.dornebex.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.dornebex.DialogViewManager;
import com.dornebex.LoadingDialog;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.widget.ViewHolder;

/**
 * 描述： 对话框基类；构造后入栈，并在子类构造完成后加载布局、绑定控件并显示
 **/
public abstract class BaseDialog<V, P extends BasePresenter<V>> extends Dialog {

    protected P presenter;
    private final Context context;

    @SuppressWarnings("unchecked")
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        presenter = createPresenter();
        if (presenter != null) {
            // The subclass must implement V; the erased cast does not check that here.
            presenter.attachView((V) this);
        }
        DialogViewManager.getInstance().pushOneDialogView(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showDialogView();
            }
        });
    }

    private void showDialogView() {
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(view);
        initViews(new ViewHolder(view));
        show();
    }

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    protected abstract void initViews(ViewHolder holder);

    public Context getViewContext() {
        return context;
    }

    public void dismissDiglogView() {
        DialogViewManager.getInstance().popOneDialogView(this);
        if (presenter != null) {
            presenter.detachView();
        }
        dismiss();
    }

    // 视图接口继承BaseView的对话框用到的方法
    public void showProgressDialog() {
        showProgressDialog("");
    }

    public void showProgressDialog(String tipMessage) {
        // Assumes the dialog was built with an Activity context; any other Context throws
        // ClassCastException here.
        LoadingDialog.show((Activity) context, tipMessage);
    }

    public void dismissProgressDialog() {
        LoadingDialog.dismiss();
    }

    public void showToast(String toastMessage) {
        ToastUtil.show(context, toastMessage);
    }

    public void showToastRes(String toastMessageId) {
        // toastMessageId is a string resource name, resolved through ResourceUtil rather than an
        // id.
        ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, toastMessageId)));
    }
}
