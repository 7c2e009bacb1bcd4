/*
 * Checks NewsActivity for company 2: each of the four tabs lists the single news item of its type,
 * pull-to-refresh reloads, a refresh recovers from failed loads, a row opens its web page, and a
 * row's nine-image grid shows thumbnails and opens the preview. open builds the activity the way
 * the company page does. list finds the tab's fragment, waits until its ListView has rows, then
 * idles so the rows are laid out, and the tests read rows only through it. The failure test uses
 * answer to make the news request fail, then sets back the client it saved.
 */
package com.brinovio.vrPano.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinovio.vrPano.AppTestSupport;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.adapter.NewsListAdapter;
import com.brinovio.vrPano.bean.NewsListBean;
import com.brinovio.vrPano.view.activity.NewsActivity;
import com.brinovio.vrPano.view.activity.WebActivity;
import com.brinovio.vrPano.view.fragment.news.CultureFragmnet;
import com.brinovio.vrPano.view.fragment.news.HonorFragment;
import com.brinovio.vrPano.view.fragment.news.NewsFragment;
import com.brinovio.vrPano.view.fragment.news.PartnerFragment;
import com.bumptech.glide.request.Request;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.okgo.OkGo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import okhttp3.OkHttpClient;

/** The company news and a news row's nine-image grid. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppTestSupport {

    /** Opens the news of company 2 as the company page does; its news of types 10..40 are 105..108. */
    private static NewsActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class);
        intent.putExtra("companyid", 2);
        return Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
    }

    /** The loaded list of the tab's fragment, laid out. */
    private static ListView list(NewsActivity activity, Class<? extends Fragment> type) {
        // Half a second of main-looper time lets the pager attach the selected tab's fragment
        // before the search below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                // Only fragments already added are searched, and the found one's view must already
                // exist.
                ListView list = fragment.getView().findViewById(R.id.lv);
                // Waits for an adapter with rows, then idles 100 ms more so the list lays out its
                // children and getChildAt returns them.
                waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return list;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void fourTabsListTheCompanysNewsOfTheirType() {
        NewsActivity activity = open();
        // The TabLayout's first child is the strip holding one view per tab, so child i is tab i.
        ViewGroup tabs = (ViewGroup) ((TabLayout) activity.findViewById(R.id.tablayout)).getChildAt(0);
        Object[][] expected = {
                {HonorFragment.class, "105", "荣誉证书"},
                {CultureFragmnet.class, "106", "企业文化视频"},
                {PartnerFragment.class, "107", "合作伙伴"},
                {NewsFragment.class, "108", "最新动态"}};
        for (int i = 0; i < expected.length; i++) {
            // Clicking a tab selects it, which brings up its fragment for list to find.
            tabs.getChildAt(i).performClick();
            @SuppressWarnings("unchecked")
            ListView list = list(activity, (Class<? extends Fragment>) expected[i][0]);
            // Company 2 has exactly one news item of each type, so every tab shows one row.
            assertEquals(1, list.getCount());
            NewsListBean.DataBean news = (NewsListBean.DataBean) list.getAdapter().getItem(0);
            assertEquals(2, news.getCompanyId());
            assertEquals(expected[i][1], news.getNewsId());
            assertEquals(expected[i][2], ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        }
    }

    @Test
    public void pullToRefreshReloadsTheList() {
        NewsActivity activity = open();
        ListView list = list(activity, HonorFragment.class);
        BGARefreshLayout refresh = (BGARefreshLayout) list.getParent();
        long now = SystemClock.uptimeMillis();
        // A down at y 10 and a move to y 200 drag 190 pixels, which the layout takes as a pull to
        // refresh on release.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 200, 0));
        // Until the answer arrives the list keeps its row, and a tap on it opens its news
        Object shown = list.getAdapter();
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("http://admin.news-host.example:28866/Home/News/105", nextStarted(WebActivity.class).getStringExtra("url"));
        // A new adapter object is required, not just a count, because the reloaded list also has
        // one row.
        waitFor(() -> list.getAdapter() != shown && list.getAdapter().getCount() == 1);
        assertEquals("105", ((NewsListBean.DataBean) list.getAdapter().getItem(0)).getNewsId());
    }

    /** A refresh after a failed first load fills the list; a failed refresh ends, so the next one runs. */
    @Test
    public void refreshRecoversFromFailedLoads() throws Exception {
        OkHttpClient network = OkGo.getInstance().getOkHttpClient();
        // Every news request fails from the start, so the first load leaves the list without an
        // adapter.
        answer("/api/News/GetCompanyNewsFull", -1, null);
        NewsActivity activity = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView list = null;
        // list would wait for rows that never come, so the Honor fragment's list is found
        // directly.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HonorFragment) {
                list = fragment.getView().findViewById(R.id.lv);
            }
        }
        BGARefreshLayout refresh = (BGARefreshLayout) list.getParent();
        // A refresh while requests still fail; after the sleep and idle let it end, the list must
        // still have no adapter.
        refresh.beginRefreshing();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, list.getAdapter());

        // Sets back the working client, so the next refresh can succeed.
        OkGo.getInstance().setOkHttpClient(network);
        refresh.beginRefreshing();
        // An effectively final copy for use inside the lambda.
        ListView shown = list;
        waitFor(() -> shown.getAdapter() != null && shown.getCount() == 1);
    }

    @Test
    public void rowOpensItsNewsPage() {
        NewsActivity activity = open();
        ListView list = list(activity, HonorFragment.class);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent web = nextStarted(WebActivity.class);
        assertEquals("http://admin.news-host.example:28866/Home/News/105", web.getStringExtra("url"));
        // The title extra is the honor tab's string, so the web page is titled by the tab that
        // opened it.
        assertEquals(activity.getString(R.string.honor), web.getStringExtra("title"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void rowShowsItsThumbnailsAndATapPreviewsThatImage() {
        NewsActivity activity = open();
        NineGridView grid = list(activity, HonorFragment.class).getChildAt(0).findViewById(R.id.ngv);
        // The first row's news has two images, so its grid holds two thumbnails.
        assertEquals(2, grid.getChildCount());
        // Each thumbnail is handed to the registered image loader.
        assertTrue(grid.getChildAt(0).getTag() instanceof Request && grid.getChildAt(1).getTag() instanceof Request);

        grid.getChildAt(1).performClick();
        Intent preview = nextStarted(ImagePreviewActivity.class);
        // CURRENT_ITEM is the index of the tapped thumbnail, 1 for the second.
        assertEquals(1, preview.getIntExtra("CURRENT_ITEM", -1));
        List<ImageInfo> images = (List<ImageInfo>) preview.getSerializableExtra("IMAGE_INFO");
        assertEquals("http://admin.sample-site.example/files/orange.png", images.get(1).getBigImageUrl());

        // The row reused for news without images shows none of the images before
        ListView list = list(activity, HonorFragment.class);
        // A second, empty bean gives a list whose row 1 has no images.
        NewsListAdapter adapter = new NewsListAdapter(Arrays.asList(
                (NewsListBean.DataBean) list.getAdapter().getItem(0), new NewsListBean.DataBean()), activity);
        View row = adapter.getView(0, null, list);
        assertEquals(2, ((NineGridView) row.findViewById(R.id.ngv)).getChildCount());
        // The row built for item 0 is passed back as the view to reuse; a count of 0 shows the
        // adapter cleared the two old thumbnails when binding the empty item.
        assertEquals(0, ((NineGridView) adapter.getView(1, row, list).findViewById(R.id.ngv)).getChildCount());
    }
}
