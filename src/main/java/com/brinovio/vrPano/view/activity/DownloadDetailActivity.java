/*
 * Screen for one download folder. It shows the stored company name, intro and image, a progress
 * bar counting finished tasks, a list of the folder's tasks, and one button that pauses or resumes
 * the whole folder. The folder path arrives as the targetFolder extra, and its last path segment
 * keys the company data in preferences. The activity registers with OkDownload's executor so that
 * each task end calls loadProgress, which recounts off the main thread and updates the bar on it;
 * onDestroy unregisters. The downloading flag picks both the button icon and the branch onClick
 * takes.
 */
package com.brinovio.vrPano.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.task.XExecutor;
import com.lzy.okserver.OkDownload;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.download.FolderStopThread;
import com.brinovio.vrPano.download.WorkerThread;
import com.brinovio.vrPano.adapter.DownloadDetailAdapter;
import com.brinovio.vrPano.base.BaseActivity;
import com.brinovio.vrPano.utils.DownloadTaskManager;
import com.brinovio.vrPano.utils.ImageLoaders;
import com.brinovio.vrPano.utils.PrefsUtil;
import com.brinovio.vrPano.utils.ThreadUtils;
import com.brinovio.vrPano.view.VRApp;
import com.zzhoujay.richtext.RichText;

import java.util.List;

public class DownloadDetailActivity extends BaseActivity implements View.OnClickListener, XExecutor.OnTaskEndListener {

    private ProgressBar progressBar;
    private TextView nameView;
    private ImageView iconView;
    private TextView introView;
    private DownloadDetailAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Holds the same value as the targetFolder extra and serves as the key for DownloadTaskManager
     * and for the ThreadUtils callbacks.
     */
    private String folderPath;
    private List<Progress> progressList;
    private TextView progressText;
    private boolean isDownloaded;
    /**
     * True while any task of the folder is loading or waiting; the scan in onCreate recomputes it
     * and onClick toggles it.
     */
    private boolean downloading;
    private ImageView controlButton;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_detail);

        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.pb);
        progressText = findViewById(R.id.tvPb);
        nameView = findViewById(R.id.name);
        iconView = findViewById(R.id.icon);
        introView = findViewById(R.id.intro);
        controlButton = findViewById(R.id.control_all);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        String target = getIntent().getStringExtra("targetFolder");
        // The targetFolder extra is required because split runs on it directly. The id is the last
        // segment: "a/b/42" gives "42", which is read as companyName42.
        String[] ids = target.split("/");
        String name = PrefsUtil.getString(VRApp.appContext, "companyName" + ids[ids.length - 1], "公司");
        nameView.setText(name);
        String intro = PrefsUtil.getString(VRApp.appContext, "companyIntro" + ids[ids.length - 1], "");
        if (!TextUtils.isEmpty(intro)) {
            RichText.from(intro).into(introView);
        }
        ImageLoaders.loadImage(PrefsUtil.getString(VRApp.appContext, "companyImage" + ids[ids.length - 1], ""), iconView);
        isDownloaded = getIntent().getBooleanExtra("isDown", false);
        // This icon choice from the STATE extra is only provisional: the scan below sets
        // downloading and the icon again from the real task states.
        downloading = getIntent().getBooleanExtra("STATE", false);
        if (downloading) {
            ImageLoaders.loadResourceImage(R.mipmap.stop_download, controlButton);
        } else {
            ImageLoaders.loadResourceImage(R.mipmap.continue_download, controlButton);
        }
        // The control button is shown and made clickable only for folders that are not fully
        // downloaded; otherwise its visibility is whatever the layout sets.
        if (!isDownloaded) {
            controlButton.setVisibility(View.VISIBLE);
            controlButton.setOnClickListener(this);
        }

        folderPath = getIntent().getStringExtra("targetFolder");
        //设置进度条
        progressList = DownloadTaskManager.getInstance().getProgressesByFolder(folderPath);
        int progress = 0;
        boolean downing = false;
        // Counts FINISH tasks: 3 finished of 4 shows "3 / 4" and 75 percent. The text and bar are
        // set only inside the finished branch, so with no finished task, or an empty list, they
        // keep their layout values.
        for (Progress taskProgress : progressList) {
            if (taskProgress.status == Progress.FINISH) {
                progress++;
                progressText.setText(progress + " / " + progressList.size());
                progressBar.setProgress(progress * 100 / progressList.size());
            } else if (taskProgress.status == Progress.LOADING || taskProgress.status == Progress.WAITING) {
                downing = true;
            }
        }
        downloading = downing;
        if (downing) {
            ImageLoaders.loadResourceImage(R.mipmap.stop_download, controlButton);
        } else {
            ImageLoaders.loadResourceImage(R.mipmap.continue_download, controlButton);
        }
        adapter = new DownloadDetailAdapter(this, isDownloaded, folderPath);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        // Registered so that onTaskEnd runs as tasks end; onDestroy removes it again.
        OkDownload.getInstance().getThreadPool().getExecutor().addOnTaskEndListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.rebindListeners();
        OkDownload.getInstance().getThreadPool().getExecutor().removeOnTaskEndListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the rows on return, because task states may have changed while the screen was
        // hidden.
        adapter.notifyDataSetChanged();
    }

    public void loadProgress() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Both queries run on a background thread. The finished count is the total minus
                // the tasks whose status is not 5: with 10 tasks and 4 such tasks, the text reads
                // "6 / 10" and the bar 60.
                final List<Progress> list = DownloadTaskManager.getInstance().getProgressesExcludingStatus(folderPath, 5);
                progressList = DownloadTaskManager.getInstance().getProgressesByFolder(folderPath);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setText(progressList.size() - list.size() + " / " + progressList.size());
                        progressBar.setProgress((progressList.size() - list.size()) * 100 / progressList.size());
                    }
                });
            }
        });

    }

    @Override
    public void onTaskEnd(Runnable runnable) {
        // Called by the OkDownload executor when a task ends; the recount always uses this
        // screen's folderPath.
        loadProgress();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.control_all:
                // Pausing is refused while the WorkerThread registered under folderPath has not
                // finished; the break skips the toggle below, so the state stays as it was.
                if (downloading) {
                    WorkerThread w = ThreadUtils.getCallback(folderPath);
                    if (w != null && !w.finished) {
                        Toast.makeText(this, R.string.tasks_are_adding, Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        // Any resume thread registered under startKey that is still running is
                        // interrupted first, and then OkDownload pauses the folder's tasks.
                        WorkerThread start = ThreadUtils.getCallback(ThreadUtils.startKey);
                        if (start != null && !start.finished)
                            start.interrupt();
                        ImageLoaders.loadResourceImage(R.mipmap.continue_download, controlButton);
                        OkDownload.getInstance().pauseFolder(folderPath);
                    }
                } else {
                    ImageLoaders.loadResourceImage(R.mipmap.stop_download, controlButton);
                    // Resuming starts a FolderStopThread for the folder and registers it under
                    // startKey, which is how a later pause finds it and interrupts it.
                    FolderStopThread t = new FolderStopThread(folderPath);
                    t.start();
                    ThreadUtils.registerCallback(ThreadUtils.startKey, t);
                }
                // The flag flips only after a branch has acted, and the list is refreshed so the
                // rows follow the new state.
                downloading = !downloading;
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
