/*
 * Page interface receiving the bind-email result code and message.
 */
package com.dornebex.usercenter;

import com.dornebex.base.BaseView;

public interface BandEmailView extends BaseView {
    void receiveUserBandEmail(int code, String message);
}
