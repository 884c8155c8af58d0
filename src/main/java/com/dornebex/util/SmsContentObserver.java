/*
 * Watches the SMS inbox. On each change it reads the newest message body and passes the first
 * 4-to-6-digit run in it to a Handler. The Handler serves as both the observer's dispatch handler
 * and the message target. onChange only fires once the observer is registered with a
 * ContentResolver.
 */
package com.dornebex.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信收件箱，把新短信里的验证码交给handler(what为10000，obj为验证码)
 */
public class SmsContentObserver extends ContentObserver {

    public static final int MSG_RECEIVED_CODE = 10000;
    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    /**
     * The lookarounds reject digits inside a longer number: "code 12345678" has no match, while
     * "code 4821." yields 4821.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    private final Context context;
    private final Handler handler;

    public SmsContentObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Sorting by date descending puts the newest message first, so only that one is examined;
        // the selfChange argument is ignored.
        Cursor cursor = context.getContentResolver().query(SMS_INBOX, new String[]{"body"}, null, null, "date desc");
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                Matcher matcher = CODE_PATTERN.matcher(cursor.getString(0));
                if (matcher.find()) {
                    // The message goes to this handler with what = MSG_RECEIVED_CODE and obj = the
                    // matched digits as a String.
                    handler.obtainMessage(MSG_RECEIVED_CODE, matcher.group()).sendToTarget();
                }
            }
        } finally {
            // The cursor is closed whether or not a code was found, and also when getString
            // throws.
            cursor.close();
        }
    }
}
