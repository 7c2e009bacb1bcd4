/*
 * Shows the download tasks stored for one folder in a RecyclerView, either as finished items with
 * their total size or as active items with progress, percent and control buttons. The list is
 * restored from DownloadTaskManager's progresses for folderKey when the adapter is built, and
 * again in the background whenever a task finishes. Each bind registers a DownloadListener keyed
 * by buildTaskTag, which repaints its holder on progress, and rebindListeners unregisters by the
 * same key. Removing a task drops it from the list, clears its cached path and calls loadProgress
 * on the hosting DownloadDetailActivity.
 */
package com.brinovio.vrPano.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.OkDownload;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.bean.DownloadInfoModel;
import com.brinovio.vrPano.utils.DownloadTaskManager;
import com.brinovio.vrPano.utils.ImageLoaders;
import com.brinovio.vrPano.utils.ThreadUtils;
import com.brinovio.vrPano.view.activity.DownloadDetailActivity;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DownloadDetailAdapter extends RecyclerView.Adapter<DownloadDetailAdapter.ViewHolder> {

    /**
     * Used for inflating, Glide, size formatting and dialogs, and cast to DownloadDetailActivity
     * when a task is removed.
     */
    private Context context;
    /**
     * True for the finished list. Holders then skip the progress widgets and buttons, and
     * updateProgress does nothing.
     */
    private boolean completedMode;
    private String folderKey;
    /**
     * Replaced whole by reloadTasks and shrunk in place by the remove dialog. getItemCount reads
     * its size.
     */
    private List<DownloadTask> tasks;
    public DownloadDetailAdapter(Context context, boolean completedMode, String folderKey) {
        this.context = context;
        this.completedMode = completedMode;
        this.folderKey = folderKey;
        // The first load runs on the calling thread, so the first layout already has tasks. Later
        // loads go through reloadTasks.
        List<Progress> progresses = DownloadTaskManager.getInstance().getProgressesByFolder(folderKey);
        tasks = OkDownload.restore(progresses);
    }

    /**
     * Prefixes an underscore, so the tag "abc" gives "_abc". Registering in onBindViewHolder and
     * unregistering in rebindListeners must both build the key here, or they will not match.
     */
    private String buildTaskTag(DownloadTask task) {
        return "_" + task.progress.tag;
    }

    /**
     * The new list is read on the background thread, and swapped in together with the notify on
     * the main thread, where the list reads it.
     */
    private void reloadTasks() {
        //在子线程中读取任务, 再回到主线程刷新
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<Progress> progresses = DownloadTaskManager.getInstance().getProgressesByFolder(folderKey);
                final List<DownloadTask> newTasks = OkDownload.restore(progresses);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        tasks = newTasks;
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Order matters here. setTask must run before bind, which reads task.progress. updateProgress
        // then paints the current state at once instead of waiting for the next callback.
        DownloadTask task = tasks.get(position);
        String taskTag = buildTaskTag(task);
        // A new listener is registered on each bind, keyed per task, so rebindListeners can find
        // it later by the same key.
        task.register(new DownloadListener(taskTag, holder));
        holder.setTaskTag(taskTag);
        holder.setTask(task);
        holder.bind(position);
        holder.updateProgress(task.progress);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_download_detail, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Passes unRegister() the same tag that buildTaskTag gives onBindViewHolder, for every task in the map
     * from OkDownload.getInstance().getTaskMap().
     */
    public void rebindListeners() {
        Map<String, DownloadTask> taskMap = OkDownload.getInstance().getTaskMap();
        Collection<DownloadTask> taskValues = taskMap.values();
        for (DownloadTask task : taskValues) {
            String taskTag = buildTaskTag(task);
            task.unRegister(taskTag);
        }
    }

    /**
     * Listener tied to one holder. Only onProgress and onFinish change the screen, onError just
     * prints the stack trace, and start and remove events are ignored.
     */
    private class DownloadListener extends com.lzy.okserver.download.DownloadListener {
        private ViewHolder holder;

        DownloadListener(Object tag, ViewHolder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onStart(Progress progress) {

        }

        @Override
        public void onError(Progress progress) {
            Throwable throwable = progress.exception;
            if (throwable != null) throwable.printStackTrace();

        }

        @Override
        public void onRemove(Progress progress) {

        }

        @Override
        public void onProgress(Progress progress) {
            //只有Tag相同时才更新界面
            if (tag != holder.getTaskTag()) return;
            holder.updateProgress(progress);
        }

        @Override
        public void onFinish(File file, Progress progress) {
            //重新加载任务列表
            reloadTasks();
        }

    }

    /**
     * Binds one task row. Which widgets exist depends on completedMode, and setTask must be called
     * before bind, updateProgress from a click, or any button action.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iconView;
        private TextView nameView;
        private ProgressBar progressBar;
        private ImageView controlButton;
        private TextView sizeView;
        private TextView percentView;

        private TextView removeButton;
        private TextView restartButton;
        /**
         * Key of the listener last registered for this holder, compared in onProgress.
         */
        private String taskTag;
        private DownloadTask task;
        /**
         * Index from the last bind. The remove dialog uses it as the index into tasks.
         */
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.name);
            sizeView = (TextView) itemView.findViewById(R.id.downloadSize);

            //未完成的列表才显示进度和控制按钮
            if (!completedMode) {
                percentView = (TextView) itemView.findViewById(R.id.percent);

                progressBar = (ProgressBar) itemView.findViewById(R.id.pb);

                controlButton = (ImageView) itemView.findViewById(R.id.control);
                restartButton = (TextView) itemView.findViewById(R.id.restart);
                removeButton = (TextView) itemView.findViewById(R.id.remove);

                percentView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                controlButton.setVisibility(View.VISIBLE);
                restartButton.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.VISIBLE);

                controlButton.setOnClickListener(this);
                restartButton.setOnClickListener(this);
                removeButton.setOnClickListener(this);
            }
        }

        /**
         * Saves the position and fills the icon and name from the DownloadInfoModel kept in
         * extra1. When extra1 is null, those views keep whatever a recycled row showed. For active
         * rows the size is written by updateProgress instead.
         */
        public void bind(int position) {
            this.position = position;
            Progress progress = task.progress;

            DownloadInfoModel infoModel = (DownloadInfoModel) progress.extra1;
            if (infoModel!=null) {
                Glide.with(context).load(infoModel.getIconUrl()).into(iconView);
                nameView.setText(infoModel.getName());
            }

            if (completedMode) {
                String s = Formatter.formatFileSize(context, progress.totalSize);
                sizeView.setText(s);
            }
        }

        public String getTaskTag() {
            return taskTag;
        }

        /**
         * Paints size, percent, bar and control icon from one progress snapshot. It is called from
         * onBindViewHolder, from the listener's onProgress and after a control click.
         */
        public void updateProgress(Progress progress) {
            if (!completedMode) {
                String currentSize = Formatter.formatFileSize(context, progress.currentSize);
                String totalSize = Formatter.formatFileSize(context, progress.totalSize);
                sizeView.setText(currentSize + "/" + totalSize);

                //百分比保留两位小数
                String percent = (Math.round(progress.fraction * 10000) * 1.0f / 100) + "%";
                percentView.setText(percent);

                //设置进度
                if (progress.totalSize == 0) {
                    progressBar.setProgress(0);
                } else {
                    progressBar.setProgress((int) (progress.currentSize * 100 / progress.totalSize));
                }

                //不同状态的图标
                int status = progress.status;
                // NONE, PAUSE and FINISH share the continue icon. An unknown status leaves the
                // icon unchanged.
                if (status == Progress.NONE) {
                    ImageLoaders.loadResourceImage( R.mipmap.continue_download,controlButton);

                } else if (status == Progress.PAUSE) {

                    ImageLoaders.loadResourceImage( R.mipmap.continue_download,controlButton);

                } else if (status == Progress.ERROR) {

                    ImageLoaders.loadResourceImage( R.mipmap.error_download,controlButton);

                } else if (status == Progress.WAITING) {

                    ImageLoaders.loadResourceImage( R.mipmap.wait_download,controlButton);

                } else if (status == Progress.FINISH) {

                    ImageLoaders.loadResourceImage( R.mipmap.continue_download,controlButton);

                } else if (status == Progress.LOADING) {

                    ImageLoaders.loadResourceImage( R.mipmap.stop_download,controlButton);

                }
            }
        }

        public void setTaskTag(String taskTag) {
            this.taskTag = taskTag;
        }

        public void setTask(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void onClick(final View v) {
            // NONE, PAUSE and ERROR call start() and LOADING calls pause(); other statuses only repaint.
            // The icon is set before updateProgress, which may set it again from the same status.
            if (v.getId() == controlButton.getId()) {
                Progress progress = task.progress;
                int status = progress.status;
                if (status == Progress.NONE) {
                    // All three start paths call start() and switch the icon to stop at once,
                    // rather than waiting for a listener callback.
                    task.start();
                    ImageLoaders.loadResourceImage( R.mipmap.stop_download,controlButton);
                } else if (status == Progress.LOADING) {
                    task.pause();
                    ImageLoaders.loadResourceImage( R.mipmap.continue_download,controlButton);

                } else if (status == Progress.PAUSE || status == Progress.ERROR) {
                    task.start();
                    ImageLoaders.loadResourceImage( R.mipmap.stop_download,controlButton);

                }
                updateProgress(progress);
            } else if (v.getId() == restartButton.getId()) {
                //重新下载这个任务, 提示
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.sure_to_restart);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        task.restart();
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

            } else if (v.getId() == removeButton.getId()) {
                //移除这个任务, 提示
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.sure_to_delete);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // folder and url are read before remove(true) and the list removal, and are
                        // used afterwards for the cache update.
                        String folder = task.progress.folder;
                        String url = task.progress.url;
                        task.remove(true);//取消任务并删除对应文件
                        // The saved position indexes the current list. The range change rebinds
                        // every row, so each holder saves its shifted index again.
                        tasks.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(0, getItemCount());
                        // 修改缓存的路径为空
                        DownloadTaskManager.replaceInCache(folder, url, "");

                        // loadProgress lets the screen refresh after the removal.
                        DownloadDetailActivity activity = (DownloadDetailActivity) context;
                        activity.loadProgress();
                    }
                });
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }
    }
}
