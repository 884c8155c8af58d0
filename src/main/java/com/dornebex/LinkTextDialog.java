/*
 * Shows a full-screen dialog that cannot be cancelled, with a title and selectable body text.
 * Every match of a configured pattern in the body becomes an underlined, coloured link that starts
 * an activity with the matched text as a URI. A null or empty title or content falls back to
 * SDKSettings.lb_title or lb_content. The constructor sizes and offsets the window, and onCreate
 * inflates the layout before calling initViews, which binds the text, links and close button.
 */
package com.dornebex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkTextDialog extends Dialog {

	private TextView titleView;
	private TextView contentView;
	private Button closeButton;
	private Activity activity;

	private String title;
	private String content;
	
	/**
	 * Both texts start empty, so a dialog built with only this constructor always shows the
	 * SDKSettings fallbacks.
	 */
	public LinkTextDialog(Activity context) {
		super(context, ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        activity = context;
		title = "";
		content = "";
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        /*
         * 将对话框的大小按屏幕大小的百分比设置
         */
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = context.getWindowManager().getDefaultDisplay();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.x = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = (int) (d.getHeight() * 0.20);
        lp.alpha = 0.9f; 
        dialogWindow.setAttributes(lp);
	}
	
	/**
	 * Window setup is delegated to the one-argument constructor before the texts are replaced;
	 * null or empty arguments still lead to the fallbacks.
	 */
	public LinkTextDialog(Activity context, String title, String content) {
		this(context);
		this.title = title;
		this.content = content;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		initViews();
	}
	
	private void initViews() {
		titleView = (TextView) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		contentView = (TextView) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		closeButton = (Button) findViewById(ResourceUtil.getId(activity, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		
		titleView.setText(title != null && !title.equals("") ? title : SDKSettings.lb_title);

		contentView.setTextIsSelectable(true);
		contentView.setClickable(true);
		// The pattern is case-insensitive. The matcher and contentStr use the same fallback
		// choice, so match offsets line up with the spanned text.
		Pattern pattern = Pattern.compile(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(content != null && !content.equals("") ? content : SDKSettings.lb_content);
		String contentStr = (content != null && !content.equals("") ? content : SDKSettings.lb_content);


		// every pattern match in the content becomes a clickable link
		SpannableString msp = new SpannableString(contentStr);
		int lastIndex = 0;
		// find(lastIndex) resets the matcher and searches from the end of the previous match, so
		// matches do not overlap.
		while (matcher.find(lastIndex)) {
			  lastIndex = matcher.end();
			  String targetStr = matcher.group();
			  UrlSpan urlSpan = new UrlSpan(targetStr);
			  // The start, end minus match length, equals the match start; a 10-character match
			  // ending at 30 is spanned from 20 to 30.
			  msp.setSpan(urlSpan, lastIndex-targetStr.length(),lastIndex,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		contentView.setText(msp);
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	/**
	 * A link span that holds the matched text; a click parses it into a Uri and starts an activity
	 * with an intent built from a resolved action string and that Uri.
	 */
	class UrlSpan extends ClickableSpan{

	     private String url = "";

	     public UrlSpan(String url){

	      this.url = url;
	     }

	     @Override
	     public void onClick(View view) {
	      Uri uri = Uri.parse(url);
	      Intent it = new Intent(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), uri);
	      // getContext() is the enclosing dialog's context, reachable because UrlSpan is an inner
	      // class.
	      getContext().startActivity(it);
	     }


	     /**
	      * Called whenever the span is drawn, replacing ClickableSpan's default link colour with
	      * the configured one.
	      */
	     @Override
	     public void updateDrawState(TextPaint ds) {
	      ds.setColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, new byte[]{})));//文本连接颜色设置
	      ds.setUnderlineText(true);//显示下划线
	     }

	    };

	
}
