/*
 * One test follows a company from the collect button into MainActivity's Favourites tab and back
 * out. It collects company 4 on a CompanyActivity opened with full extras, and checks that the
 * tab's grid shows the company and that tapping it opens the company again with the same id and
 * name. MainActivity is then stopped and the company page uncollects. The grid held from before
 * must be empty once MainActivity restarts, so the tab must reload its list when the activity
 * comes back.
 */
package com.brinovio.vrPano.catalogue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brinovio.vrPano.AppTestSupport;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.view.activity.CompanyActivity;
import com.brinovio.vrPano.view.activity.MainActivity;
import com.brinovio.vrPano.view.fragment.FragmentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Favourites: the company page's collect button and MainActivity's Favourites tab. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends AppTestSupport {

    @Test
    public void collectAddsTheCompanyToFavouritesAndASecondTapRemovesIt() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CompanyActivity.class);
        open.putExtra("companyid", 4);
        open.putExtra("NAME", "华北精密机械厂");
        open.putExtra("INTRO", "<p>数控机床与精密零件加工。</p>");
        open.putExtra("IMAGE", "http://admin.sample-site.example/files/green.png");
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class, open).setup().get();
        company.findViewById(R.id.collect).performClick();
        // The first tap collects the company and shows the favorited toast.
        assertEquals(company.getString(R.string.favorited), ShadowToast.getTextOfLatestToast());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup tabs = main.get().findViewById(R.id.bottom_navigation_bar_item_container);
        // Clicks the second bottom tab, the Favourites one, through the tab bar's item container.
        tabs.getChildAt(1).performClick();
        // Moves the clock 500 ms so the tab switch and the list load finish before the grid is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // collectionFragment is a static field on FragmentFactory holding the tab's fragment.
        GridView grid = FragmentFactory.collectionFragment.getView().findViewById(R.id.gridview);
        assertEquals(1, grid.getCount());
        TextView name = grid.getChildAt(0).findViewById(R.id.name);
        assertEquals("华北精密机械厂", name.getText().toString());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The row's tap is read from the application, where the next started activity is recorded.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CompanyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("companyid", 0));
        assertEquals("华北精密机械厂", started.getStringExtra("NAME"));

        // Pausing and stopping MainActivity means its return runs through restart, start and
        // resume.
        main.pause().stop();
        company.findViewById(R.id.collect).performClick();
        // The second tap on the same page removes the company and shows the cancel_fav toast.
        assertEquals(company.getString(R.string.cancel_fav), ShadowToast.getTextOfLatestToast());
        main.restart().start().resume();
        // The same grid object checked earlier is empty after MainActivity comes back.
        assertEquals(0, grid.getCount());
    }
}
