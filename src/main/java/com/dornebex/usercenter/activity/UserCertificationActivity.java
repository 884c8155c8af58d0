/*
 * Shows a web page whose URL comes from the launching intent's extras. It clears a container view
 * and fills it with an inflated layout that holds a ProgressWebView. The page loads with
 * JavaScript, file access, DOM storage and multiple windows enabled and with caching turned off.
 * Any download the page starts is handed to another app through an intent built from the
 * download's URL.
 */
package com.dornebex.usercenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dornebex.redPacket.view.ProgressWebView;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.usercenter.BaseUserActivity;
import com.dornebex.util.ResourceUtil;

public class UserCertificationActivity extends BaseUserActivity {

    private ProgressWebView webView;
    private WebSettings webSettings;
    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRightButton().setVisibility(View.INVISIBLE);

        // The launching intent must carry extras. Without them, getExtras() returns null and this
        // line throws.
        url=getIntent().getExtras().getString(StringDecryptor.decrypt(new byte[]{},new byte[]{}));

        LinearLayout contentView = (LinearLayout)this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{},new byte[]{})));
        LayoutInflater inflater = (LayoutInflater) getSystemService(StringDecryptor.decrypt(new byte[]{},new byte[]{}));
        // Inflating with a null parent means the container's layout parameters are not applied to
        // the inflated root.
        View webView_layout = inflater.inflate(ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[]{},new byte[]{})), null);
        // Emptying the container first leaves the web layout as its only child.
        contentView.removeAllViews();
        contentView.addView(webView_layout);

        // This lookup must come after addView, since the web view exists in the window only once
        // the inflated layout is attached.
        webView = (ProgressWebView) this.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{},new byte[]{})));
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        // LOAD_NO_CACHE makes every load go to the network rather than any cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //不显示webview缩放按钮
        webSettings.setBuiltInZoomControls(false);
        //支持DOM存储
        webSettings.setDomStorageEnabled(true);
        //多窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        //设置WebViewClient
        webView.setWebViewClient(new WebViewClient());
        //下载
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // This url parameter hides the field of the same name, so the intent targets the
                // download's address, not the page that was loaded.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(StringDecryptor.decrypt(new byte[]{},new byte[]{}), uri);
                // If no installed app can handle the intent, startActivity throws
                // ActivityNotFoundException.
                startActivity(intent);
            }
        });
        //加载网络或者本地地址
        webView.loadUrl(url);
    }

}
