/*
 * Exercises the Me tab's entries through Robolectric: account cancellation behind login, the
 * update check and APK download, the language and resolution dialogs, clearing all data, the about
 * screen, and saved settings after a simulated restart. openMeTab waits for the alert from
 * MainActivity's own start-up update check before it opens tab 3. openTab stores the activity in
 * main, which nextStarted and several assertions read later. After each test,
 * AppTestSupport.resetAppState drops the fragments, database helper and preferences the test
 * leaves behind.
 */
package com.brinovio.vrPano.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.brinovio.greendaodb.Cache;
import com.brinovio.greendaodb.CacheDaoHelper;
import com.brinovio.greendaodb.SetDB;
import com.brinovio.vrPano.AppTestSupport;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.utils.PrefsUtil;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.activity.AboutActivity;
import com.brinovio.vrPano.view.activity.AccountCancelActivity;
import com.brinovio.vrPano.view.activity.CompanyActivity;
import com.brinovio.vrPano.view.activity.LRLoginActivity;
import com.brinovio.vrPano.view.activity.MainActivity;
import com.brinovio.vrPano.view.fragment.FragmentFactory;
import com.lzy.okgo.model.Progress;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MineTest extends AppTestSupport {

    /**
     * Set by openTab to the activity whose tab was opened last; nextStarted and the string lookups
     * read it, so openTab must run first.
     */
    private MainActivity main;

    private View openTab(MainActivity activity, int tab) {
        main = activity;
        ((BottomNavigationBar) activity.findViewById(R.id.bottom_navigation_bar)).selectTab(tab);
        // getFragment(tab) is called twice, once in the wait and once for the result, so both
        // calls must return the same fragment.
        waitFor(() -> FragmentFactory.getFragment(tab).getView() != null);
        return FragmentFactory.getFragment(tab).getView();
    }

    /** Starts the app's main screen, waits for its own update check, and opens the Me tab. */
    private View openMeTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the start-up alert first keeps it from being taken for an alert that a test
        // triggers later.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return openTab(activity, 3);
    }

    private String nextStarted() {
        // When nothing was started, getNextStartedActivity gives null and this line throws
        // NullPointerException, which fails the test.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void accountCancellationNeedsLoginThenSubmitAndWithdrawSwitchPanels() {
        View me = openMeTab();
        // Without IS_LOGIN the entry opens the login screen; once IS_LOGIN is true, the same click
        // opens AccountCancelActivity.
        me.findViewById(R.id.accoutzx).performClick();
        assertEquals(LRLoginActivity.class.getName(), nextStarted());

        PrefsUtil.putBoolean(app(), "IS_LOGIN", true);
        me.findViewById(R.id.accoutzx).performClick();
        assertEquals(AccountCancelActivity.class.getName(), nextStarted());

        // A new screen starts with the cancel panel hidden. Submitting plus one second of
        // main-looper time swaps the panels, and a second instance then opens already on the
        // cancel panel, so the submitted state is kept outside the activity.
        AccountCancelActivity first = Robolectric.buildActivity(AccountCancelActivity.class).setup().get();
        assertEquals(View.GONE, first.findViewById(R.id.cancel_ll).getVisibility());
        first.findViewById(R.id.submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, first.findViewById(R.id.submit_ll).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.cancel_ll).getVisibility());

        AccountCancelActivity again = Robolectric.buildActivity(AccountCancelActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.cancel_ll).getVisibility());
        // Withdrawing reverses the swap: after one second the submit panel shows again and the
        // cancel panel is hidden.
        again.findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, again.findViewById(R.id.submit_ll).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.cancel_ll).getVisibility());
    }

    @Test
    public void updateCheckOffersNewVersionAndUpdateNowEnqueuesTheApk() {
        View me = openMeTab();
        // The start-up alert is kept so that the wait can tell the new alert from it by identity.
        AlertDialog atStart = ShadowAlertDialog.getLatestAlertDialog();
        me.findViewById(R.id.update).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != atStart);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message must end with the newer version text, 2.0.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("2.0"));

        // Confirming enqueues a DownloadManager request and saves its id under ApkID; with the -1
        // default, no request would be found.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        long id = PrefsUtil.getLong(app(), "ApkID", -1L);
        // The DownloadManager shadow keeps each enqueued request by its id, so its URI can be read
        // back.
        DownloadManager.Request request = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        assertEquals("http://admin.sample-site.example/files/panoviewer-2.apk", shadowOf(request).getUri().toString());
    }

    @Test
    public void languageDialogSwitchesTheTextsToChinese() {
        View me = openMeTab();
        assertEquals("Default", ((TextView) me.findViewById(R.id.resText)).getText().toString());
        me.findViewById(R.id.language).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.language_zh).performClick();

        // Clicking language_zh finishes main and records the restart intent; a MainActivity built
        // from that intent opens tab 3 again, and the same label now reads in Chinese.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertTrue(main.isFinishing());
        me = openTab(Robolectric.buildActivity(MainActivity.class, restart).setup().get(), 3);
        assertEquals("默认", ((TextView) me.findViewById(R.id.resText)).getText().toString());
    }

    @Test
    public void resolutionDialogChangesTheLabel() {
        View me = openMeTab();
        me.findViewById(R.id.res).performClick();
        // The dialog saves and dismisses, and the label changes after that, so the test waits for
        // the text instead of reading it at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.resolution_hd).performClick();
        TextView label = me.findViewById(R.id.resText);
        waitFor(() -> label.getText().toString().equals(main.getString(R.string.res_hd)));
        // The preference holds the label's R.string id, not the level text.
        assertEquals(R.string.res_hd, PrefsUtil.getInt(app(), "RESOLUTION", 0));
    }

    @Test
    public void clearingAllDataEmptiesFavouritesAndDownloads() throws Exception {
        View me = openMeTab();
        // Seeds one of each thing the clear must remove: a favourite company in the cache table, a
        // file in company 1's download folder, and a download record that points at that file.
        CacheDaoHelper.getInstance().addCache("COLLECTION_COMPANY1", "COLLECTION_COMPANY", "{}", null, 1, -9);
        // This is string concatenation, so with a download path ending in a slash, such as
        // ".../files/", the folder is ".../files/1".
        File file = new File(VRApp.downloadPath + 1, "cover.png");
        // Both mkdirs and createNewFile must return true, so neither the folder nor the file may
        // exist beforehand.
        assertTrue(file.getParentFile().mkdirs() && file.createNewFile());
        Progress progress = new Progress();
        progress.tag = "http://admin.sample-site.example/files/blue.png";
        progress.filePath = file.getPath();
        // The full name is needed because android.app.DownloadManager is imported under the same
        // simple name.
        com.lzy.okgo.db.DownloadManager.getInstance().replace(progress);

        me.findViewById(R.id.clear).performClick();
        // Confirming the alert starts the clear; the cleaned_up toast marks its end.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> main.getString(R.string.cleaned_up).equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(CacheDaoHelper.getInstance().getCacheByType("COLLECTION_COMPANY").isEmpty());
        assertTrue(com.lzy.okgo.db.DownloadManager.getInstance().getAll().isEmpty());
        // The download folder itself must be gone, not just its contents.
        assertFalse(new File(VRApp.downloadPath).exists());
    }

    /** Clearing that is still at work when the screen goes ends all the same, with its message. */
    @Test
    public void clearingEndsAfterTheScreenIsGone() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        openTab(screen.get(), 3).findViewById(R.id.clear).performClick();
        // the clearing waits for the database while the screen is closed
        Database database = SetDB.getInstance().getDaoSession().getDatabase();
        database.beginTransaction();
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            screen.pause().stop().destroy();
        } finally {
            // endTransaction is in finally, so the database is released even when a step fails,
            // and the waiting clear can go on.
            database.endTransaction();
        }
        // The string is looked up on the application because the activity is already destroyed;
        // the toast must still appear.
        waitFor(() -> app().getString(R.string.cleaned_up).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutShowsTheVersionName() {
        openMeTab().findViewById(R.id.about).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // The version label must contain 1.0.
        assertTrue(((TextView) about.findViewById(R.id.version)).getText().toString().contains("1.0"));
    }

    @Test
    public void favouriteLanguageAndDownloadPathSurviveARestart() throws Exception {
        View me = openMeTab();
        me.findViewById(R.id.language).performClick();
        // Choosing English saves LANGUAGE and finishes the main screen; the company screen below
        // is built on its own.
        ShadowDialog.getLatestDialog().findViewById(R.id.language_en).performClick();

        // Company id 2 is the one the favourites grid must show after the restart.
        Intent open = new Intent(app(), CompanyActivity.class).putExtra("companyid", 2)
                .putExtra("NAME", "Blue Sea").putExtra("INTRO", "").putExtra("IMAGE", "");
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class, open).setup().get();
        company.findViewById(R.id.collect).performClick();
        // The download button becoming visible is the sign that collecting has finished.
        waitFor(() -> company.findViewById(R.id.download).getVisibility() == View.VISIBLE);

        String path = new File(app().getFilesDir(), "chosen").getPath() + "/";
        // The download path is saved in the cache table under DOWNLOAD_TARGET_PATH; after the
        // restart it must come back as VRApp.downloadPath.
        CacheDaoHelper.getInstance().saveCache("DOWNLOAD_TARGET_PATH", "DOWNLOAD_TARGET_PATH", path, null, 0);

        // Restart: close the database file, drop the app's singletons and start VRApp again.
        SetDB.getInstance().getDb().close();
        // Called directly in the middle of the test, it drops the same singletons as between
        // tests; JUnit still calls it again once the test ends.
        resetAppState();
        // resetAppState does not touch downloadPath, so it is emptied here; the later equality
        // then shows that the restart set it again from the saved entry.
        VRApp.downloadPath = "";
        ((VRApp) app()).onCreate();
        assertEquals("en", VRApp.languageCode);

        View favourites = openTab(Robolectric.buildActivity(MainActivity.class).setup().get(), 1);
        assertEquals(path, VRApp.downloadPath);
        GridView grid = favourites.findViewById(R.id.gridview);
        // Exactly one favourite must remain after the restart, and it must be company 2, the one
        // collected before.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(2, ((Cache) grid.getAdapter().getItem(0)).getCompanyId());
    }
}
