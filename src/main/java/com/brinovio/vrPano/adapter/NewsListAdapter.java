/*
 * Builds one news row per item for a list widget, with title, intro, small cover and a nine-grid
 * of images. Rows are reused through a holder in the view tag. Each bind gives the grid a fresh
 * MyNineGridViewClickAdapter, so a tap opens a preview built from that row's images.
 */
package com.brinovio.vrPano.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.bean.NewsListBean;
import com.brinovio.vrPano.utils.ImageLoaders;
import com.brinovio.vrPano.view.VRApp;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {
    private List<NewsListBean.DataBean> newsList;
    /**
     * Passed to each grid adapter, which starts the preview from it. Rows are inflated with the
     * application context instead.
     */
    private Context context;

    public NewsListAdapter(List<NewsListBean.DataBean> newsList, Context context) {
        this.newsList = newsList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        NewsViewHolder newsViewHolder = null;
        if (convertView == null) {
            view = View.inflate(VRApp.appContext, R.layout.item_news_list, null);
            newsViewHolder = new NewsViewHolder();
            newsViewHolder.titleView = (TextView) view.findViewById(R.id.title);
            newsViewHolder.introView = (TextView) view.findViewById(R.id.intro);
            newsViewHolder.coverView = (ImageView) view.findViewById(R.id.small_cover);
            newsViewHolder.gridView = (NineGridView) view.findViewById(R.id.ngv);
            view.setTag(newsViewHolder);

        } else {
            view = convertView;
            newsViewHolder = (NewsViewHolder) view.getTag();
        }

        //绑定数据
        newsViewHolder.titleView.setText(newsList.get(position).getTitle());
        newsViewHolder.introView.setText(newsList.get(position).getIntro());
        ImageLoaders.loadImage(newsList.get(position).getSmallCover(), newsViewHolder.coverView);
        List<String> images = newsList.get(position).getImages();
        List<String> smallImages = newsList.get(position).getSmallImages();
        // When either list is null the grid is given no images, so a reused row does not keep the
        // previous row's images.
        List<ImageInfo> list = new ArrayList<>();
        if (images != null && smallImages != null) {
            //只取两个列表都有的图片
            int count = images.size() < smallImages.size() ? images.size() : smallImages.size();
            for (int i = 0; i < count; i++) {
                ImageInfo info = new ImageInfo();

                //设置缩略图的URL
                info.setThumbnailUrl(smallImages.get(i));

                //设置原图的URL
                info.setBigImageUrl(images.get(i));
                list.add(info);
            }
        }
        newsViewHolder.gridView.setAdapter(new MyNineGridViewClickAdapter(context, list));
        return view;
    }

    /**
     * Caches a row's four widgets so a reused row skips findViewById.
     */
    public static class NewsViewHolder {
        TextView titleView;
        TextView introView;
        ImageView coverView;
        NineGridView gridView;
    }
}
