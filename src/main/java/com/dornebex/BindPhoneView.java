package com.dornebex;

public interface BindPhoneView {
    void receiveUserBandPhone(int code, String msg);

    void receiveUserBandPhoneGetCode(int code, String msg);
}
