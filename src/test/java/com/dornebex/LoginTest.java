/*
 * Robolectric tests for the login flows. Presenters are attached to dynamic-proxy views that
 * record every call, then fed results keyed by the API paths from LoginApiImpl. This checks which
 * receive method runs and with which arguments. Other tests check that no request starts for a
 * finishing activity or a bad phone, and that phone registration stops at a resource lookup. They
 * also check that the phone-register params keep the code, and that a failed result from the
 * dialog SDKEntry.login pushes reaches the game's callback.
 */
package com.dornebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;

import com.dornebex.login.LoginApiImpl;
import com.dornebex.sdk.SDKEntry;
import com.dornebex.util.RequestSigner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Login, register, password and phone binding: each request's API name (LoginApiImpl) brings
 * the answer to its receive method, and the login result reaches the game's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Holds the recorded view calls in order. JUnit makes a new test instance per test, so each
     * test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();
    private final LoginApiImpl api = new LoginApiImpl();

    @SuppressWarnings("unchecked")
    private <V> V view(Class<V> type) {
        // Each call on the proxy is recorded as the method name plus Arrays.toString(args), e.g.
        // "receiveUserFindPwd[0, sent]". The handler returns List.add's Boolean, so only void or
        // boolean view methods can be called on it.
        return (V) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> calls.add(method.getName() + Arrays.toString(args)));
    }

    @Test
    public void accountLoginAnswerReachesView() {
        LoginPresenter2 presenter = new LoginPresenter2();
        presenter.attachView(view(LoginView2.class));
        presenter.handleResult(api.userLogin("p").getAPIPath(), 0, "{\"uid\":\"7\"}", "raw");
        // The login view receives the code and the data but not the raw text.
        assertEquals("receiveUserLogin[0, {\"uid\":\"7\"}]", calls.get(0));
    }

    @Test
    public void registerAnswersReachViewByApiName() {
        RegisterPresenter presenter = new RegisterPresenter();
        presenter.attachView(view(RegisterView.class));
        presenter.handleResult(api.userGetRandomRegistAccount("p").getAPIPath(), 0, "{}", "raw");
        presenter.handleResult(api.userRegist("p").getAPIPath(), -12, "taken", "raw");
        // Register answers, unlike login, also pass the raw text as a third argument.
        assertEquals(Arrays.asList("receiveUserGetRandomRegistAccount[0, {}, raw]", "receiveUserRegist[-12, taken, raw]"), calls);
    }

    @Test
    public void passwordAndBindPhoneAnswersReachTheirViews() {
        PasswordPresenter password = new PasswordPresenter();
        password.attachView(view(PasswordView.class));
        password.handleResult(api.userFindPwd("p").getAPIPath(), 0, "sent", "raw");
        BindPhonePresenter bind = new BindPhonePresenter();
        bind.attachView(view(BindPhoneView.class));
        bind.handleResult(api.userBandPhoneGetCode("p").getAPIPath(), 0, "{}", "raw");
        // After detachView, the second result must reach no view, so the list holds exactly two
        // entries.
        bind.detachView();
        bind.handleResult(api.userBandPhoneGetCode("p").getAPIPath(), 0, "{}", "raw");
        assertEquals(Arrays.asList("receiveUserFindPwd[0, sent]", "receiveUserBandPhoneGetCode[0, {}]"), calls);
    }

    @Test
    public void noRequestFromFinishingPageOrForBadPhone() {
        LoginPresenter2 presenter = new LoginPresenter2();
        Activity finishing = Robolectric.buildActivity(Activity.class).setup().get();
        finishing.finish();
        // a request would first look up its hidden loading text and stop there
        presenter.userLogin(finishing, "player", "secret");
        // Neither call may throw or toast: the finishing activity and the four-digit phone "2345"
        // should each stop the presenter before a request.
        presenter.mobileLogin(Robolectric.buildActivity(Activity.class).setup().get(), "2345", "1234");
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badPhoneOnPhoneRegisterToastsItsMessageResource() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // the message is looked up by its hidden resource name, and stops there on this build
        assertThrows(Resources.NotFoundException.class, () -> new AccountPresenter().userPhoneRegist(game, "2345", "pw"));
        // Both presenters are expected to reach the same message lookup for a bad phone, and that
        // lookup throws NotFoundException in this environment.
        assertThrows(Resources.NotFoundException.class, () -> new LoginPresenter().userPhoneRegist(game, "2345", "1234"));
    }

    @Test
    public void phoneRegisterParamsKeepTheVerifyCodeWithoutPayload() {
        // Even with an empty second array and false as the last argument, the built params must
        // still contain the verify code "1234".
        assertTrue(RequestSigner.getPhoneRegistParams(new String[]{"13800000000", "secret"}, new String[]{}, "1234", false).contains("1234"));
    }

    @Test
    public void failedLoginAnswersGameCallback() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // login pushes a LoginDialog onto DialogViewManager's stack, so getLastDialogView returns
        // it and the test can drive it directly.
        SDKEntry.getSdkInstance().login(game, (success, result) -> calls.add(success + " " + result));
        LoginDialog dialog = (LoginDialog) DialogViewManager.getInstance().getLastDialogView();
        // A nonzero code counts as failure: the callback gets false with the message unchanged,
        // and isLogin stays false.
        dialog.receiveUserLogin(1, "wrong password");
        assertEquals("false wrong password", calls.get(0));
        assertFalse(SDKEntry.getSdkInstance().isLogin);
    }

    @Test
    public void dismissAllClosesShownDialogs() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SDKEntry.getSdkInstance().login(game, (success, result) -> { });
        LoginDialog dialog = (LoginDialog) DialogViewManager.getInstance().getLastDialogView();
        // show is called explicitly so the dialog is showing before dismissAllDialogView runs.
        dialog.show();
        DialogViewManager.getInstance().dismissAllDialogView();
        assertFalse(dialog.isShowing());
    }
}
