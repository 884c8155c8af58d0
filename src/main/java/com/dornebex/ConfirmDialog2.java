/*
 * Shows a full-screen modal dialog with a message and cancel and confirm buttons, and reports
 * which button was pressed to an optional DialogClickListener. The constructor sizes the window,
 * inflates the layout and wires the buttons, so setMessage and setRealDialogView can be called
 * right after construction. Back presses and outside taps are disabled, leaving the two buttons as
 * the only way the dialog closes itself.
 */
package com.dornebex;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;

/**
 * 带取消和确认按钮的全屏提示框
 */
public class ConfirmDialog2 extends Dialog {
    private Activity activity;

    private TextView cancelButton;
    private TextView confirmButton;
    private TextView messageView;
    public ConfirmDialog2(Activity context) {
        super(context, ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        this.activity = context;
        Window window = getWindow();
        window.setGravity(Gravity.TOP); //此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = window.getAttributes();
        // The display height feeds the top offset below: 20% of it, e.g. 384 px on a 1920 px tall
        // screen, counted down from the top edge because gravity is TOP.
        Display d = context.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度为设置全屏
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; //高度为设置全屏
        lp.x = ViewGroup.LayoutParams.MATCH_PARENT;
        //dialog位于屏幕所垂直距离position时对应的dialog y右边的坐标
        //position为dialog左上角顶点对应的相对于屏幕垂直方向的坐标
        lp.y = (int)(0.20 * d.getHeight());
        lp.alpha = 0.9f; //设置透明度
        window.setAttributes(lp);
        // The layout must be set before initViews, because findViewById searches only the content
        // view; otherwise the lookups return null and attaching listeners throws.
        setContentView(ResourceUtil.getLayoutId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        initViews();
    }

    private DialogClickListener clickListener;

    private void initViews(){
        cancelButton = (TextView)findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        confirmButton = (TextView)findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        messageView = (TextView) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so the dialog closes even when no listener is
                // set.
                dismiss();
                if (clickListener != null) clickListener.onCancelClick(ConfirmDialog2.this);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) clickListener.onConfirmClick(ConfirmDialog2.this);
            }
        });
        // With both switched off, neither an outside tap nor the back key can close the dialog;
        // only the buttons do.
        setCanceledOnTouchOutside(false);
        //屏蔽返回键
        setCancelable(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The text color is forced to black on every call, overriding whatever the layout set.
     */
    public void setMessage(String message){
        messageView.setText(message);
        messageView.setTextColor(Color.BLACK);
    }

    /**
     * Returns this for chaining; with null, the buttons still close the dialog but report to
     * nobody.
     */
    public ConfirmDialog2 setOnMyDialogClickListener(DialogClickListener dialogClickListener){
        this.clickListener = dialogClickListener;
        return this;
    }

    public static interface DialogClickListener{
        void onConfirmClick(Dialog dialog);
        void onCancelClick(Dialog dialog);
    }

    /**
     * Restyles both buttons from named resources and swaps the confirm text. setClickable(false)
     * runs after initViews attached the listener, so the confirm button stops responding to taps
     * and cancel becomes the only way to close the dialog.
     */
    public void setRealDialogView(Activity activity){
        cancelButton.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        cancelButton.setBackground(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        confirmButton.setBackground(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        confirmButton.setText(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        confirmButton.setClickable(false);
        confirmButton.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
    }
}
