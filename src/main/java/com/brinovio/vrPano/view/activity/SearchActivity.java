/*
 * Searches companies and products by keyword and shows the results as two tabs. A search starts
 * from the search button or from the keyboard's search or enter action. Each reads the trimmed
 * keyword and calls search on a new thread, because search runs a blocking OkGo request. On a 200
 * reply, search replaces the public result lists, then showResultTabs builds the company and
 * product tabs on the UI thread. Tapping the keyword field hides the results panel again.
 */
package com.brinovio.vrPano.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.adapter.FragmentAdapter;
import com.brinovio.vrPano.binding.SearchBinding;
import com.brinovio.vrPano.base.BaseActivity;
import com.brinovio.vrPano.bean.FragmentInfo;
import com.brinovio.vrPano.bean.SearchResultBean;
import com.brinovio.vrPano.utils.JsonUtils;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.fragment.SearchCompanyFragment;
import com.brinovio.vrPano.view.fragment.SearchProductFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private SearchBinding binding;

    /**
     * Both lists start empty and are replaced wholesale, not filled, by each successful search.
     * They are assigned on the search thread, before the tabs are rebuilt.
     */
    public List<SearchResultBean.CompanyBean> companyResults = new ArrayList<>();
    public List<SearchResultBean.ProductBean> productResults = new ArrayList<>();

    /**
     * Runs on a worker thread. An empty keyword only posts a toast and sends nothing. Otherwise
     * the GET blocks until the reply arrives, and an IOException goes back to the caller.
     */
    private void search(String keyWord) throws IOException {
        if (TextUtils.isEmpty(keyWord)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(VRApp.appContext, R.string.please_enter_the_keyword, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // The request is tagged with this activity, so OkGo can cancel it by tag. NO_CACHE forces
        // a fresh network request on every search.
        GetRequest request = OkGo.get("http://backend.example/api/Company/GetCompanyOrProduct")
                .tag(this)
                .params("page",2)
                .params("search", keyWord)
                .params("paging",0)
                .cacheMode(CacheMode.NO_CACHE);
        Response response = request.execute();
        if (response.code() == 200) {
            // Reading the body to a string also closes it, so only the non-200 branch has to close
            // the response itself.
            SearchResultBean resultBean = JsonUtils.fromJson(response.body().string(), SearchResultBean.class);
            companyResults = resultBean.getCompany();
            productResults = resultBean.getProduct();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showResultTabs();
                }
            });
        } else {
            response.close();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(VRApp.appContext, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = SearchBinding.inflate(getLayoutInflater());
		setContentView(binding.getRootView());
        bindClickListeners();
        // The list must exist before any search succeeds, because showResultTabs clears it.
        fragmentInfos = new ArrayList<>();
		binding.searchKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts both the IME search action and an Enter key event. The null check covers
				// IME actions, which arrive without a key event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null &&
						event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					final String keyWord = binding.searchKeyWord.getText().toString().trim();
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								search(keyWord);
							} catch (IOException e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(VRApp.appContext, R.string.net_error, Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}).start();
					// The results panel shows at once, before the search thread finishes. Hiding
					// the keyboard and returning true consumes the action.
					binding.searchResult.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});

	}

	private void bindClickListeners() {
        binding.search.setOnClickListener(this);
        binding.searchKeyWord.setOnClickListener(this);
    }

	private List<FragmentInfo> fragmentInfos;
	private void showResultTabs() {
	    // Clearing first keeps repeated searches at exactly two tabs. Each search also creates new
	    // fragment instances and sets a new adapter.
	    fragmentInfos.clear();
        fragmentInfos.add(new FragmentInfo(getString(R.string.company_list), new SearchCompanyFragment()));
        fragmentInfos.add(new FragmentInfo(getString(R.string.product_list), new SearchProductFragment()));
        binding.viewpager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentInfos));
        binding.tablayout.setupWithViewPager(binding.viewpager);
        binding.tablayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.main_blue));
        binding.tablayout.setBackgroundColor(getResources().getColor(R.color.background_gray));
    }

	@Override
	public void onClick(View v) {
		if (binding.search.equals(v)) {
			final String keyWord = binding.searchKeyWord.getText().toString().trim();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						search(keyWord);
					} catch (IOException e) {
						// On the button path a network failure is only logged. The keyboard path
						// also shows a toast.
						e.printStackTrace();
					}
				}
			}).start();
			binding.searchResult.setVisibility(View.VISIBLE);
		} else if (binding.searchKeyWord.equals(v)){
			// Hides the results panel while the keyword is being edited. A new search shows it
			// again.
			binding.searchResult.setVisibility(View.INVISIBLE);
		}

	}
}
