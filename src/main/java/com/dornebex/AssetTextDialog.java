/*
 * Shows a dialog whose body is text read line by line from an app asset, with a close button that
 * dismisses it. getLayoutId supplies the layout, and initViews wires its views through the
 * ViewHolder. initViews fills the message view from readAssetText and, when a page URL is
 * configured, shows a web view loaded with that URL in place of the scrolled text. No presenter
 * backs the dialog.
 */
package com.dornebex;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dornebex.base.BaseDialog;
import com.dornebex.base.BasePresenter;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;
import com.dornebex.util.widget.ViewHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetTextDialog extends BaseDialog implements View.OnClickListener{
	private Button closeButton;
    
    public AssetTextDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
    }

    /**
     * Joins every line of the asset with a newline after each, so a file with lines "a" and "b"
     * yields "a\nb\n". On an IOException it prints the stack trace and returns null, and initViews
     * passes that null straight to setText.
     */
    private String readAssetText() {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
            		getViewContext().getAssets().open(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

    @SuppressWarnings("deprecation")
	@Override
    protected void initViews(ViewHolder viewHolder) {
        // When SDKSettings.isShowLogo is false, one view resolved from the layout is hidden
        // through the ViewHolder before any other view is bound.
        if (!SDKSettings.isShowLogo) {
            viewHolder.setInVisible(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        }
    	
		closeButton = viewHolder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		closeButton.setOnClickListener(this);
		
		TextView message = viewHolder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        message.setText(readAssetText());
        ScrollView svBackup = viewHolder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        // The URL comes from a config key lookup; only a non-empty result switches the display in
        // the block below.
        String pageURL = Utils.getParamCnfValuebyKey(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        RelativeLayout webPageLayout = viewHolder.getView((ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})))); 
        // a configured page URL replaces the asset text with a web view
        if(!pageURL.equals("")){
			WebView webView = viewHolder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));  
			webView.loadUrl(pageURL);
			webView.setVisibility(View.VISIBLE);
			// The scroll view is set INVISIBLE and so keeps its layout space, while the
			// RelativeLayout is set GONE and takes none.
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
		// The id check means only the resolved close-button view dismisses the dialog, even if
		// other views are given this listener.
		if(v.getId() == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
			dismissDiglogView();
		}
	}

	
}
