/*
 * Shows the products SearchActivity has already found, with no network request. onCreateView takes
 * the activity's productResults list, turns it into items and then attaches an adapter built on
 * them. Views are reached through the generated binding.
 */
package com.brinovio.vrPano.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.brinovio.vrPano.adapter.ItemInfoRecyclerAdapter;
import com.brinovio.vrPano.binding.FragmentProductBinding;
import com.brinovio.vrPano.bean.InfoBean;
import com.brinovio.vrPano.bean.SearchResultBean;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * SearchActivity中搜索到的product
 *
 */
public class SearchProductFragment extends Fragment
{
    private FragmentProductBinding binding;

    /**
     * Exists from construction and is cleared and refilled by buildItems.
     */
    private List<InfoBean> items = new ArrayList<>();
    /**
     * Replaced by the activity's list in onCreateView; a null list there would make buildItems
     * throw NullPointerException.
     */
    private List<SearchResultBean.ProductBean> products = new ArrayList<>();

    /**
     * 构建项目
     */
    private void buildItems()
    {
        items.clear();
        for (SearchResultBean.ProductBean product : products)
        {
            // The second field is left as an empty string, and the numeric id becomes text, e.g. 8
            // gives "8".
            items.add(new InfoBean(product.getName(), "", product.getSmallImage(), "PRODUCT", product.getId() + ""));
        }
    }

    /**
     * 初始化recyclerView
     */
    private void setupRecyclerView()
    {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(VRApp.appContext));
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(VRApp.appContext, DividerItemDecoration.VERTICAL));
        // Passes -11 as the company id, where SearchCompanyFragment passes 0.
        binding.recyclerView.setAdapter(new ItemInfoRecyclerAdapter(items, -11, getActivity()));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        binding = FragmentProductBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        // Requires a SearchActivity host, otherwise ClassCastException.
        products = ((SearchActivity) getActivity()).productResults;

        // items is filled before the adapter is created, so the adapter starts with the full
        // result list.
        buildItems();
        setupRecyclerView();

        return view;
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
