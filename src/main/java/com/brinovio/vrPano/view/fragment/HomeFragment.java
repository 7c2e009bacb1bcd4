/*
 * Builds the home tab: a banner of featured entries, a grid of companies, category shortcut
 * buttons and pull-to-refresh. createView inflates the binding, wires adapters and listeners, then
 * calls loadData, which issues two GET requests that fall back to cached responses; onRefresh
 * repeats the same two requests with caching off. Banner data lives in four parallel lists that
 * the banner click handler reads by position, while the companies list is shared by reference with
 * the grid adapter, so each callback mutates it and then notifies the adapter. The refresh spinner
 * is stopped only by the company request's callbacks.
 */
package com.brinovio.vrPano.view.fragment;

import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.adapter.CompanyAdapter;
import com.brinovio.vrPano.binding.FragmentHomeBinding;
import com.brinovio.vrPano.base.BaseFragment;
import com.brinovio.vrPano.bean.CompanyBean;
import com.brinovio.vrPano.bean.FeatureBean;
import com.brinovio.vrPano.utils.JsonUtils;
import com.brinovio.vrPano.utils.ThreadUtils;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.activity.CompanyActivity;
import com.brinovio.vrPano.view.activity.SearchActivity;
import com.brinovio.vrPano.view.activity.ShowItemsActivity;
import com.brinovio.vrPano.view.activity.VrSplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 首页
 *
 */

public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private FragmentHomeBinding binding;

    private GridView gridView;
    private BGABanner banner;
    private ScrollView scrollView;
    private LinearLayout headerLayout;
    private SwipeRefreshLayout refreshLayout;

    private List<CompanyBean.DataBean> companies;
    private CompanyAdapter companyAdapter;
    /**
     * Parallel lists: index i of names, images, intros and companyIds all describe the same
     * featured entry, because each reload clears all four and refills them in one loop.
     */
    private List<String> names, images, intros;
    private List<Integer> companyIds;

    /**
     * The lists are created here rather than in createView so the network callbacks and the banner
     * click handler never meet a null list.
     */
    public HomeFragment() {
        names = new ArrayList<>();
        images = new ArrayList<>();
        companyIds = new ArrayList<>();
        intros = new ArrayList<>();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        // 根据id绑定
        gridView = binding.gridview;
        banner = binding.banner;
        scrollView = binding.scroll;
        headerLayout = binding.topView;
        refreshLayout = binding.swipeRefreshLayout;

        // 企业列表
        companies = new ArrayList<CompanyBean.DataBean>();
        // The adapter is given this same list instance, so later clear and addAll calls on
        // companies change what the grid shows once notifyDataSetChanged runs.
        companyAdapter = new CompanyAdapter(companies);
        gridView.setAdapter(companyAdapter);

        // 点击企业跳转到企业详情界面
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes straight into companies because the adapter was built
                // on that list; the company's id, name, intro and image go to the detail screen as
                // extras.
                int companyId = companies.get(position).getId();
                Intent intent = new Intent(VRApp.appContext, CompanyActivity.class);
                intent.putExtra("companyid", companyId);
                intent.putExtra("NAME", companies.get(position).getName());
                intent.putExtra("INTRO", companies.get(position).getIntro());
                intent.putExtra("IMAGE", companies.get(position).getImage());
                startActivity(intent);
            }
        });

        // 广告栏
        banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String url, int position) {
                // Glide is bound to the host activity, so image loads follow that activity's
                // lifecycle; centerCrop fills the slide and dontAnimate skips the fade-in.
                Glide.with(getActivity()).load(url).centerCrop().dontAnimate().into(itemView);
            }
        });

        banner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                Intent intent = new Intent(VRApp.appContext, CompanyActivity.class);
                // The banner position matches the list index because setData was called with
                // images in the same order the four lists were filled.
                intent.putExtra("companyid", companyIds.get(position));
                intent.putExtra("NAME", names.get(position));
                intent.putExtra("INTRO", intros.get(position));
                intent.putExtra("IMAGE", images.get(position));
                startActivity(intent);
            }
        });
        // Both requests run as soon as the view is built; refresh handling is attached afterwards
        // and only reacts to later pull gestures.
        loadData();
        initRefresh();

        // 滚动时切换标题栏背景色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // OnScrollChangeListener:Called when the scroll position of a view changes.
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX,
                                           int oldScrollY) {
                    // Past 150 pixels of vertical scroll the header switches colour; for example
                    // scrollY 200 gives search_background and scrollY 100 goes back to top_blue.
                    if (scrollY > 150) {
                        headerLayout.setBackgroundColor(getResources().getColor(
                                R.color.search_background));
                    } else {
                        headerLayout.setBackgroundColor(getResources().getColor(R.color.top_blue));
                    }
                }
            });
        }


        bindClickListeners();
        return root;
    }

    /**
     * 根据服务端的数据填充到控件上
     */
    private void loadData() {
        // REQUEST_FAILED_READ_CACHE tries the network first and, only when that request fails,
        // reads the response stored under the cache key and delivers it to onCacheSuccess.
        OkGo.<String>get("http://admin.panohost.example/api/Featured/GetFeaturedByName?name=安卓APP首页轮播")
                .cacheKey("http://admin.panohost.example/api/Featured/GetFeaturedByName?name=安卓APP首页轮播")
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only an HTTP 200 reply is parsed; any other code leaves the banner and
                        // its four lists as they were.
                        if (response != null && response.code() == 200) {
                            List list = JsonUtils.parseList(response.body());
                            // When the body does not parse to a list, neither the four lists nor
                            // the banner are updated, so the slides keep their data.
                            if (list != null) {
                                names.clear();
                                images.clear();
                                companyIds.clear();
                                intros.clear();
                                FeatureBean bean;
                                // Each element arrives as a generic Map, so it is serialized back
                                // to JSON and parsed again to obtain a typed FeatureBean.
                                for (Map cell : (List<Map>) list) {
                                    bean = JsonUtils.fromJson(JsonUtils.toJson(cell), FeatureBean.class);
                                    names.add(bean.getName());
                                    images.add(bean.getImage());
                                    companyIds.add(bean.getId());
                                    intros.add(bean.getIntro());
                                }
                                // 调用setData方法给广告栏赋值
                                banner.setData(images, names);
                            }
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        // The cached body is treated as already valid, so no status code is
                        // checked; a body that does not parse to a list leaves the banner
                        // unchanged.
                        List list = JsonUtils.parseList(response.body());
                        if (list == null) {
                            return;
                        }
                        names.clear();
                        images.clear();
                        companyIds.clear();
                        intros.clear();
                        FeatureBean bean;
                        for (Map cell : (List<Map>) list) {
                            bean = JsonUtils.fromJson(JsonUtils.toJson(cell), FeatureBean.class);
                            names.add(bean.getName());
                            images.add(bean.getImage());
                            companyIds.add(bean.getId());
                            intros.add(bean.getIntro());
                        }
                        banner.setData(images, names);
                    }
                });

        // 企业列表接口的请求内容
        OkGo.<String>get("http://admin.panohost.example/api/Company/GetCompanyByCateName")
                .params("pageIndex", 1)
                .params("pageSize", 10)
                .tag("http://admin.panohost.example/api/Company/GetCompanyByCateName")
                .cacheKey("http://admin.panohost.example/api/Company/GetCompanyByCateName")
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response != null && response.code() == 200) {
                            // Clearing before addAll makes each successful reply replace the grid
                            // contents instead of appending to them.
                            companies.clear();
                            CompanyBean companyBean = JsonUtils.fromJson(response.body(), CompanyBean.class);
                            companies.addAll(companyBean.getData());
                            companyAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        CompanyBean companyBean = JsonUtils.fromJson(response.body(), CompanyBean.class);
                        // Cached companies are added to whatever the list already holds before the
                        // grid is redrawn.
                        companies.addAll(companyBean.getData());
                        companyAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * All eight views share this fragment as their listener; onClick tells them apart by comparing
     * the clicked view against the binding fields.
     */
    private void bindClickListeners() {
        binding.factory.setOnClickListener(this);
        binding.company.setOnClickListener(this);
        binding.scenicSpots.setOnClickListener(this);
        binding.realEstate.setOnClickListener(this);
        binding.catering.setOnClickListener(this);
        binding.more.setOnClickListener(this);
        binding.search.setOnClickListener(this);
        binding.enterVr.setOnClickListener(this);
    }

    private void initRefresh() {
        //设置动画颜色
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.main_blue));
        //设置监听
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        // One intent aimed at the item list screen is built up front and filled in by the six
        // category branches; the search and VR branches build their own intents instead.
        Intent intent = new Intent(VRApp.appContext, ShowItemsActivity.class);
        if (binding.factory.equals(v)) {
            // Each category sends its type label as TYPE, a title from string resources as NAME
            // and the same fixed INTRO text.
            intent.putExtra("TYPE", "工厂");
            intent.putExtra("NAME", getString(R.string.factory_list));
            intent.putExtra("INTRO", "HELLO WORLD!");
            startActivity(intent);
        } else if (binding.company.equals(v)) {
            intent.putExtra("TYPE", "公司");
            intent.putExtra("NAME", getString(R.string.company_list));
            intent.putExtra("INTRO", "HELLO WORLD!");
            startActivity(intent);
        } else if (binding.scenicSpots.equals(v)) {
            intent.putExtra("TYPE", "景点");
            intent.putExtra("NAME", getString(R.string.travel_list));
            intent.putExtra("INTRO", "HELLO WORLD!");
            startActivity(intent);
        } else if (binding.realEstate.equals(v)) {
            intent.putExtra("TYPE", "房产");
            intent.putExtra("NAME", getString(R.string.realty_list));
            intent.putExtra("INTRO", "HELLO WORLD!");
            startActivity(intent);
        } else if (binding.catering.equals(v)) {
            intent.putExtra("TYPE", "餐饮");
            intent.putExtra("NAME", getString(R.string.catering_list));
            intent.putExtra("INTRO", "HELLO WORLD!");
            startActivity(intent);
        } else if (binding.more.equals(v)) {
            intent.putExtra("TYPE", "");
            intent.putExtra("NAME", getString(R.string.newly_joined));
            intent.putExtra("INTRO", "HELLO WORLD!");
            startActivity(intent);
        } else if (binding.search.equals(v)) {
            Intent it = new Intent(VRApp.appContext, SearchActivity.class);
            startActivity(it);
        } else if (binding.enterVr.equals(v)) {
            Intent it = new Intent(VRApp.appContext, VrSplashActivity.class);
            it.putExtra("TYPE", 1);
            it.putExtra("JSON", "");
            startActivity(it);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Runs when the user pulls the list down; NO_CACHE means only the network is used, so a failed
     * banner request leaves the current slides in place.
     */
    @Override
    public void onRefresh() {
        // 下拉刷新
        // 获取轮播图接口的数据
        OkGo.<String>get("http://admin.panohost.example/api/Featured/GetFeaturedByName?name=安卓APP首页轮播")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response != null && response.code() == 200) {
                            List list = JsonUtils.parseList(response.body());
                            if (list == null) {
                                return;
                            }
                            names.clear();
                            images.clear();
                            companyIds.clear();
                            intros.clear();
                            FeatureBean bean;
                            for (Map cell : (List<Map>) list) {
                                bean = JsonUtils.fromJson(JsonUtils.toJson(cell), FeatureBean.class);
                                names.add(bean.getName());
                                images.add(bean.getImage());
                                companyIds.add(bean.getId());
                                intros.add(bean.getIntro());
                            }
                            banner.setData(images, names);
                        }
                    }
                });

        // 企业列表接口的请求内容
        OkGo.<String>get("http://admin.panohost.example/api/Company/GetCompanyByCateName")
                .params("pageIndex", 1)
                .params("pageSize", 10)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response != null && response.code() == 200) {
                            companies.clear();
                            CompanyBean companyBean = JsonUtils.fromJson(response.body(), CompanyBean.class);
                            companies.addAll(companyBean.getData());
                            // The adapter update and spinner stop are posted to the main thread
                            // through ThreadUtils, since views must only be touched from the UI
                            // thread.
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Assigning the adapter's field to the fragment's own list
                                    // keeps both pointing at the same instance that was just
                                    // refilled.
                                    companyAdapter.companies = companies;
                                    companyAdapter.notifyDataSetChanged();
                                    // The spinner is cleared here after a 200 company response,
                                    // and in onError when the request fails; the banner request
                                    // does not touch it.
                                    refreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On a failed company request the grid keeps its previous contents and
                        // only the spinner is stopped.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }
}
