/*
 * Shows one company's products in a RecyclerView. onCreateView reads companyId from the host
 * CompanyActivity, creates the lists, starts the request and then attaches an adapter built on
 * items. Each network callback clears items, refills it through parseProducts and posts
 * notifyDataSetChanged through ThreadUtils.runOnMainThread so the adapter is told on the UI
 * thread. After a failed request, a downloaded copy looked up through CacheDaoHelper takes
 * priority over OkGo's own cache; fromCache records that choice.
 */
package com.brinovio.vrPano.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brinovio.greendaodb.Cache;
import com.brinovio.greendaodb.CacheDaoHelper;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.adapter.ItemInfoRecyclerAdapter;
import com.brinovio.vrPano.bean.InfoBean;
import com.brinovio.vrPano.bean.ProductBean;
import com.brinovio.vrPano.utils.JsonUtils;
import com.brinovio.vrPano.utils.ThreadUtils;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.activity.CompanyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品Fragment，从CompanyActivity里调用。
 * <p>
 * 如果已下载资源则显示；网络请求成功则刷新列表。
 */
public class ProductFragment extends Fragment
{
    /**
     * Read from CompanyActivity in onCreateView and used in the request URL, the download lookup
     * key and the adapter.
     */
    private int companyId;
    private RecyclerView recyclerView;
    /**
     * Also used as OkGo's cache key, so each company's response is cached separately.
     */
    private String url;
    /**
     * Toggled only in onSuccess, from whether products is empty.
     */
    private RelativeLayout noDataLayout;

    /**
     * Appended to by parseProducts next to items; only onSuccess reads it, for the empty-view
     * check.
     */
    private List<ProductBean> products;//产品列表缓存
    private List<InfoBean> items;//recyclerView显示的项目
    private ItemInfoRecyclerAdapter adapter;
    /**
     * Set once a downloaded copy has been shown. After that the onCacheSuccess callback no longer
     * overwrites items.
     */
    private boolean fromCache = false;

    /**
     * Appends one ProductBean and one matching "PRODUCT" InfoBean per array element, and callers
     * clear items first. A null list from JsonUtils.parseList adds nothing.
     */
    private void parseProducts(String jsonResult)
    {
        List<Object> result = JsonUtils.parseList(jsonResult);
        if (result != null)
        {
            for (int i = 0; i < result.size(); i++)
            {
                // Each parsed element is written back to JSON and read again as a ProductBean,
                // turning the generic parsed object into a typed bean.
                ProductBean productBean = JsonUtils.fromJson(JsonUtils.toJson(result.get(i)),ProductBean.class);
                products.add(productBean);
                // The numeric product id is passed as text, e.g. id 15 becomes "15"; rows keep the
                // array's order.
                items.add(new InfoBean(productBean.getName(), productBean.getIntro(), productBean.getSmallImage(), "PRODUCT", String.valueOf(productBean.getId())));
            }
        }

    }

    /**
     * OKGO方式获取网络数据，获取成功或缓存后，更新items数据，并且调用adapter.notifyDataSetChanged()刷新。
     */
    private void requestProducts()
    {
        // companyId is appended in decimal, so company 7 gives a query ending in companyid=7.
        url = "http://admin.panorama.example/api/products?companyid=" + companyId;
        // The request is tagged with this fragment and cached under its own URL; with
        // REQUEST_FAILED_READ_CACHE the network is tried first and the stored copy is read only
        // when that fails.
        OkGo.<String>get(url)
                .tag(this)
                .cacheKey(url)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new StringCallback()
                {
                    // With no usable downloaded copy nothing changes here, and OkGo's cached copy
                    // may still arrive through onCacheSuccess.
                    @Override
                    public void onError(Response<String> response)
                    {

                        //判断是否已下载，已下载则显示下载的缓存数据
                        Cache downloadCache = CacheDaoHelper.getInstance().getCacheByUrl("http://admin.sample-site.example/api/products?companyid=" + companyId + "&download=true");
                        // The downloaded copy is keyed by CompanyActivity's products URL plus "&download=true",
                        // e.g. "...companyid=7&download=true". It is used only when its type is
                        // "DOWNLOADED".
                        if (downloadCache != null && "DOWNLOADED".equals(downloadCache.getType()))
                        {
                            // Set before parsing so that a later onCacheSuccess leaves this list
                            // in place.
                            fromCache = true;
                            // parseProducts only appends, so old rows must be removed first or
                            // they would appear twice.
                            items.clear();
                            parseProducts(downloadCache.getValue2());
                            ThreadUtils.runOnMainThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }

                    // Fresh network data replaces the list regardless of fromCache.
                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        // Only a non-null response whose code() returns 200 replaces the list.
                        if (response != null && response.code() == 200)
                        {
                            items.clear();
                            parseProducts(response.body());

                            ThreadUtils.runOnMainThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The empty view is shown only for a successful response, not
                                    // for cached or downloaded data.
                                    if (products.isEmpty())
                                    {
                                        noDataLayout.setVisibility(View.VISIBLE);
                                    } else
                                    {
                                        noDataLayout.setVisibility(View.GONE);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response)
                    {
                        // Skipped when onError has already shown the downloaded copy; noDataLayout
                        // is left untouched either way.
                        if (!fromCache)
                        {
                            items.clear();
                            parseProducts(response.body());
                            ThreadUtils.runOnMainThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });
    }

    private void setupRecyclerView()
    {
        // Vertical list with a divider between rows, built on the application context.
        recyclerView.setLayoutManager(new LinearLayoutManager(VRApp.appContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(VRApp.appContext, DividerItemDecoration.VERTICAL));
        // The adapter is built on items, which each callback clears and refills before calling
        // notifyDataSetChanged.
        adapter = new ItemInfoRecyclerAdapter(items, companyId, getActivity());
        recyclerView.setAdapter(adapter);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // The cast requires a CompanyActivity host; any other activity throws ClassCastException
        // here.
        companyId = ((CompanyActivity) getActivity()).companyId;
        noDataLayout = (RelativeLayout) view.findViewById(R.id.noDataRl);
        // Both lists must exist before requestProducts, since its callbacks clear and append to
        // them.
        items = new ArrayList<>();
        products = new ArrayList<>();

        // The request starts before the adapter exists; the callbacks refresh through adapter,
        // which setupRecyclerView assigns right after.
        requestProducts();
        setupRecyclerView();

        return view;
    }

}
