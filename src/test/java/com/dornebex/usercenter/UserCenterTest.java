package com.dornebex.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.dornebex.BindPhonePresenter;
import com.dornebex.PasswordPresenter;
import com.dornebex.usercenter.activity.UserCertificationActivity;
import com.dornebex.util.SDKSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * User centre: each page's presenter builds its request and commits it to HttpRequestManager, whose POST stops on this
 * build at the hidden charset property name (System.getProperty) in the worker thread; the server's result, handed to
 * the presenter, answers the page's receive method.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    private final List<String> received = new ArrayList<>();
    private final List<Throwable> workerErrors = new ArrayList<>();
    private final Context app = RuntimeEnvironment.getApplication();
    private Thread.UncaughtExceptionHandler oldHandler;

    @Before
    public void catchWorkerErrors() {
        oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { synchronized (workerErrors) { workerErrors.add(e); } });
        SDKSettings.gameId = "1";
        SDKSettings.channelId = "2";
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(oldHandler);
    }

    /** A page's view: records each receive call as "method code msg"; the page's context is the application. */
    @SuppressWarnings("unchecked")
    private <V> V view(Class<V> type) {
        return (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("getViewContext")) return app;
            received.add(method.getName() + " " + args[0] + " " + args[1]);
            return null;
        });
    }

    /** The committed request stops in HttpRequestManager.executePost, unanswered. */
    private void assertRequestStopsInTransport() throws InterruptedException {
        for (int i = 0; i < 250 && workerErrors.isEmpty(); i++) Thread.sleep(20);
        Throwable e = workerErrors.get(0);
        assertTrue(e instanceof IllegalArgumentException);
        assertTrue(Arrays.stream(e.getStackTrace()).anyMatch(f -> f.getMethodName().equals("executePost")));
        assertTrue(received.isEmpty());
    }

    @Test
    public void userCentreRequestsUserInfoWhenPageAttaches() throws Exception {
        UserCenterPresenter presenter = new UserCenterPresenter();
        presenter.attachView(view(UserCenterView.class));
        assertRequestStopsInTransport();
        presenter.handleResult("", 0, "{\"uid\":\"7\"}", "");
        assertEquals("receiveGetUserInfo 0 {\"uid\":\"7\"}", received.get(0));
    }

    @Test
    public void bindEmailAnswersPage() throws Exception {
        BandEmailPresenter presenter = new BandEmailPresenter();
        presenter.attachView(view(BandEmailView.class));
        presenter.userBandEmail(app, "player", "a@b.c", "1234");
        assertRequestStopsInTransport();
        presenter.handleResult("", -7, "used", "");
        assertEquals("receiveUserBandEmail -7 used", received.get(0));
    }

    @Test
    public void unbindEmailAnswersPage() throws Exception {
        UserCenterUnbandEmailPresenter presenter = new UserCenterUnbandEmailPresenter();
        presenter.attachView(view(UserCenterUnbandEmailView.class));
        presenter.userUnBandEmail(app, "token");
        assertRequestStopsInTransport();
        presenter.handleResult("", 0, "ok", "");
        assertEquals("receiveUserUnBandEmail 0 ok", received.get(0));
    }

    @Test
    public void unbindPhoneCodeAnswersPage() throws Exception {
        UnbandPhonePresenter presenter = new UnbandPhonePresenter();
        presenter.attachView(view(UnbandPhoneView.class));
        presenter.userUnBandPhoneGetCode(app, "token");
        assertRequestStopsInTransport();
        presenter.handleResult("", -11, "no phone", "");
        assertEquals("receiveUserUnBandPhoneGetCode -11 no phone", received.get(0));
    }

    /** The joined bind-phone and change-password presenters stop at their hidden loading-text resource, before any request. */
    @Test
    public void bindPhoneAndModifyPwdStopAtHiddenTipText() throws Exception {
        BindPhonePresenter bindPhone = new BindPhonePresenter();
        bindPhone.attachView(view(com.dornebex.BindPhoneView.class));
        PasswordPresenter password = new PasswordPresenter();
        password.attachView(view(com.dornebex.PasswordView.class));
        try {
            bindPhone.userBandPhoneGetCode(app, "player", "secret1", "13800000000");
            throw new AssertionError("bind phone went past its hidden tip text");
        } catch (Resources.NotFoundException expected) { }
        try {
            password.userModifyPwd(app, "player", "old123", "new1234", "new1234");
            throw new AssertionError("modify password went past its hidden tip text");
        } catch (Resources.NotFoundException expected) { }
        Thread.sleep(100);
        assertTrue(workerErrors.isEmpty());
    }

    /** The certification page and the dialog after registering are built and stop at their hidden layouts. */
    @Test
    public void certificationPageAndDialogStopAtHiddenLayout() {
        try {
            Robolectric.buildActivity(UserCertificationActivity.class).create();
            throw new AssertionError("certification page went past its hidden frame layout");
        } catch (Resources.NotFoundException expected) { }
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            new UserCenterDialog(game);
            throw new AssertionError("user-centre dialog went past its hidden layout");
        } catch (Resources.NotFoundException expected) { }
    }
}
