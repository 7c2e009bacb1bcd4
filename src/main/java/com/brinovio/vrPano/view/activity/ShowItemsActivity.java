/*
 * Shows a paged grid of companies for one category passed in the launching intent, and opens a
 * company's detail screen when a cell is tapped. On creation it builds the shared items list and
 * adapter, fetches page one, then wires up pull-to-refresh and load-more. All three requests ask
 * for ten companies at a time under one category-specific tag and cache key, and only the first
 * load may fall back to the cache. Refresh replaces items, load-more appends to them, and
 * pageIndex tracks the last page requested.
 */
package com.brinovio.vrPano.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.adapter.CompanyAdapter;
import com.brinovio.vrPano.base.BaseActivity;
import com.brinovio.vrPano.bean.CompanyBean;
import com.brinovio.vrPano.utils.JsonUtils;
import com.brinovio.vrPano.view.VRApp;

import java.util.ArrayList;
import java.util.List;

public class ShowItemsActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Category name from the TYPE extra; sent as cateName and appended to the request tag and
     * cache key, so each category keeps its own cached first page.
     */
    private String category;
    private TextView titleView;
    private TextView emptyView;
    private GridView gridView;
    /**
     * Backing list shared with the adapter; every load changes it in place and then notifies the
     * adapter instead of replacing the list.
     */
    private List<CompanyBean.DataBean> items;
    private CompanyAdapter adapter;
    /**
     * Last page requested: 1 after the first load or a refresh, raised before each load-more and
     * lowered again if that request errors. E.g. after two successful load-mores it is 3; a
     * failing third goes to 4 and back to 3.
     */
    private int pageIndex = 1;
    private BGARefreshLayout refreshLayout;

    private void loadCompanies() {
        // Fetches page one. REQUEST_FAILED_READ_CACHE tries the network first and, if that fails,
        // reads the category's cached copy, which arrives through onCacheSuccess.
        OkGo.<String>get("http://api.service.example/api/Company/GetCompanyByCateName?cateName=" + category)
                .params("pageIndex", 1)
                .params("pageSize", 10)
                .tag("http://api.service.example/api/Company/GetCompanyByCateName" + category)
                .cacheKey("http://api.service.example/api/Company/GetCompanyByCateName" + category)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Non-200 replies are ignored, leaving the grid as it was.
                        if (response != null && response.code() == 200) {
                            showCompanies(response.body());
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        showCompanies(response.body());
                    }
                });
    }

    /**
     * Called after loadCompanies in onCreate; from then on both pull gestures route to the
     * delegate methods in this class.
     */
    private void initRefresh() {
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setDelegate(this);
        // The true argument enables the load-more footer whose text is set below.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshViewHolder.setLoadingMoreText(getString(R.string.loading_more));
    }

    /**
     * Replaces the grid contents with the parsed page. The empty view is hidden once a page has
     * any company; an empty page leaves its visibility unchanged.
     */
    private void showCompanies(String response) {
        items.clear();
        List<CompanyBean.DataBean> data = JsonUtils.fromJson(response, CompanyBean.class).getData();
        if (data.size() > 0) {
            emptyView.setVisibility(View.GONE);
        }
        items.addAll(data);
        // The adapter refresh is posted to the UI thread because views may only be touched there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void back(View view) {
        finish();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
        // Incremented before the request so the next page is asked for; e.g. with page one shown,
        // this requests page 2 of ten items.
        pageIndex = pageIndex + 1;
        OkGo.<String>get("http://api.service.example/api/Company/GetCompanyByCateName")
                .params("cateName", category)
                .params("pageIndex", pageIndex)
                .params("pageSize", 10)
                .tag("http://api.service.example/api/Company/GetCompanyByCateName" + category)
                .cacheKey("http://api.service.example/api/Company/GetCompanyByCateName" + category)
                // NO_CACHE: the category's cached copy holds page one only, and a later page must
                // neither overwrite it nor be appended from it.
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Response<String> response) {
                        // The page was not loaded: ask for it again next time.
                        pageIndex = pageIndex - 1;
                        refreshLayout.endLoadingMore();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {

                        if (response != null && response.code() == 200) {
                            // Stops the footer and appends the new page below the ones already
                            // shown.
                            refreshLayout.endLoadingMore();
                            items.addAll(JsonUtils.fromJson(response.body(), CompanyBean.class).getData());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {

                        refreshLayout.endLoadingMore();
                        items.addAll(JsonUtils.fromJson(response.body(), CompanyBean.class).getData());
                        adapter.notifyDataSetChanged();
                    }
                });
        // True tells the layout that more is being loaded, so its footer stays until
        // endLoadingMore is called.
        return true;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        // Restarts paging so a following load-more asks for page 2 again.
        pageIndex = 1;
        OkGo.<String>get("http://api.service.example/api/Company/GetCompanyByCateName")
                .params("cateName", category)
                .params("pageIndex", pageIndex)
                .params("pageSize", 10)
                .tag("http://api.service.example/api/Company/GetCompanyByCateName" + category)
                .cacheKey("http://api.service.example/api/Company/GetCompanyByCateName" + category)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        if (response != null && response.code() == 200) {
                            refreshLayout.endRefreshing();
                            // Clears before adding so the refreshed page one replaces everything,
                            // including pages appended by load-more.
                            items.clear();
                            items.addAll(JsonUtils.fromJson(response.body(), CompanyBean.class).getData());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        refreshLayout.endRefreshing();
                        items.clear();
                        items.addAll(JsonUtils.fromJson(response.body(), CompanyBean.class).getData());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_items);

        titleView = findViewById(R.id.name);
        emptyView = findViewById(R.id.empty);
        gridView = findViewById(R.id.gridview);

        // TYPE carries the category name used in every request; NAME is only shown as the title.
        category = getIntent().getStringExtra("TYPE");
        titleView.setText(getIntent().getStringExtra("NAME"));

        // The list and adapter must exist before loadCompanies, whose callbacks clear and fill
        // items.
        items = new ArrayList<>();
        adapter = new CompanyAdapter(items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes items, the same list the adapter shows.
                int companyid=items.get(position).getId();
                // Hands the tapped company's id, name, intro and image to CompanyActivity as
                // extras.
                Intent intent = new Intent(VRApp.appContext, CompanyActivity.class);
                intent.putExtra("companyid", companyid);
                intent.putExtra("NAME", items.get(position).getName());
                intent.putExtra("INTRO", items.get(position).getIntro());
                intent.putExtra("IMAGE", items.get(position).getImage());
                startActivity(intent);

            }
        });

        loadCompanies();
        initRefresh();
    }
}
