/*
 * Hosts two tabs, downloading and downloaded, each a child fragment paged by a ViewPager. The view
 * comes from DownloadBinding. The FragmentAdapter is given the child fragment manager, so both
 * pages belong to this fragment rather than the activity, and the TabLayout is tied to the
 * ViewPager.
 */
package com.brinovio.vrPano.view.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.brinovio.vrPano.R;
import com.brinovio.vrPano.adapter.FragmentAdapter;
import com.brinovio.vrPano.binding.DownloadBinding;
import com.brinovio.vrPano.base.BaseFragment;
import com.brinovio.vrPano.bean.FragmentInfo;
import com.brinovio.vrPano.view.VRApp;

import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends BaseFragment {

    private DownloadBinding binding;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        binding = DownloadBinding.inflate(inflater, container, false);
        LinearLayout view = binding.getRootView();
        List<FragmentInfo> fragmentInfos = new ArrayList<>();
        fragmentInfos.add(new FragmentInfo(VRApp.appContext.getString(R.string.downloading),new DownloadingFragment()));
        fragmentInfos.add(new FragmentInfo(VRApp.appContext.getString(R.string.downloaded), new DownloadedFragment()));
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), fragmentInfos);
        binding.viewpager.setAdapter(adapter);
        // Called after setAdapter, so the tab layout builds its tabs from the adapter's pages.
        binding.tablayout.setupWithViewPager(binding.viewpager);
        binding.tablayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.top_blue));
        // The first color is for unselected tabs and the second for the selected one, matching the
        // indicator color set above.
        binding.tablayout.setTabTextColors(getResources().getColor(R.color.tablayout_gray), getResources().getColor(R.color.top_blue));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

}
