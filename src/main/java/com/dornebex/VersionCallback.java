/*
 * Takes the reply to the hot-fix version request, copies the remote version, the maximum version
 * and the download URL from its JSON into the HotFixManager, then lets the manager decide through
 * judge.
 */
package com.dornebex;

import android.app.Activity;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.HttpResponseHandler;
import com.dornebex.util.SHLog;

import org.json.JSONException;
import org.json.JSONObject;

class VersionCallback extends HttpResponseHandler {
    /**
     * The manager whose package-private fields are written before judge runs.
     */
    final HotFixManager manager;

    VersionCallback(HotFixManager manager, Activity activity, String failedMessage) {
        super(activity, failedMessage);
        this.manager = manager;
    }

    @Override
    public void onError(int statusCode, String errorMessage) {
        // Errors are only logged and judge is not called, so no download starts.
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + statusCode + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + errorMessage);
    }

    @Override
    public void onSuccess(int statusCode, String response) {
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + statusCode + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + response);
        try {
            JSONObject res = new JSONObject(response);
            manager.remoteVersion = res.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            manager.maxVersion = res.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            // Without a fallback, optString yields an empty string when the key is absent, which
            // makes judge return early.
            manager.downloadUrl = res.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            manager.judge();
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so malformed JSON leaves the earlier
            // field values in place and skips judge.
            e.printStackTrace();
        }
    }
}
