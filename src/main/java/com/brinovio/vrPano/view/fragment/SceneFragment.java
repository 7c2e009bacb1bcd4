/*
 * Lists one company's scenes and, while parsing, chooses the scene index the host CompanyActivity
 * keeps. onCreateView reads companyId, creates the lists, starts the request and attaches an
 * adapter built on items. Each callback clears items, refills it through parseScenes and posts
 * notifyDataSetChanged to the UI thread. After a failed request, a downloaded copy found through
 * CacheDaoHelper takes priority over OkGo's cache, and fromCache blocks the cached copy from
 * replacing it.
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

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brinovio.greendaodb.Cache;
import com.brinovio.greendaodb.CacheDaoHelper;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.adapter.ItemInfoRecyclerAdapter;
import com.brinovio.vrPano.bean.InfoBean;
import com.brinovio.vrPano.bean.SceneBean;
import com.brinovio.vrPano.utils.JsonUtils;
import com.brinovio.vrPano.utils.ThreadUtils;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.activity.CompanyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景Fragment，从CompanyActivity里调用。
 * <p>
 * 如果已下载资源则显示；网络请求成功则刷新列表。
 */
public class SceneFragment extends Fragment
{
    private int companyId;
    private RecyclerView recyclerView;
    private String url;

    /**
     * Appended to in array order by parseScenes; nothing in this class reads it back.
     */
    private List<SceneBean> scenes;//场景数据缓存
    private List<InfoBean> items;//recyclerView显示的项目
    private ItemInfoRecyclerAdapter adapter;

    /**
     * Once true, the onCacheSuccess callback stops overwriting the downloaded list.
     */
    private boolean fromCache = false;//是否是从缓存里取的

    /**
     * 解析从网络或缓存拿到的数据
     */
    private void parseScenes(String jsonResult)
    {
        // A null list from JsonUtils.parseList adds nothing. Otherwise one SceneBean and one "SCENE"
        // InfoBean are appended per element.
        List<Object> result = JsonUtils.parseList(jsonResult);
        // A screen already left has no host to take the scene index.
        if (result != null && getActivity() != null)
        {
            for (int i = 0; i < result.size(); i++)
            {
                SceneBean sceneBean = JsonUtils.fromJson(JsonUtils.toJson(result.get(i)),SceneBean.class);
                scenes.add(sceneBean);

                // The first element sets a default, and any element flagged main overrides it, so
                // with several main scenes the last one wins. Example: ids "4", "9", "12" with "9"
                // main gives sceneIndex 9; with none main it stays 4. A non-numeric id makes
                // Integer.parseInt throw NumberFormatException.
                if (i == 0)
                {//默认使用第一个场景

                    ((CompanyActivity) getActivity()).sceneIndex = Integer.parseInt(sceneBean.getId());

                }
                if (sceneBean.isIsMain())
                {//主场景优先

                    ((CompanyActivity) getActivity()).sceneIndex = Integer.parseInt(sceneBean.getId());

                }

                // Type 20 is labelled with the video_scene string and every other type with
                // picture_scene; the id is already a string and is passed through unchanged.
                items.add(new InfoBean(sceneBean.getName(), sceneBean.getType() == 20 ? VRApp.appContext.getString(R.string.video_scene) : VRApp.appContext.getString(R.string.picture_scene),
                        sceneBean.getSmallPic(), "SCENE", sceneBean.getId()));
            }

        }
    }


    /**
     * OKGO方式获取网络数据，获取成功或缓存后，更新items数据，并且调用adapter.notifyDataSetChanged()刷新。
     */
    private void requestScenes()
    {
        // Also the cache key, so each company's scene list is cached on its own.
        url = "http://admin.panorama.example/api/scene?companyid=" + companyId;
        // Network first; with REQUEST_FAILED_READ_CACHE the copy stored under url is read only
        // after a failed request.
        OkGo.<String>get(url)
                .tag(this)
                .cacheKey(url)
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(new StringCallback()
                {
                    // Without a usable downloaded copy the list is left as is, and OkGo's cache
                    // may still arrive through onCacheSuccess.
                    @Override
                    public void onError(Response<String> response)
                    {

                        //判断是否已下载，已下载则显示下载的缓存数据
                        Cache downloadCache = CacheDaoHelper.getInstance().getCacheByUrl("http://admin.sample-site.example/api/scene?companyid=" + companyId + "&download=true");
                        // The downloaded copy is keyed by CompanyActivity's scene URL plus "&download=true"
                        // and is used only when its type is "DOWNLOADED".
                        if (downloadCache != null && "DOWNLOADED".equals(downloadCache.getType()))
                        {
                            // Set before parsing so that a later onCacheSuccess does not overwrite
                            // this list.
                            fromCache = true;
                            // parseScenes only appends, so the old rows are dropped first to avoid
                            // duplicates.
                            items.clear();
                            parseScenes(downloadCache.getValue2());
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

                    // A fresh response always replaces the list and may also change sceneIndex;
                    // this screen has no empty-state view.
                    @Override
                    public void onSuccess(Response<String> response)
                    {
                        // Only a non-null response whose code() returns 200 replaces the list.
                        if (response != null && response.code() == 200)
                        {
                            items.clear();
                            parseScenes(response.body());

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

                    @Override
                    public void onCacheSuccess(Response<String> response)
                    {
                        // Ignored once the downloaded copy has been shown.
                        if (!fromCache)
                        {
                            items.clear();
                            parseScenes(response.body());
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

    /**
     * 初始化recyclerView
     */
    private void setupRecyclerView()
    {
        recyclerView.setLayoutManager(new LinearLayoutManager(VRApp.appContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(VRApp.appContext, DividerItemDecoration.VERTICAL));
        // The callbacks refresh this adapter after refilling items.
        adapter = new ItemInfoRecyclerAdapter(items, companyId, getActivity());
        recyclerView.setAdapter(adapter);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_scene, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // Requires a CompanyActivity host; any other activity throws ClassCastException.
        companyId = ((CompanyActivity) getActivity()).companyId;
        // Created before requestScenes because its callbacks write to both lists.
        items = new ArrayList<>();
        scenes = new ArrayList<>();

        // The request starts before setupRecyclerView assigns adapter, which the callbacks use to
        // refresh.
        requestScenes();

        setupRecyclerView();
        return view;
    }

}
