/*
 * Page interface receiving unbind results and unbind-code results, each with a message.
 */
package com.dornebex.usercenter;

import com.dornebex.base.BaseView;

public interface UnbandPhoneView extends BaseView {
    void receiveUserUnBandPhone(int state, String message);

    void receiveUserUnBandPhoneGetCode(int code, String message);
}
