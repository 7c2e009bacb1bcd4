/*
 * Opens every activity the manifest declares, each with the extras its callers pass, and checks
 * that each puts at least one view under the content frame. The set of opened class names must
 * equal the declared set, so a screen added to the manifest but not to the map fails, and so does
 * one in the map that the manifest lacks. It then selects every bottom-bar tab of MainActivity,
 * and separately checks that WebActivity.start leads to a page showing the given title and loading
 * the given URL.
 */
package com.brinovio.vrPano.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.brinovio.vrPano.AppTestSupport;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.unity.UnityPlayerActivity;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.activity.*;
import com.brinovio.vrPano.view.fragment.FragmentFactory;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

/** Every screen the manifest declares opens with the views and resources its code looks up. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestSupport {

    @Test
    public void everyDeclaredScreenAndBottomBarTabOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Restricted to the app's package, so the first activity resolved for the launcher intent
        // must be MainActivity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);

        // Each screen with the extras its callers in the app hand it.
        ArrayList<ImageInfo> images = new ArrayList<>();
        // ImagePreviewActivity gets a one-entry list because CURRENT_ITEM 0 indexes into it.
        images.add(new ImageInfo());
        images.get(0).setBigImageUrl("http://admin.sample-site.example/files/blue.png");
        // LinkedHashMap keeps the order written here, so screens open and fail in a predictable
        // sequence.
        Map<Class<? extends Activity>, Intent> screens = new LinkedHashMap<>();
        screens.put(MainActivity.class, launcher);
        screens.put(VrSplashActivity.class, intent(VrSplashActivity.class).putExtra("TYPE", 1).putExtra("JSON", ""));
        screens.put(UnityPlayerActivity.class, intent(UnityPlayerActivity.class));
        screens.put(CompanyActivity.class, intent(CompanyActivity.class).putExtra("companyid", 1)
                .putExtra("NAME", "n").putExtra("INTRO", "<p>i</p>").putExtra("IMAGE", "files/green.png"));
        screens.put(ShowItemsActivity.class, intent(ShowItemsActivity.class).putExtra("TYPE", "公司")
                .putExtra("NAME", app.getString(R.string.company_list)).putExtra("INTRO", "HELLO WORLD!"));
        screens.put(SearchActivity.class, intent(SearchActivity.class));
        screens.put(NewsActivity.class, intent(NewsActivity.class).putExtra("companyid", 1));
        screens.put(WebActivity.class, intent(WebActivity.class).putExtra("url", "http://www.sample-site.example/company/1").putExtra("title", "t"));
        screens.put(LRLoginActivity.class, intent(LRLoginActivity.class));
        screens.put(RegisterActivity.class, intent(RegisterActivity.class));
        screens.put(ResetPasswordActivity.class, intent(ResetPasswordActivity.class));
        screens.put(AccountCancelActivity.class, intent(AccountCancelActivity.class));
        // The folder is the download path with company id 1 appended.
        screens.put(DownloadDetailActivity.class, intent(DownloadDetailActivity.class)
                .putExtra("targetFolder", VRApp.downloadPath + 1).putExtra("isDown", false).putExtra("STATE", false));
        screens.put(AboutActivity.class, intent(AboutActivity.class));
        // ViewActivity is reached through a view intent carrying an lkr URI rather than through an
        // explicit class intent.
        screens.put(ViewActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("lkr://company-1/scene-1")));
        screens.put(ImagePreviewActivity.class, intent(ImagePreviewActivity.class)
                .putExtra("IMAGE_INFO", images).putExtra("CURRENT_ITEM", 0));

        // Sorted sets make the final comparison order-independent and its failure message
        // readable. The declared names include activities merged from libraries, which is why
        // ImagePreviewActivity is in the map.
        TreeSet<String> declared = new TreeSet<>();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            declared.add(info.name);
        }
        TreeSet<String> opened = new TreeSet<>();
        for (Map.Entry<Class<? extends Activity>, Intent> screen : screens.entrySet()) {
            Activity activity = Robolectric.buildActivity(screen.getKey(), screen.getValue()).setup().get();
            waitFor(() -> true);
            ViewGroup content = activity.findViewById(android.R.id.content);
            // A child under the content frame shows that the screen's layout was set.
            assertTrue(screen.getKey().getSimpleName() + " shows nothing", content.getChildCount() > 0);
            opened.add(screen.getKey().getName());
        }
        assertEquals(declared, opened);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        // FragmentFactory.getFragment must return the same instance the bar shows; isVisible holds
        // only for a fragment that is added, attached and not hidden.
        for (int tab = 0; tab < FragmentFactory.getFragmentCount(); tab++) {
            bar.selectTab(tab);
            waitFor(() -> true);
            Fragment fragment = FragmentFactory.getFragment(tab);
            assertTrue("tab " + tab, fragment.isVisible());
        }
    }

    @Test
    public void webActivityShowsItsTitleAndLoadsItsUrl() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://admin.news-host.example:28866/Home/News/3";
        WebActivity.start(app, "News", url);
        // The start call is captured instead of launched, so the activity is built from exactly
        // the intent the start method produced.
        Intent started = shadowOf(app).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, started).setup().get();

        assertEquals("News", ((TextView) web.findViewById(R.id.title)).getText().toString());
        WebView webView = web.findViewById(R.id.web_view);
        assertNotNull(webView);
        // Robolectric's WebView shadow records the last URL passed to it.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    private static Intent intent(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }
}
