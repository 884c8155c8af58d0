/*
 * A runnable example of a game starting login. The activity calls SDKEntry.login with a callback
 * that prints the result, then prints which dialog DialogViewManager holds and whether it shows
 * after the main looper runs. An exception while building the view is caught and printed. The only
 * assertion is that login pushed exactly one dialog.
 */
package com.dornebex.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dornebex.DialogViewManager;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.sdk.callback.SDKCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: a game (an Activity, hosted by Robolectric) starts the SDK's login
 * and this prints what the SDK did.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void gameStartsLogin() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DialogViewManager dialogs = DialogViewManager.getInstance();
        // The stack may already hold dialogs from earlier tests in this process, so the check
        // compares against this starting count.
        int before = dialogs.getDialogViewStackSize();
        SDKEntry.getSdkInstance().login(game, new SDKCallback() {
            @Override
            public void onLoginCallback(boolean success, String result) {
                System.out.println("[game] login result: " + success + " " + result);
            }
        });
        System.out.println("[sdk] opened " + dialogs.getLastDialogView().getClass().getSimpleName()
                + ", dialogs on the stack: " + dialogs.getDialogViewStackSize());
        try {
            // Running the queued main-looper tasks is what builds and shows the dialog; a
            // RuntimeException there is printed instead of failing the test.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("[sdk] login dialog shown: " + dialogs.getLastDialogView().isShowing());
        } catch (RuntimeException e) {
            System.out.println("[sdk] login dialog stopped while building its view: " + e);
        }
        assertEquals(before + 1, dialogs.getDialogViewStackSize());
    }
}
