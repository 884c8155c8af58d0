/*
 * Shows a full-screen dialog with no title that hosts a WebView, plus a button that closes it.
 * onCreate inflates the layout and builds a URL from the SDKSettings session values. It then
 * enables JavaScript and loads that URL. Finally it makes the window fill the screen with a
 * transparent background and picks gravity and animation from the orientation.
 */
package com.dornebex.redPacket.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.RequestSigner;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;

public class RedPacketDialog extends Dialog implements View.OnClickListener {

    public RedPacketDialog(Context context) {
        super(context);

        // requestFeature must come before setContentView, so it is requested here and again in
        // onCreate before the layout is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(ResourceUtil.getLayoutId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));

        String packageCode = SDKSettings.package_code;

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
        WebView mWebView = (WebView) findViewById(ResourceUtil.getId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        // A decrypted prefix followed by the Base64 of the URL-encoded package code, token, role
        // id, server id and red packet id, in that order.
        String urlStr = StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + Utils.getBase64(RequestSigner.getURLEncoded(new String[]{packageCode, SDKSettings.token, SDKSettings.roleId, SDKSettings.serverId, String.valueOf(SDKSettings.redPackageId)}));
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        mWebView.loadUrl(urlStr);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        int orientation = getContext().getResources().getConfiguration().orientation;
        // Landscape centres the dialog and any other orientation anchors it to the bottom, each
        // with its own animation style.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setGravity(Gravity.CENTER);

            getWindow().getAttributes().windowAnimations = ResourceUtil.getStyleId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        } else {
            getWindow().setGravity(Gravity.BOTTOM);

            getWindow().getAttributes().windowAnimations = ResourceUtil.getStyleId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        }

        ImageButton imageButton = (ImageButton) findViewById(ResourceUtil.getId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        imageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the close button is registered, so this fires only when it is tapped.
        dismiss();
    }
}
