package com.dornebex.redPacket;

/**
 * 悬浮红包的菜单列表
 */
public class MenuListView {
}
