/*
 * Static helpers used across the SDK: URL and Base64 encoding, input checks, reading a key from a
 * properties file in assets, random digit strings, and starting an Activity with optional extras
 * and flags. Each method stands alone; the only shared state is one Random instance.
 */
package com.dornebex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.Random;

public class Utils {

    private static final Random random = new Random();

    /** URL编码，null编码为空串 */
    public static String toURLEncoded(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so in practice this fallback is not reached.
            return text;
        }
    }

    public static boolean isPhoneNumber(String text) {
        return ParamValidator.isValidMobile(text);
    }

    /** 只含字母和数字 */
    public static boolean isLetterOrDigit(String text) {
        // matches needs the whole string to fit. So null and "" are false, "ab1" is true, and
        // "ab-1" is false.
        return text != null && text.matches("[A-Za-z0-9]+");
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getBase64(String text) {
        // getBytes uses the platform default charset. NO_WRAP keeps the output on one line with no
        // trailing newline.
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /** 从assets下的配置文件读取参数，没有时为空串 */
    public static String getParamCnfValuebyKey(Context context, String fileName, String key) {
        Properties properties = new Properties();
        // The file is reloaded on every call. A missing file or a load failure gives the empty
        // string, the same result as a missing key.
        try (InputStream in = context.getAssets().open(fileName)) {
            properties.load(in);
        } catch (Exception e) {
            return "";
        }
        return properties.getProperty(key, "");
    }

    /** 指定位数的随机数字串 */
    public static String getRandomInt(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each digit is drawn on its own, so leading zeros occur: length 4 may give "0371". A
            // length of 0 or less gives the empty string.
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public static boolean getTextIsNull(String text) {
        return TextUtils.isEmpty(text);
    }

    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle) {
        startActivity(activity, cls, bundle, 0);
    }

    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle, int flags) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The flags are added on top of any the Intent already has; the three-argument overload
        // passes 0, which adds nothing.
        intent.addFlags(flags);
        activity.startActivity(intent);
    }
}
