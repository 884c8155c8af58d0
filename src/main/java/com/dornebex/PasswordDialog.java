/*
 * A two-tab dialog: tab 0 recovers a password from a phone number and verification code, and tab 1
 * changes it from user name, old, new and retyped passwords. initViews binds the widgets by
 * resource name, prefills phone and user name from one stored preference, and builds the tabs. One
 * button sends the current tab's fields to PasswordPresenter, whose answers come back through
 * receiveUserFindPwd and receiveUserModifyPwd as result codes mapped to toasts. A successful
 * change also rewrites the stored password and a database row. Other buttons open LoginDialog or
 * BindPhoneDialog through DialogViewManager and dismiss this dialog.
 */
package com.dornebex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dornebex.base.BaseDialog;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.DatabaseHelper;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.widget.ViewHolder;

/**
 * 密码的dialog
 */
public class PasswordDialog extends BaseDialog<PasswordView, PasswordPresenter> implements PasswordView, View.OnClickListener, TabHost.OnTabChangeListener {

	private TabHost tabHost;
	private EditText userNameET,phoneNumET,verifyET,passwordET,newPasswordET,retypePasswordET;
	private ImageButton closeBtn,doItBtn;
    private TextView findPasswordBtn;
	private Button findCodeBtn;

	public PasswordDialog(Context context) {
		// The style is looked up by name at runtime through ResourceUtil, not through a generated
		// R constant.
		super(context, ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
	}

	@Override
	protected PasswordPresenter createPresenter() {
		return new PasswordPresenter();
	}

	@Override
	protected void initViews(ViewHolder holder) {
		// Every id is resolved by name, so holder must already hold the layout named in
		// getLayoutId. Listeners go on four of the ten bound views.
		Context context = getViewContext();
		phoneNumET = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		verifyET = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		userNameET = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		passwordET = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		newPasswordET = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		retypePasswordET = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		closeBtn = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		findPasswordBtn = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		findCodeBtn = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		doItBtn = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		findCodeBtn.setOnClickListener(this);
		findPasswordBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		doItBtn.setOnClickListener(this);

		// One stored value fills both the phone field and the user name field; with no stored
		// entry both start as "".
		String tel = getViewContext().getSharedPreferences(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Activity.MODE_PRIVATE).getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), "");
		phoneNumET.setText(tel);
		userNameET.setText(tel);

		// With cancel disabled, back presses and outside touches do not close the dialog, which
		// leaves dismissal to the click handlers and result callbacks.
		setCancelable(false);
		setupTabs(holder);
	}

	@Override
	protected int getLayoutId() {
		return ResourceUtil.getLayoutId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
	}

	/**
	 * Tabs的布局初始化
	 * @param viewholder
     */
	private void setupTabs(ViewHolder viewholder) {
		// The view context is cast to Activity, so the dialog must be built with an Activity
		// context or this throws ClassCastException.
		LayoutInflater layoutInflater =((Activity) getViewContext()).getLayoutInflater();
		tabHost = viewholder.getView(android.R.id.tabhost);
		// A TabHost found by id must have setup() called before addTab.
		tabHost.setup();

		Context context = getViewContext();
		View tabView1 = layoutInflater.inflate(ResourceUtil.getLayoutId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})),
			null);
		TextView title1 = (TextView) tabView1.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		title1.setText(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		// Tab content is a view id already in the dialog layout, so switching tabs only toggles
		// those panels. Adding recovery first makes it index 0, which onClick relies on.
		tabHost.addTab(tabHost.newTabSpec(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).setIndicator(tabView1).setContent(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));

		View tabView2 = layoutInflater.inflate(ResourceUtil.getLayoutId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})),
			null);
		TextView title2 = (TextView) tabView2.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		title2.setText(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		tabHost.addTab(tabHost.newTabSpec(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).setIndicator(tabView2).setContent(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));

		// The listener is registered after setCurrentTab(0), so onTabChanged does not fire for the
		// first tab and the indicators are set directly.
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(this);
		updateTabIndicators(0);
	}


	/**
	 * 更新指示效果
	 * @param selectedTabIndex
	 */
	private void updateTabIndicators(int selectedTabIndex) {
		// For each indicator, the selected-background image and the first colour are shown only
		// when i equals selectedTabIndex. INVISIBLE keeps the image's space, so tab widths do not
		// shift.
		TabWidget widget = tabHost.getTabWidget();
		int count = widget.getChildCount();
		for (int i = 0; i < count; i++) {
			View tabView = widget.getChildAt(i);
			ImageView selectedBgView = (ImageView) tabView.findViewById(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
			selectedBgView.setVisibility(i == selectedTabIndex ? View.VISIBLE : View.INVISIBLE);

			TextView title = (TextView) tabView.findViewById(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
			// Color.parseColor throws IllegalArgumentException if the decrypted text is not a
			// valid colour string.
			title.setTextColor(i == selectedTabIndex
					? Color.parseColor(StringDecryptor.decrypt(new byte[]{125, 118, 56, 38, 58, 33, 103}, new byte[]{}))
					: Color.parseColor(StringDecryptor.decrypt(new byte[]{36, -32, 49, -32, 49, -32, 49}, new byte[]{})));
		}
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name on every click and compared in order; a click on any other view
		// does nothing.
		int id = v.getId();
		if (id == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			// The tab index alone picks the action: index 0 is recovery and any other index is
			// change.
			if(tabHost.getCurrentTab()==0){
				doFindPass();
			}else{
				doModifyPass();
			}

		} else if (id == ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			// The next dialog is started before this one is dismissed.
			DialogViewManager.getInstance().startDialogView(getViewContext(), LoginDialog.class);
			dismissDiglogView();
		}else if(id==ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))||
				id==ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			DialogViewManager.getInstance().startDialogView(getViewContext(), BindPhoneDialog.class);
			dismissDiglogView();
		}
	}

	/**
	 * 修改密码
	 */
	private void doModifyPass(){
		// No checking happens here. All four raw strings, including the retyped password, go to
		// the presenter as typed.
		String useName = userNameET.getText().toString();
		String passwordOld = passwordET.getText().toString();
		String passwordNew = newPasswordET.getText().toString();
		String retypePwd = retypePasswordET.getText().toString();

		presenter.userModifyPwd(getViewContext(), useName, passwordOld, passwordNew, retypePwd);
	}

	/**
	 * 找回密码
	 */
	private void doFindPass() {
		// The phone and code are sent exactly as entered, including an empty field.
		String phoneNum = phoneNumET.getText().toString();
		String verify = verifyET.getText().toString();

		presenter.userFindPwd(getViewContext(),phoneNum,verify);
	}

	@Override
	public void onTabChanged(String tabId) {
		updateTabIndicators(tabHost.getCurrentTab());
	}

	/**
	 * Handles codes 0, -1, -2, -10 and -11 with a toast each. Any other code does nothing, and the
	 * dialog stays open.
	 */
	@Override
	public void receiveUserFindPwd(int code, String msg) {
		if (code == 0) {
			String tip;
			String codeStr = verifyET.getText().toString();
			// On success the toast text depends on whether the entered code contains a given
			// substring, so two different success messages are possible.
			if (codeStr.contains(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
					tip = getViewContext().getString(
						ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
			} else {
					tip = getViewContext().getString(
						ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
			}
			ToastUtil.show(getViewContext(), tip);
			// Only the success branch dismisses; every error branch keeps the dialog open so the
			// user can retry.
			dismissDiglogView();
		}
	   else if (code == -1) {
		   ToastUtil.show(getViewContext(),
			getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
       }
        else if (code == -2) {
            ToastUtil.show(getViewContext(),
            		getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        }
        else if (code == -10) {
            ToastUtil.show(getViewContext(),
            		getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        }
        else if(code == -11) {
        	ToastUtil.show(getViewContext(),
            		getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        }
	}

	/**
	 * Codes 0, -1, -2 and -9 are handled; any other code is ignored and the dialog stays open.
	 */
	@Override
	public void receiveUserModifyPwd(int code, String msg) {
		if (code == 0) {
			ToastUtil.show(getViewContext(), getViewContext().getString(
					ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));

			// 修改本地密码
			SharedPreferences pref = getViewContext().getSharedPreferences(
					StringDecryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			// The fields are read again when the result arrives, so text edited after submitting
			// is what gets saved locally.
			String userName = userNameET.getText().toString();
			String passWord = newPasswordET.getText().toString();
			// Only the new password goes into preferences; the user name is used just for the
			// database update below.
			editor.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), passWord);
			// commit writes synchronously on the calling thread, unlike apply, so the value is on
			// disk before the database step.
			editor.commit();

			// 修改数据库的密码
			DatabaseHelper dbHelper = new DatabaseHelper(getViewContext());
			// The current time, the new password and the user name are passed to the SQL text as
			// arguments in that order, which must match the statement.
			dbHelper.excuteSql(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), System.currentTimeMillis(), passWord, userName);
			dismissDiglogView();
		}
		else if (code == -1) {
			ToastUtil.show(getViewContext(),
					getViewContext().getString(
							ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
		}
		else if (code == -2) {
			ToastUtil.show(getViewContext(),
					getViewContext().getString(
							ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
		}
		else if (code == -9) {
			ToastUtil.show(getViewContext(),
					getViewContext().getString(
							ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
		}
	}
}
