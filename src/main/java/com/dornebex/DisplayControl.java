/*
 * Turns a bitmask of feature switches into SDKSettings flags, then applies two of those flags to a
 * dialog by hiding a logo image and a header layout.
 */
package com.dornebex;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;

public class DisplayControl {
    static {
        StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    }

    /**
     * Each bit sets one flag: 1 email, 2 user profile, 4 KF, 8 logo; for example code 5 (binary
     * 0101) enables email and KF and disables user profile and logo, and higher bits are ignored.
     */
    public static void ControlKFSwitch(int code) {
        SDKSettings.isShowEmail = (code & 1) > 0;
        SDKSettings.isShowUserPro = (code & 2) > 0;
        SDKSettings.isShowKF = (code & 4) > 0;
        SDKSettings.isShowLogo = (code & 8) > 0;
    }

    public static void isShowLogo(Dialog dialog, Context context) {
        ImageView logo = (ImageView) dialog.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        // INVISIBLE hides the view but keeps its space in the layout; a missing logo view is
        // skipped.
        if (logo != null && !SDKSettings.isShowLogo) {
            logo.setVisibility(View.INVISIBLE);
        }
    }

    public static void isShowUserPro(Dialog dialog, Context context) {
        if (!SDKSettings.isShowUserPro) {
            RelativeLayout rlHeaderBox = (RelativeLayout) dialog.findViewById(ResourceUtil.getId(context, StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
            rlHeaderBox.setVisibility(View.INVISIBLE);
        }
    }
}
