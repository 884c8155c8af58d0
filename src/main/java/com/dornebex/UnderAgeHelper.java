/*
 * Sends package code, uid, IMEI, URL-encoded SDK version and a fixed decrypted value as a
 * five-entry map through HttpRequester.doPostAsync, not through HttpRequestManager.
 */
package com.dornebex;

import android.app.Activity;
import android.util.Log;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.HttpRequester;
import com.dornebex.util.HttpResponseHandler;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;

import java.util.HashMap;

public class UnderAgeHelper {
	
	/**
	 * 异步提交包号、传入参数、IMEI和SDK版本，结果只写日志。
	 */
	public void finishUnderAgeAlive(final Activity act,String uid){
		
		String appId = SDKSettings.package_code;
		HashMap<String,String> params = new HashMap<String, String>();
		params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), appId);
		params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), uid);
		params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), SDKSettings.imei);
		params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.SDK_VERSION));
		params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		// The Activity is used only to look up a string resource by name for the handler. A
		// success only writes a log line, and onError does nothing, so the caller never sees the
		// outcome.
		HttpRequester.doPostAsync(2,StringDecryptor.decrypt(new byte[]{}, new byte[]{}) , params ,
				new HttpResponseHandler(null, act.getString(ResourceUtil.getStringId(act, StringDecryptor.decrypt(new byte[]{}, new byte[]{})))) {
					@Override
					public void onSuccess(int statusCode, String content) {
						Log.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{})+statusCode+StringDecryptor.decrypt(new byte[]{}, new byte[]{})+content);
					}
					@Override
					public void onError(int statusCode, String content) {
					}
				});
	}

}
