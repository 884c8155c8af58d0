/*
 * Holds the attached view and the context stored by canRequest. sendRequest shows a loading
 * dialog, submits the request through HttpRequestManager, and on either outcome dismisses the
 * dialog and calls handleResult with the request's API path. Subclasses call canRequest before
 * sendRequest, because sendRequest reads the context that canRequest stores.
 */
package com.dornebex.base;

import android.app.Activity;
import android.content.Context;

import com.dornebex.HttpRequest;
import com.dornebex.HttpRequestManager;
import com.dornebex.LoadingDialog;
import com.dornebex.stringfrog.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述： presenter基类，发送接口请求并把结果交给handleResult
 **/
public abstract class BasePresenter<V> {

    /**
     * Null after detachView, so subclasses check getView() before forwarding a result.
     */
    private V view;
    private Context context;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }

    /** 页面还在时才发请求 */
    protected boolean canRequest(Context context) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return false;
        }
        this.context = context;
        return true;
    }

    /**
     * 提交请求，tip为加载框的提示；结果以请求的接口名交给handleResult
     */
    protected void sendRequest(final HttpRequest request, String tip) {
        if (context instanceof Activity) {
            LoadingDialog.show((Activity) context, tip);
        }
        final String api = request.getAPIPath();
        HttpRequestManager.getInstance().commitRequestTask(request, new HttpRequestManager.ResponseCallback() {
            @Override
            public void onResponse(int responseCode, String content, String header) {
                // Dismissed even when no dialog was shown here, for example with a non-Activity
                // context.
                LoadingDialog.dismiss();
                try {
                    // A body that is not valid JSON goes to handleResult with code -1 and the
                    // parser's message.
                    JSONObject json = new JSONObject(content);
                    handleResult(api, json.getInt(StringDecryptor.decrypt(new byte[]{}, new byte[]{})), json.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{})), content);
                } catch (JSONException e) {
                    handleResult(api, -1, e.getLocalizedMessage(), content);
                }
            }

            @Override
            public void onFailure(int responseCode, String reason, String header) {
                LoadingDialog.dismiss();
                // On failure the header goes into msg and the reason into data, with code -1.
                handleResult(api, -1, header, reason);
            }
        });
    }

    /**
     * 请求结果：api为请求的接口名，code为0时msg是结果的JSON，data是服务器返回的原文
     */
    protected abstract void handleResult(String api, int code, String msg, String data);
}
