/*
 * Wraps an HTTP request callback with an optional loading dialog: the constructor shows the dialog
 * and respond closes it before routing the reply. A 200 status whose body parses as JSON goes to
 * onSuccess with one integer field and one string field. Any other status, or a JSON failure, goes
 * to onError.
 */
package com.dornebex.util;

import android.app.Activity;
import android.util.Log;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

import com.dornebex.LoadingDialog;
import com.dornebex.stringfrog.StringDecryptor;

/**
 * http请求回调
 */
public abstract class HttpResponseHandler implements HttpRequester.ResponseCallback{
	
	private static String logTag = StringDecryptor.decrypt(new byte[] { }, new byte[]{ });
	private Activity activity;
	
	/**
	 * 构造函数
	 * @param activity 如果传入null，不显示加载对话框
	 */
	public HttpResponseHandler(final Activity activity, final String msg){
		if(activity != null){
			// The activity is kept only when it is non-null, so respond dismisses the dialog only
			// for handlers that showed one.
			this.activity = activity;
			// The dialog is shown through runOnUiThread so that it appears on the UI thread,
			// whichever thread builds the handler.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					LoadingDialog.show(activity, msg);
				}
			});
		}
	}
	
	/**
	 * HTTP成功响应回调
	 */
	public abstract void onSuccess(int code, String result);
	/**
	 * HTTP错误响应回调
	 * @param status
	 * @param msg
	 */
	public abstract void onError(int status, String msg);
	
	@Override
	public void respond(String response, int status, String errorMsg){
		SHLog.i(StringDecryptor.decrypt(new byte[] { }, new byte[]{ }) + status + StringDecryptor.decrypt(new byte[] { }, new byte[]{ })
				+ response + StringDecryptor.decrypt(new byte[] { }, new byte[]{ }) + errorMsg);
		if(activity != null){
			LoadingDialog.dismiss();
		}
		if(status == HttpStatus.SC_OK){
			try {
				JSONObject json = new JSONObject(response);
				onSuccess(json.getInt(StringDecryptor.decrypt(new byte[] { }, new byte[]{ })), json.getString(StringDecryptor.decrypt(new byte[] { }, new byte[]{ })));
			} catch (JSONException e) {
				Log.e(logTag, e.getLocalizedMessage());
				// Parse failures reach onError with the status still 200 and the exception message
				// in place of errorMsg.
				onError(status, e.getLocalizedMessage());
			}	
		}else{
			onError(status, errorMsg);
		}
	}

}
