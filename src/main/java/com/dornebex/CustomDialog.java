/*
 * Builds an Android dialog whose style, layout and button ids are looked up by name through
 * ResourceUtil, and wires its two buttons to DialogInterface.OnClickListener callbacks. A caller
 * creates a Builder, sets listeners with setPositiveButton and setnegativeButton, calls Create to
 * inflate the view and style the buttons, then may call dialogDismiss. The two button fields are
 * static, so every instance shares them and they hold the buttons from the latest Create.
 */
package com.dornebex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;

public class CustomDialog extends Dialog {
    private static Button positiveButton;
    private static Button negativeButton;

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        /**
         * Holds the dialog from the latest Create. The click handlers read this field when they
         * fire, so they pass whichever dialog it holds at that moment.
         */
        private CustomDialog dialog;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        public Builder(Context context) {
            this.context = context;
        }
        public CustomDialog Create() {
            // The system-service name, style, layout and button ids are all resolved by name at
            // run time, so a name the app's resources lack fails here rather than at build time.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            //获取Dialog的style id
            dialog = new CustomDialog(context, ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            //加载对话框视图
            View layout = inflater.inflate(ResourceUtil.getLayoutId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})), null);
            //设置对话框视图布局
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            //是否显示LOGO
            DisplayControl.isShowLogo(dialog,context);

            // One drawable with a 20-pixel corner radius is set on both buttons, so both share the
            // same shape and color.
            GradientDrawable myGrad = new GradientDrawable();
            myGrad.setCornerRadius(20);//设置圆角半径
            // SDKSettings.secondColor must be a string Color.parseColor accepts, such as
            // "#RRGGBB", or it throws IllegalArgumentException and Create fails.
            myGrad.setColor(Color.parseColor(SDKSettings.secondColor));//设置颜色
            /*设置确定，取消按钮的背景*/
            positiveButton = (Button) dialog.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            positiveButton.setBackground(myGrad);
            negativeButton = (Button) dialog.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            negativeButton.setBackground(myGrad);
            /*设置确定按钮点击事件*/
            if (positiveButton != null) {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read from the Builder when the button is clicked, not
                        // when Create runs, so setPositiveButton still takes effect if called
                        // after Create.
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            /*设置取消按钮点击事件*/
            if (negativeButton != null) {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The negative listener is likewise read at click time, and it receives
                        // BUTTON_NEGATIVE as the which argument.
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            return dialog;
        }
        /*关闭弹框*/
        public void dialogDismiss(){
            // Closes the dialog stored by the most recent Create, so Create must have run first.
            dialog.dismiss();
        }
        /**
         * 确定按钮事件
         */
        public Builder setPositiveButton(OnClickListener listener) {
            // Returns the same Builder so the calls can be chained before Create.
            this.positiveListener = listener;
            return this;
        }
        /**
         * 取消按钮事件
         */
        public Builder setnegativeButton(OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }
    }
}
