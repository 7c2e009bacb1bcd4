/*
 * Checks SearchActivity's keyword search against the test backend: a search shows a result area
 * with a companies tab and a products tab, whose rows open the company page or the VR splash, and
 * an empty keyword only raises a toast. rows selects a pager page, idles the main looper, and
 * returns the RecyclerView of the page now on screen once its first row exists, otherwise null, so
 * callers can wait for it to turn non-null.
 */
package com.brinovio.vrPano.catalogue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brinovio.vrPano.AppTestSupport;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.view.activity.CompanyActivity;
import com.brinovio.vrPano.view.activity.SearchActivity;
import com.brinovio.vrPano.view.activity.VrSplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** SearchActivity: a keyword lists the matching companies and products in two tabs. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestSupport {

    @Test
    public void aKeywordShowsTheMatchesAndTheirRowsOpenThem() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_key_word)).setText("茶");
        activity.findViewById(R.id.search).performClick();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // rows returns null until page 1 has a first row, so this waits for both tabs and the
        // product results.
        waitFor(() -> tabs.getTabCount() == 2 && rows(pager, 1) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_result).getVisibility());
        assertEquals("Companies", tabs.getTabAt(0).getText().toString());
        assertEquals("Products", tabs.getTabAt(1).getText().toString());

        // rows selects page 0 without a smooth scroll, so the companies page is in place after one
        // idle.
        RecyclerView companies = rows(pager, 0);
        assertEquals(1, companies.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition only finds laid-out rows, which rows has made sure of.
        companies.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent company = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyActivity.class.getName(), company.getComponent().getClassName());
        assertEquals(11, company.getIntExtra("companyid", -1));
        assertEquals("老街茶馆", company.getStringExtra("NAME"));

        RecyclerView products = rows(pager, 1);
        assertEquals(2, products.getAdapter().getItemCount());
        View second = products.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("紫砂茶具", ((TextView) second.findViewById(R.id.name)).getText().toString());
        second.performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(VrSplashActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(2, product.getIntExtra("TYPE", -1));
        // The product is passed as a JSON string in the JSON extra, and its productId comes back
        // as the string 9.
        JSONObject json = new JSONObject(product.getStringExtra("JSON"));
        assertEquals("9", json.getString("productId"));
        assertEquals("zh-cn", json.getString("langCode"));
    }

    @Test
    public void anEmptyKeywordAsksForOne() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_key_word)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "Please enter a keyword".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The list of the pager's page at that index, once it is laid out with rows. */
    private static RecyclerView rows(ViewPager pager, int page) {
        // false skips the smooth scroll, so one idle puts the page in place.
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.recyclerView);
            // Pages next to the current one stay attached, so the page on screen is the child
            // whose left edge equals the pager's scroll offset; with page width w, page 1 sits at
            // left w when scrollX is w.
            if (list != null && pager.getChildAt(i).getLeft() == pager.getScrollX()
                    && list.findViewHolderForAdapterPosition(0) != null) {
                return list;
            }
        }
        return null;
    }
}
