/*
 * Exercises CompanyActivity against server answers. It checks that the server's company replaces
 * stale extras, and that the scene and product lists live in two fragments whose rows start
 * VrSplashActivity with a JSON extra. It also covers the news, web, share and back buttons,
 * folding the intro, and choosing the main scene. open starts the page with placeholder extras.
 * list finds a fragment's RecyclerView among the page's fragments, vrJson checks and parses the
 * started intent, and settle moves the looper clock so rows are laid out before they are clicked.
 * Two tests cover edge cases: a rebound row, and an answer that arrives after the page is
 * destroyed.
 */
package com.brinovio.vrPano.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinovio.vrPano.AppTestSupport;
import com.brinovio.greendaodb.CacheDaoHelper;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.adapter.ItemInfoRecyclerAdapter;
import com.brinovio.vrPano.bean.InfoBean;
import com.brinovio.vrPano.view.activity.CompanyActivity;
import com.brinovio.vrPano.view.activity.NewsActivity;
import com.brinovio.vrPano.view.activity.VrSplashActivity;
import com.brinovio.vrPano.view.activity.WebActivity;
import com.brinovio.vrPano.view.fragment.ProductFragment;
import com.brinovio.vrPano.view.fragment.SceneFragment;
import com.bumptech.glide.request.Request;
import com.lzy.okgo.OkGo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InterruptedIOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The company page and sharing a company. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class CompanyTest extends AppTestSupport {

    /** Starts the page as the home screen does, here with stale extras so the server's data must replace them. */
    private static CompanyActivity open(int companyId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyActivity.class);
        intent.putExtra("companyid", companyId);
        // Placeholder text. unknownCompanyKeepsItsName expects it to survive when the server does
        // not know the id.
        intent.putExtra("NAME", "old name");
        intent.putExtra("INTRO", "old intro");
        intent.putExtra("IMAGE", "");
        return Robolectric.buildActivity(CompanyActivity.class, intent).setup().get();
    }

    /** Runs the main looper with its clock moving, so layout passes and tab scrolls happen. */
    private static void settle() {
        // idleFor moves the looper's clock 500 ms and runs delayed tasks as they fall due; a plain
        // idle runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static RecyclerView list(CompanyActivity activity, Class<? extends Fragment> type) {
        // Returns the first fragment of the wanted type. Its view must already be created, or
        // getView gives null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        // A missing fragment fails the test with the type's name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static JSONObject vrJson(int type) throws Exception {
        // Scene rows start it with TYPE 1 and product rows with TYPE 2; the ids come from the JSON
        // string extra.
        Intent intent = nextStarted(VrSplashActivity.class);
        assertEquals(type, intent.getIntExtra("TYPE", 0));
        return new JSONObject(intent.getStringExtra("JSON"));
    }

    private static String text(CompanyActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCompanyFromServerAndOpensItsScenesAndProducts() throws Exception {
        CompanyActivity activity = open(1);
        ImageView banner = activity.findViewById(R.id.banner);
        // The extras carry no image, so the banner's image request can only be for the server's cover.
        waitFor(() -> "星河科技有限公司".equals(text(activity, R.id.name)) && banner.getTag() instanceof Request);
        assertEquals("星河科技有限公司", text(activity, R.id.title));
        // The server's intro is HTML ("<p>...</p>"): it shows as text.
        assertEquals("星河科技专注于全景拍摄与虚拟现实展示。", text(activity, R.id.intro).trim());

        // The scene list is found first because its fragment already exists, while the product
        // fragment is looked up only after its tab is clicked.
        RecyclerView scenes = list(activity, SceneFragment.class);
        waitFor(() -> scenes.getAdapter().getItemCount() == 2);
        // Lets the two rows be laid out, so getChildAt(1) is a real row.
        settle();
        scenes.getChildAt(1).performClick();
        // The JSON holds companyId as a number but sceneId as a string ("2").
        JSONObject scene = vrJson(1);
        assertEquals(1, scene.getInt("companyId"));
        assertEquals("2", scene.getString("sceneId"));

        TabLayout tabs = activity.findViewById(R.id.tablayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // Tab views sit inside the TabLayout's first child, so index 1 there is the second tab.
        RecyclerView products = list(activity, ProductFragment.class);
        waitFor(() -> products.getAdapter().getItemCount() == 2);
        settle();
        products.getChildAt(0).performClick();
        JSONObject product = vrJson(2);
        assertEquals(1, product.getInt("companyId"));
        assertEquals("1", product.getString("productId"));
    }

    /** A scene or product row reused for an item without intro shows none of the item before. */
    @Test
    public void reusedRowShowsNoIntroOfTheItemBefore() {
        CompanyActivity activity = open(1);
        RecyclerView scenes = list(activity, SceneFragment.class);
        // The second item's intro is empty. Binding both items into one holder imitates
        // RecyclerView reusing a row.
        ItemInfoRecyclerAdapter adapter = new ItemInfoRecyclerAdapter(Arrays.asList(
                new InfoBean("a", "intro a", "", "PRODUCT", "1"), new InfoBean("b", "", "", "PRODUCT", "2")), 1, activity);
        ItemInfoRecyclerAdapter.ViewHolder row = adapter.onCreateViewHolder(scenes, 0);
        adapter.onBindViewHolder(row, 0);
        TextView intro = row.itemView.findViewById(R.id.intro);
        assertEquals("intro a", intro.getText().toString().trim());
        adapter.onBindViewHolder(row, 1);
        // Compared without trim: the field must be empty, not still holding "intro a".
        assertEquals("", intro.getText().toString());
    }

    /** A company the server does not know keeps the name it was opened with, and its error is not stored. */
    @Test
    public void unknownCompanyKeepsItsName() {
        CompanyActivity activity = open(99);
        // The scenes answer for id 99 reaching this cache marks the point where the page's loading
        // has got that far.
        waitFor(() -> CacheDaoHelper.getInstance().getCacheByUrl("http://admin.sample-site.example/api/scene?companyid=99") != null);
        settle();
        assertEquals("old name", text(activity, R.id.title));
        // No cache entry exists under the company URL for 99.
        assertEquals(null, CacheDaoHelper.getInstance().getCacheByUrl(
                "http://admin.sample-site.example/api/Company/GetCompanyById?companyId=99"));
    }

    /** The scenes' answer arriving after the page was left is dropped. */
    @Test
    public void leavingBeforeTheScenesArrive() throws Exception {
        CountDownLatch left = new CountDownLatch(1);
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            try {
                // Holds only the scenes request on the network thread, for at most 5 s, until the
                // test has destroyed the page.
                if (chain.request().url().encodedPath().equals("/api/scene")) left.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // intercept may throw only IOException, so an interruption is passed on as an
                // InterruptedIOException.
                throw new InterruptedIOException();
            }
            return chain.proceed(chain.request());
        }).build());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyActivity.class).putExtra("companyid", 1);
        ActivityController<CompanyActivity> page = Robolectric.buildActivity(CompanyActivity.class, intent).setup();
        // The page is destroyed while its scenes request is still held.
        page.pause().stop().destroy();
        left.countDown();
        // Releasing the latch and sleeping lets the answer return. The idle then runs any callback
        // it posted to the main thread. The test passes if nothing throws.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nameRowFoldsAndUnfoldsTheIntro() {
        CompanyActivity activity = open(2);
        View intro = activity.findViewById(R.id.intro);
        // The first tap hides the intro and the second shows it again.
        activity.findViewById(R.id.company_name).performClick();
        assertEquals(View.GONE, intro.getVisibility());
        activity.findViewById(R.id.company_name).performClick();
        assertEquals(View.VISIBLE, intro.getVisibility());
    }

    @Test
    public void buttonsOpenNewsWebPagesShareAndBack() {
        CompanyActivity activity = open(3);
        waitFor(() -> "远山文化传媒公司".equals(text(activity, R.id.name)));

        activity.findViewById(R.id.news).performClick();
        assertEquals(3, nextStarted(NewsActivity.class).getIntExtra("companyid", 0));
        activity.findViewById(R.id.about_us).performClick();
        // The about-us address carries its own port and ends with the company id, 3.
        assertEquals("http://admin.sample-site.example:28866/Home/AboutUs/3", nextStarted(WebActivity.class).getStringExtra("url"));
        activity.findViewById(R.id.web_vr).performClick();
        Intent web = nextStarted(WebActivity.class);
        assertEquals("http://www.sample-site.example/company/3", web.getStringExtra("url"));
        assertEquals("远山文化传媒公司", web.getStringExtra("title"));

        // Sharing goes through a chooser that wraps an ACTION_SEND whose text holds the company's
        // web address.
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.sample-site.example/company/3"));

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Company 3 lists its main scene (7) last: it wins over the first scene. */
    @Test
    public void mainVrOpensTheMainScene() throws Exception {
        CompanyActivity activity = open(3);
        // sceneIndex is read straight off the activity and is set once the scenes are parsed.
        waitFor(() -> activity.sceneIndex == 7);
        activity.findViewById(R.id.main_vr).performClick();
        JSONObject json = vrJson(1);
        assertEquals(3, json.getInt("companyId"));
        assertEquals("7", json.getString("sceneId"));
    }

    /** Company 12 flags no main scene, so its first scene opens; a company without scenes says no_data. */
    @Test
    public void mainVrWithoutMainScene() throws Exception {
        CompanyActivity first = open(12);
        waitFor(() -> list(first, SceneFragment.class).getAdapter().getItemCount() == 2);
        first.findViewById(R.id.main_vr).performClick();
        // Company 12 has no main scene, so the first scene, 24, opens.
        assertEquals("24", vrJson(1).getString("sceneId"));

        CompanyActivity none = open(99);
        // Company 99 has no scenes, so the no-data view appears.
        waitFor(() -> none.findViewById(R.id.noDataRl).getVisibility() == View.VISIBLE);
        none.findViewById(R.id.main_vr).performClick();
        assertEquals(none.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
        // Nothing is started after the no_data toast.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
