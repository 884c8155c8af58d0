/*
 * Page interface receiving find-password and modify-password results.
 */
package com.dornebex;

import com.dornebex.base.BaseView;

public interface PasswordView extends BaseView {
    void receiveUserFindPwd(int code, String msg);

    void receiveUserModifyPwd(int code, String msg);
}
