/*
 * LinkTextDialog that is shown right away on construction; the context must be an Activity or the
 * cast throws.
 */
package com.dornebex.usercenter;

import android.app.Activity;
import android.content.Context;

import com.dornebex.LinkTextDialog;

/**
 * 描述： 注册后弹出的公告框，内容为SDKSettings.lb_title、lb_content
 **/
public class UserCenterDialog extends LinkTextDialog {

    public UserCenterDialog(Context context) {
        super((Activity) context);
        show();
    }
}
