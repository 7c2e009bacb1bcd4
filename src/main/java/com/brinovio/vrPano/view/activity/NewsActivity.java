/*
 * Shows four tabbed pages (honor, culture, partner and news) in a view pager tied to a tab layout,
 * after reading a company id from the launching intent. onCreate inflates the binding and stores
 * the id. It creates the tab list and only then calls initTabs, because initTabs needs both the
 * binding and the list. back takes a View, as a click handler does, and closes the screen.
 */
package com.brinovio.vrPano.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.brinovio.vrPano.R;
import com.brinovio.vrPano.adapter.FragmentAdapter;
import com.brinovio.vrPano.binding.NewsBinding;
import com.brinovio.vrPano.base.BaseActivity;
import com.brinovio.vrPano.bean.FragmentInfo;
import com.brinovio.vrPano.view.fragment.news.CultureFragmnet;
import com.brinovio.vrPano.view.fragment.news.HonorFragment;
import com.brinovio.vrPano.view.fragment.news.NewsFragment;
import com.brinovio.vrPano.view.fragment.news.PartnerFragment;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity {
    private NewsBinding binding;
    private List<FragmentInfo> fragmentInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = NewsBinding.inflate(getLayoutInflater());
		setContentView(binding.getRootView());

		// Falls back to 0 when the launching intent has no "companyid" extra. The field is public,
		// so any class holding this activity can read it.
		companyId = getIntent().getIntExtra("companyid",0);

		fragmentInfos = new ArrayList<>();
		initTabs();
	}

	public int companyId;
    private void initTabs() {
        // Clearing first means that a repeated call rebuilds exactly four tabs rather than
        // appending duplicates. The tabs follow the order of the add calls below.
        fragmentInfos.clear();

        fragmentInfos.add(new FragmentInfo(getString(R.string.honor), new HonorFragment()));
        fragmentInfos.add(new FragmentInfo(getString(R.string.culture), new CultureFragmnet()));
        fragmentInfos.add(new FragmentInfo(getString(R.string.partner), new PartnerFragment()));
        fragmentInfos.add(new FragmentInfo(getString(R.string.news), new NewsFragment()));
		binding.viewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentInfos));
        binding.tablayout.setupWithViewPager(binding.viewpager);
        binding.tablayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.main_blue));
        binding.tablayout.setBackgroundColor(Color.WHITE);
        // TabLayout takes the normal text color first and the selected text color second, so only
        // the selected tab's title uses top_blue.
        binding.tablayout.setTabTextColors(getResources().getColor(R.color.tablayout_gray),getResources().getColor(R.color.top_blue));
    }

    public void back(View view){
    	finish();
	}
}
