/*
 * Exercises user-centre presenters under Robolectric through a proxy view that logs every receive
 * call into one shared list. Each presenter test first runs its request, expects it to fail on a
 * missing resource with nothing logged, then feeds a server result straight to handleResult and
 * checks the single logged line.
 */
package com.dornebex.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.dornebex.GlobalConfig;
import com.dornebex.usercenter.activity.UserCertificationActivity;
import com.dornebex.util.SDKSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * User centre: each page's presenter looks up its hidden loading text before it commits its request, and stops there
 * on this build; the server's result, handed to the presenter, answers the page's receive method.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * JUnit 4 builds a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> received = new ArrayList<>();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setIds() {
        // These are static fields, so they are set again before every test and keep their values
        // between tests.
        SDKSettings.gameId = "1";
        SDKSettings.channelId = "2";
    }

    /** A page's view: records each receive call as "method code msg"; the page's context is the application. */
    @SuppressWarnings("unchecked")
    private <V> V view(Class<V> type) {
        return (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // getViewContext is answered rather than logged. Every other call is assumed to carry
            // a code and a message, and a method with fewer arguments would fail on args[1].
            if (method.getName().equals("getViewContext")) return app;
            received.add(method.getName() + " " + args[0] + " " + args[1]);
            return null;
        });
    }

    /** The request stops at its hidden loading-text resource, unanswered. */
    private void assertStopsAtTipText(Runnable request) {
        try {
            request.run();
            // The catch below handles only NotFoundException, so this AssertionError reaches the
            // test as a failure.
            throw new AssertionError("request went past its hidden tip text");
        } catch (Resources.NotFoundException expected) { }
        // The request failed before any answer, so the view must not have logged anything.
        assertTrue(received.isEmpty());
    }

    @Test
    public void userCentreRequestsUserInfoWhenPageAttaches() {
        UserCenterPresenter presenter = new UserCenterPresenter();
        // Here the request starts from attachView itself, so attaching is the call expected to
        // fail.
        assertStopsAtTipText(() -> presenter.attachView(view(UserCenterView.class)));
        // A code of 0 with this body is logged as "receiveGetUserInfo 0 {"uid":"7"}", the first
        // and only entry.
        presenter.handleResult("", 0, "{\"uid\":\"7\"}", "");
        assertEquals("receiveGetUserInfo 0 {\"uid\":\"7\"}", received.get(0));
    }

    @Test
    public void bindEmailAnswersPage() {
        BandEmailPresenter presenter = new BandEmailPresenter();
        // These presenters request only when asked, so the view is attached first and the later
        // request is the call expected to fail.
        presenter.attachView(view(BandEmailView.class));
        assertStopsAtTipText(() -> presenter.userBandEmail(app, "player", "a@b.c", "1234"));
        presenter.handleResult("", -7, "used", "");
        assertEquals("receiveUserBandEmail -7 used", received.get(0));
    }

    @Test
    public void unbindEmailAnswersPage() {
        UserCenterUnbandEmailPresenter presenter = new UserCenterUnbandEmailPresenter();
        presenter.attachView(view(UserCenterUnbandEmailView.class));
        assertStopsAtTipText(() -> presenter.userUnBandEmail(app, "token"));
        presenter.handleResult("", 0, "ok", "");
        assertEquals("receiveUserUnBandEmail 0 ok", received.get(0));
    }

    @Test
    public void unbindPhoneCodeAnswersPage() {
        UnbandPhonePresenter presenter = new UnbandPhonePresenter();
        presenter.attachView(view(UnbandPhoneView.class));
        assertStopsAtTipText(() -> presenter.userUnBandPhoneGetCode(app, "token"));
        presenter.handleResult("", -11, "no phone", "");
        assertEquals("receiveUserUnBandPhoneGetCode -11 no phone", received.get(0));
    }

    @Test
    public void pageUrlEntryThatIsNotJsonGivesNoMap() {
        // getJsonData gives null, not an empty map, for text that does not parse as JSON.
        assertNull(GlobalConfig.getJsonData("not json"));
    }

    /** The certification page and the dialog after registering are built and stop at their hidden layouts. */
    @Test
    public void certificationPageAndDialogStopAtHiddenLayout() {
        try {
            Robolectric.buildActivity(UserCertificationActivity.class).create();
            throw new AssertionError("certification page went past its hidden frame layout");
        } catch (Resources.NotFoundException expected) { }
        // setup() runs the activity through its start-up lifecycle so the dialog gets a live
        // activity as its owner.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            new UserCenterDialog(game);
            throw new AssertionError("user-centre dialog went past its hidden layout");
        } catch (Resources.NotFoundException expected) { }
    }
}
