/*
 * Shows a full-screen dialog with a scrollable text view and a close button; ConfirmDialog opens
 * it from its tappable message range. The constructor sizes the window and pushes it down by 20%
 * of the display height. onCreate then inflates the layout, and initViews wires up scrolling and
 * the close button. Back presses and outside touches do not close it.
 */
package com.dornebex;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;

public class ScrollTextDialog extends Dialog {

	private TextView contentView;
	private Button closeButton;
	private Activity activity;
	
	public ScrollTextDialog(Activity context) {
		super(context, ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        activity = context;
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        /*
         * 将对话框的大小按屏幕大小的百分比设置
         */
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = context.getWindowManager().getDefaultDisplay();
        //设置宽度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置高度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.x = WindowManager.LayoutParams.MATCH_PARENT;
        // The offset is a fifth of the display height, truncated to int; a 2400-pixel display
        // gives 480.
        lp.y = (int) (d.getHeight() * 0.20);

        dialogWindow.setAttributes(lp);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		initViews();
	}
	
	private void initViews() {
		closeButton = (Button)findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		contentView = (TextView)findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		// ScrollingMovementMethod lets the TextView itself scroll when its text is taller than the
		// view, with no enclosing ScrollView.
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() notifies any registered OnCancelListener and then dismisses the dialog.
				cancel();
			}
		});
		
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}
}
