package com.dornebex.util;

import android.util.Log;

import com.dornebex.stringfrog.StringDecryptor;

/** the log as info, warn, error, debug or verbose, around with build log message */
public class SHLog {
    protected static final String logTag = StringDecryptor.decrypt(new byte[]{} ,new byte[]{});

    private SHLog(){}

    /** prefixes the message with the class and method name of the caller */
    protected static String buildLogMessage(String message) {
        StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];
        return caller.getClassName() + StringDecryptor.decrypt(new byte[]{} ,new byte[]{}) + caller.getMethodName() + StringDecryptor.decrypt(new byte[]{} ,new byte[]{}) + message;
    }

    /** info log in debug mode */
    public static void i(String message, Throwable tr) {
        if (SDKSettings.isDebug)
            Log.i(logTag, buildLogMessage(message), tr);
    }

    /** info log in debug mode */
    public static void i(String message) {
        if (SDKSettings.isDebug)
            Log.i(logTag, buildLogMessage(message));
    }

    /** warning log in debug mode */
    public static void w(String message, Throwable tr) {
        if (SDKSettings.isDebug)
            Log.w(logTag, buildLogMessage(message), tr);
    }

    /** warning log in debug mode */
    public static void w(String message) {
        if (SDKSettings.isDebug)
            Log.w(logTag, buildLogMessage(message));
    }

    /** warning log in debug mode */
    public static void w(Throwable tr) {
        if (SDKSettings.isDebug)
            Log.w(logTag, tr);
    }

    /** error log in debug mode */
    public static void e(String message, Throwable tr) {
        if (SDKSettings.isDebug)
            Log.e(logTag, buildLogMessage(message), tr);
    }

    /** error log in debug mode */
    public static void e(String message) {
        if (SDKSettings.isDebug)
            Log.e(logTag, buildLogMessage(message));
    }

    /** verbose log in debug mode */
    public static void v(String message) {
        if (SDKSettings.isDebug)
            Log.v(logTag, buildLogMessage(message));
    }

    /** verbose log in debug mode */
    public static void v(String message, Throwable tr) {
        if (SDKSettings.isDebug)
            Log.v(logTag, buildLogMessage(message), tr);
    }

    /** debug log in debug mode */
    public static void d(String message) {
        if (SDKSettings.isDebug)
            Log.d(logTag, buildLogMessage(message));
    }

    /** debug log in debug mode */
    public static void d(String message, Throwable tr) {
        if (SDKSettings.isDebug)
            Log.d(logTag, buildLogMessage(message), tr);
    }
}
