/*
 * Supplies pager pages from a list of FragmentInfo entries, each giving a page's fragment and its
 * tab title by position. The constructor replaces the initial empty list with the caller's, whose
 * size is the page count.
 */
package com.brinovio.vrPano.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brinovio.vrPano.bean.FragmentInfo;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentStatePagerAdapter {

    List<FragmentInfo> fragments = new ArrayList<>();
    public FragmentAdapter(FragmentManager supportFragmentManager, List<FragmentInfo> fragments) {
        super(supportFragmentManager);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position).fragment;
    }
    @Override
    public CharSequence getPageTitle(int position) {

        return fragments.get(position).title;
    }
}
