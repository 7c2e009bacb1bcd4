/*
 * Drives the password reset screen, reached the way a user reaches it: through the login screen's
 * forget link. The main test records the GetCode request with an OkHttp interceptor, resets a
 * known account's password, and then logs in with the new password. The second test covers a
 * mismatch refused on the device and the server's refusal of an unknown number.
 */
package com.brinovio.vrPano.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.brinovio.vrPano.AppTestSupport;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.utils.PrefsUtil;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.activity.LRLoginActivity;
import com.brinovio.vrPano.view.activity.ResetPasswordActivity;
import com.lzy.okgo.OkGo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest extends AppTestSupport {

    private ResetPasswordActivity activity;

    /** Opens the reset screen from the login screen's "forgot password" link. */
    @Before
    public void openReset() {
        LRLoginActivity login = Robolectric.buildActivity(LRLoginActivity.class).setup().get();
        login.findViewById(R.id.forget).performClick();
        // This is the intent the forget click started, so building the reset screen from it also
        // tests that link.
        Intent intent = shadowOf(login).getNextStartedActivity();
        activity = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
    }

    private void fill(String phone, String code, String password, String again) {
        ((EditText) activity.findViewById(R.id.phone_account)).setText(phone);
        ((EditText) activity.findViewById(R.id.check_code)).setText(code);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ((EditText) activity.findViewById(R.id.re_password)).setText(again);
    }

    private void reset() {
        Button button = activity.findViewById(R.id.reset);
        button.performClick();
        // The wait ends either when the screen finishes or when the button is clickable again,
        // just as in the register helper.
        waitFor(() -> activity.isFinishing() || button.isClickable());
    }

    @Test
    public void codeRequestAndResetOfKnownUserThenLoginTakesNewPassword() {
        // Synchronized because the interceptor adds to the list on OkHttp's network thread while
        // the test thread polls it.
        List<String> codeRequests = Collections.synchronizedList(new ArrayList<String>());
        // The shared OkGo instance gets a rebuilt client with one more interceptor. Every later
        // request through OkGo passes through it.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            if (chain.request().url().encodedPath().equals("/api/Account/GetCode")) {
                // Records the first form value (the phone) and the HTTP status, for example
                // "13800000000 200".
                codeRequests.add(((FormBody) chain.request().body()).value(0) + " " + response.code());
            }
            return response;
        }).build());
        fill("13800000000", "", "", "");
        activity.findViewById(R.id.get_check_code).performClick();
        waitFor(() -> !codeRequests.isEmpty());
        assertEquals("13800000000 200", codeRequests.get(0));

        // This fills the same phone again, because fill overwrites all four fields.
        fill("13800000000", "246810", "pass99", "pass99");
        reset();
        // A successful reset closes the screen; the success toast is waited for separately.
        assertTrue(activity.isFinishing());
        waitFor(() -> activity.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));

        LRLoginActivity login = Robolectric.buildActivity(LRLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password)).setText("pass99");
        login.findViewById(R.id.login).performClick();
        // Login finishing with the new password, together with the IS_LOGIN flag, shows the reset
        // took effect on the server.
        waitFor(login::isFinishing);
        assertTrue(PrefsUtil.getBoolean(VRApp.appContext, "IS_LOGIN", false));
    }

    @Test
    public void mismatchedPasswordsAndUnknownUserAreRefused() {
        fill("13800000000", "246810", "pass99", "pass98");
        reset();
        // The mismatch is refused before any request, so the button is clickable and reset()
        // returns at once.
        assertEquals(activity.getString(R.string.check_passwords), ShadowToast.getTextOfLatestToast());

        fill("13900000077", "246810", "pass99", "pass99");
        reset();
        assertEquals("No user has the phone number 13900000077.", ShadowToast.getTextOfLatestToast());
        // After the server's refusal the button shows the reset label again and the screen stays
        // open.
        assertEquals(activity.getString(R.string.reset), ((Button) activity.findViewById(R.id.reset)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
