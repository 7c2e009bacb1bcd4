/*
 * Feeds a list widget one row per company, each showing an image, a name and a rich-text intro.
 * Rows are reused through a holder kept in the view tag. getView therefore inflates and looks up
 * widgets only for a new row, and otherwise just binds the data again.
 */
package com.brinovio.vrPano.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovio.vrPano.R;
import com.brinovio.vrPano.bean.CompanyBean;
import com.brinovio.vrPano.utils.ImageLoaders;
import com.brinovio.vrPano.view.VRApp;
import com.zzhoujay.richtext.RichText;

import java.util.List;

public class CompanyAdapter extends BaseAdapter {
    /**
     * Kept by reference from the constructor and not copied, so the caller's changes show after
     * notifyDataSetChanged. getCount reads its size on every call, so it must not be null.
     */
    public List<CompanyBean.DataBean> companies;
    public CompanyAdapter(List<CompanyBean.DataBean> items) {
        this.companies = items;
    }

    @Override
    public int getCount() {
        return companies.size();
    }

    @Override
    public Object getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        CompanyViewHolder holder = null;
        // A null convertView means no row is being reused. The layout is then inflated with the
        // application context and no parent.
        if (convertView == null) {
            holder = new CompanyViewHolder();
            //加载视图
            view = View.inflate(VRApp.appContext, R.layout.item_company, null);
            //find
            holder.imageView = (ImageView) view.findViewById(R.id.image);
            holder.introView = (TextView) view.findViewById(R.id.intro);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            //setTag
            view.setTag(holder);
        } else {
            //复用已有的viewHolder
            holder = (CompanyViewHolder) convertView.getTag();
            view = convertView;
        }
        //bindData to widgets
        ImageLoaders.loadImage(companies.get(position).getImage(), holder.imageView);
        // An empty intro clears the view, so a reused row does not keep the previous row's text.
        if (!TextUtils.isEmpty(companies.get(position).getIntro())) {
            RichText.from(companies.get(position).getIntro()).autoFix(false).into(holder.introView);
        } else {
            holder.introView.setText("");
        }
        holder.nameView.setText(companies.get(position).getName());
        return view;
    }

    /**
     * Caches a row's three widgets so a reused row skips findViewById.
     */
    public static class CompanyViewHolder {
        TextView nameView;
        TextView introView;
        ImageView imageView;
    }
}
