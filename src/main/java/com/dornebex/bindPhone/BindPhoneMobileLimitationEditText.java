/*
 * EditText for the mobile number whose onCreateInputConnection wraps the platform InputConnection
 * in MobileInputConnection. Each override there only forwards to the wrapped connection, so typing
 * behaves as in a plain EditText.
 */
package com.dornebex.bindPhone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class BindPhoneMobileLimitationEditText extends EditText {

    public BindPhoneMobileLimitationEditText(Context context) {
        super(context);
    }

    public BindPhoneMobileLimitationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindPhoneMobileLimitationEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // mutable false tells InputConnectionWrapper that the target cannot be replaced later.
        return new MobileInputConnection(connection, false);
    }

    /**
     * commitText, sendKeyEvent and setSelection each call super with the same arguments and return
     * its result unchanged.
     */
    class MobileInputConnection extends InputConnectionWrapper implements InputConnection{


        public MobileInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            return super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean setSelection(int start, int end) {
            return super.setSelection(start, end);
        }
    }
}
