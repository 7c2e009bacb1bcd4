/*
 * Shows the user's collected companies in a grid and opens a company screen when a cell is tapped.
 * Each cell comes from a Cache record of type "COLLECTION_COMPANY" whose value holds an InfoBean
 * as JSON. The adapter and the click listener read the same cacheList, so a position resolves to
 * the same record in both. The list is loaded in createView before the adapter is set. It is
 * reloaded in onResume and the grid is notified, so collections added or removed elsewhere appear
 * on return.
 */
package com.brinovio.vrPano.view.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.brinovio.greendaodb.Cache;
import com.brinovio.greendaodb.CacheDaoHelper;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.base.BaseFragment;
import com.brinovio.vrPano.bean.InfoBean;
import com.brinovio.vrPano.utils.ImageLoaders;
import com.brinovio.vrPano.utils.JsonUtils;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.activity.CompanyActivity;
import com.zzhoujay.richtext.RichText;

import java.io.File;
import java.util.List;

public class CollectionFragment extends BaseFragment {

    private GridView gridView;
    private CollectionAdapter adapter;
    /**
     * Shared by the adapter and the click listener. It is replaced wholesale on each load, so
     * positions match only the latest load the adapter was notified of.
     */
    private List<Cache> cacheList;

    /**
     * Assigns a new list rather than changing the old one, so the grid sees the new rows only
     * after notifyDataSetChanged.
     */
    private void loadCollections() {
        cacheList = CacheDaoHelper.getInstance().getCacheByType("COLLECTION_COMPANY");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        gridView = (GridView) view.findViewById(R.id.gridview);
        // Must run before setAdapter, since getCount reads cacheList.size() as soon as the grid
        // asks for rows.
        loadCollections();
        adapter = new CollectionAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The record's JSON is parsed again on click rather than reused from getView.
                Cache cache = cacheList.get(position);
                InfoBean bean =JsonUtils.fromJson(cache.getValue(),InfoBean.class);
                Intent intent = new Intent(VRApp.appContext, CompanyActivity.class);
                // The id string goes through Integer.valueOf, so a non-numeric id throws
                // NumberFormatException here.
                intent.putExtra("companyid", Integer.valueOf(bean.getId()));
                intent.putExtra("NAME",bean.getName());
                intent.putExtra("INTRO",bean.getIntro());
                intent.putExtra("IMAGE",bean.getImagePath());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload replaces cacheList, and the notify below makes getCount and getView read from
        // the new list.
        loadCollections();
        adapter.notifyDataSetChanged();
    }

    /**
     * Adapter over cacheList. The item id is simply the position.
     */
    class CollectionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cacheList.size();
        }

        @Override
        public Object getItem(int position) {
            return cacheList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the view-holder pattern. A new row is inflated, its three child views are found
            // once and stored in the tag, and a recycled row takes them back from the tag.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(VRApp.appContext, R.layout.item_collection, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.introView = (TextView) convertView.findViewById(R.id.intro);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Cache cache = cacheList.get(position);
            InfoBean bean = JsonUtils.fromJson(cache.getValue(), InfoBean.class);
            viewHolder.nameView.setText(bean.getName());
            // An empty or null intro is not rendered, and clears a reused row's text.
            if (!TextUtils.isEmpty(bean.getIntro())) {
                RichText.from(bean.getIntro()).autoFix(false).into(viewHolder.introView);
            } else {
                viewHolder.introView.setText("");
            }
            // The remote path is always requested first, so a cell shows an image even when
            // nothing was downloaded.
            ImageLoaders.loadImage(bean.getImagePath(), viewHolder.imageView);
            // Prefer the locally downloaded image when it exists
            Progress progress = DownloadManager.getInstance().get(bean.getImagePath());
            // The DownloadManager record is keyed by the image path. If no record exists, or its
            // file is gone from disk, the remote load above stays in place; otherwise a second
            // load with the local file follows it.
            if (progress != null && new File(progress.filePath).exists()) {
                ImageLoaders.loadImage(progress.filePath, viewHolder.imageView);
            }
            return convertView;
        }
    }

    /**
     * Holds a row's child views so getView skips repeated findViewById calls on recycled rows.
     */
    public static class ViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView introView;
    }

}
