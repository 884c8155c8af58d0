package com.dornebex;

public interface PasswordView {
    void receiveUserFindPwd(int code, String msg);

    void receiveUserModifyPwd(int code, String msg);
}
