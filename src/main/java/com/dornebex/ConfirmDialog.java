/*
 * Shows a full-screen confirm/cancel dialog that cannot be cancelled. Its message is a string
 * resource with fixed character ranges styled bold and one range that opens a ScrollTextDialog
 * when tapped. The constructor sizes the window and offsets it down by a fifth of the display
 * height; onCreate then inflates the layout and calls initViews to bind views and listeners.
 * Either button dismisses the dialog first and then reports to the optional
 * NoticeDialogClickListener, set through the chained setter.
 */
package com.dornebex;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;

public class ConfirmDialog extends Dialog {

	/**
	 * Kept to resolve resources and ids in initViews and to construct the ScrollTextDialog, whose
	 * constructor takes an Activity.
	 */
	private Activity activity;
	
    private Button confirmButton;
    private Button cancelButton;
    private TextView messageView;
	
	/**
	 * Null until setOnNoticeDialogClickListener is called; both button handlers check it before
	 * calling it.
	 */
	private NoticeDialogClickListener listener;
	
	public ConfirmDialog(Activity context) {
		super(context, ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        activity = context;
        Window dialogWindows = this.getWindow();
        dialogWindows.setGravity(Gravity.TOP);
        /*
         * 将对话框的大小按屏幕大小的百分比设置
         */
        WindowManager.LayoutParams lp = dialogWindows.getAttributes();
        Display d = context.getWindowManager().getDefaultDisplay();

        //设置宽度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置高度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.x = WindowManager.LayoutParams.MATCH_PARENT;
        // The y offset is 20% of the display height, truncated to int; on a 1920-pixel-tall
        // display that is 384.
        lp.y = (int) (d.getHeight() * 0.20);
        // Alpha 0.9 makes the whole dialog window slightly translucent.
        lp.alpha = 0.9f; 

        dialogWindows.setAttributes(lp);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		initViews();
	}
	
	private void initViews() {
		confirmButton = (Button)findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		cancelButton = (Button)findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		TextView titleView = (TextView)findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		messageView = (TextView)findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		// All span offsets below index into this resource text, so its length and wording fix
		// where the link and bold ranges land.
		String strTitle = activity.getString(ResourceUtil.getStringId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
		ssBuilder.append(strTitle);
		
		// fixed character ranges of the message text get a link and bold styling
		ssBuilder.setSpan(new ClickableSpan(){
			@Override
			public void onClick(View widget) {
				ScrollTextDialog scrollTextDialog = new ScrollTextDialog(activity);
				scrollTextDialog.show();
			}
		}, 175, 183, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// Five end-exclusive bold ranges follow; for example, 26 to 28 covers exactly two
		// characters.
		ssBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 26, 28, 
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ssBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 55, 59, 
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ssBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 83, 85, 
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ssBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 99, 107, 
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ssBuilder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 118, 120, 
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// LinkMovementMethod routes taps on the TextView to the ClickableSpan; without it the span
		// is drawn but never receives clicks.
		messageView.setMovementMethod(LinkMovementMethod.getInstance());
		messageView.setText(ssBuilder);
	
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback, so the listener receives an already
				// dismissed dialog as its argument.
				dismiss();
				if(listener != null) {
					listener.onConfirmClick(ConfirmDialog.this);
				}
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if(listener != null) {
					listener.onCancelClick(ConfirmDialog.this);
				}
			}
		});
		
		// Neither a back press nor an outside touch closes the dialog, so the user leaves it
		// through the two buttons.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}
	
	/**
	 * Returns this so the call can be chained onto the constructor.
	 */
	public ConfirmDialog setOnNoticeDialogClickListener(NoticeDialogClickListener listener) {
		this.listener = listener;
		return this;
	}
	
	public interface NoticeDialogClickListener {
		public void onConfirmClick(Dialog dialog);
		public void onCancelClick(Dialog dialog);
	}
}
