/*
 * Drives login from the Me tab against the server started by AppTestSupport. It checks the saved
 * preferences and the login cookie, the Me tab before and after logout, the refilled form on a new
 * login screen, and the messages for an answer without a token, a wrong password and an empty
 * field. The helpers form one path: openMeTab builds MainActivity and selects tab 3, openLogin
 * clicks login and builds the LRLoginActivity that was started, and login fills the form, clicks
 * and waits before returning the next started intent.
 */
package com.brinovio.vrPano.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.brinovio.vrPano.AppTestSupport;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.utils.PrefsUtil;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.activity.LRLoginActivity;
import com.brinovio.vrPano.view.activity.MainActivity;
import com.brinovio.vrPano.view.activity.RegisterActivity;
import com.brinovio.vrPano.view.fragment.FragmentFactory;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    /**
     * Tab index 3 is the Me tab. If mineFragment were still null, the condition would throw and
     * waitFor would fail with a RuntimeException rather than wait.
     */
    private static ActivityController<MainActivity> openMeTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationBar) main.get().findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        waitFor(() -> FragmentFactory.mineFragment.getView() != null);
        return main;
    }

    /** The Me tab's login button: the main screen goes behind the login screen it starts. */
    private static LRLoginActivity openLogin(ActivityController<MainActivity> main) {
        FragmentFactory.mineFragment.getView().findViewById(R.id.login).performClick();
        // Robolectric only records started activities, so the login screen is built from the
        // recorded intent.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LRLoginActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing and stopping the main screen matches it going behind the login screen, which
        // lets the first test restart and resume it later.
        main.pause().stop();
        return Robolectric.buildActivity(LRLoginActivity.class, intent).setup().get();
    }

    /**
     * Returns null when the login screen started nothing; the failure tests use that to tell that
     * a login was refused.
     */
    private static Intent login(LRLoginActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.phone_account)).setText(account);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        // The wait ends when the screen finishes or when its login button is clickable, whichever
        // comes first.
        waitFor(() -> activity.isFinishing() || activity.findViewById(R.id.login).isClickable());
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A missing key and an empty value both read as "".
     */
    private static String pref(String key) {
        return PrefsUtil.getString(VRApp.appContext, key, "");
    }

    private static boolean isLogin() {
        return PrefsUtil.getBoolean(VRApp.appContext, "IS_LOGIN", false);
    }

    @Test
    public void knownAccountLogsInShowsOnMeTabAndLogsOut() throws Exception {
        ActivityController<MainActivity> main = openMeTab();
        Intent next = login(openLogin(main), "13800000000", "123456");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(isLogin());
        // The token must be non-empty and must also appear inside the stored RESULT text.
        String token = pref("TOKEN");
        assertFalse(token.isEmpty());
        assertTrue(pref("RESULT").contains(token));
        // |= keeps the flag true once any stored cookie is named login_token and carries the saved
        // token, whatever order the cookies come in.
        boolean cookieStored = false;
        for (Cookie cookie : OkGo.getInstance().getCookieJar().getCookieStore()
                .loadCookie(HttpUrl.parse("http://admin.host.example/api/token"))) {
            cookieStored |= cookie.name().equals("login_token") && cookie.value().equals(token);
        }
        assertTrue(cookieStored);

        // MainActivity is singleTask: the intent brings the existing main screen back
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode);
        // newIntent delivers the intent to the existing instance, as a singleTask launch would,
        // and restart and resume bring that screen back to the front.
        main.newIntent(next).restart().resume();
        View me = FragmentFactory.mineFragment.getView();
        assertEquals(View.GONE, me.findViewById(R.id.before_login).getVisibility());
        assertEquals("13800000000", ((TextView) me.findViewById(R.id.username)).getText().toString());

        // Logout is checked right after the click with no wait, so the flag, the token and the
        // panel must all change during the click itself.
        me.findViewById(R.id.logout).performClick();
        assertFalse(isLogin());
        assertEquals("", pref("TOKEN"));
        assertEquals(View.VISIBLE, me.findViewById(R.id.before_login).getVisibility());
    }

    @Test
    public void newLoginScreenFillsInTheLastAccountAndPassword() {
        login(openLogin(openMeTab()), "13800000000", "123456");
        // The stored PASSWORD differs from the typed text, yet the next check expects the form to
        // show 123456, so the screen turns the stored value back into the original.
        assertNotEquals("123456", pref("PASSWORD"));

        // Built without an intent and without the Me tab, this screen can only fill the form from
        // the saved preferences.
        LRLoginActivity again = Robolectric.buildActivity(LRLoginActivity.class).setup().get();
        assertEquals("13800000000", ((EditText) again.findViewById(R.id.phone_account)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.password)).getText().toString());
    }

    /** A login answer without a token fails with a message, on the login screen and after a sign-up. */
    @Test
    public void answerWithoutATokenIsAFailedLogin() throws Exception {
        LRLoginActivity activity = Robolectric.buildActivity(LRLoginActivity.class).setup().get();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Inside withEveryAnswer every request gets status 200 with an empty JSON object, so both
        // the login and the sign-up receive an answer without a token.
        withEveryAnswer(200, "{}", () -> {
            // null here means the login screen started no activity.
            assertEquals(null, login(activity, "13800000000", "123456"));
            assertEquals(activity.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());

            ((EditText) register.findViewById(R.id.phone_account)).setText("13900000013");
            ((EditText) register.findViewById(R.id.check_code)).setText("246810");
            ((EditText) register.findViewById(R.id.password)).setText("abcdef");
            ((EditText) register.findViewById(R.id.re_password)).setText("abcdef");
            register.findViewById(R.id.register).performClick();
            // The sign-up screen is not expected to finish, so the wait is for the fail toast
            // itself.
            waitFor(() -> register.getString(R.string.fail).equals(ShadowToast.getTextOfLatestToast()));
        });
        // Neither path may set IS_LOGIN, and the register screen must stay open.
        assertFalse(isLogin());
        assertFalse(register.isFinishing());
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() {
        LRLoginActivity activity = openLogin(openMeTab());
        // 654321 is not the password of the known account, so the answer leads to the
        // invalid_username_or_password toast and no activity starts.
        assertEquals(null, login(activity, "13800000000", "654321"));
        assertEquals(activity.getString(R.string.invalid_username_or_password), ShadowToast.getTextOfLatestToast());
        assertFalse(isLogin());

        // The same activity is used again after a failure; an empty password is refused with
        // can_not_empty.
        assertEquals(null, login(activity, "13800000000", ""));
        assertEquals(activity.getString(R.string.can_not_empty), ShadowToast.getTextOfLatestToast());
    }
}
