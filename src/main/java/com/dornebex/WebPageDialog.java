/*
 * Shows a dialog that, when a page URL is configured, loads it in a web view and hides the
 * scrolled content. With no URL, the layout is left as inflated. getLayoutId supplies the layout,
 * and initViews hides the logo view when SDKSettings.isShowLogo is false and wires the views
 * through the ViewHolder. The close button dismisses through onClick.
 */
package com.dornebex;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.dornebex.base.BaseDialog;
import com.dornebex.base.BasePresenter;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;
import com.dornebex.util.widget.ViewHolder;

public class WebPageDialog extends BaseDialog implements View.OnClickListener {

	private Button closeButton;

    public WebPageDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
    }

	@Override
	protected BasePresenter createPresenter() {
		// No presenter is created; the dialog only reads a config value and shows views.
		return null;
	}

    @SuppressWarnings("deprecation")
	@Override
    protected void initViews(ViewHolder viewHolder) {
        if (!SDKSettings.isShowLogo) {
            viewHolder.setInVisible(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        }
    	
		closeButton = viewHolder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		closeButton.setOnClickListener(this);
		
		ScrollView svBackup = viewHolder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        RelativeLayout webPageLayout = viewHolder.getView((ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})))); 
		// An empty config value keeps the inflated layout unchanged; the web view is only looked
		// up and loaded when the URL is non-empty.
		String pageURL = Utils.getParamCnfValuebyKey(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		// a configured page URL replaces the local text with a web view
		if(!pageURL.equals("")){
			WebView webView = viewHolder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));  
			webView.loadUrl(pageURL);
			webView.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the scroll view's space in the layout, while GONE removes the
			// RelativeLayout from layout entirely.
			svBackup.setVisibility(View.INVISIBLE);
			webPageLayout.setVisibility(View.GONE);
		}

	}

	@Override
	protected int getLayoutId() {
		return ResourceUtil.getLayoutId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
	}

	@Override
	public void onClick(View v) {
		// Only a click from the view with the resolved close-button id dismisses the dialog.
		if(v.getId() == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
			dismissDiglogView();
		}
	}

   

}
