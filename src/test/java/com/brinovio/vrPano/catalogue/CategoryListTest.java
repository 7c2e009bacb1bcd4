/*
 * Checks ShowItemsActivity against server answers. open builds the screen from TYPE and NAME
 * extras; each test waits on the grid's count, then reads rows with name, which asks the adapter
 * for a new row view. drag feeds raw touch events to the refresh view to page through the list. An
 * upward drag at the end appends the next page, and a downward pull from the top reloads page one
 * in place of the rows already shown.
 */
package com.brinovio.vrPano.catalogue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brinovio.vrPano.AppTestSupport;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.view.activity.CompanyActivity;
import com.brinovio.vrPano.view.activity.ShowItemsActivity;
import com.lzy.okgo.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** ShowItemsActivity: one category's companies, page by page. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListTest extends AppTestSupport {

    @Test
    public void aCategoryShowsItsCompaniesAndATapOpensTheCompany() {
        // TYPE is the category sent to the server, and NAME is the title shown in the name view.
        ShowItemsActivity activity = open("餐饮", "Catering");
        GridView grid = activity.findViewById(R.id.gridview);
        waitFor(() -> grid.getCount() == 2);
        assertEquals("Catering", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals("老街茶馆", name(grid, 0));

        // Position 1 is the second company. Its row must start CompanyActivity with that company's
        // id, name, intro and image.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(12, intent.getIntExtra("companyid", -1));
        assertEquals("川味小厨", intent.getStringExtra("NAME"));
        assertEquals("家常川菜。", intent.getStringExtra("INTRO"));
        assertEquals("http://admin.sample-site.example/files/red.png", intent.getStringExtra("IMAGE"));
    }

    @Test
    public void theEndLoadsTheNextPageAndAPullGoesBackToPageOne() {
        // An empty TYPE with this title lists companies in pages: the first holds 10 rows, and the
        // next adds 2 for 12.
        ShowItemsActivity activity = open("", "Newly joined");
        GridView grid = activity.findViewById(R.id.gridview);
        waitFor(() -> grid.getCount() == 10);

        View refresh = activity.findViewById(R.id.refresh);
        // An upward drag from 300 to -2000 pulls past the end of the list, which should load the
        // next page.
        drag(refresh, 300, -2000);
        waitFor(() -> grid.getCount() == 12);
        assertEquals("川味小厨", name(grid, 11));

        // Scrolls to the top and runs the looper so the list really sits at its top before the
        // pull.
        grid.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(refresh, 10, 200);
        // The count drops back from 12 to 10, so the refresh replaces the list rather than
        // appending to it.
        waitFor(() -> grid.getCount() == 10);
        assertEquals("星河科技有限公司", name(grid, 0));
    }

    @Test
    public void aCategoryWithoutCompaniesKeepsTheEmptyView() {
        ShowItemsActivity activity = open("无此类", "None");
        // The answer is stored under the list's cache key before it is handed to the screen.
        DBHelper cache = DBHelper.get(RuntimeEnvironment.getApplication());
        // The grid is already empty with its empty view visible before any answer, so the test
        // waits for the answer in OkGo's cache. The key is the URL with the type appended
        // directly, with no separator.
        waitFor(() -> cache.readCache("http://api.service.example/api/Company/GetCompanyByCateName无此类", -1) != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((GridView) activity.findViewById(R.id.gridview)).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }

    /** A finger drag from fromY to toY that stops before it lifts (so nothing flings). */
    private static void drag(View view, int fromY, int toY) {
        long time = SystemClock.uptimeMillis();
        // Moves 20 px at a time in the drag's direction. For 300 to -2000 the moves are at 280,
        // 260, …, -2000: 115 events, 20 ms apart.
        int step = toY > fromY ? 20 : -20;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int y = fromY + step; step > 0 ? y <= toY : y >= toY; y += step) {
            time += 20;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // A last move at the same spot 500 ms later leaves the touch with no recent speed when the
        // finger lifts.
        time += 500;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, toY, 0));
        // Runs the work the touch handling posted, such as a load or refresh request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShowItemsActivity open(String type, String title) {
        return Robolectric.buildActivity(ShowItemsActivity.class, intent(type, title)).setup().get();
    }

    private static Intent intent(String type, String title) {
        return new Intent(RuntimeEnvironment.getApplication(), ShowItemsActivity.class)
                .putExtra("TYPE", type).putExtra("NAME", title);
    }

    private static String name(GridView grid, int position) {
        // A null convertView makes the adapter build a new row, so rows off screen (position 11,
        // for example) can be read.
        View row = grid.getAdapter().getView(position, null, grid);
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }
}
