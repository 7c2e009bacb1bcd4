/*
 * Shows a company's honor news list. On view creation it takes the company id from the hosting
 * NewsActivity, requests the newstype=10 list, copies the parsed items into newsList and binds
 * them to the ListView. A pull-down on the BGARefreshLayout sends that request again and refills
 * the list; a pull-up loads nothing. The initial load, the refresh, the adapter and the row click
 * handler all share the single newsList object, which is only ever cleared and refilled. A tap on
 * a row opens its article page in WebActivity.
 */
package com.brinovio.vrPano.view.fragment.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.adapter.NewsListAdapter;
import com.brinovio.vrPano.bean.NewsListBean;
import com.brinovio.vrPano.utils.JsonUtils;
import com.brinovio.vrPano.utils.ThreadUtils;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.activity.NewsActivity;
import com.brinovio.vrPano.view.activity.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class HonorFragment extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private ListView listView;
    private NewsListAdapter adapter;
    /**
     * Shared by the adapter and the click handler, which looks rows up by position. It is refilled
     * in place and never reassigned.
     */
    private List<NewsListBean.DataBean> newsList = new ArrayList<>();
    private BGARefreshLayout refreshLayout;
    /**
     * Read from NewsActivity in onCreateView. It goes into the companyid parameter and into the
     * cache key.
     */
    private int companyId;
    private int page = 1;

    /**
     * The first load, run once from onCreateView. It has no onError, so a failed request with no
     * cached copy leaves the ListView without an adapter until a refresh succeeds.
     */
    private void fetchNews() {
        String url = "http://admin.news-host.example/api/News/GetCompanyNewsFull?newstype=10";
        // Keying the cache by URL plus company, e.g. ...newstype=10&companyid=3 for company 3,
        // keeps each company's list separate. The cache mode asks the network first and falls back
        // to that entry only on failure.
        OkGo.<String>get(url).params("companyid", companyId)
                .cacheKey(url + "&companyid=" + companyId)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        List<NewsListBean.DataBean> newsBeanList = JsonUtils.fromJson(json, NewsListBean.class).getData();
                        // The old rows are dropped before the response items are added, so the
                        // list mirrors the response.
                        newsList.clear();
                        for (NewsListBean.DataBean bean : newsBeanList) {
                            newsList.add(bean);
                        }
                        showNewsList();
                    }
                });

    }

    /**
     * Builds a new adapter over newsList on each call, on the first load and on each refresh, so a
     * refresh also works when the first load failed.
     */
    private void showNewsList() {
        adapter = new NewsListAdapter(newsList, getActivity());
        listView.setAdapter(adapter);
        // The listener is replaced on each call and reads newsList when clicked, so it matches the
        // rows just bound.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used as the newsList index. The opened URL is the page base
                // plus the item's id, e.g. id 15 gives .../Home/News/15, and the page is titled
                // with the honor string.
                WebActivity.start(VRApp.appContext, getString(R.string.honor), "http://admin.news-host.example:28866/Home/News/" + newsList.get(position).getNewsId());
            }
        });
    }

    /**
     * Binds the refresh layout from the inflated view and makes this fragment its delegate, which
     * routes pull-down and pull-up to the callbacks below.
     */
    private void initRefresh(View view) {
        refreshLayout = view.findViewById(R.id.refresh);
        // 为BGARefreshLayout 设置代理
        refreshLayout.setDelegate(this);
        // 设置下拉刷新和上拉加载更多的样式
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        // The view holder was built with true, which enables the load-more footer; its label is
        // set next.
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshViewHolder.setLoadingMoreText(getString(R.string.loading_more));
    }


    /**
     * Called on pull-down. It sends the same request and cache key as fetchNews, and it ends the
     * refresh header whether the request succeeds or fails.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout layout) {
        page = 1;
        String ulr = "http://admin.news-host.example/api/News/GetCompanyNewsFull?newstype=10";
        OkGo.<String>get(ulr).params("companyid", companyId)
                .cacheKey(ulr + "&companyid=" + companyId)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String json = response.body();
                        final List<NewsListBean.DataBean> newsBeanList = JsonUtils.fromJson(json, NewsListBean.class).getData();
                        // Refilling the list, ending the refresh header and binding the list touch
                        // views, so all are posted to the main thread, and the list shows its old
                        // rows until then.
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                newsList.clear();
                                for (NewsListBean.DataBean bean : newsBeanList) {
                                    newsList.add(bean);
                                }
                                refreshLayout.endRefreshing();
                                showNewsList();
                            }
                        });
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The list keeps what it showed.
                        refreshLayout.endRefreshing();
                    }
                });
    }

    /**
     * Starts no request and returns false, so a pull-up adds nothing; page is never moved off 1.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout layout) {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        // The host has to be a NewsActivity for this cast. companyId is set before fetchNews,
        // which puts it into the request.
        companyId = ((NewsActivity) getActivity()).companyId;
        listView = view.findViewById(R.id.lv);
        // The load begins before the refresh layout is set up and uses only listView, which is
        // bound on the line above.
        fetchNews();
        initRefresh(view);
        return view;
    }
}
