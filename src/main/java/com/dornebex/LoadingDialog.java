/*
 * Keeps one shared loading dialog tied to the Activity that last showed it. Showing it from a
 * different Activity dismisses and replaces the old dialog.
 */
package com.dornebex;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;

public class LoadingDialog {
    /**
     * Static state shared by all callers; Destroy clears both fields so the Activity is no longer
     * referenced.
     */
    private static Dialog dialog;
    private static Activity activity;

    public static void Destroy() {
        dismiss();
        dialog = null;
        activity = null;
    }

    public static void dismiss() {
        // Does nothing until show has created a dialog and recorded its Activity.
        if (dialog != null && activity != null) {
            dialog.dismiss();
        }
    }

    /**
     * The parameter activity shadows the static field, so LoadingDialog.activity below means the
     * stored Activity.
     */
    public static void show(final Activity activity, String text) {
        if (dialog != null && activity != LoadingDialog.activity && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Builds a new dialog on first use or when the Activity changed. Otherwise the existing
        // one is reused and only its text is updated.
        if (dialog == null || activity != LoadingDialog.activity) {
            LoadingDialog.activity = activity;
            dialog = new Dialog(activity, ResourceUtil.getStyleId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            dialog.setContentView(ResourceUtil.getLayoutId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            TextView tv = (TextView) dialog.findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            tv.setText(text);
        }
        if (dialog != null && activity == LoadingDialog.activity) {
            TextView tv = (TextView) dialog.findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            tv.setText(text);
        }
        // Posted to the UI thread so callers on background threads can still show the dialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.show();
                }
            }
        });
    }
}
