/*
 * Tests downloading a company from the company page's download button through the Download tab's
 * two lists and the detail page to deleting, against the test backend and the files named in
 * data.json. The helpers chain: openCompany waits for the download button, pressDownload grants
 * storage permission, confirms the dialog and waits for the launcher's callback, and
 * downloadCompany waits until no cache is DOWNLOADING or DOWNLOADINIT. holdDownloads adds an
 * interceptor that stalls file requests while the static held flag is true, so tasks can be seen
 * mid-download; the tests that hold clear the flag again to let tasks end. changeRows checks that
 * a list's row count changes only together with an adapter notice.
 */
package com.brinovio.vrPano.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brinovio.greendaodb.CacheDaoHelper;
import com.brinovio.vrPano.AppTestSupport;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.unity.UnityPlatform;
import com.brinovio.vrPano.utils.DownloadTaskManager;
import com.brinovio.vrPano.utils.ThreadUtils;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.activity.CompanyActivity;
import com.brinovio.vrPano.view.activity.DownloadDetailActivity;
import com.brinovio.vrPano.view.activity.MainActivity;
import com.brinovio.vrPano.view.fragment.DownloadedFragment;
import com.brinovio.vrPano.view.fragment.DownloadingFragment;
import com.brinovio.vrPano.view.fragment.FragmentFactory;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** Downloads: the company page's download button, the Download tab, the detail page, deleting. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppTestSupport {

    /** The distinct files company 1's scenes, products, news and about page name in data.json. */
    static final HashSet<String> COMPANY_1_FILES = new HashSet<>(Arrays.asList(
            "blue.png", "green.png", "orange.png", "pano-a.png", "clip.mp4", "guide.wav", "model.obj"));

    /** While true, file downloads wait (a slow network), so tasks stay loading. */
    private static volatile boolean held;

    /**
     * Each company's files go into a folder named by its id under the app's download path; tasks,
     * caches and the detail page's targetFolder extra all use this string.
     */
    static String folder(int companyId) {
        return VRApp.downloadPath + companyId;
    }

    /** Opens the company page as HomeFragment does and waits until its download button shows. */
    static CompanyActivity openCompany(int companyId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyActivity.class)
                .putExtra("companyid", companyId).putExtra("NAME", name).putExtra("INTRO", "intro")
                .putExtra("IMAGE", "http://admin.sample-site.example/files/green.png");
        final CompanyActivity activity = Robolectric.buildActivity(CompanyActivity.class, intent).setup().get();
        // The button becomes visible only after the company's data has loaded;
        // noDownloadWhenTheScenesFailToLoad shows when it stays gone.
        waitFor(() -> activity.findViewById(R.id.download).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Presses download and confirms; returns when the launcher has created every task. */
    static void pressDownload(CompanyActivity activity, int companyId) {
        // Storage permissions are granted before the tap, since the download writes files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(R.id.download).performClick();
        confirm();
        // The callback kept for the folder turns finished once every task is created; the files
        // may still be downloading.
        waitFor(() -> ThreadUtils.getCallback(folder(companyId)).finished);
    }

    /** Downloads a company from its page to the end (every cache of its folder DOWNLOADED). */
    static void downloadCompany(int companyId, String name) {
        pressDownload(openCompany(companyId, name), companyId);
        // Both cache states must be empty, so no file of the folder is still waiting or loading.
        waitFor(() -> CacheDaoHelper.getInstance().getCacheByType("DOWNLOADING").isEmpty()
                && CacheDaoHelper.getInstance().getCacheByType("DOWNLOADINIT").isEmpty());
    }

    private static void holdDownloads() {
        held = true;
        // The new client is built from the current one, so interceptors already added, including
        // faked answers, stay in effect.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            // Only paths under /files/ wait, so API requests still get through; the loop checks
            // every 10 ms.
            while (held && chain.request().url().encodedPath().startsWith("/files/")) {
                // A canceled call ends the wait with an IOException, so a paused or removed task
                // does not keep its thread looping.
                if (chain.call().isCanceled()) throw new IOException("Canceled");
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt is turned into InterruptedIOException, since an interceptor may
                    // only throw IOException.
                    throw new InterruptedIOException();
                }
            }
            // Once held is false, or for any other path, the request goes on normally.
            return chain.proceed(chain.request());
        }).build());
    }

    private static MainActivity openDownloadTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((com.ashokvarma.bottomnavigation.BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(2);
        // The Download tab holds two child pages, downloading and downloaded, and list needs both
        // to exist.
        waitFor(() -> FragmentFactory.downloadFragment.getChildFragmentManager().getFragments().size() == 2);
        return main;
    }

    private static RecyclerView list(Class<? extends Fragment> type) {
        for (Fragment f : FragmentFactory.downloadFragment.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.recyclerView);
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static View row(RecyclerView list, int position) {
        // A row that is not laid out has no holder and this throws, so callers wait for the holder
        // first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Presses the positive button of the dialog just shown; its listener runs from the main looper. */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's listener is posted to the main looper, so idling runs it before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Does the action, then runs the main looper one task at a time until the list has been told it
     * has {@code rows} rows, checking between tasks that its count changes only with such a notice.
     */
    private static void changeRows(RecyclerView list, int rows, Runnable action) throws InterruptedException {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // A one-element array so the observer can write it; it holds the item count as of the last
        // notice.
        int[] told = {adapter.getItemCount()};
        // Only onChanged and onItemRangeRemoved update told, so a count changed through any other
        // notice fails the check below.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told[0] = adapter.getItemCount();
            }
        });
        action.run();
        long end = System.currentTimeMillis() + 15000;
        while (told[0] != rows) {
            assertTrue("rows not changed in time", System.currentTimeMillis() < end);
            // Running one task at a time means a count change and its notice that land in
            // different tasks show up between them.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(20);
            // The adapter's real count must equal the count at the last notice after every step;
            // data changed before its notice fails here.
            assertEquals(told[0], adapter.getItemCount());
        }
    }

    private static boolean allStatus(List<DownloadTask> tasks, Integer... statuses) {
        for (DownloadTask task : tasks) {
            // Statuses are boxed Integers, so contains compares them with equals.
            if (!Arrays.asList(statuses).contains(task.progress.status)) return false;
        }
        return true;
    }

    @Test
    public void downloadButtonCollectsTheCompanyAndDownloadsItsFilesIntoItsFolder() {
        CompanyActivity company = openCompany(1, "星河科技有限公司");
        // Files are held after the company page has loaded, so the task is still in the
        // downloading list when the tab opens.
        holdDownloads();
        pressDownload(company, 1);
        // Downloading also adds the company to favourites, stored as the COLLECTION_COMPANY1
        // cache.
        assertNotNull(CacheDaoHelper.getInstance().getCacheByUrl("COLLECTION_COMPANY1"));

        openDownloadTab();
        RecyclerView downloading = list(DownloadingFragment.class);
        RecyclerView downloaded = list(DownloadedFragment.class);
        waitFor(() -> downloading.getAdapter().getItemCount() == 1 && downloading.findViewHolderForAdapterPosition(0) != null);
        assertEquals("星河科技有限公司", text(row(downloading, 0), R.id.name));
        // 0 / 7 before any file is done: the total is the number of distinct files of company 1.
        assertEquals("0 / " + COMPANY_1_FILES.size(), text(row(downloading, 0), R.id.count));
        assertEquals(0, downloaded.getAdapter().getItemCount());

        // Releasing the held files lets every task end, moving the row from the downloading list
        // to the downloaded one.
        held = false;
        waitFor(() -> downloaded.getAdapter().getItemCount() == 1 && downloading.getAdapter().getItemCount() == 0
                && downloaded.findViewHolderForAdapterPosition(0) != null);
        assertEquals("7 / 7", text(row(downloaded, 0), R.id.count));
        assertEquals(COMPANY_1_FILES, new HashSet<>(Arrays.asList(new File(folder(1)).list())));
        for (Progress progress : DownloadTaskManager.getInstance().getProgressesByFolder(folder(1))) {
            assertEquals(Progress.FINISH, progress.status);
            // Each finished file sits directly in the company's folder.
            assertEquals(new File(folder(1)), new File(progress.filePath).getParentFile());
        }
    }

    @Test
    public void detailPagePausesResumesRestartsAndRemovesTasks() {
        CompanyActivity company = openCompany(1, "星河科技有限公司");
        holdDownloads();
        pressDownload(company, 1);
        MainActivity main = openDownloadTab();
        RecyclerView downloading = list(DownloadingFragment.class);
        waitFor(() -> downloading.findViewHolderForAdapterPosition(0) != null);
        row(downloading, 0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(folder(1), intent.getStringExtra("targetFolder"));
        // A row of the downloading list opens the detail page with isDown false and STATE true.
        assertFalse(intent.getBooleanExtra("isDown", true));
        assertTrue(intent.getBooleanExtra("STATE", false));

        DownloadDetailActivity detail = Robolectric.buildActivity(DownloadDetailActivity.class, intent).setup().get();
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        // The tasks are read through OkDownload.restore, and the status checks below rely on them
        // showing the detail page's taps.
        List<DownloadTask> tasks = OkDownload.restore(DownloadTaskManager.getInstance().getProgressesByFolder(folder(1)));
        assertEquals(COMPANY_1_FILES.size(), rows.getAdapter().getItemCount());
        DownloadTask first = tasks.get(0);
        assertEquals(((com.brinovio.vrPano.bean.DownloadInfoModel) first.progress.extra1).getName(), text(row(rows, 0), R.id.name));

        // one task: pause, then resume
        waitFor(() -> first.progress.status == Progress.LOADING);
        row(rows, 0).findViewById(R.id.control).performClick();
        assertEquals(Progress.PAUSE, first.progress.status);
        row(rows, 0).findViewById(R.id.control).performClick();
        // After the resume, every task is either waiting for a slot or loading.
        assertTrue(allStatus(tasks, Progress.WAITING, Progress.LOADING));

        // the whole folder: pause, then resume
        detail.findViewById(R.id.control_all).performClick();
        assertTrue(allStatus(tasks, Progress.PAUSE));
        detail.findViewById(R.id.control_all).performClick();
        // Resuming the folder is asynchronous, so the test waits, while pausing it was checked at
        // once.
        waitFor(() -> allStatus(tasks, Progress.WAITING, Progress.LOADING));

        held = false;
        // 100.0% in the first row shows the list has drawn the finished state too.
        waitFor(() -> allStatus(tasks, Progress.FINISH) && "100.0%".equals(text(row(rows, 0), R.id.percent)));
        // Each end reads the folder's tasks again, and tasks of the same start time may come in
        // another order: the rows below are those of the task the first row shows now.
        DownloadTask shown = settledFirstRow(rows, tasks);
        // A finished task has equal downloaded and total sizes, both formatted the way the row
        // formats them.
        String size = Formatter.formatFileSize(detail, shown.progress.totalSize);
        assertEquals(size + "/" + size, text(row(rows, 0), R.id.downloadSize));

        // restart one task: its file goes and comes back
        holdDownloads();
        // The path is taken before the restart deletes the file; holding keeps it missing long
        // enough to check.
        File file = new File(shown.progress.filePath);
        row(rows, 0).findViewById(R.id.restart).performClick();
        confirm();
        assertFalse(file.exists());
        held = false;
        waitFor(() -> shown.progress.status == Progress.FINISH && file.exists());

        // remove one task: the row, the task and its file go
        DownloadTask removed = settledFirstRow(rows, tasks);
        File removedFile = new File(removed.progress.filePath);
        row(rows, 0).findViewById(R.id.remove).performClick();
        confirm();
        // One row fewer, and the task is gone from both the task map and the folder's stored
        // progresses.
        assertEquals(COMPANY_1_FILES.size() - 1, rows.getAdapter().getItemCount());
        assertFalse(OkDownload.getInstance().getTaskMap().containsKey(removed.progress.tag));
        assertEquals(COMPANY_1_FILES.size() - 1, DownloadTaskManager.getInstance().getProgressesByFolder(folder(1)).size());
        assertFalse(removedFile.exists());
    }

    /** Lets the lists read after the tasks' ends arrive, and returns the task the first row shows. */
    private static DownloadTask settledFirstRow(RecyclerView rows, List<DownloadTask> tasks) {
        try {
            // The pause lets the folder's tasks be read again after their ends before the first
            // row is checked.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        String name = text(row(rows, 0), R.id.name);
        for (DownloadTask task : tasks) {
            if (((com.brinovio.vrPano.bean.DownloadInfoModel) task.progress.extra1).getName().equals(name)) return task;
        }
        throw new AssertionError(name);
    }

    @Test
    public void deletingTheFolderRemovesItsTasksCachesAndFiles() {
        downloadCompany(1, "星河科技有限公司");
        openDownloadTab();
        RecyclerView downloaded = list(DownloadedFragment.class);
        waitFor(() -> downloaded.findViewHolderForAdapterPosition(0) != null);
        row(downloaded, 0).findViewById(R.id.delete).performClick();
        confirm();
        // Deleting is asynchronous, so the test waits until the folder is gone and the row has
        // left the list.
        waitFor(() -> !new File(folder(1)).exists() && downloaded.getAdapter().getItemCount() == 0);
        assertTrue(DownloadTaskManager.getInstance().getProgressesByFolder(folder(1)).isEmpty());
        // Company 1 was the only download, so the task map is empty afterwards.
        assertTrue(OkDownload.getInstance().getTaskMap().isEmpty());
        assertTrue(CacheDaoHelper.getInstance().getCacheByTag(folder(1)).isEmpty());
    }

    /** With the scenes' request failing, the company cannot be downloaded whole, so no download is offered. */
    @Test
    public void noDownloadWhenTheScenesFailToLoad() throws Exception {
        // The scenes request fails while the company's own request still answers.
        answer("/api/scene", -1, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyActivity.class).putExtra("companyid", 1);
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class, intent).setup().get();
        // The name shows once the company answer has arrived; the pause and idle then let any
        // later answers land before the button is checked.
        waitFor(() -> "星河科技有限公司".equals(((TextView) company.findViewById(R.id.name)).getText().toString()));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, company.findViewById(R.id.download).getVisibility());
    }

    /** A folder's row, downloading or downloaded, leaves its list together with the list's notice. */
    @Test
    public void deletedFolderRowGoesWithTheNotice() throws Exception {
        // Company 5 is downloaded fully and company 3 is held mid-download, so each list has one
        // row.
        downloadCompany(5, "绿源食品加工厂");
        CompanyActivity second = openCompany(3, "远山文化传媒公司");
        holdDownloads();
        pressDownload(second, 3);
        openDownloadTab();
        for (RecyclerView list : Arrays.asList(list(DownloadedFragment.class), list(DownloadingFragment.class))) {
            waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
            // The confirm button is clicked without idling, so changeRows runs the main looper
            // task by task from the click onward.
            changeRows(list, 0, () -> {
                row(list, 0).findViewById(R.id.delete).performClick();
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            });
        }
        // Releases the held requests left from company 3.
        held = false;
    }

    /** The detail list takes the folder's tasks read again after a task ends together with its notice. */
    @Test
    public void detailRowsChangeWithTheNotice() throws Exception {
        CompanyActivity company = openCompany(4, "华北精密机械厂");
        holdDownloads();
        pressDownload(company, 4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadDetailActivity.class)
                .putExtra("targetFolder", folder(4)).putExtra("STATE", true);
        RecyclerView rows = Robolectric.buildActivity(DownloadDetailActivity.class, intent).setup().get().findViewById(R.id.recyclerView);
        int count = rows.getAdapter().getItemCount();
        // another screen removes a task; the list learns of it when the others end
        OkDownload.restore(DownloadTaskManager.getInstance().getProgressesByFolder(folder(4))).get(0).remove();
        // Releasing the held files lets the other tasks end; each end makes the list read the
        // folder again, and its count must drop by one together with a notice.
        changeRows(rows, count - 1, () -> held = false);
    }

    /** The download lists can lose and get back their views: their listeners and timer go with the view. */
    @Test
    public void downloadListsRebuildTheirViews() throws Exception {
        openDownloadTab();
        FragmentManager pages = FragmentFactory.downloadFragment.getChildFragmentManager();
        for (Fragment page : pages.getFragments()) {
            // Detaching destroys the page's view; the downloading page's timer must be canceled
            // with it, which Timer.schedule reports by throwing IllegalStateException.
            pages.beginTransaction().detach(page).commitNow();
            if (page instanceof DownloadingFragment) {
                Timer timer = ReflectionHelpers.getField(page, "timer");
                assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                    }
                }, 0));
            }
            // Attaching again builds a new view for the page.
            pages.beginTransaction().attach(page).commitNow();
        }
        // A download after the rebuild must still reach the new downloaded list, so its listeners
        // were registered again.
        downloadCompany(7, "云台山风景区");
        RecyclerView downloaded = list(DownloadedFragment.class);
        waitFor(() -> downloaded.getAdapter().getItemCount() == 1);
    }

    /** Company 2 shares every file but purple.png with company 1: it still downloads its own copies. */
    @Test
    public void companiesSharingFilesEachDownloadIntoTheirOwnFolder() {
        downloadCompany(1, "星河科技有限公司");
        downloadCompany(2, "蓝海贸易公司");
        // Company 2's folder holds its own six files, purple.png included, and nothing from
        // company 1 but the files they share.
        assertEquals(new HashSet<>(Arrays.asList("blue.png", "orange.png", "pano-a.png", "clip.mp4", "guide.wav", "purple.png")),
                new HashSet<>(Arrays.asList(new File(folder(2)).list())));
        assertEquals(COMPANY_1_FILES, new HashSet<>(Arrays.asList(new File(folder(1)).list())));
        for (com.brinovio.greendaodb.Cache cache : CacheDaoHelper.getInstance().getCacheByTag(folder(2))) {
            // No cache of company 2's folder has a value2 containing /files/; the message shows
            // the value that does.
            assertFalse(cache.getValue2(), cache.getValue2().contains("/files/"));
        }
    }

    /** A tap on a downloaded company's "Downloaded" button opens no download dialog. */
    @Test
    public void downloadedCompanysButtonOpensNoDialog() {
        downloadCompany(1, "星河科技有限公司");
        // The download's confirm dialog is the latest one, so the same object afterwards means no
        // new dialog opened.
        AlertDialog confirmed = ShadowAlertDialog.getLatestAlertDialog();
        TextView button = openCompany(1, "星河科技有限公司").findViewById(R.id.download);
        assertEquals(button.getContext().getString(R.string.downloaded), button.getText().toString());
        // A raw down and up instead of performClick, so the touch goes through the view's own
        // handling.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(confirmed, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The engine's scene request for a company not downloaded, after one that was, is answered from the network. */
    @Test
    public void engineAnswerAfterADownloadedOneIsNotMarkedDownloaded() throws Exception {
        downloadCompany(1, "星河科技有限公司");
        UnityPlatform unity = new UnityPlatform();
        // A scene request for the downloaded company 1 is answered at once, in the return value,
        // and marked isDownload.
        String downloadedAnswer = unity.sendHttp("{\"u3d_api\":\"scene\",\"u3d_reqIndex\":1,\"params\":{\"companyid\":\"1\"}}");
        assertTrue(new JSONObject(downloadedAnswer).getBoolean("isDownload"));

        // For company 2 the call returns an empty string, and the answer arrives later as a
        // message to the engine.
        assertEquals("", unity.sendHttp("{\"u3d_api\":\"scene\",\"u3d_reqIndex\":2,\"params\":{\"companyid\":\"2\"}}"));
        waitFor(() -> !UnityPlayer.sentMessages().isEmpty());
        // The third field of the first message sent is parsed as the answer's JSON.
        JSONObject answer = new JSONObject(UnityPlayer.sentMessages().get(0)[2]);
        assertEquals(2, answer.getInt("u3d_reqIndex"));
        // The data holds company 2's scene from the network, and isDownload is false even though
        // company 1's answer just before was true.
        assertTrue(answer.getString("data").contains("视频场景2"));
        assertFalse(answer.getBoolean("isDownload"));
    }
}
