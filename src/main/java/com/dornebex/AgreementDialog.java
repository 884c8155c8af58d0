/*
 * Shows a non-cancelable agreement dialog whose two underlined text links each open a
 * WebViewDialog on privacyUrl or termsUrl, and whose confirm and refuse buttons get listeners from
 * the caller. All views are found through ResourceUtil ids resolved in the dialog's context, so
 * setConfirmListener and setRefuseListener depend on onCreate having set the content view first.
 */
package com.dornebex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;

public class AgreementDialog extends Dialog {

    public AgreementDialog(Context context) {
        super(context);
    }

    /**
     * Both URLs are read inside the click handlers, not in onCreate, so a URL assigned after show
     * still takes effect; the empty default is passed on unchanged.
     */
    public String privacyUrl = "";
    public String termsUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int layoutId = ResourceUtil.getLayoutId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        setContentView(layoutId);

        TextView tv_privacy = (TextView) findViewById(ResourceUtil.getId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        // setFlags replaces the paint's whole flag set, so the text keeps only the underline flag.
        tv_privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new WebViewDialog is built on each click, and its title feature is requested
                // before show because window features must be requested before its content is
                // created.
                WebViewDialog webViewDialog = new WebViewDialog(getContext());
                webViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                webViewDialog.url = privacyUrl;
                webViewDialog.show();
            }
        });

        TextView tv_terms = (TextView) findViewById(ResourceUtil.getId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));

        tv_terms.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewDialog webViewDialog = new WebViewDialog(getContext());
                webViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                webViewDialog.url = termsUrl;
                webViewDialog.show();
            }
        });
        // With cancel disabled, back presses and outside touches do not close the dialog, so
        // closing is left to the listeners given to the two buttons.
        this.setCancelable(false);
    }

    /**
     * Needs onCreate to have run, for example after show, because before the content view is set
     * the lookup finds no button and the call fails.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        Button confirm = (Button) findViewById(ResourceUtil.getId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        confirm.setOnClickListener(listener);
    }

    public void setRefuseListener(View.OnClickListener listener) {
        Button refuse = (Button) findViewById(ResourceUtil.getId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        refuse.setOnClickListener(listener);
    }

}
