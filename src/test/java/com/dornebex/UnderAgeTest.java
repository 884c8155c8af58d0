package com.dornebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.timeBroadcast.AlarmBroadcastReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Under-age check after login: the age-status answer and the play-time alarms. */
@RunWith(RobolectricTestRunner.class)
public class UnderAgeTest {

    /** every key, action and path of this build is a hidden string; they all come out alike */
    private static final String HIDDEN = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

    private final List<Object> calls = new ArrayList<>();

    @Test
    public void loginUnderAgeCheckStopsAtLimitDialogLayout() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // as LoginDialog does after a login: the manager builds its limit dialog (ConfirmDialog2) from a hidden layout
        assertThrows(Resources.NotFoundException.class, () -> UnderAgeManager.getInstance(game)
                .requestShowUnderAgeView("7", "player", "secret", calls::add, true));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void managerFollowsLaterActivity() throws Exception {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity later = Robolectric.buildActivity(Activity.class).setup().get();
        final UnderAgeManager[] manager = new UnderAgeManager[1];
        // taken off the main thread, its dialogs wait on the paused main looper
        Thread firstLogin = new Thread(() -> UnderAgeManager.getInstance(first));
        firstLogin.start();
        firstLogin.join();
        first.finish();
        Thread laterLogin = new Thread(() -> manager[0] = UnderAgeManager.getInstance(later));
        laterLogin.start();
        laterLogin.join();
        assertSame(later, manager[0].activity);
    }

    @Test
    public void alarmReachesListenerByAction() {
        AlarmBroadcastReceiver receiver = AlarmBroadcastReceiver.gerInstance();
        receiver.setIAlarmBroadcastReceiver(new AlarmBroadcastReceiver.AlarmListener() {
            public void sendAlive() { calls.add("alive"); }
            public void showSleepDialog() { calls.add("sleep"); }
            public void showUnderAgeDialog() { calls.add("underAge"); }
        });
        Context context = RuntimeEnvironment.getApplication();
        receiver.onReceive(context, new Intent(context, AlarmBroadcastReceiver.class).setAction(HIDDEN));
        receiver.onReceive(context, new Intent("other"));
        assertEquals(Collections.singletonList("underAge"), calls);
        receiver.setIAlarmBroadcastReceiver(null);
    }

    @Test
    public void ageStatusAnswerLetsUnlimitedPlayerIn() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final UnderAgeManager[] owner = new UnderAgeManager[1];
        // built off the main thread, its dialogs wait on the paused main looper
        Thread builder = new Thread(() -> owner[0] = new UnderAgeManager(game));
        builder.start();
        builder.join();
        UnderAgeCallback callback = new UnderAgeCallback(owner[0], null, "", calls::add, true);

        callback.respond(null, 500, "down");
        callback.onSuccess(1, "{}");
        callback.onSuccess(0, "not json");
        assertTrue(calls.isEmpty());

        // not limited: the login goes on, then the alarms stop at the AlarmManager looked up by a hidden service name
        String answer = new JSONObject().put(HIDDEN, new JSONObject().put(HIDDEN, "x").toString()).toString();
        assertThrows(NullPointerException.class, () -> callback.onSuccess(0, answer));
        assertEquals(Collections.singletonList(false), calls);
    }
}
