/*
 * Stores boolean flags in a private SharedPreferences file named permission_prefs, and absent keys
 * read back as false.
 */
package com.dornebex;

import android.content.Context;

/**
 * 权限申请的标记, 保存在SharedPreferences中
 */
public class PermissionPrefs {
    private static final String PREFS_NAME = "permission_prefs";

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit writes synchronously, so a getBoolean that follows sees the new value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
