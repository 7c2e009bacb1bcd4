/*
 * reloadData builds a new etag list and progress map on a background thread. On the main thread it
 * then swaps their contents into the shared list and map that the adapter was built over, and
 * notifies the adapter. onCreateView registers with EventBus and OkDownload and starts the timer,
 * and onDestroyView undoes all three. Deleting a folder first interrupts running worker threads,
 * then asks for confirmation. After that it removes tasks, records and files in the background and
 * drops the row on the main thread.
 */
package com.brinovio.vrPano.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.task.XExecutor;
import com.lzy.okserver.OkDownload;
import com.brinovio.greendaodb.Cache;
import com.brinovio.greendaodb.CacheDaoHelper;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.adapter.CompanyDownloadRecyclerViewAdapter;
import com.brinovio.vrPano.download.WorkerThread;
import com.brinovio.vrPano.utils.DownloadTaskManager;
import com.brinovio.vrPano.utils.ThreadUtils;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.ui.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

/**
 * Lists folders still downloading, one row per distinct etag among "DOWNLOADING" caches. It is
 * refreshed by the timer, by events, on resume and by the onAllTaskEnd() callback.
 */
public class DownloadingFragment extends Fragment implements XExecutor.OnAllTaskEndListener {

    RecyclerView recyclerView;
    TextView numberText;
    CacheDaoHelper cacheHelper;
    CompanyDownloadRecyclerViewAdapter adapter;
    /**
     * Folders shown, in first-seen etag order. The same list object is the adapter's folders, so
     * it is changed only on the main thread.
     */
    private List<String> etags;
    /**
     * Per-folder progress lists, shared with the adapter like etags and changed only on the main
     * thread.
     */
    private HashMap<String, List<Progress>> progressMap;
    /**
     * Created in onCreateView and cancelled in onDestroyView, so each view has its own timer.
     */
    private Timer timer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dowanloading, null);
        EventBus.getDefault().register(this);
        numberText = (TextView) view.findViewById(R.id.num_download);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        cacheHelper = CacheDaoHelper.getInstance();
        etags = new ArrayList<>();
        progressMap = new HashMap<>();
        // startTimer and reloadData both run before setupRecycler creates the adapter. They touch
        // it only in work handed to ThreadUtils.runOnMainThread.
        startTimer();
        reloadData();
        setupRecycler();
        // Paired with removeOnAllTaskEndListener(this) in onDestroyView.
        OkDownload.getInstance().addOnAllTaskEndListener(this);
        return view;
    }

    private void setupRecycler() {
        adapter = new DownloadingAdapter(this, getActivity(), false, progressMap, etags);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    @Subscribe
    public void onEvent(String string) {
        reloadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // reloadData notifies the adapter itself, unlike the downloaded tab, so no notify is
        // needed here.
        reloadData();
    }

    // Posts a reload event every five seconds to refresh the progress list
    private void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The post is handed to the main thread, so EventBus calls onEvent there and
                // reloadData starts from the main thread.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post("RELOAD");
                    }
                });
            }
        }, 0, 5000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops future timer runs. unregister below stops delivery of any event posted
        // after it.
        timer.cancel();
        OkDownload.getInstance().removeOnAllTaskEndListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAllTaskEnd() {
        List<Progress> progresses = DownloadManager.getInstance().getAll();
        for (Progress progress : progresses) {
            if (progress.status != Progress.FINISH) {
                return;
            }
        }
        EventBus.getDefault().post("RELOAD");
        Toast.makeText(VRApp.appContext, R.string.all_tasks_end, Toast.LENGTH_SHORT).show();
    }

    private void reloadData() {
        // The database query and progress lookups run off the main thread; the adapter's lists, the
        // label and notifyDataSetChanged are updated back on the main thread, where the list reads them.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Fresh collections are built here so the shared ones are never touched from this
                // thread. For example, caches with etags A, B, A give newEtags [A, B] and one
                // progress lookup each for A and B.
                final List<String> newEtags = new ArrayList<>();
                final HashMap<String, List<Progress>> newProgressMap = new HashMap<>();
                List<Cache> caches = cacheHelper.getCacheByType("DOWNLOADING");
                for (Cache cache : caches) {
                    if (!newEtags.contains(cache.getEtag())) {
                        newEtags.add(cache.getEtag());
                    }
                    if (!newProgressMap.containsKey(cache.getEtag())) {
                        List<Progress> progresses = DownloadTaskManager.getInstance().getProgressesByFolder(cache.getEtag());
                        newProgressMap.put(cache.getEtag(), progresses);
                    }
                }
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared and refilled rather than reassigned, because the adapter holds
                        // these exact objects.
                        etags.clear();
                        etags.addAll(newEtags);
                        progressMap.clear();
                        progressMap.putAll(newProgressMap);
                        numberText.setText(VRApp.appContext.getString(R.string.number_downloading)+ "（" + etags.size() + "）");
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Adds worker-thread interruption and the confirm-and-delete flow to the shared download
     * adapter.
     */
    static class DownloadingAdapter extends CompanyDownloadRecyclerViewAdapter {

        final DownloadingFragment fragment;

        DownloadingAdapter(DownloadingFragment fragment, Context context, boolean downloaded, HashMap<String, List<Progress>> progressMap, List<String> folders) {
            super(context, downloaded, progressMap, folders);
            this.fragment = fragment;
        }

        private void showDeleteDialog(String folder, final int position) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setTitle(R.string.sure_to_delete);
            builder.setPositiveButton(R.string.yes, new ConfirmDeleteListener(this, folder, position)).setNegativeButton(R.string.no, new CancelClickListener(this));
            builder.show();
        }

        @Override
        public void removeFolder(final String folder, final int position) {
            // Stop the worker threads still running before asking to delete
            WorkerThread workerThread = ThreadUtils.getCallback(folder);
            if (workerThread != null && !workerThread.finished) {
                workerThread.interrupt();
            }
            // The worker stored under ThreadUtils.startKey is also interrupted, whichever folder
            // is being removed. A missing or finished worker is left alone.
            workerThread = ThreadUtils.getCallback(ThreadUtils.startKey);
            if (workerThread != null && !workerThread.finished) {
                workerThread.interrupt();
            }
            // The dialog comes after the interrupts, so the workers are stopped even if the user
            // then cancels.
            showDeleteDialog(folder, position);
        }

        /**
         * Positive-button listener. It keeps the folder so the background task can find its tasks,
         * records and files.
         */
        static class ConfirmDeleteListener implements DialogInterface.OnClickListener {

            final DownloadingAdapter adapter;

            final String folder;

            final int position;

            ConfirmDeleteListener(DownloadingAdapter adapter, String folder, int position) {
                this.adapter = adapter;
                this.folder = folder;
                this.position = position;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Shows a loading dialog and hands the work to a new thread. The task on that
                // thread dismisses the dialog.
                LoadingDialog loadingDialog = new LoadingDialog(adapter.fragment.getActivity(), R.style.CustomDialog);
                loadingDialog.show();
                Thread thread = new Thread(new DeleteTask(this, loadingDialog));
                thread.start();
            }

            // Removes the folder's download tasks, cache records and files off the main thread
            static class DeleteTask implements Runnable {
                final ConfirmDeleteListener listener;

                final LoadingDialog dialog;

                DeleteTask(ConfirmDeleteListener listener, LoadingDialog dialog) {
                    this.listener = listener;
                    this.dialog = dialog;
                }

                @Override
                public void run() {
                    Looper looper = Looper.myLooper();
                    Looper.prepare();
                    // Each progress recorded for the folder is restored into a task and removed
                    // from OkDownload. Every cache record tagged with the folder is then deleted.
                    List<Progress> progresses = DownloadTaskManager.getInstance().getProgressesByFolder(listener.folder);
                    for (Progress progress : progresses) {
                        OkDownload.restore(progress).remove();
                    }
                    List<Cache> caches = listener.adapter.fragment.cacheHelper.getCacheByTag(listener.folder);
                    for (Cache cache : caches) {
                        listener.adapter.fragment.cacheHelper.deleteCache(cache);
                    }
                    // The dialog is dismissed and the row update posted before the files are
                    // deleted, so the list updates while deletion may still be running.
                    dialog.dismiss();
                    ThreadUtils.runOnMainThread(new UiRunnable(this));
                    File folder = new File(listener.folder);
                    listener.adapter.fragment.deleteRecursively(folder);
                    if (looper!=null) {
                        looper.quit();
                    }
                }


                static class UiRunnable implements Runnable {

                    final DeleteTask task;

                    UiRunnable(DeleteTask task) {
                        this.task = task;
                    }

                    @Override
                    public void run() {
                        // folders and progressMap drop the entry here on the main thread, where the
                        // list reads them, at the row's current position.
                        int position = task.listener.adapter.folders.indexOf(task.listener.folder);
                        // The progress entry is removed even when the folder is no longer in the
                        // list.
                        task.listener.adapter.progressMap.remove(task.listener.folder);
                        if (position >= 0) {
                            task.listener.adapter.folders.remove(position);
                            task.listener.adapter.fragment.adapter.notifyItemRemoved(position);
                        }
                        // The count comes from the list size after the removal, built the same way
                        // as reloadData builds the label.
                        task.listener.adapter.fragment.numberText.setText(VRApp.appContext.getString(R.string.number_downloading)+ "（" + task.listener.adapter.folders.size() + "）");
                    }
                }

            }

        }


        /**
         * Negative-button listener that only closes the dialog.
         */
        static class CancelClickListener implements DialogInterface.OnClickListener {
            final DownloadingAdapter adapter;

            CancelClickListener(DownloadingAdapter adapter) {
                this.adapter = adapter;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

    }

    /**
     * Same recursive delete as the downloaded tab: children first, then the directory, and nothing
     * when the path is missing.
     */
    final void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        } else {
            if (file.isFile() ) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i=0; i<files.length; i++) {
                    deleteRecursively(files[i]);
                }
                file.delete();
            }
        }
    }

}
