/*
 * Builds a modal two-button message dialog whose style, layout and view ids are looked up by name
 * at runtime. Callers set the message, button labels and listeners on Builder, then call Create.
 * Create inflates the layout, binds the texts, wires each button to its listener and returns the
 * dialog. The builder keeps the views it found, so each Create call replaces them with the views
 * of the newest dialog.
 */
package com.dornebex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;

public class CustomDialog2 extends Dialog {

    public CustomDialog2(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Calls Dialog.dismiss with no extra steps, so closing through this method behaves the same as
     * dismissing directly.
     */
    public void dialogDismiss() {
        dismiss();
    }

    /**
     * Holds texts and listeners until Create reads them; each setter returns the same builder so
     * calls can be chained, and any value never set stays null when it is handed to the views.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String rightText;
        private String leftText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * These three view fields are assigned only inside Create and refer to the views of the
         * dialog built most recently.
         */
        private TextView messageView;
        private Button rightButton;
        private Button leftButton;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }
        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        public Builder setnegativeButton(DialogInterface.OnClickListener listener) {
            negativeListener = listener;
            return this;
        }

        /**
         * The style, layout and view ids come from ResourceUtil lookups by name, so they resolve
         * against the host app's resources rather than compile-time R constants.
         */
        public CustomDialog2 Create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecryptor.decrypt(new byte[]{},
                    new byte[]{}));
            CustomDialog2 dialog = new CustomDialog2(context, ResourceUtil.getStyleId(context,StringDecryptor.decrypt(new byte[]{},
                    new byte[]{})));
            // The inflated layout has no parent and wrap-content size on both axes, so the dialog
            // window is sized around its content.
            dialog.addContentView(inflater.inflate(ResourceUtil.getLayoutId(context,StringDecryptor.decrypt(new byte[]{},
                    new byte[]{})), null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Neither the back key nor a tap outside closes the dialog; only code that dismisses
            // it does.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // DisplayControl.isShowLogo runs after the content view is added, so any lookups it
            // makes on the dialog can reach the inflated views.
            DisplayControl.isShowLogo(dialog,context);
            leftButton = (Button) dialog.findViewById(ResourceUtil.getId(context,StringDecryptor.decrypt(new byte[]{},
                    new byte[]{})));
            rightButton = (Button) dialog.findViewById(ResourceUtil.getId(context,StringDecryptor.decrypt(new byte[]{},
                    new byte[]{})));
            messageView = (TextView) dialog.findViewById(ResourceUtil.getId(context,StringDecryptor.decrypt(new byte[]{},
                    new byte[]{})));
            messageView.setText(message);
            rightButton.setText(rightText);
            leftButton.setText(leftText);
            if (leftButton != null) {
                // The left button reports BUTTON_POSITIVE to the listener given to
                // setPositiveButton and passes the dialog itself as the DialogInterface.
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveListener.onClick(dialog,
                                DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            if (rightButton != null) {
                // The right button reports BUTTON_NEGATIVE to the listener given to
                // setnegativeButton.
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeListener.onClick(dialog,
                                DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            // The dialog is returned without being shown; the caller must call show on it.
            return dialog;
        }
    }
}
