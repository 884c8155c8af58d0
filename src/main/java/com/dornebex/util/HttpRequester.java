/*
 * Runs HTTP GET, form POST and string POST requests on a pool of five threads, and hands each
 * result back to the main thread as a ResponseHolder through mainHandler. pendingCount counts the
 * requests started by doPostAsync and doPostStringAynsc. The listener gets onRequestBegin when
 * that count leaves 0, and onRequestEnd when mainHandler brings it back to 0 or below. Each worker
 * builds its own DefaultHttpClient and shuts down its connection manager afterwards. Every send
 * method posts a message even on failure, so each request gets exactly one callback.
 */
package com.dornebex.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import com.dornebex.stringfrog.StringDecryptor;

/*
	SDK http处理类
*/
public class HttpRequester {
	/**
	 * Timeout used by GET and form POST under two parameter names; the string POST uses 12000
	 * instead.
	 */
	private static int timeoutMillis = 5000;

	/**
	 * A plain int with no locking; the entry points increment it on the caller's thread, and
	 * mainHandler decrements it on the main thread.
	 */
	private static int pendingCount = 0;
	/**
	 * At most five requests run at once, and later ones wait in the executor's queue.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(5);

	public static interface RequestStateListener {
		void onRequestBegin();
		void onRequestEnd();
	}

	public static interface ResponseCallback {
		//body:请求返回内容; statusCode:请求返回状态码; error:请求返回错误信息;      
		void respond(String body, int statusCode, String error);
	}

	/**
	 * Carries one result from a worker thread to the main thread; statusCode stays -1 when no
	 * response arrived.
	 */
	private static class ResponseHolder {
		ResponseCallback callback;
		String body;
		int statusCode;
		String error;
	}

	private static RequestStateListener stateListener;
	/**
	 * Bound to the main looper, so every ResponseCallback and listener call runs on the UI thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message message)
		{
			ResponseHolder holder = (ResponseHolder)message.obj;
			if (holder.callback != null)
				holder.callback.respond(holder.body, holder.statusCode, holder.error);
			--pendingCount;
			// The reset to 0 happens only inside the listener check, so with no listener
			// registered the count is left as it is.
			if (0 >= pendingCount)
			{
				if (stateListener != null) {
					stateListener.onRequestEnd();
					pendingCount = 0;
				}
			}

		}
	};

	/**
	 * The four replace calls run in sequence, so each one works on the output of the one before.
	 */
	private static String readBody(HttpResponse response) throws IOException {
		return EntityUtils.toString(response.getEntity(), StringDecryptor.decrypt(new byte[]{} ,new byte[]{})).replace(StringDecryptor.decrypt(new byte[]{} ,new byte[]{}), " ").replace(StringDecryptor.decrypt(new byte[]{} ,new byte[]{}), "\n").replace(StringDecryptor.decrypt(new byte[]{} ,new byte[]{}), StringDecryptor.decrypt(new byte[]{} ,new byte[]{})).replace(StringDecryptor.decrypt(new byte[]{} ,new byte[]{}), StringDecryptor.decrypt(new byte[]{} ,new byte[]{}));
	}

	private static void sendPostString(String url, String jsonString, ResponseCallback respFunc) {
		HttpPost httpPost = new HttpPost(url);
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(StringDecryptor.decrypt(new byte[]{} ,new byte[]{}), 12000);
		httpPost.addHeader(StringDecryptor.decrypt(new byte[]{} ,new byte[]{}), StringDecryptor.decrypt(new byte[]{} ,new byte[]{}));
		ResponseHolder holder = new ResponseHolder();
		holder.callback = respFunc;
		// Stays -1 if building the entity or executing the request throws.
		holder.statusCode = -1;

		try {
			StringEntity entity = new StringEntity(jsonString, StringDecryptor.decrypt(new byte[]{} ,new byte[]{}));
			httpPost.setEntity(entity);

			HttpResponse response = httpClient.execute(httpPost);
			holder.statusCode = response.getStatusLine().getStatusCode();
			// Only a 200 status reads the body; other statuses deliver a null body together with
			// the code.
			if(holder.statusCode == HttpStatus.SC_OK) {
				holder.body = readBody(response);
			}
		} catch (Exception e) {
			// getMessage may be null, in which case the callback sees a null error as well.
			holder.error = e.getMessage();
		} finally {
			// Shutting down in finally releases this request's client whether the request
			// succeeded or failed.
			httpClient.getConnectionManager().shutdown();
		}

		// Sent on every path, so the callback runs and pendingCount is decremented even after an
		// exception.
		Message message = new Message();
		message.obj = holder;
		mainHandler.sendMessage(message);
	}

	/**
	 * Adds data as query parameters through Uri.Builder, which encodes them, while showString is
	 * built only for the log; HashMap gives no fixed order for the keys.
	 */
	private static void sendGet(String postUrlBase, HashMap<String, String> data, ResponseCallback respFunc) {
		Uri.Builder getUriBuilder = Uri.parse(postUrlBase).buildUpon();
		if (null != data) {
			String showString = postUrlBase + StringDecryptor.decrypt(new byte[]{} ,new byte[]{});

			Log.i(StringDecryptor.decrypt(new byte[]{} ,new byte[]{}), StringDecryptor.decrypt(new byte[]{} ,new byte[]{}) + postUrlBase);
			for (String key : data.keySet()) {
				getUriBuilder.appendQueryParameter(key, data.get(key));
				showString += key + StringDecryptor.decrypt(new byte[]{} ,new byte[]{}) + data.get(key) + StringDecryptor.decrypt(new byte[]{} ,new byte[]{});
			}
			// Drops the last character, which is the separator added after the last pair; with an
			// empty map it cuts the last character of the prefix instead.
			Log.i(StringDecryptor.decrypt(new byte[]{} ,new byte[]{}), StringDecryptor.decrypt(new byte[]{} ,new byte[]{}) + showString.substring(0, showString.length() - 1));
		}

		SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
		socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		// Any spaces left in the built URL are replaced before the HttpGet is created.
		HttpGet get = new HttpGet(getUriBuilder.toString().replace(" ", StringDecryptor.decrypt(new byte[]{} ,new byte[]{})));
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(StringDecryptor.decrypt(new byte[]{} ,new byte[]{}), timeoutMillis);
		httpClient.getParams().setParameter(StringDecryptor.decrypt(new byte[]{} ,new byte[]{}), timeoutMillis);
		get.addHeader(StringDecryptor.decrypt(new byte[]{} ,new byte[]{}), StringDecryptor.decrypt(new byte[]{} ,new byte[]{}));
		ResponseHolder holder = new ResponseHolder();
		holder.callback = respFunc;
		holder.statusCode = -1;

		try {
			HttpResponse response = httpClient.execute(get);
			holder.statusCode = response.getStatusLine().getStatusCode();
			if(holder.statusCode == HttpStatus.SC_OK) {
				holder.body = readBody(response);
			}
		} catch (Exception e) {
			holder.error = e.getMessage();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}


		Message message = new Message();
		message.obj = holder;
		mainHandler.sendMessage(message);
	}

	/**
	 * Sends args as form pairs and reads the content encoding from a system property.
	 */
	private static void sendPostForm(String postUrlBase, HashMap<String, String> args, ResponseCallback respFunc) {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		if (null != args) {
			String showString = postUrlBase + StringDecryptor.decrypt(new byte[]{} ,new byte[]{});
			Log.i(StringDecryptor.decrypt(new byte[]{} ,new byte[]{}), StringDecryptor.decrypt(new byte[]{} ,new byte[]{}) + postUrlBase);
			for (String key : args.keySet()) {
				data.add(new BasicNameValuePair(key, args.get(key)));
				showString += key + StringDecryptor.decrypt(new byte[]{} ,new byte[]{}) + args.get(key) + StringDecryptor.decrypt(new byte[]{} ,new byte[]{});
			}
			Log.i(StringDecryptor.decrypt(new byte[]{} ,new byte[]{}), StringDecryptor.decrypt(new byte[]{} ,new byte[]{}) + showString.substring(0, showString.length() - 1));
		}

		SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
		socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		HttpPost post = new HttpPost(postUrlBase);
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(StringDecryptor.decrypt(new byte[]{} ,new byte[]{}), timeoutMillis);
		httpClient.getParams().setParameter(StringDecryptor.decrypt(new byte[]{} ,new byte[]{}), timeoutMillis);
		String encoding = System.getProperty( StringDecryptor.decrypt(new byte[]{} ,new byte[]{}));
		httpClient.getParams().setParameter(StringDecryptor.decrypt(new byte[]{} ,new byte[]{}), encoding);
		post.addHeader(StringDecryptor.decrypt(new byte[]{} ,new byte[]{}), StringDecryptor.decrypt(new byte[]{} ,new byte[]{}));
		ResponseHolder holder = new ResponseHolder();
		holder.callback = respFunc;
		holder.statusCode = -1;

		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(data,  StringDecryptor.decrypt(new byte[]{} ,new byte[]{}));
			post.setEntity(entity);

			HttpResponse response = httpClient.execute(post);
			holder.statusCode = response.getStatusLine().getStatusCode();
			// If the header is present, error becomes the text from the first marker up to the
			// second marker found after it. For markers at index 10 and 25 that is characters 10
			// through 24. This can be set even on a 200 status, and a later exception overwrites
			// it.
			Header[] headers = response.getHeaders( StringDecryptor.decrypt(new byte[]{} ,new byte[]{}));
			if(headers.length>0){
				String headerValue = headers[0].getValue();
				int start =headerValue.indexOf(StringDecryptor.decrypt(new byte[]{} ,new byte[]{}));
				int end = headerValue.indexOf(StringDecryptor.decrypt(new byte[]{} ,new byte[]{}), start);
				if ((start >= 0) && (end > 0) && (start < end)) {
					holder.error =  headerValue.substring(start, end);
				}
			}
			if(holder.statusCode == HttpStatus.SC_OK) {
				holder.body = readBody(response);
			}
		} catch (Exception e) {
			holder.error = e.getMessage();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		Message message = new Message();
		message.obj = holder;
		mainHandler.sendMessage(message);
	}

	/**
	 * Type 1 sends a form POST and any other value sends a GET. When package_code is set, it is
	 * added to the caller's args map, so args must not be null in that case, and the URL prefix
	 * also depends on it.
	 */
	public static void doPostAsync(final int type, final String postUrlBase, final HashMap<String, String> args, final ResponseCallback respFunc) {
		String prefix;
		if (Utils.getTextIsNull(SDKSettings.package_code)){
			prefix = StringDecryptor.decrypt(new byte[]{} ,new byte[]{});
		} else {
			args.put(StringDecryptor.decrypt(new byte[]{} ,new byte[]{}), SDKSettings.package_code);
			prefix = StringDecryptor.decrypt(new byte[]{} ,new byte[]{});
		}
		final String fullUrl = prefix + postUrlBase;
		SHLog.i(StringDecryptor.decrypt(new byte[]{} ,new byte[]{}) + fullUrl);

		// The begin event fires only on the change from 0, so overlapping requests produce one
		// begin and one end.
		if (0 == pendingCount)
		{
			if (stateListener != null)
				stateListener.onRequestBegin();
		}
		++pendingCount;

		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (type == 1) {
					sendPostForm(fullUrl, args, respFunc);
				} else {
					sendGet(fullUrl, args, respFunc);
				}
			}
		});
	}

	/**
	 * Counts requests the same way as doPostAsync, but adds no prefix or package code and always
	 * sends the string as a POST body.
	 */
	public static void doPostStringAynsc(final String postUrlBase, final String dataString, final ResponseCallback respFunc) {
		if (0 == pendingCount)
		{
			if (stateListener != null)
				stateListener.onRequestBegin();
		}
		++pendingCount;

		executor.execute(new Runnable() {
			@Override
			public void run() {
				sendPostString(postUrlBase, dataString, respFunc);
			}
		});
	}

	/**
	 * Holds a single listener, so registering a new one replaces the previous one.
	 */
	public static void registRequestStateListener(RequestStateListener listener) {
		stateListener = listener;
	}

	/**
	 * With the listener cleared, neither begin nor end is reported until a new listener is
	 * registered.
	 */
	public static void unRegistRequestStateListener() {
		stateListener = null;
	}
}
