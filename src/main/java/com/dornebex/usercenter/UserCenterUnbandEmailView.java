/*
 * Page interface receiving the unbind-email result code and data.
 */
package com.dornebex.usercenter;

import com.dornebex.base.BaseView;

public interface UserCenterUnbandEmailView extends BaseView {
    void receiveUserUnBandEmail(int code, String data);
}
