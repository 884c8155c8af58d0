/*
 * Robolectric tests for the under-age check after login. They cover UnderAgeManager's singleton
 * and dialog setup, and the alarm receiver's dispatch by intent action. They also cover how
 * UnderAgeCallback handles failed, nonzero, malformed and unlimited age-status answers, and how
 * HttpRequester handles a server error or a missing callback. Some objects are built on a
 * background thread so their dialog work waits on the paused main looper. idleUntil pumps that
 * looper while polling for asynchronous results.
 */
package com.dornebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.timeBroadcast.AlarmBroadcastReceiver;
import com.dornebex.util.HttpRequester;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Under-age check after login: the age-status answer and the play-time alarms. */
@RunWith(RobolectricTestRunner.class)
public class UnderAgeTest {

    /** every key, action and path of this build is a hidden string; they all come out alike */
    private static final String HIDDEN = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

    /**
     * Records the callback values in order: Booleans from the login callback, strings from the
     * alarm listener.
     */
    private final List<Object> calls = new ArrayList<>();

    @Test
    public void loginUnderAgeCheckStopsAtLimitDialogLayout() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // as LoginDialog does after a login: the manager builds its limit dialog (ConfirmDialog2) from a hidden layout
        assertThrows(Resources.NotFoundException.class, () -> UnderAgeManager.getInstance(game)
                .requestShowUnderAgeView("7", "player", "secret", calls::add, true));
        // The call throws before the callback could run, so nothing is recorded.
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
        // The second getInstance comes after the first activity finished, and it must bind the
        // shared manager to the later activity.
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
        // Only the intent carrying the receiver's action reaches the listener, and only through
        // showUnderAgeDialog; the action "other" triggers nothing.
        receiver.onReceive(context, new Intent(context, AlarmBroadcastReceiver.class).setAction(HIDDEN));
        receiver.onReceive(context, new Intent("other"));
        assertEquals(Collections.singletonList("underAge"), calls);
        // The receiver is a singleton, so the listener is cleared to stop it calling into this
        // test's list afterwards.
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

        // An HTTP failure (500), a nonzero result code and a body that is not JSON must each end
        // without calling the login callback.
        callback.respond(null, 500, "down");
        callback.onSuccess(1, "{}");
        callback.onSuccess(0, "not json");
        assertTrue(calls.isEmpty());

        // not limited: the login goes on, then the alarms stop at the AlarmManager looked up by a hidden service name
        String answer = new JSONObject().put(HIDDEN, new JSONObject().put(HIDDEN, "x").toString()).toString();
        // For a player who is not limited, the callback first passes false to the login callback.
        // The alarm setup then throws NullPointerException because no AlarmManager is found under
        // that service name.
        assertThrows(NullPointerException.class, () -> callback.onSuccess(0, answer));
        assertEquals(Collections.singletonList(false), calls);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 rounds of 50 ms, about five seconds, and runs the queued main-looper
        // tasks each round so posted results can arrive.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The age-status request (a GET) answered with a 500: the client closes its connection and answers the callback. */
    @Test
    public void ageStatusRequestClosesItsConnectionAfterServerError() throws Exception {
        List<Integer> codes = new ArrayList<>();
        // A loopback socket on a free port plays the server, so the test can read the exchange
        // byte by byte and control the reply.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10000);
            // The callback records only the status code.
            HttpRequester.doPostAsync(2, "http://127.0.0.1:" + server.getLocalPort() + "/age", new HashMap<>(), (body, code, error) -> codes.add(code));
            try (Socket socket = server.accept()) {
                socket.setSoTimeout(5000);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Reads the request headers up to the blank line that ends them.
                while (!in.readLine().isEmpty()) { }
                socket.getOutputStream().write("HTTP/1.1 500 Error\r\nContent-Length: 5\r\n\r\nerror".getBytes());
                try {
                    // Reading to end of stream only succeeds if the client closes its side. The
                    // 5-second read timeout means the connection stayed open, which fails the
                    // test.
                    while (in.read() != -1) { }
                } catch (SocketTimeoutException stillOpen) {
                    throw new AssertionError("connection left open");
                }
            }
        }
        // The main looper is pumped while waiting, so a callback delivered through it can run.
        idleUntil(() -> !codes.isEmpty());
        assertEquals(Collections.singletonList(500), codes);
    }

    @Test
    public void requestWithoutCallbackStillEndsTheRequestState() throws Exception {
        // The listener is static state in HttpRequester, so it is removed in finally to keep it
        // out of other tests.
        HttpRequester.registRequestStateListener(new HttpRequester.RequestStateListener() {
            public void onRequestBegin() { calls.add("begin"); }
            public void onRequestEnd() { calls.add("end"); }
        });
        try {
            // Port 1 on loopback normally refuses the connection, so the request fails quickly.
            // Even with a null callback, begin and end must both fire, in that order.
            HttpRequester.doPostStringAynsc("http://127.0.0.1:1/age", "{}", null);
            idleUntil(() -> calls.contains("end"));
            assertEquals(Arrays.asList("begin", "end"), calls);
        } finally {
            HttpRequester.unRegistRequestStateListener();
        }
    }
}
