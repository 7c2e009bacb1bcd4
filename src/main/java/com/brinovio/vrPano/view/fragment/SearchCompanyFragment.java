/*
 * Shows the companies SearchActivity has already found, with no network request. onCreateView
 * takes the activity's companyResults list, attaches an adapter built on items and then fills
 * items from it. Views are reached through the generated binding rather than by id lookups.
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
import com.brinovio.vrPano.binding.FragmentSearchCompanyBinding;
import com.brinovio.vrPano.bean.InfoBean;
import com.brinovio.vrPano.bean.SearchResultBean;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * SearchActivity中搜索到的company
 *
 */
public class SearchCompanyFragment extends Fragment
{
    private FragmentSearchCompanyBinding binding;

    /**
     * Exists from construction, so the adapter has a list even before buildItems runs.
     */
    private List<InfoBean> items = new ArrayList<>();
    /**
     * Replaced in onCreateView by the activity's list; a null list there would make buildItems
     * throw NullPointerException.
     */
    private List<SearchResultBean.CompanyBean> companies = new ArrayList<>();

    /**
     * 构建项目
     */
    private void buildItems()
    {
        items.clear();
        for (SearchResultBean.CompanyBean company : companies)
        {
            // The numeric id becomes text, e.g. 23 gives "23", and "COMPANY" is the type tag for
            // each row.
            items.add(new InfoBean(company.getName(), company.getIntro(), company.getImage(), "COMPANY", company.getId() + ""));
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
        // items is still empty here; buildItems fills it afterwards without calling
        // notifyDataSetChanged, before the view is returned and laid out.
        binding.recyclerView.setAdapter(new ItemInfoRecyclerAdapter(items, 0, getActivity()));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        binding = FragmentSearchCompanyBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        // Requires a SearchActivity host, otherwise ClassCastException.
        companies = ((SearchActivity) getActivity()).companyResults;
        setupRecyclerView();
        buildItems();
        return view;
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
