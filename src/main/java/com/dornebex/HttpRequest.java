/*
 * Holds the settings for one HTTP request: base URL and API path, an id, a charset, a method, an
 * async flag, and form and file fields in maps that are created on first use. Callers fill it
 * through the setters and add methods. HttpRequestManager then reads the URL parts, the method and
 * the form map to send it. Each call to addRequestFormParam also writes two fixed entries built
 * from SDKSettings. showHttpRequestLog only reads this state and writes it to SHLog.
 */
package com.dornebex;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpRequest {

    private String baseUrl;
    private String apiPath;
    private String requestId;
    /**
     * Stays null until the first addRequestFormParam call, so both form getters return null before
     * then.
     */
    private Map<String,String> requestFormParams;
    /**
     * Stays null until the first addRequestFileTypeParam call; each name maps to a list of files.
     */
    private Map<String,List<File>> requestFileParams;
    public String charset;

    public static final String METHOD_GET = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public static final String METHOD_POST = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

    /**
     * Starts from a decrypted constant; setMethod only lets it change to METHOD_GET or
     * METHOD_POST.
     */
    public String method = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    public boolean async = true;

    /**
     * Wraps the single file in a one-element list and delegates, so file fields are always stored
     * as lists.
     */
    public void addRequestFileTypeParam(String paramName,File paramFile) {
        List<File> fileList = new ArrayList<File>();
        fileList.add(paramFile);
        this.addRequestFileTypeParam(paramName, fileList);
    }

    /**
     * A later call with the same name replaces the earlier list instead of adding to it. A null
     * name is ignored, but the map is still created.
     */
    public void addRequestFileTypeParam(String paramName,List<File> paramFileList) {
        if (requestFileParams == null) {
            requestFileParams = new HashMap<String, List<File>>();
        }
        if (paramName != null) {
            requestFileParams.put(paramName,paramFileList);
        }
    }

    public void addRequestFormParam(String paramName,String paramValue) {
        if (requestFormParams == null) {
            requestFormParams = new HashMap<String, String>();
        }
        if (paramName != null) {
            requestFormParams.put(paramName, paramValue);
        }
        // These two puts run on every call, even when the name is null, and overwrite the earlier
        // values. The map therefore holds the SDKSettings values from the latest call,
        // URL-encoded, while caller values are stored as given.
        requestFormParams.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.model));
        requestFormParams.put(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Utils.toURLEncoded(SDKSettings.SDK_VERSION));
    }

    public String getAPIPath() {
        return apiPath;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getCharset() {
        return charset;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Returns the stored List<File> typed as Object, or null when the name is null or no file
     * field exists.
     */
    public Object getRequestFileTypeParam(String paramName) {
        if (paramName != null && requestFileParams != null) {
            return requestFileParams.get(paramName);
        } else {
            return null;
        }
    }

    /**
     * Returns the field itself, so changes made through the result change this request.
     */
    public Map<String,List<File>> getRequestFileTypeParamMap() {
        return requestFileParams;
    }

    public Object getRequestFormParam(String paramName) {
        if (paramName != null && requestFormParams != null) {
            return requestFormParams.get(paramName);
        } else {
            return null;
        }
    }

    public Map<String,String> getRequestFormParamMap() {
        return requestFormParams;
    }

    public String getRequestID() {
        return requestId;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAPIPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setCharset(String charSet) {
        this.charset = charSet;
    }

    public void setMethod(String method) {
        // Any other value is ignored and the previous method is kept. A null argument throws
        // NullPointerException because equals is called on it.
        if (method.equals(METHOD_GET) || method.equals(METHOD_POST)) {
            this.method = method;
        }
    }

    public void setRequestID(String requestId) {
        this.requestId = requestId;
    }

    public void showHttpRequestLog() {
        String LOG_TAG = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        // Collects the whole request on one line: each form entry, then each file entry, is
        // appended as key, separator, value and a trailing separator.
        String value = baseUrl+apiPath+StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        SHLog.i(LOG_TAG+StringDecryptor.decrypt(new byte[]{}, new byte[]{})+baseUrl+apiPath);
        if (requestFormParams != null) {
            for (Map.Entry<String,String> entry : requestFormParams.entrySet()) {
                SHLog.i(LOG_TAG+StringDecryptor.decrypt(new byte[]{}, new byte[]{})+entry.getKey()+StringDecryptor.decrypt(new byte[]{}, new byte[]{})+entry.getValue());
                value += (entry.getKey()+StringDecryptor.decrypt(new byte[]{}, new byte[]{})+entry.getValue()+StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            }
        }
        if (requestFileParams != null) {
            for (Map.Entry<String,List<File>> entry : requestFileParams.entrySet()) {
                // Logs only the first file of each list; an empty list throws
                // IndexOutOfBoundsException.
                SHLog.i(LOG_TAG+StringDecryptor.decrypt(new byte[]{}, new byte[]{})+entry.getKey()+StringDecryptor.decrypt(new byte[]{}, new byte[]{})+entry.getValue().get(0));
                value += (entry.getKey()+StringDecryptor.decrypt(new byte[]{}, new byte[]{})+entry.getValue().get(0)+StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            }
        }
        // Drops the last character of the collected text, which after any entry is the trailing
        // separator appended by the loops.
        SHLog.i(LOG_TAG+StringDecryptor.decrypt(new byte[]{}, new byte[]{})+value.substring(0,value.length()-1));
    }

}
