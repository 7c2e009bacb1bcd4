/*
 * Resolves the launcher activity through the package manager, runs it through Robolectric's setup,
 * lets background work finish, and then prints the texts of the activity window and of every
 * dialog still showing. print walks the view tree depth first and stops at any view that is not
 * VISIBLE, so a hidden group is skipped with everything inside it.
 */
package com.brinovio.vrPano;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: starts the backend stand-in, launches the app's launcher activity as the
 * manifest names it, and prints the texts the first screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        // The launcher intent is limited to this app's package, so get(0) takes the first matching
        // activity; an empty result would throw IndexOutOfBoundsException.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible in that order, so the first
        // screen is fully shown.
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        // The fixed 1.5-second sleep gives background requests time to get their answers; waitFor
        // with an always-true condition then idles the main looper once so those results are
        // applied.
        Thread.sleep(1500);
        waitFor(() -> true);
        System.out.println("== " + type.getSimpleName() + " (backend stand-in on port " + server.port() + ")");
        print(activity.getWindow().getDecorView(), "");
        // getShownDialogs lists every dialog shown so far, dismissed ones included, so isShowing
        // keeps only those still on screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView(), "");
            }
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so they print as well, but only when their
        // text is not empty.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level adds one space, so a text three groups below the decor view prints
                // after three spaces.
                print(group.getChildAt(i), indent + " ");
            }
        }
    }
}
