/*
 * Posts payment result data to a URL and retries failed posts with growing delays. It then reports
 * success or failure to the SDK callback held by ThirdSDK. Each message carries a HashMap of
 * request parameters that is reused across retries, with the URL and the retry count stored under
 * their own keys.
 */
package com.dornebex;

import android.os.Handler;
import android.os.Message;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.HttpRequester;
import com.dornebex.util.SHLog;

import java.util.HashMap;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

import third.sdk.ThirdSDK;

public class PayResultHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a HashMap of String to String; any other type throws ClassCastException
        // here.
        final HashMap<String, String> params = (HashMap<String, String>) msg.obj;
        final String url = params.get(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        final int retryCount;
        if (params.containsKey(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            // Integer.valueOf throws NumberFormatException if the stored count is not numeric. The
            // key is removed so the count is not posted as a parameter.
            retryCount = Integer.valueOf(params.get(StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            params.remove(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        } else {
            retryCount = 0;
        }
        HttpRequester.doPostAsync(1, url, params, new HttpRequester.ResponseCallback() {
            @Override
            public void respond(String response, int code, String error) {
                SHLog.i(response + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + url);
                // Failed requests are re-posted with an increasing retry count, up to five times
                if (code != HttpStatus.SC_OK && retryCount < 5) {
                    // The count goes back into the same map so the next handleMessage can read it.
                    params.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), retryCount + 1 + "");
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = params;
                    // The delay is retryCount times 30 s, so retries wait 0, 30, 60, 90 and 120 s.
                    // A failure at count 5 goes to handleResponse, which reports failure.
                    sendMessageDelayed(msg, retryCount * 30 * 1000);
                } else {
                    handleResponse(response, code, error);
                }
            }
        });
    }

    private void handleResponse(String response, int code, String error) {
        SHLog.i(response);
        // Any non-200 status, including one that ended the retries, is reported as a failed
        // payment.
        if (code != HttpStatus.SC_OK) {
            ThirdSDK.getInstance().getSdkCallback().onPayFinishCallback(false, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            String result = json.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
            // Success requires one field to equal an expected value; otherwise another field's
            // text is passed as the failure message.
            if (result != null && result.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
                ThirdSDK.getInstance().getSdkCallback().onPayFinishCallback(true, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            } else {
                ThirdSDK.getInstance().getSdkCallback().onPayFinishCallback(false, json.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A response body that is not valid JSON also counts as a failed payment.
            ThirdSDK.getInstance().getSdkCallback().onPayFinishCallback(false, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        }
    }
}
