/*
 * Lists download folders in a RecyclerView, one row per entry of folders. Binding a row takes the
 * folder's last path segment as an id, reads the name and image saved under that id in PrefsUtil,
 * and counts finished tasks in progressMap's list for the folder. Tapping a row checks
 * DownloadTaskManager for live tasks and opens DownloadDetailActivity. The delete control calls
 * the subclass's removeFolder with the row's current position.
 */
package com.brinovio.vrPano.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.model.Progress;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.utils.DownloadTaskManager;
import com.brinovio.vrPano.utils.ImageLoaders;
import com.brinovio.vrPano.utils.PrefsUtil;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.activity.DownloadDetailActivity;

import java.util.HashMap;
import java.util.List;

/**
 * One row per download folder: the company's name and image (saved by CompanyActivity under the
 * folder's last path segment, the company id) and its finished tasks against all. A tap opens
 * the folder's detail page; the delete control is left to the subclass.
 */
public abstract class CompanyDownloadRecyclerViewAdapter extends RecyclerView.Adapter<CompanyDownloadRecyclerViewAdapter.ViewHolder> {

    private Context context;
    /**
     * Passed unchanged to the detail page as the "isDown" extra.
     */
    private boolean downloaded;
    /**
     * Public so that a subclass can change it in removeFolder. It must hold a list for every entry
     * of folders, because onBindViewHolder reads it with no null check.
     */
    public HashMap<String, List<Progress>> progressMap;
    public List<String> folders;

    public CompanyDownloadRecyclerViewAdapter(Context context, boolean downloaded, HashMap<String, List<Progress>> progressMap, List<String> folders) {
        this.context = context;
        this.downloaded = downloaded;
        this.progressMap = progressMap;
        this.folders = folders;
    }

    /**
     * Receives the folder and the position it had when tapped; the subclass decides what removing
     * means and how the adapter is told.
     */
    public abstract void removeFolder(String folder, int position);

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_download_company, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String folder = folders.get(position);
        String[] ids = folder.split("/");
        // For example, "downloads/company/12" gives "12", read under the keys "companyName12" and
        // "companyImage12". A trailing slash changes nothing, because split drops trailing empty
        // strings.
        String id = ids[ids.length - 1];
        holder.nameView.setText(PrefsUtil.getString(VRApp.appContext, "companyName" + id, ""));
        ImageLoaders.loadImage(PrefsUtil.getString(VRApp.appContext, "companyImage" + id, ""), holder.imageView);
        List<Progress> progresses = progressMap.get(folder);
        int finished = 0;
        for (Progress progress : progresses) {
            if (progress.status == Progress.FINISH) {
                finished++;
            }
        }
        // For example, 3 of 5 tasks at FINISH shows "3 / 5"; any other status counts only toward
        // the total.
        holder.countView.setText(finished + " / " + progresses.size());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(folder);
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so after rows above are removed it still
                // gives this row's present place rather than the one it was bound at.
                removeFolder(folder, holder.getAdapterPosition());
            }
        });
    }

    private void openDetail(String folder) {
        // Running as the detail page counts it: a task waiting or loading
        boolean running = false;
        // Reads live state from DownloadTaskManager rather than progressMap, which may be older.
        // One waiting or loading task is enough to set running.
        for (Progress progress : DownloadTaskManager.getInstance().getProgressesByFolder(folder)) {
            if (progress.status == Progress.LOADING || progress.status == Progress.WAITING) {
                running = true;
            }
        }
        Intent intent = new Intent(context, DownloadDetailActivity.class);
        intent.putExtra("targetFolder", folder);
        intent.putExtra("isDown", downloaded);
        intent.putExtra("STATE", running);
        context.startActivity(intent);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView nameView;
        TextView countView;
        ImageView deleteView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            nameView = (TextView) itemView.findViewById(R.id.name);
            countView = (TextView) itemView.findViewById(R.id.count);
            deleteView = (ImageView) itemView.findViewById(R.id.delete);
        }
    }
}
