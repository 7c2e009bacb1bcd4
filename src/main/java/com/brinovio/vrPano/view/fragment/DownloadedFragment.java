/*
 * Lists downloaded folders, one row per distinct etag among Cache records of type "DOWNLOADED",
 * and lets the user delete a folder with its tasks, records and files. reloadData refills the
 * etags list and progressMap in place. The adapter is built once over those same two objects, so a
 * reload only needs notifyDataSetChanged afterwards. Reloads happen on resume and on any String
 * posted to the EventBus while the view exists. Deleting goes through a confirmation dialog, then
 * a background DeleteTask, then a NotifyRunnable that drops the row on the main thread.
 */
package com.brinovio.vrPano.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.brinovio.greendaodb.Cache;
import com.brinovio.greendaodb.CacheDaoHelper;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.adapter.CompanyDownloadRecyclerViewAdapter;
import com.brinovio.vrPano.utils.DownloadTaskManager;
import com.brinovio.vrPano.utils.ThreadUtils;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.ui.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownloadedFragment extends Fragment {

    RecyclerView recyclerView;
    TextView numberText;
    CompanyDownloadRecyclerViewAdapter adapter;
    CacheDaoHelper cacheHelper;

    /**
     * Distinct etags in first-seen order. The adapter gets this same list as its folders, so the
     * row order follows the query's order.
     */
    private List<String> etags;
    /**
     * Maps each etag to the download progresses found for that folder. The lookup runs at most
     * once per etag per reload.
     */
    private HashMap<String, List<Progress>> progressMap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dowanloaded, null);
        // Paired with EventBus.getDefault().unregister(this) in onDestroyView.
        EventBus.getDefault().register(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        numberText = (TextView) view.findViewById(R.id.num_download);
        cacheHelper = CacheDaoHelper.getInstance();
        etags = new ArrayList<>();
        progressMap = new HashMap<>();
        // reloadData does not touch the adapter, so it can run before setupRecycler creates it.
        // The adapter then starts with the filled list and map.
        reloadData();
        setupRecycler();
        return view;
    }

    private void setupRecycler() {
        // Passes true for the adapter's downloaded flag. progressMap and etags are passed by
        // reference, so later in-place reloads reach the adapter.
        adapter = new DownloadedAdapter(this,getActivity(), true, progressMap, etags);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(VRApp.appContext, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Clears and refills the shared list and map instead of replacing them, which keeps the
     * adapter's references valid. For example, records with etags A, A, B give etags [A, B], one
     * progress lookup each for A and B, and a label ending in （2）.
     */
    private void reloadData() {
        etags.clear();
        progressMap.clear();
        List<Cache> caches = cacheHelper.getCacheByType("DOWNLOADED");
        for (Cache cache : caches) {
            if (!etags.contains(cache.getEtag())) {
                etags.add(cache.getEtag());
            }
            if (!progressMap.containsKey(cache.getEtag())) {
                List<Progress> progresses = DownloadTaskManager.getInstance().getProgressesByFolder(cache.getEtag());
                progressMap.put(cache.getEtag(), progresses);
            }
        }
        numberText.setText(VRApp.appContext.getString(R.string.number_downloaded)+ "（" + etags.size() + "）");
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadData();
        // Needed because reloadData changed the shared list in place without notifying anyone.
        adapter.notifyDataSetChanged();
    }

    /**
     * Any String event triggers a full reload, including the "RELOAD" posts from the downloading
     * tab. The payload is ignored.
     */
    @Subscribe
    public void onEvent(String string) {
        reloadData();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Adds the confirm-and-delete flow to the shared download adapter. It keeps the fragment to
     * reach its activity, cache helper, list adapter and count label.
     */
    static class DownloadedAdapter extends CompanyDownloadRecyclerViewAdapter {

        final DownloadedFragment fragment;

        DownloadedAdapter(DownloadedFragment fragment, Context context, boolean downloaded, HashMap<String, List<Progress>> progressMap, List<String> folders) {
            super(context, downloaded, progressMap, folders);
            this.fragment = fragment;
        }

        @Override
        public void removeFolder(String folder, int position) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setTitle(R.string.sure_to_delete);
            builder.setPositiveButton(R.string.yes, new DeleteClickListener(this, folder, position));
            builder.setNegativeButton(R.string.no,new CancelClickListener(this));
            builder.show();
        }

        static class CancelClickListener implements DialogInterface.OnClickListener {

            final DownloadedAdapter adapter;

            CancelClickListener(DownloadedAdapter adapter) {
                this.adapter = adapter;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        /**
         * Positive-button listener. It carries the folder to the background task, which reads the
         * folder and the adapter through this listener.
         */
        static class DeleteClickListener implements DialogInterface.OnClickListener {

            final DownloadedAdapter adapter;

            final String folder;

            final int position;

            DeleteClickListener(DownloadedAdapter adapter, String folder, int position) {
                this.adapter = adapter;
                this.folder = folder;
                this.position = position;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A loading dialog covers the wait, and the removal runs on a new thread so the
                // main thread stays free to draw it.
                LoadingDialog loadingDialog = new LoadingDialog(adapter.fragment.getActivity(), R.style.CustomDialog);
                loadingDialog.show();
                Thread thread = new Thread(new DeleteTask(this, loadingDialog));
                thread.start();
            }

            // Removes the folder's download tasks, cache records and files off the main thread
            static class DeleteTask implements Runnable {

                final DeleteClickListener listener;

                final LoadingDialog dialog;

                DeleteTask(DeleteClickListener listener, LoadingDialog loadingDialog) {
                    this.listener = listener;
                    this.dialog = loadingDialog;
                }

                @Override
                public void run() {
                    Looper looper = Looper.myLooper();
                    Looper.prepare();
                    // Every download task recorded for the folder is restored into an OkDownload
                    // task and removed. After that, every cache record tagged with the folder is
                    // deleted.
                    List<Progress> progresses = DownloadTaskManager.getInstance().getProgressesByFolder(listener.folder);
                    for (Progress progress : progresses) {
                        OkDownload.restore(progress).remove();
                    }
                    List<Cache> caches = listener.adapter.fragment.cacheHelper.getCacheByTag(listener.folder);
                    for (Cache cache : caches) {
                        listener.adapter.fragment.cacheHelper.deleteCache(cache);
                    }
                    // The dialog is dismissed and the row removal posted before the files are
                    // deleted. The list therefore updates while the recursive delete may still be
                    // running.
                    dialog.dismiss();
                    ThreadUtils.runOnMainThread(new NotifyRunnable(this));
                    File folder = new File(listener.folder);
                    listener.adapter.fragment.deleteRecursively(folder);
                    if (looper!=null) {
                        looper.quit();
                    }
                }

                static class NotifyRunnable implements Runnable {

                    final DeleteTask task;

                    NotifyRunnable(DeleteTask task) {
                        this.task = task;
                    }

                    @Override
                    public void run() {
                        // The row is looked up again here on the main thread, where the list reads
                        // the folders, since a reload may have moved or already dropped it.
                        int position = task.listener.adapter.folders.indexOf(task.listener.folder);
                        if (position >= 0) {
                            task.listener.adapter.folders.remove(position);
                            task.listener.adapter.fragment.adapter.notifyItemRemoved(position);
                        }
                        // The label is rebuilt from the folders size after any removal. A folder
                        // already dropped by a reload still leaves a correct count.
                        task.listener.adapter.fragment.numberText.setText(VRApp.appContext.getString(R.string.number_downloaded) + "（" + task.listener.adapter.folders.size() + "）");
                    }
                }

            }

        }

    }

    /**
     * Depth-first delete: a file is deleted directly, and a directory has its children deleted
     * first, so it is empty when it is deleted itself. A missing path returns at once.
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
