/*
 * Pairs a page title with the Fragment shown for it, both kept in public mutable fields.
 */
package com.brinovio.vrPano.bean;

import android.support.v4.app.Fragment;

/**
 * ViewPager的一页：标题和对应的fragment
 */
public class FragmentInfo {
    public String title;
    public Fragment fragment;

    public FragmentInfo(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }
}
