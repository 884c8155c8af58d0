/*
 * Sends the contents of an HttpRequest on a shared pool of five threads and delivers the result to
 * a ResponseCallback on the Android main thread. commitRequestTask chooses executePost or
 * executeGet by comparing the request's method with a decrypted constant. Both paths build their
 * own DefaultHttpClient with the static timeout, send the form map, read the body only on status
 * 200, then call sendResultCallback. Only the base URL, API path, method and form map are read
 * from the request. File fields and the async flag play no part here.
 */
package com.dornebex;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.SHLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpRequestManager {

    /**
     * Created once in the constructor; all requests share its five threads, so at most five run at
     * the same time.
     */
    private ExecutorService executor;
    /**
     * Created lazily by getInstance and reused afterwards.
     */
    private static HttpRequestManager instance;
    private int requestCount = 0;
    /**
     * Bound to the main Looper, so anything posted to it runs on the UI thread whatever thread
     * posts it.
     */
    private Handler mainHandler;

    /****接口回调:在主线程，也就是UI线程调用****/
    public interface ResponseCallback {
		/**
		 * 成功回调接口。
		 * @param responseCode 返回码，成功时为200。
		 * @param content 返回内容。
		 * @param header 自定义的响应头部分，或异常信息。
		 */
        void onResponse(int responseCode, String content, String header);
        /**
         * 失败回调接口。
         * @param responseCode 返回码，失败时一般不为200。
		 * @param reason 返回内容，失败时一般为空。
		 * @param header 自定义的响应头部分，或异常信息。
         */
        void onFailure(int responseCode, String reason, String header);
    }

    /**
     * Passed as the value of two client parameters on every GET and POST.
     */
    private static int timeoutMillis = 5000;

    /**
     * The executor is always null at this point, so the pool is always created. Building the
     * Handler from getMainLooper works from any thread.
     */
    private HttpRequestManager() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(5);
		}
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The first call creates the manager; every later call returns that same object.
     */
    public static HttpRequestManager getInstance() {
        if (instance == null) {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    /**
     * Returns at once. The method, URL and form map are read only when the task runs, so changes
     * made to the request after commit but before the task runs are still sent.
     */
    public void commitRequestTask(final HttpRequest request, final ResponseCallback callback) {
        requestCount++;
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // Only an exact match with the decrypted constant goes to POST. Any other method,
                // including null, goes to GET.
                if (StringDecryptor.decrypt(new byte[]{}, new byte[]{}).equals(request.getMethod())) {
                    executePost(request.getBaseUrl()+request.getAPIPath(), request.getRequestFormParamMap(), callback);
                } else {
                    executeGet(request.getBaseUrl()+request.getAPIPath(), request.getRequestFormParamMap(), callback);
                }
            }

        });
    }

    /**
     * Decodes the entity with a decrypted charset name, then applies four replace calls in order,
     * each working on the output of the one before.
     */
    private static String readBody(HttpResponse response) throws IOException {
        return EntityUtils.toString(response.getEntity(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})).replace(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), " ").replace(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "\n").replace(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{})).replace(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    /**
     * Builder holds the real query string; paramUrl is built only for the log line.
     */
    private void executeGet(String url, Map<String,String> params, ResponseCallback callback) {
        String responseJSONString = "";
        Uri.Builder builder = Uri.parse(url).buildUpon();
        String paramUrl = url;
        int responseCode = 0;
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{})+url);
        paramUrl += StringDecryptor.decrypt(new byte[]{-7}, new byte[]{});
        if (params != null) {
            Iterator iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = params.get(key);
                // appendQueryParameter encodes each key and value, unlike the plain text added to
                // paramUrl on the next line.
                builder.appendQueryParameter(key, value);
                paramUrl += key+StringDecryptor.decrypt(new byte[]{}, new byte[]{})+params.get(key)+StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            }
            // Logged only when params is non-null; substring drops the trailing separator added
            // after the last pair.
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{})+paramUrl.substring(0, paramUrl.length()-1));
        }

        SSLSocketFactory sslSocketFactory;
        //设置HTTP验证
        sslSocketFactory = SSLSocketFactory.getSocketFactory();
        sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

        //使用 GET 方法
        HttpGet httpGet;
        String jsonUrl = builder.toString();
        // Spaces left in the built URL are replaced with a decrypted string before the request is
        // created.
        jsonUrl = jsonUrl.replace(" ",StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        httpGet = new HttpGet(jsonUrl);

        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), timeoutMillis);
        httpClient.getParams().setParameter(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), timeoutMillis);
        httpGet.addHeader(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));

        String failInfo = "";
        HttpResponse httpResponse = null;
        try {
            httpResponse = httpClient.execute(httpGet);
            responseCode = httpResponse.getStatusLine().getStatusCode();
            // A non-200 status leaves the body empty and is still passed on, so it reaches
            // onFailure.
            if (responseCode == HttpStatus.SC_OK) {
                responseJSONString = readBody(httpResponse);
            }
        } catch (Exception ce) {
            // If execute throws, responseCode stays 0, so the callback gets onFailure with the
            // exception message as its third argument.
            failInfo = ce.getMessage();
        } finally {
            // Each call creates its own client, so shutting its connection manager in finally
            // releases that client's connections after success or failure.
            httpClient.getConnectionManager().shutdown();
        }
        sendResultCallback(responseCode, responseJSONString, failInfo, callback);
    }

    /**
     * Sends the form fields as a URL-encoded body to the unchanged URL; paramUrl serves only for
     * logging.
     */
    private void executePost(String url, Map<String,String> formParams, ResponseCallback callback) {
        String responseJSONString = "";
		String responseHeader = "";
        int responseCode = 0;
        List<NameValuePair> mFormParamters = new ArrayList<NameValuePair>();
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{})+url);
        String paramUrl = url;
        paramUrl += StringDecryptor.decrypt(new byte[]{101}, new byte[]{});
        if (formParams != null) {
            Iterator iterator = formParams.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = formParams.get(key);
                mFormParamters.add(new BasicNameValuePair(key, value));
                paramUrl += key+StringDecryptor.decrypt(new byte[]{}, new byte[]{})+formParams.get(key)+StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            }
            SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{})+paramUrl.substring(0, paramUrl.length()-1));
        }

        SSLSocketFactory sslSocketFactory;
        //设置HTTP验证
        sslSocketFactory = SSLSocketFactory.getSocketFactory();
        sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

        //使用 POST 方法
        HttpPost httpPost;
        httpPost = new HttpPost(url);

        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), timeoutMillis);
        httpClient.getParams().setParameter(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), timeoutMillis);
        // Reads a charset name from a system property and sets it on the client, separate from the
        // encoding given to the form entity below.
        String charSet = System.getProperty(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        httpClient.getParams().setParameter(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), charSet);
        httpPost.addHeader(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));

        try {
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(mFormParamters, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            httpPost.setEntity(urlEncodedFormEntity);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            responseCode = httpResponse.getStatusLine().getStatusCode();

            // Uses the first header with the decrypted name. It keeps the text from the start
            // marker up to, but not including, the first end marker found at or after it. For
            // example, with the start at index 4 and the end at index 9, it keeps characters 4 to
            // 8. It returns empty when either marker is missing or the header is absent.
            Header[] contentTypes = httpResponse.getHeaders(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            if (contentTypes.length > 0) {
                responseHeader = contentTypes[0].getValue();
                int startIndex = responseHeader.indexOf(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                int endIndex = responseHeader.indexOf(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),startIndex);
                if ((startIndex >= 0) && (endIndex > 0) && (startIndex < endIndex)) {
                    responseHeader = responseHeader.substring(startIndex, endIndex);
                } else {
                    responseHeader = "";
                }
            } else {
                responseHeader = "";
            }

            if (responseCode == HttpStatus.SC_OK) {
                responseJSONString = readBody(httpResponse);
            }
        } catch (Exception ce) {
            // An exception overwrites the extracted header with the exception message, which may
            // be null.
            responseHeader = ce.getMessage();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        sendResultCallback(responseCode, responseJSONString, responseHeader, callback);
    }

    /**
     * A null callback means the result is only logged. Status 200 goes to onResponse and anything
     * else goes to onFailure with the same three values. Both are posted, so they run later on the
     * main thread rather than on the calling worker.
     */
    public void sendResultCallback(final int responseCode, final String content, final String header, final ResponseCallback callback) {
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{})+responseCode+StringDecryptor.decrypt(new byte[]{}, new byte[]{})+content+StringDecryptor.decrypt(new byte[]{}, new byte[]{})+header+StringDecryptor.decrypt(new byte[]{}, new byte[]{})+callback);
        if (callback != null) {
            if (HttpStatus.SC_OK == responseCode) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onResponse(responseCode, content, header);
                    }
                });
            } else {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onFailure(responseCode, content, header);
                    }
                });
            }
        }
    }

}
