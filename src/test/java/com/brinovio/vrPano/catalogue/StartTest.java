/*
 * Covers MainActivity's first start: the language dialog and the restart it causes, the privacy
 * dialog's cancel and agree, the update dialog, the four-tab bottom bar, and exit on a second back
 * press. Dialogs are found in Robolectric's list of shown dialogs: shown returns the one of a type
 * now showing, and shownSince looks only at dialogs added after a remembered list size, so a test
 * can prove a later start showed none. catchExit runs an action and returns the exit it caught, or
 * null when there was none. texts and clickable walk a view tree depth first to read its labels
 * and find its tappable tabs.
 */
package com.brinovio.vrPano.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinovio.greendaodb.CacheDaoHelper;
import com.brinovio.vrPano.AppTestSupport;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.utils.PrefsUtil;
import com.brinovio.vrPano.view.activity.MainActivity;
import com.brinovio.vrPano.view.fragment.FragmentFactory;
import com.brinovio.vrPano.view.ui.PrivacyDialog;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** The app's first start: language, privacy consent, update check, bottom bar and double back. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    @Config(qualifiers = "zh")
    public void choosingEnglishSavesItAndTheRestartComesUpInEnglish() {
        // Under the zh qualifier the common LangCode header starts as zh-cn, before any choice is
        // made.
        assertEquals("zh-cn", OkGo.getInstance().getCommonHeaders().headersMap.get("LangCode"));
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // No language is saved yet, so the language dialog shows; item 1 is the entry saved below
        // as en.
        AlertDialog dialog = shown(AlertDialog.class);
        ListView choices = dialog.getListView();
        choices.performItemClick(choices.getChildAt(1), 1, 1);

        // catchExit returns the exit call made while the choice is confirmed and the main looper
        // runs.
        ExitCalled exit = catchExit(() -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });

        assertNotNull(exit);
        assertEquals(0, exit.status);
        assertEquals("en", CacheDaoHelper.getInstance().getCacheByUrl("LANGUAGE").getValue());
        first.pause().stop().destroy();
        // The device locale is still zh, so an English bar after the restart comes from the saved
        // choice.
        RuntimeEnvironment.setQualifiers("zh");
        // The number of dialogs is remembered, so shownSince looks only at dialogs from the
        // restart.
        int dialogs = ShadowDialog.getShownDialogs().size();
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(texts(restarted.findViewById(R.id.bottom_navigation_bar)).contains("Home"));
        // With a language saved, the restart shows no language dialog.
        assertFalse(shownSince(dialogs, AlertDialog.class));
    }

    @Test
    public void privacyCancelClosesTheAppAndAgreeIsKept() {
        // The flag is cleared first, so the assertion below shows that agreeing is what
        // initialises push.
        JPushInterface.initialized = false;
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        shown(PrivacyDialog.class).findViewById(R.id.privacy_cancel).performClick();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        PrivacyDialog dialog = shown(PrivacyDialog.class);
        dialog.findViewById(R.id.privacy_sure).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(second.get().isFinishing());
        // Agreeing stores showPrivacyDialog as false; with the default of true, the check fails if
        // nothing was stored.
        assertFalse(PrefsUtil.getBoolean(RuntimeEnvironment.getApplication(), "showPrivacyDialog", true));
        assertTrue(JPushInterface.initialized);
        second.pause().stop().destroy();

        int dialogs = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The third start shows no privacy dialog, since the agreement was kept.
        assertFalse(shownSince(dialogs, PrivacyDialog.class));
    }

    @Test
    public void theUpdateCheckOffersTheNewerVersion() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The update check answers asynchronously, so the test waits for an alert dialog and then
        // reads the version line in it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("New version: 2.0"));
    }

    @Test
    public void theBottomBarShowsFourTabsAndSwitchesThem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View bar = activity.findViewById(R.id.bottom_navigation_bar);
        // texts walks children in order, so the labels come back in the bar's order.
        assertEquals(Arrays.asList("Home", "Favourites", "Download", "Me"), texts(bar));
        // clickable stops at the first view with a click listener on each branch, so each tab
        // counts once instead of once per icon and label.
        List<View> tabs = clickable(bar, new ArrayList<View>());
        assertEquals(4, tabs.size());

        tabs.get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs the posted work that shows the chosen tab's fragment and hides the one
        // before.
        assertTrue(FragmentFactory.collectionFragment.isVisible());
        assertTrue(FragmentFactory.homeFragment.isHidden());

        tabs.get(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentFactory.mineFragment.isVisible());
        assertTrue(FragmentFactory.collectionFragment.isHidden());
    }

    @Test
    public void backTwiceExitsTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press shows the toast and causes no exit, so catchExit returns null.
        assertNull(catchExit(() -> pressBack(activity)));
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        ExitCalled exit = catchExit(() -> pressBack(activity));
        assertNotNull(exit);
        assertEquals(0, exit.status);
    }

    private static void pressBack(MainActivity activity) {
        // A down and an up are both sent, so the activity sees a whole press whichever of the two
        // it acts on.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs stay in the shown list, so only one still showing counts.
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static boolean shownSince(int from, Class<? extends Dialog> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Only dialogs shown after the remembered size are checked.
        for (Dialog dialog : shown.subList(from, shown.size())) {
            if (type.isInstance(dialog)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Empty text views are skipped, so only visible labels are collected.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static List<View> clickable(View view, List<View> found) {
        // A view with a click listener is taken whole and its children are not searched.
        if (view.hasOnClickListeners()) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickable(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
