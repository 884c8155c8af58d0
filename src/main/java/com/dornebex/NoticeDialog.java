/*
 * Shows a notice dialog whose style and layout are resolved by name. Its close button dismisses
 * the dialog, and its logo view is hidden when SDKSettings.isShowLogo is false. No presenter is
 * used, so createPresenter returns null.
 */
package com.dornebex;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dornebex.base.BaseDialog;
import com.dornebex.base.BasePresenter;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.widget.ViewHolder;

public class NoticeDialog extends BaseDialog implements View.OnClickListener {
    private Button closeButton;

    public NoticeDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initViews(ViewHolder holder) {
        // With logos turned off, the logo view is hidden through the holder's setInVisible.
        if (!SDKSettings.isShowLogo) {
            holder.setInVisible(ResourceUtil.getId(this.getViewContext(),StringDecryptor.decrypt(new byte[]{},
                    new byte[]{} )));
        }

        this.closeButton = holder.getView(ResourceUtil.getId(this.getViewContext(), StringDecryptor.decrypt(new byte[]{},
                new byte[]{} )));
        // The dialog handles the button's clicks itself, so onClick must compare against this same
        // id.
        this.closeButton.setOnClickListener(this);
        holder.getView(ResourceUtil.getId(this.getViewContext(),StringDecryptor.decrypt(new byte[]{},
                new byte[]{} )));
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(this.getViewContext(), StringDecryptor.decrypt(new byte[]{},
                new byte[]{} ));
    }

    @Override
    public void onClick(View v) {
        int buttonId = v.getId();
        // The id is resolved again on each click, and only a match closes the dialog through
        // dismissDiglogView.
        if(buttonId == ResourceUtil.getId(this.getViewContext(), StringDecryptor.decrypt(new byte[]{},
                new byte[]{} ))){
            this.dismissDiglogView();
        }
    }
}
