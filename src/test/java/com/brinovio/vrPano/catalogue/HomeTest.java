/*
 * Drives MainActivity's home tab under Robolectric against the test backend, checking the featured
 * banner, the ten-company grid, pull-to-refresh, the category and search buttons, and the stored
 * offline copy. Each test builds a fresh activity and waits through loadedHome or settle until the
 * banner's and the grid's answers have landed before it asserts. Some tests use answer to fake
 * empty, failing or error replies, then set back the OkGo client saved at the start before the
 * next activity is built. Started activities are read from the shadow activity in the order the
 * taps started them.
 */
package com.brinovio.vrPano.catalogue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.brinovio.vrPano.AppTestSupport;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.view.activity.CompanyActivity;
import com.brinovio.vrPano.view.activity.MainActivity;
import com.brinovio.vrPano.view.activity.SearchActivity;
import com.brinovio.vrPano.view.activity.ShowItemsActivity;
import com.brinovio.vrPano.view.activity.VrSplashActivity;
import com.brinovio.vrPano.view.fragment.FragmentFactory;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;

import cn.bingoogolapple.bgabanner.BGABanner;
import okhttp3.OkHttpClient;

/** The home tab: featured banner, first page of companies, refresh, category buttons, offline copy. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    /**
     * Prefix of every IMAGE extra in a company intent; assertCompany appends the expected file
     * name to it.
     */
    private static final String FILES = "http://admin.sample-site.example/files/";

    @Test
    public void bannerAndGridShowCompaniesAndATapOpensTheCompany() {
        // loadedHome blocks until there are four slides and ten grid cells, so the taps below find
        // real views.
        MainActivity activity = loadedHome(Robolectric.buildActivity(MainActivity.class).setup());
        GridView grid = activity.findViewById(R.id.gridview);
        // Position 9 is the last of the ten cells; name binds a fresh row from the adapter rather
        // than reading a laid-out child.
        assertEquals("锦绣华庭", name(grid, 9));

        ((BGABanner) activity.findViewById(R.id.banner)).getItemImageView(1).performClick();
        // Slide index 1 is the second featured entry: it opens company 3, and its intro extra
        // keeps the HTML tags unchanged.
        assertCompany(shadowOf(activity).getNextStartedActivity(), 3, "远山文化传媒公司",
                "<p>远山文化：影视制作与<b>全景</b>宣传片。</p>", "orange.png");

        // A tap on the fifth cell at position 4 opens company id 5, so the grid position and the
        // company id differ.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        assertCompany(shadowOf(activity).getNextStartedActivity(), 5, "绿源食品加工厂", "绿色食品加工，车间可全景参观。", "gray.png");
    }

    @Test
    public void pullToRefreshReloadsBannerAndGrid() throws Exception {
        MainActivity activity = loadedHome(Robolectric.buildActivity(MainActivity.class).setup());
        BGABanner banner = activity.findViewById(R.id.banner);
        ImageView firstSlide = banner.getItemImageView(0);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        View scroll = activity.findViewById(R.id.scroll);
        // The refresh layout takes a downward drag only while its content cannot scroll up, so the
        // scroll view is put at its top first.
        scroll.scrollTo(0, 0);

        // Every event shares this down time, and each later event time is offset from it, so the
        // layout sees one continuous gesture.
        long time = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Five moves, at y 60, 160, 260, 360 and 460, drag the pointer 450 pixels below the down
        // point at y 10, far enough for the release to start a refresh.
        for (int y = 60; y <= 460; y += 100) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, x, 460, 0));
        // Runs one second of main-looper work so the spinner's settle animation plays out after
        // the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The spinner starts the refresh when its settle animation ends, which the framework reports
        // while drawing; Robolectric runs the animation without drawing, so that report is made here.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // The layout holds the scroll view and the spinner view; whichever child is not the scroll
        // view is the spinner, and its onAnimationEnd is the call made here.
        animationEnd.invoke(refresh.getChildAt(0) == scroll ? refresh.getChildAt(1) : refresh.getChildAt(0));

        // A new ImageView at slide 0 shows the banner was rebuilt from a fresh answer, not just
        // that the spinner stopped.
        waitFor(() -> !refresh.isRefreshing() && banner.getItemImageView(0) != firstSlide);
        assertEquals(4, slides(banner));
        assertEquals(10, ((GridView) activity.findViewById(R.id.gridview)).getCount());
    }

    /**
     * A banner answer that is no list, fresh or stored, leaves the slides and their companies as
     * they were, and a refresh whose company request fails ends its spinner.
     */
    @Test
    public void answersWithoutSlidesKeepTheBanner() throws Exception {
        // The working client is kept so it can be set back after each faked answer.
        OkHttpClient network = OkGo.getInstance().getOkHttpClient();
        String banner = "/api/Featured/GetFeaturedByName";
        // The first activity gets an empty slide list, which becomes the stored answer the offline
        // run reads below.
        answer(banner, 200, "{\"data\":[]}");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        settle(first.get());
        // Each activity is torn down before the next one is built.
        first.pause().stop().destroy();
        // the stored answer is read when the banner request fails
        OkGo.getInstance().setOkHttpClient(network);
        answer(banner, -1, null);
        ActivityController<MainActivity> offline = Robolectric.buildActivity(MainActivity.class).setup();
        settle(offline.get());
        // The stored answer holds no slides and this activity had none before, so its banner stays
        // empty.
        assertEquals(0, slides(offline.get().findViewById(R.id.banner)));
        offline.pause().stop().destroy();

        OkGo.getInstance().setOkHttpClient(network);
        // A normal load comes first, so the banner has four slides that the refresh below must
        // keep.
        MainActivity activity = loadedHome(Robolectric.buildActivity(MainActivity.class).setup());
        answer(banner, 200, "{\"data\":[]}");
        // The company request answers 500, so the refresh's company part fails.
        answer("/api/Company/GetCompanyByCateName", 500, "{}");
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        // The spinner is set showing by hand and onRefresh is called directly instead of dragging;
        // the wait then shows the failed company request still hides it.
        refresh.setRefreshing(true);
        FragmentFactory.homeFragment.onRefresh();
        waitFor(() -> !refresh.isRefreshing());
        settle(activity);
        // Four slides remain and the second still opens company 3, so the empty answer changed
        // neither the slides nor their companies.
        assertEquals(4, slides(activity.findViewById(R.id.banner)));
        ((BGABanner) activity.findViewById(R.id.banner)).getItemImageView(1).performClick();
        assertCompany(shadowOf(activity).getNextStartedActivity(), 3, "远山文化传媒公司",
                "<p>远山文化：影视制作与<b>全景</b>宣传片。</p>", "orange.png");
    }

    @Test
    public void buttonsOpenTheCategoryListsSearchAndVr() {
        // The buttons need no loaded data, so the test does not wait for the banner or the grid.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row is a button id, the expected TYPE extra and the expected NAME extra; the more
        // button sends an empty TYPE.
        Object[][] categories = {
                {R.id.factory, "工厂", "Factories"}, {R.id.company, "公司", "Companies"},
                {R.id.scenic_spots, "景点", "Scenic spots"}, {R.id.real_estate, "房产", "Real estate"},
                {R.id.catering, "餐饮", "Catering"}, {R.id.more, "", "Newly joined"}};
        for (Object[] category : categories) {
            activity.findViewById((Integer) category[0]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ShowItemsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(category[1], intent.getStringExtra("TYPE"));
            assertEquals(category[2], intent.getStringExtra("NAME"));
        }

        activity.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.enter_vr).performClick();
        Intent vr = shadowOf(activity).getNextStartedActivity();
        assertEquals(VrSplashActivity.class.getName(), vr.getComponent().getClassName());
        // The home VR button sends TYPE 1, while a product row in search sends TYPE 2.
        assertEquals(1, vr.getIntExtra("TYPE", -1));
    }

    @Test
    public void withTheBackendDownTheHomeShowsTheStoredCopy() {
        // A first run with the backend up, so the home data is stored for the offline run.
        ActivityController<MainActivity> online = Robolectric.buildActivity(MainActivity.class).setup();
        loadedHome(online);
        online.pause().stop().destroy();
        // With the backend stopped, every request of the next activity fails.
        server.stop();
        try {
            MainActivity offline = loadedHome(Robolectric.buildActivity(MainActivity.class).setup());
            // The stored copy keeps the grid's order, so position 0 is still the first company.
            assertEquals("星河科技有限公司", name(offline.findViewById(R.id.gridview), 0));
        } finally {
            // The backend is started again in finally, so a failed assertion does not leave the
            // later tests without it.
            startBackend();
        }
    }

    /** Waits until the grid shows its ten companies and the banner's answer has arrived too. */
    private static void settle(MainActivity activity) throws InterruptedException {
        // Unlike loadedHome, this wait does not need four slides, since callers expect none or
        // check the banner later; ten grid cells mark the company answer, and the pause and idle
        // let a later banner answer be delivered on the main looper.
        waitFor(() -> ((GridView) activity.findViewById(R.id.gridview)).getCount() == 10);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the home tab shows its four featured slides and ten companies. */
    private static MainActivity loadedHome(ActivityController<MainActivity> controller) {
        MainActivity activity = controller.get();
        waitFor(() -> slides(activity.findViewById(R.id.banner)) == 4
                && ((GridView) activity.findViewById(R.id.gridview)).getCount() == 10);
        return activity;
    }

    private static int slides(BGABanner banner) {
        // The banner's first child is cast to its ViewPager; a pager with no adapter yet counts as
        // having no slides.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    private static String name(GridView grid, int position) {
        // Passing no view to recycle binds a fresh row, so any position can be read even if it is
        // not laid out.
        View row = grid.getAdapter().getView(position, null, grid);
        return ((android.widget.TextView) row.findViewById(R.id.name)).getText().toString();
    }

    private static void assertCompany(Intent intent, int id, String name, String intro, String image) {
        assertEquals(CompanyActivity.class.getName(), intent.getComponent().getClassName());
        // The default of -1 makes a missing companyid fail the check instead of matching 0.
        assertEquals(id, intent.getIntExtra("companyid", -1));
        assertEquals(name, intent.getStringExtra("NAME"));
        assertEquals(intro, intent.getStringExtra("INTRO"));
        assertEquals(FILES + image, intent.getStringExtra("IMAGE"));
    }
}
