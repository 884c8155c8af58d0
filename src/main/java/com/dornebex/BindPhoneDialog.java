/*
 * Shows a non-cancelable dialog for binding a phone number to an account and hands its input to
 * BindPhonePresenter. Clicks are matched against view ids resolved through ResourceUtil and
 * forwarded to the presenter, which validates the input and sends requests. Results come back
 * through receiveUserBandPhoneGetCode and receiveUserBandPhone. A successful code request disables
 * the code button and starts a 60-second countdown. A successful bind stops that countdown and
 * closes the dialog.
 */
package com.dornebex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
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
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.widget.ViewHolder;

public class BindPhoneDialog extends BaseDialog<BindPhoneView, BindPhonePresenter> implements BindPhoneView, View.OnClickListener {

    private TabHost tabHost;
    /**
     * Bound in initViews and read on each submit, so the presenter gets whatever text the fields
     * hold at click time.
     */
    private EditText account, password, phone, code;
    private Button submitButton;
    private TextView getCodeButton;
    private ImageButton closeButton;

    /**
     * Runs for 60000 ms with a tick every 1000 ms, so the button label counts down about once a
     * second. The button stays disabled until onFinish re-enables it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onFinish() {
            try {
                if (getCodeButton != null) {
                    getCodeButton.setEnabled(true);
                    // Uses the int overload of setText, so the label comes from a string resource
                    // looked up by name, not from a literal.
                    getCodeButton.setText(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                if (getCodeButton != null) {
                    // Integer division drops the fraction: 59400 ms left shows as 59 followed by
                    // the suffix string.
                    getCodeButton.setText(millisUntilFinished / 1000 + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public BindPhoneDialog(Context context) {
        // Applies a dialog style that is looked up by name at runtime instead of through a
        // compile-time R constant.
        super(context, ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
    }

    /**
     * Marks the tab at index as selected by showing only its background image and giving its title
     * the first of two colors. Every other tab hides its background and uses the second color. An
     * index outside the range leaves all tabs unselected.
     */
    private void selectTab(int index) {
        TabWidget tabWidget = tabHost.getTabWidget();
        int count = tabWidget.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = tabWidget.getChildAt(i);

            // Each tab's indicator view must contain both the background image and the title text;
            // a missing id makes findViewById return null and the next call throw.
            ImageView selectedBgView = (ImageView) view.findViewById(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            selectedBgView.setVisibility(index == i ? View.VISIBLE : View.INVISIBLE);

            TextView title = (TextView) view.findViewById(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            title.setTextColor(index == i ? Color.parseColor(StringDecryptor.decrypt(new byte[]{-34, 46, -49, 46, -49, 46, -49}, new byte[]{})) : Color.parseColor(StringDecryptor.decrypt(new byte[]{-47, -3, -60, -3, -60, -3, -60}, new byte[]{})));
        }
    }

    private void setupTabs(ViewHolder holder) {
        // The cast needs the view context to be an Activity; any other Context throws
        // ClassCastException here.
        Activity activity = ((Activity) getViewContext());
        LayoutInflater inflater = activity.getLayoutInflater();
        tabHost = holder.getView(android.R.id.tabhost);
        // TabHost.setup() has to run before addTab when the host is not inside a TabActivity, or
        // adding the tab fails.
        tabHost.setup();
        View view;
        Context context = getViewContext();

        view = inflater.inflate(ResourceUtil.getLayoutId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})), null);
        TextView tv = (TextView) view.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        tv.setText(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        // Adds a single tab whose indicator is the inflated view and whose content is an existing
        // view in the dialog layout.
        tabHost.addTab(tabHost.newTabSpec(StringDecryptor.decrypt(new byte[]{}, new byte[]{})).setIndicator(view).setContent(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));

        // Applies the selected look to the first tab straight away, since nothing else calls
        // selectTab.
        selectTab(0);
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            // CountDownTimer.cancel() does not call onFinish, so it is called by hand first to
            // re-enable the button and restore its label.
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }

    @Override
    protected BindPhonePresenter createPresenter() {
        return new BindPhonePresenter();
    }

    @Override
    protected void initViews(ViewHolder holder) {
        Context context = getViewContext();

        // Each field is looked up by a resource name resolved at runtime; a name that does not
        // match the layout gives a null view and a crash at the listener setup below.
        account = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        password = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        code = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));

        submitButton = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        getCodeButton = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        phone = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        closeButton = holder.getView(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));

        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        // Back presses and outside touches cannot dismiss the dialog, so it closes only through
        // the click handlers or a successful bind.
        setCancelable(false);

        // Runs last because it needs the holder and the view context that the lookups above also
        // use.
        setupTabs(holder);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The ids are resolved again on every click rather than cached. This branch sends all four
        // fields to the bind call.
        if(id == ResourceUtil.getId(getViewContext(),StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
            String phoneStr = phone.getText().toString();
            String accountStr = account.getText().toString();
            String passwordStr = password.getText().toString();
            String codeStr = code.getText().toString();
            presenter.userBandPhone(getViewContext(), accountStr, passwordStr, phoneStr, codeStr);

        }else if(id == ResourceUtil.getId(getViewContext(),StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
            String phoneStr = phone.getText().toString();
            String accountStr = account.getText().toString();
            String passwordStr = password.getText().toString();

            // Asks for a verification code. The code field is not read here because it is still
            // empty at this stage.
            presenter.userBandPhoneGetCode(getViewContext(), accountStr, passwordStr, phoneStr);

        }else if(id == ResourceUtil.getId(getViewContext(),StringDecryptor.decrypt(new byte[]{}, new byte[]{}))){
            // Opens PasswordDialog through DialogViewManager before this dialog is dismissed.
            DialogViewManager.getInstance().startDialogView(getViewContext(), PasswordDialog.class);
            dismissDiglogView();
        }
    }

    @Override
    public void receiveUserBandPhone(int result, String msg) {
        // Only 0 and -1 are handled; any other result code changes nothing on screen.
        if (result == 0) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
            // Stops the countdown before dismissing so the code button is reset and no further
            // ticks update the label.
            cancelCountDown();
            dismissDiglogView();
        } else if (result == -1) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        }
    }

    @Override
    public void receiveUserBandPhoneGetCode(int result, String msg) {
        // On success the button stays disabled until the timer's onFinish runs, which prevents
        // another code request during the 60 seconds.
        if (result == 0) {
            getCodeButton.setEnabled(false);
            getCodeButton.setText(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            countDownTimer.start();
        } else if (result == -1) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        } else if (result == -7) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        } else if (result == -8) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        } else if (result == -9) {
            ToastUtil.show(getViewContext(), getViewContext().getString(ResourceUtil.getStringId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{}))));
        }
    }
}
