/*
 * Page interface receiving phone-binding results and binding-code results, with BaseView's
 * helpers.
 */
package com.dornebex;

import com.dornebex.base.BaseView;

public interface BindPhoneView extends BaseView {
    void receiveUserBandPhone(int code, String msg);

    void receiveUserBandPhoneGetCode(int code, String msg);
}
