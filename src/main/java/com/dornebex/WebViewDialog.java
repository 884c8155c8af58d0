/*
 * Shows a dialog with a WebView that loads url when the dialog is created, plus a close image that
 * dismisses it.
 */
package com.dornebex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;

public class WebViewDialog extends Dialog {
    public WebViewDialog(Context context) {
        super(context);
    }
    /**
     * Package-private; callers set it before show, because onCreate reads it only once and later
     * changes are not loaded.
     */
    String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutId = ResourceUtil.getLayoutId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        setContentView(layoutId);
        WebView webView = (WebView) findViewById(ResourceUtil.getId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        // Loads whatever string was set, including the empty default.
        webView.loadUrl(url);
        ImageView btnClose = (ImageView) findViewById(ResourceUtil.getId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing this dialog leaves the dialog that opened it unchanged.
                dismiss();
            }
        });

    }
}
