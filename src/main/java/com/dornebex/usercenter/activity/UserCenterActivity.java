/*
 * Shows the account id and name, loads one of five web pages into the base content area, and sends
 * taps to the password, email, phone and certification screens. init reads a status key from the
 * launching Intent and fills the five URL fields from GlobalConfig's list. It then loads the page
 * for that key through showSelectView and binds the header views. The left title button's click
 * listener opens a dropdown popup whose buttons dismiss it and may switch the page.
 * receiveGetUserInfo copies server user data into the static SDKSettings fields and redraws the
 * email and phone icons to match their binding state.
 */
package com.dornebex.usercenter.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornebex.base.BaseActivity;
import com.dornebex.GlobalConfig;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.usercenter.UserCenterPresenter;
import com.dornebex.usercenter.UserCenterView;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.Utils;
import com.dornebex.util.RequestSigner;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity<UserCenterView, UserCenterPresenter>
		implements UserCenterView, View.OnClickListener {
	private TextView tv_userId, tv_userName;
	private ImageView iv_modify_pwd, iv_band_email, iv_band_phone,
			iv_certification, iv_custody;
	private Button userBtn, msgBtn, giftBtn, prefectureBtn, forumBtn;

	/**
	 * Page URLs start empty and are filled by getUrlData; a type that never appears in the list
	 * keeps its URL empty.
	 */
	private String userCenterUrl = "", giftUrl = "", gameUrl = "",
			serviceUrl = "", bbsUrl = "";
	/**
	 * Page key last passed to showSelectView; first taken from the Intent in init.
	 */
	private String status;
	/**
	 * Reused on each step of getUrlData's loop, so after it ends it holds the last entry parsed.
	 */
	private Map mapData;
	/**
	 * Stays null until the popup is first opened; the popup branches of onClick call dismiss on
	 * it, and their buttons only exist inside that popup.
	 */
	private PopupWindow popupWindow = null;

	/**
	 * Reads GlobalConfig.getURLLIST() directly, parses each entry into a map and stores its URL in
	 * the field for its numeric type (0 to 4); other types are skipped, and a later entry of the
	 * same type overwrites an earlier one.
	 */
	private void getUrlData(List<String> lis) {
		for (int i = 0; i < GlobalConfig.getURLLIST().size(); i++) {
			mapData = GlobalConfig.getJsonData(GlobalConfig.getURLLIST().get(i));
			// Integer.valueOf throws NumberFormatException for a non-integer value, and toString
			// throws NullPointerException when the key is absent; a value of "2" gives urlType 2,
			// so that entry's URL goes into gameUrl.
			int urlType = Integer.valueOf(mapData.get(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).toString());
			
			if (urlType == 0) {
				userCenterUrl = mapData.get(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).toString();
			} else if (urlType == 1) {
				giftUrl = mapData.get(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).toString();
			} else if (urlType == 2) {
				gameUrl = mapData.get(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).toString();
			} else if (urlType == 3) {
				serviceUrl = mapData.get(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).toString();
			} else if (urlType == 4) {
				bbsUrl = mapData.get(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).toString();
			}
		}
	}
	
	/**
	 * Each header text is a string resource prefix followed by SDKSettings.uid or uname as they
	 * stand when init runs.
	 */
	private void initView() {
		tv_userId = (TextView) findViewById(ResourceUtil.getId(
				UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		tv_userName = (TextView) findViewById(ResourceUtil.getId(
				UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));

		tv_userId.setText(getString(ResourceUtil.getStringId(
				UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})))
				+ SDKSettings.uid);
		tv_userName.setText(getString(ResourceUtil.getStringId(
				UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})))
				+ SDKSettings.uname);

		iv_modify_pwd = (ImageView) findViewById(ResourceUtil.getId(
				UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		iv_band_email = (ImageView) findViewById(ResourceUtil.getId(
				UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		iv_band_phone = (ImageView) findViewById(ResourceUtil.getId(
				UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		iv_certification = (ImageView) findViewById(ResourceUtil.getId(
				UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		iv_custody = (ImageView) findViewById(ResourceUtil.getId(
				UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));

		// All five icons share this activity's onClick, which tells them apart by view id.
		iv_modify_pwd.setOnClickListener(this);
		iv_band_email.setOnClickListener(this);
		iv_band_phone.setOnClickListener(this);
		iv_certification.setOnClickListener(this);
		iv_custody.setOnClickListener(this);
	}

	/**
	 * 判断按钮是否显示
	 */
	private void isShowButtion(String str, Button btn) {
		// Only hides the button, and only for an empty string; a null str throws
		// NullPointerException.
		if (str.equals("")) {
			btn.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示选择弹框。
	 */
	private void showPopupWindow(View v) {
		// A new layout and PopupWindow are built on every call, so the button fields always point
		// at the latest popup's buttons.
		View view = getLayoutInflater().inflate(
				ResourceUtil.getLayoutId(UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})), null);
		userBtn = (Button) view.findViewById(ResourceUtil.getId(
				UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		msgBtn = (Button) view.findViewById(ResourceUtil.getId(
				UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		giftBtn = (Button) view.findViewById(ResourceUtil.getId(
				UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		prefectureBtn = (Button) view
				.findViewById(ResourceUtil.getId(UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		forumBtn = (Button) view.findViewById(ResourceUtil.getId(
				UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
		userBtn.setOnClickListener(this);
		msgBtn.setOnClickListener(this);
		giftBtn.setOnClickListener(this);
		prefectureBtn.setOnClickListener(this);
		forumBtn.setOnClickListener(this);

		popupWindow = new PopupWindow(this);
		popupWindow.setContentView(view);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable plus a background drawable lets the back key and taps outside the window close
		// the popup.
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returning false passes every touch on to the popup's normal handling.
				return false;
			}
		});
		// Anchored just below the view that was tapped.
		popupWindow.showAsDropDown(v);
	}

	/**
	 * Saves the key, then checks it against five fixed keys in order; the first match loads that
	 * page's URL. An unmatched key loads nothing but is still saved. A null key throws
	 * NullPointerException.
	 */
	private void showSelectView(String status) {
		this.status = status;
		if (status.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			baseSetContentView(userCenterUrl);// 跳转至用户中心。
		} else if (status.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			baseSetContentView(giftUrl);// 跳转至礼包中心。
		} else if (status.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			baseSetContentView(gameUrl);// 跳转至游戏专区。
		} else if (status.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			baseSetContentView(serviceUrl);// 跳转至客服中心。
		} else if (status.equals(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			baseSetContentView(bbsUrl);// 跳转至论坛。
		}

	}

	@Override
	protected UserCenterPresenter CreatePresenter() {
		return new UserCenterPresenter();
	}

	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		// getExtras returns null when the Intent has no extras, so the caller must pass the status
		// extra or getString throws.
		Bundle bundle = intent.getExtras();
		status = bundle.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		bundle.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
		// The URLs must be filled before showSelectView runs; otherwise it would load an empty
		// URL.
		getUrlData(GlobalConfig.getURLLIST());
		showSelectView(status);
		initView();
		getLeftButton().setVisibility(View.INVISIBLE);
		// The listener is set even though the button was just made invisible.
		getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopupWindow(view);
			}
		});
	}

	/**
	 * Each branch compares the view id with an id looked up by name at click time. The password,
	 * email and phone branches only choose a class and fall through to the shared start call at
	 * the end. All other branches handle the tap themselves and return early, and unknown ids do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Class<?> cls = null;
		if (v.getId() == ResourceUtil.getId(UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {// 修改密码
			cls = UserCenterModifyPwdActivity.class;
		} else if (v.getId() == ResourceUtil.getId(UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {// 绑定、解绑定邮箱
			// The binding flag comes from SDKSettings and is refreshed by receiveGetUserInfo.
			if (SDKSettings.bMailBind) {
				cls = UserCenterUnbandEmailActivity.class;
			} else {
				cls = UserCenterBandEmailActivity.class;
			}
		} else if (v.getId() == ResourceUtil.getId(UserCenterActivity.this,
				StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {// 绑定、解绑定手机
			if (SDKSettings.bPhoneBind) {
				cls = UserCenterUnbandPhoneActivity.class;
			} else {
				cls = UserCenterBandPhoneActivity.class;
			}
		} else if (v.getId() == ResourceUtil.getId(UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {// 退出用户中心
			super.finish();
			return;
		} else if (v.getId() == ResourceUtil.getId(UserCenterActivity.this,
				StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			// The popup buttons alternate between dismissing and switching the page, and only
			// dismissing.
			popupWindow.dismiss();
			showSelectView(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			return;
		} else if (v.getId() == ResourceUtil.getId(UserCenterActivity.this,
				StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {// 仅关闭弹框
			popupWindow.dismiss();
			return;
		} else if (v.getId() == ResourceUtil.getId(UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			popupWindow.dismiss();
			showSelectView(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			return;
		} else if (v.getId() == ResourceUtil.getId(UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {// 仅关闭弹框
			popupWindow.dismiss();
			return;
		} else if (v.getId() == ResourceUtil.getId(UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			popupWindow.dismiss();
			showSelectView(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
			return;
		} else if (v.getId() == ResourceUtil.getId(UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {// 实名认证界面
			// The URL is a fixed prefix plus Base64 of RequestSigner.getDecodeParams applied to
			// gameId, channelId and token in that order; it goes to UserCertificationActivity in
			// the bundle.
			Bundle bundle = new Bundle();
			String array[] = new String[] { SDKSettings.gameId,
					SDKSettings.channelId, SDKSettings.token };
			String url = StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + Utils.getBase64(RequestSigner
					.getDecodeParams(array));
			bundle.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), url);
			Utils.startActivity(UserCenterActivity.this,
					UserCertificationActivity.class, bundle);
			return;
		} else if (v.getId() == ResourceUtil.getId(UserCenterActivity.this, StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
			// Opens the same certification screen, but with a fixed URL and no account parameters.
			Bundle bundle = new Bundle();
			String url = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
			bundle.putString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), url);
			Utils.startActivity(UserCenterActivity.this,
					UserCertificationActivity.class, bundle);
			return;
		} else {
			return;
		}
		// Reached only from the password, email and phone branches, which always set cls.
		Utils.startActivity(this, cls, null);
	}

	/**
	 * Only code 0 is handled; every other code is ignored. A malformed result makes the JSONObject
	 * constructor throw before any field is written, so SDKSettings stays unchanged.
	 */
	@Override
	public void receiveGetUserInfo(int code, String result) {
		if (code == 0) {
			try {
				JSONObject json = new JSONObject(result);
				// The current uid and uname are the fallbacks, so missing keys keep the old
				// values. optBoolean falls back to false, so missing flags read as unbound, and
				// optString falls back to "" for phone and mail.
				SDKSettings.uid = json.optString(
						StringDecryptor.decrypt(new byte[]{}, new byte[]{}), SDKSettings.uid);
				SDKSettings.uname = json.optString(
						StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
						SDKSettings.uname);
				SDKSettings.bPhoneBind = json
						.optBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
				SDKSettings.bMailBind = json.optBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
				SDKSettings.phone = json.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
				SDKSettings.mail = json.optString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
				// Each icon's background is chosen from two drawables by the newly stored flag.
				iv_band_email
						.setBackgroundResource(SDKSettings.bMailBind ? ResourceUtil
								.getDrawableId(getApplicationContext(),
										StringDecryptor.decrypt(new byte[]{}, new byte[]{})) : ResourceUtil
								.getDrawableId(getApplicationContext(),
										StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
				iv_band_phone
						.setBackgroundResource(SDKSettings.bPhoneBind ? ResourceUtil
								.getDrawableId(getApplicationContext(),
										StringDecryptor.decrypt(new byte[]{}, new byte[]{})) : ResourceUtil
								.getDrawableId(getApplicationContext(),
										StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;
		}
	}
}
