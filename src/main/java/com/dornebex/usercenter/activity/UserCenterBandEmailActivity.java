/*
 * Lets the user bind an email address to the account. init sets the title and binds the name, code
 * and email fields and the submit button. Submit passes uname, the entered email and the code to
 * the presenter's userBandEmail. The presenter replies through receiveUserBandEmail, which on
 * success shows a dialog that returns to UserCenterActivity and otherwise shows a toast chosen by
 * result code.
 */
package com.dornebex.usercenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dornebex.base.BaseActivity;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.usercenter.BandEmailPresenter;
import com.dornebex.usercenter.BandEmailView;
import com.dornebex.CustomDialog;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;
import com.dornebex.util.ToastUtil;

public class UserCenterBandEmailActivity extends BaseActivity<BandEmailView, BandEmailPresenter> 
		implements BandEmailView, View.OnClickListener {
	private TextView userNameView, submitBtn;
	private EditText verifyCodeEdit, emailEdit;
	
	@Override
	protected BandEmailPresenter CreatePresenter() {
		return new BandEmailPresenter();
	}
	
	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(UserCenterBandEmailActivity.this,
				StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
	}
	
	@Override
	protected void init() {
		getRightButton().setVisibility(View.INVISIBLE);
		getTitleView().setText(getString(ResourceUtil.getStringId(
				UserCenterBandEmailActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
		baseSetContentView(null);
		
		userNameView = (TextView) findViewById(ResourceUtil.getId(
				UserCenterBandEmailActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		// The name comes from SDKSettings.uname and cannot be edited on this screen.
		userNameView.setText(SDKSettings.uname);
		verifyCodeEdit = (EditText) findViewById(ResourceUtil.getId(
				UserCenterBandEmailActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		emailEdit = (EditText) findViewById(ResourceUtil.getId(
				UserCenterBandEmailActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		submitBtn = (TextView) findViewById(ResourceUtil.getId(
				UserCenterBandEmailActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		submitBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(view.getId() == ResourceUtil.getId(UserCenterBandEmailActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){//返回
			finish();
		}else if(view.getId() == ResourceUtil.getId(UserCenterBandEmailActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){//绑定
			// Field text is passed exactly as typed; nothing is checked here before the call.
			mPresenter.userBandEmail(UserCenterBandEmailActivity.this, SDKSettings.uname, emailEdit.getEditableText().toString(), verifyCodeEdit.getEditableText().toString());
		}
	}
	
	@Override
	public void receiveUserBandEmail(int code, String message) {
		// Code 0 means success; the dialog's positive button is the only way back from this
		// branch.
		if (code == 0) {
			CustomDialog.Builder customDialogBuilder = new CustomDialog.Builder(UserCenterBandEmailActivity.this);
			customDialogBuilder.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Bundle bundle = new Bundle();
					bundle.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
					// FLAG_ACTIVITY_CLEAR_TOP drops the screens above an existing
					// UserCenterActivity, including this one, and the bundle carries an extra for
					// that screen.
					Utils.startActivity(UserCenterBandEmailActivity.this, UserCenterActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
			});
			customDialogBuilder.Create().show();
			return;
		}
		
		// msg holds a string resource name, not display text, and is looked up through getStringId
		// below. Codes 1, -7, -8 and -9 each get their own name, and any other code falls to the
		// last one. For example, code -8 picks the third name and shows its string.
		String msg;
		if(code == 1){
			msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
		}else if(code == -7){
			msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
		}else if(code == -8){
			msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
		}else if(code == -9){
			msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
		}else{
			msg = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
		}
		ToastUtil.show(UserCenterBandEmailActivity.this, getString(ResourceUtil.getStringId(UserCenterBandEmailActivity.this, msg)));
	}
}
