/*
 * Base activity for an MVP screen. onCreate sets a shared frame layout without a title bar,
 * creates the presenter through CreatePresenter and attaches this activity to it as its view,
 * wires the go-back, back and close controls to onClick, and then calls the subclass's init.
 * Subclasses then call baseSetContentView to put their own layout from getLayoutResId into the
 * content container, and can load a WebView page with SDKSettings.token appended. Both
 * showProgressDialog overloads share one lazily built dialog, and onDestroy detaches the presenter
 * and destroys any WebView that was created.
 */
package com.dornebex.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornebex.redPacket.view.ProgressWebView;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.usercenter.JsBridge;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;

/**
 * 描述： 基类activity
 **/

public abstract  class BaseActivity<V extends BaseView, T extends BasePresenter<V>> extends Activity implements BaseView,View.OnClickListener {


    /**
     * Built by CreatePresenter and possibly null, so each use is guarded; attached in onCreate and
     * detached in onDestroy.
     */
    protected T mPresenter;
    /**
     * Shared by both showProgressDialog overloads and dismissProgressDialog; built on first use
     * and then reused.
     */
    protected Dialog progressDialog;
    //上一步操作的UI上的控件
    private TextView btn_goback;
    //左边的返回键
    private ImageButton iv_back;

    //右边的关闭键
    private ImageButton iv_close;

    //标题栏的TextView
    private TextView iv_title;

    //自定义WebView
    private ProgressWebView webView;
    private WebSettings webSettings;
    /**
     * Called once in onCreate, before the title-bar lookups and init; returning null means no
     * presenter is attached.
     */
    protected abstract T CreatePresenter();

    /**
     * Replaces the children of the content container with the subclass layout. With a null url
     * only that swap happens. Otherwise the new layout must hold a ProgressWebView under the
     * looked-up id, which is then configured and loaded. Call this only after onCreate, because
     * the container is found by findViewById in the frame layout that onCreate sets.
     */
    public void baseSetContentView(final String url){
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) +url);
        if (url == null) {
            LinearLayout content = (LinearLayout) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            View layout = inflater.inflate(this.getLayoutResId(), null);
            //清空当前layout所有的视图
            content.removeAllViews();
            content.addView(layout);
        } else {
            LinearLayout content = (LinearLayout) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            View layout = inflater.inflate(this.getLayoutResId(), null);
            //清空当前layout所有的视图
            content.removeAllViews();
            content.addView(layout);

            //设置webView
            webView = (ProgressWebView) findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            webSettings = webView.getSettings();
            webSettings.setAllowFileAccess(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // LOAD_NO_CACHE makes each load go to the network instead of the WebView cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDomStorageEnabled(true);
            // Exposes a JsBridge bound to this activity to page scripts, under the name from
            // StringDecryptor. Scripts can reach it only because JavaScript is enabled above.
            webView.addJavascriptInterface(new JsBridge(this), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            // Returning true cancels the navigation. A link whose host equals the starting url's
            // host returns false and loads in place, and a link to any other host returns true and
            // is not loaded. TextUtils.equals treats two null hosts as equal.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String link) {
                    //只在所加载页面的站点内跳转
                    return !TextUtils.equals(Uri.parse(link).getHost(), Uri.parse(url).getHost());
                }
            });

            //设置自定义WebView下载监听器
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                    // The WebView does not handle downloads itself; the download url is passed in
                    // an Intent whose action comes from StringDecryptor, and an activity is
                    // started with it.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), uri);
                    startActivity(intent);
                }
            });
            // The token is read from SDKSettings when the page loads and is appended after a
            // separator from StringDecryptor. Only this first load adds it; links followed inside
            // the page load as they are.
            String urlAndToken = url + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + SDKSettings.token;
            webView.loadUrl(urlAndToken);
        }
    }

    /**
     * Layout that baseSetContentView inflates into the content container.
     */
    protected abstract int getLayoutResId();

    /**
     * This and the next two getters return null until onCreate has looked up the views.
     */
    public ImageButton getLeftButton(){
        return iv_back;
    }
    public ImageButton getRightButton(){
        return iv_close;
    }
    public TextView getTitleView(){
        return iv_title;
    }
    /**
     * Runs as the last step of onCreate, after the presenter is attached and the title-bar
     * listeners are set.
     */
    protected abstract void init();
    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void dismissProgressDialog() {
        // Does nothing when no dialog has been built yet or when it is already hidden.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(BaseActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        SHLog.i(StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + getClass().getName());
        this.mPresenter = this.CreatePresenter();
        if(this.mPresenter != null){
            // This unchecked cast relies on each subclass implementing the view interface V that
            // its presenter expects.
            this.mPresenter.attachView((V) this);
        }
        // The frame layout set above must contain all four views, because setOnClickListener is
        // called on three of them below.
        btn_goback = (TextView) findViewById(ResourceUtil.getId(BaseActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        //左边的返回键
        iv_back = (ImageButton) findViewById(ResourceUtil.getId(BaseActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));

        //右边的关闭键
        iv_close = (ImageButton) findViewById(ResourceUtil.getId(BaseActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));

        //标题栏的TextView
        iv_title = (TextView) findViewById(ResourceUtil.getId(BaseActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        btn_goback.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        init();
    }

    //显示加载的圆形ProgressDialog
    @Override
    public void showProgressDialog() {
        // A dialog that is already showing is dismissed first, so its text changes while it is
        // hidden and it is then shown again.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if(progressDialog == null){
            // Built once with a style and layout from StringDecryptor names. Touches outside do
            // not cancel it, and the transparent window background leaves only the layout visible.
            progressDialog = new Dialog(this, ResourceUtil.getStyleId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            progressDialog.setContentView(ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        ((TextView) progressDialog.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})))).setText(ResourceUtil.getStringId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        // The show is skipped while the activity is finishing, because showing a dialog on a
        // finishing activity can fail with a window-token error.
        if(!isFinishing()){
            progressDialog.show();
        }
    }

    //根据文案参数显示加载的ProgressDialog
    @Override
    public void showProgressDialog(String tipMessage) {
        // Same lazy build and reuse as the no-argument overload; only the label differs, set here
        // from tipMessage rather than from a string resource.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if(progressDialog == null){
            progressDialog = new Dialog(this, ResourceUtil.getStyleId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            progressDialog.setContentView(ResourceUtil.getLayoutId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        ((TextView) progressDialog.findViewById(ResourceUtil.getId(this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})))).setText(tipMessage);
        if(!isFinishing()){
            progressDialog.show();
        }
    }

    //显示Toast，
    @Override
    public void showToast(String toastMessage) {
        // Null or empty messages are ignored, so no blank toast appears.
        if(!TextUtils.isEmpty(toastMessage)){
            Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void showToastRes(String toastMessageId) {
        // toastMessageId is a resource name, not text; getStringId resolves it to an id and
        // getString then gives the text.
        if(!TextUtils.isEmpty(toastMessageId)){
            Toast.makeText(this, this.getString(ResourceUtil.getStringId(this, toastMessageId)), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The detach pairs with the attach in onCreate. The WebView exists only if
        // baseSetContentView ran with a url.
        if(this.mPresenter != null){
            this.mPresenter.detachView();
        }
        if(webView != null){
            webView.destroy();
        }
        System.gc();
    }

    @Override
    public void onClick(View v) {
        // Only the two ids looked up here finish the activity; other clicks, including clicks from
        // the go-back view, do nothing in this method.
        int  viewID = v.getId();
        if(viewID == ResourceUtil.getId(this,StringDecryptor.decrypt(new byte[]{}, new byte[]{}))||viewID==ResourceUtil.getId(this,StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
            this.finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When a WebView exists, Back first walks its history and finishes the activity once no
        // history is left. For other keys, or when there is no WebView, the platform default runs.
        boolean handled = true;
        if (webView!=null&&keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) { //表示按返回键时的操作
                webView.goBack();   //后退
                handled = true;    //已处理
            }else{
                finish();
                handled = false;
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
