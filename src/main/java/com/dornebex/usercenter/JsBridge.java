/*
 * Stores the activity passed at construction; it has no methods of its own.
 */
package com.dornebex.usercenter;

import android.app.Activity;

/**
 * 描述： 交给网页的JS接口，持有所在的activity
 **/
public class JsBridge {

    private Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }
}
