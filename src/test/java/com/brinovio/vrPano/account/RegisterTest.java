/*
 * Drives the register screen through its input checks, its code request and the server's answers,
 * starting each test from a fresh RegisterActivity. fill and register are the two steps every test
 * repeats: fill writes all four fields, then register clicks the button and waits until the screen
 * either closes or hands the button back. The success test follows the new account onward: it
 * opens MainActivity from the started intent, logs out on the Me tab and logs in again. The
 * expected message texts come from the server's answers.
 */
package com.brinovio.vrPano.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.brinovio.vrPano.AppTestSupport;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.utils.PrefsUtil;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.fragment.FragmentFactory;
import com.brinovio.vrPano.view.activity.LRLoginActivity;
import com.brinovio.vrPano.view.activity.MainActivity;
import com.brinovio.vrPano.view.activity.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestSupport {

    /**
     * Replaced before every test by openRegister, so no field text or state carries over between
     * tests.
     */
    private RegisterActivity activity;

    @Before
    public void openRegister() {
        // setup() takes the activity through create, start and resume, so its views exist when a
        // test starts.
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /**
     * All four fields are set on every call. Empty strings therefore clear earlier input, and each
     * row in eachCheckShowsItsOwnMessage replaces the row before it.
     */
    private void fill(String phone, String code, String password, String again) {
        ((EditText) activity.findViewById(R.id.phone_account)).setText(phone);
        ((EditText) activity.findViewById(R.id.check_code)).setText(code);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ((EditText) activity.findViewById(R.id.re_password)).setText(again);
    }

    /** Clicks register and waits until the screen closes or gives the button back. */
    private void register() {
        Button button = activity.findViewById(R.id.register);
        button.performClick();
        // This wait covers both outcomes, so callers must check which one happened. If a check
        // fails before any request is sent, the button is still clickable and the wait ends at
        // once.
        waitFor(() -> activity.isFinishing() || button.isClickable());
    }

    @Test
    public void codeButtonCountsDownAfterTheCodeRequest() {
        TextView code = activity.findViewById(R.id.get_check_code);
        code.performClick();
        // With no phone number the code request is refused by a toast, and the button stays
        // usable.
        assertEquals(activity.getString(R.string.please_enter_account), ShadowToast.getTextOfLatestToast());
        assertTrue(code.isClickable());

        fill("13900000009", "", "", "");
        code.performClick();
        // Either 60 or 59 is accepted after the code_retry text, so one countdown tick may pass
        // before the check runs. The string is used as a regular expression.
        waitFor(() -> code.getText().toString().matches(activity.getString(R.string.code_retry) + "(60|59)"));
        assertFalse(code.isClickable());
    }

    @Test
    public void eachCheckShowsItsOwnMessage() {
        // Each row is phone, code, password, repeat, expected toast. Only one rule is broken per
        // row: a 10-digit phone, a 5-character password, a different repeat, then a 5-digit code.
        String[][] cases = {
                {"1390000000", "246810", "abcdef", "abcdef", activity.getString(R.string.number_error)},
                {"13900000001", "246810", "abcde", "abcde", activity.getString(R.string.password_error)},
                {"13900000001", "246810", "abcdef", "abcdeg", activity.getString(R.string.check_passwords)},
                {"13900000001", "24681", "abcdef", "abcdef", activity.getString(R.string.verification_code_error)},
        };
        for (String[] c : cases) {
            fill(c[0], c[1], c[2], c[3]);
            register();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // None of the four refusals closes the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newUserIsRegisteredAndLoggedIn() {
        // The password holds characters that form encoding must escape
        fill("13900000002", "246810", "ab&c+d%1", "ab&c+d%1");
        register();
        // register() returns when the screen starts finishing, but the success toast may come
        // later, so the test waits for it separately.
        waitFor(() -> activity.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The login state and a non-empty token are stored in preferences on success.
        assertTrue(PrefsUtil.getBoolean(VRApp.appContext, "IS_LOGIN", false));
        assertFalse(PrefsUtil.getString(VRApp.appContext, "TOKEN", "").isEmpty());

        // Log out on the Me tab: the login screen fills in the new account's password and logs in again
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        ((BottomNavigationBar) main.get().findViewById(R.id.bottom_navigation_bar)).selectTab(3);
        // mineFragment is a static field on FragmentFactory. Its view exists only after the tab
        // switch has been processed, so the logout button is found after this wait.
        waitFor(() -> FragmentFactory.mineFragment.getView() != null);
        FragmentFactory.mineFragment.getView().findViewById(R.id.logout).performClick();
        // The login screen is built without extras, so the phone and password it shows must come
        // from stored data.
        LRLoginActivity login = Robolectric.buildActivity(LRLoginActivity.class).setup().get();
        assertEquals("13900000002", ((EditText) login.findViewById(R.id.phone_account)).getText().toString());
        assertEquals("ab&c+d%1", ((EditText) login.findViewById(R.id.password)).getText().toString());
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void takenNameShowsTheServerMessage() {
        fill("13800000000", "246810", "abcdef", "abcdef");
        register();
        // The server's message is shown word for word.
        assertEquals("Name 13800000000 is already taken.", ShadowToast.getTextOfLatestToast());
        // After the refusal the button shows the sign_up label again.
        assertEquals(activity.getString(R.string.sign_up), ((Button) activity.findViewById(R.id.register)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
