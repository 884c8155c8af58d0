/*
 * Holds the process-wide mutable state as public static fields: the signed-in account, the device
 * and build identifiers, display switches, two default theme colors, and the current role, server
 * and red-packet id. Any class may read or overwrite these fields directly, and nothing here
 * synchronizes access or resets them.
 */
package com.dornebex.util;

/**
 * SDK的全局设置与当前账号信息
 */
public class SDKSettings {

    /**
     * The account strings start empty rather than null, so code can concatenate or compare them
     * before any login.
     */
    public static String uid = "";
    public static String token = "";
    public static String uname = "";
    public static String phone = "";
    public static String mail = "";
    public static boolean bPhoneBind = false;
    public static boolean bMailBind = false;

    public static String gameId = "";
    public static String channelId = "";
    public static String package_code = "";
    public static String imei = "";
    public static String system = "";
    public static String version = "";
    public static String SDK_VERSION = "";
    public static String model = "";

    public static boolean isDebug = false;
    public static boolean isShowEmail = false;
    public static boolean isShowUserPro = false;
    public static boolean isShowKF = false;
    public static boolean isShowLogo = false;

    /**
     * These are default colors in #RRGGBB form; anything that parses them needs that shape kept.
     */
    public static String fristColor = "#FF8800";
    public static String secondColor = "#3388FF";
    public static String lb_title = "";
    public static String lb_content = "";

    public static int redPackageId = 0;
    public static String roleId = "";
    public static String serverId = "";
}
