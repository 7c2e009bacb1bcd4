/*
 * Checks that a company fetched through DownloadTest's helper is served from its download folder
 * once the inherited mock server is stopped. Both the company page's two lists and the engine's
 * HTTP bridge must answer from that folder. A reflection helper reads the rows held by the
 * recycler adapter inside a given fragment type. A separate test checks that updateCache
 * overwrites the cache row stored under the same URL. Order matters in the offline test: download,
 * record the folder, stop the server, and only then build the activity, so any request that still
 * needed the network could not be answered.
 */
package com.brinovio.vrPano.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.brinovio.greendaodb.CacheDaoHelper;
import com.brinovio.vrPano.AppTestSupport;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.base.BaseRecyclerAdapter;
import com.brinovio.vrPano.bean.InfoBean;
import com.brinovio.vrPano.unity.UnityPlatform;
import com.brinovio.vrPano.view.activity.CompanyActivity;
import com.brinovio.vrPano.view.fragment.ProductFragment;
import com.brinovio.vrPano.view.fragment.SceneFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** A downloaded company with the backend down: its page and the engine's requests use the download. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest extends AppTestSupport {

    /** The rows a scene or product list of the company page shows. */
    @SuppressWarnings("unchecked")
    private static List<InfoBean> rows(CompanyActivity activity, Class<? extends Fragment> type) throws Exception {
        // Scans the attached fragments and uses the first instance of the requested type.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                RecyclerView list = f.getView().findViewById(R.id.recyclerView);
                // The field is looked up on BaseRecyclerAdapter itself, so this works for any
                // adapter subclass, but renaming that field breaks this at run time, not at
                // compile time.
                Field items = BaseRecyclerAdapter.class.getDeclaredField("items");
                items.setAccessible(true);
                // Field.get hands back the adapter's own list reference, so repeated calls from
                // waitFor see rows as they arrive.
                return (List<InfoBean>) items.get(list.getAdapter());
            }
        }
        // Reached when no fragment of the requested type is attached; the message names the
        // missing fragment class.
        throw new AssertionError(type.getSimpleName());
    }

    /** Updating a stored answer replaces it in its own row. */
    @Test
    public void updatingAStoredAnswerReplacesIt() {
        String url = "http://admin.sample-site.example/api/scene?companyid=1&download=true";
        CacheDaoHelper caches = CacheDaoHelper.getInstance();
        // Saves one row and then updates it under the same URL, so both assertions prove the type
        // and the value were replaced.
        caches.saveCache(url, "DOWNLOADING", "old", "", 1, 0);
        caches.updateCache(url, "DOWNLOADED", "new", "", 1, 0);
        assertEquals("DOWNLOADED", caches.getCacheByUrl(url).getType());
        assertEquals("new", caches.getCacheByUrl(url).getValue());
    }

    @Test
    public void downloadedCompanyShowsFromItsFilesWithTheBackendStopped() throws Exception {
        DownloadTest.downloadCompany(1, "星河科技有限公司");
        String folder = DownloadTest.folder(1);
        // The folder is computed before the stop, because after this point nothing can be fetched
        // from the backend.
        server.stop();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyActivity.class).putExtra("companyid", 1);
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class, intent).setup().get();
        // Waits until each list holds the two items the download contains.
        waitFor(() -> rows(company, SceneFragment.class).size() == 2 && rows(company, ProductFragment.class).size() == 2);
        for (InfoBean row : rows(company, SceneFragment.class)) {
            // The path is the failure message, and the trailing slash stops a sibling folder whose
            // name merely begins with the same text from passing.
            assertTrue(row.getImagePath(), row.getImagePath().startsWith(folder + "/"));
        }
        for (InfoBean row : rows(company, ProductFragment.class)) {
            assertTrue(row.getImagePath(), row.getImagePath().startsWith(folder + "/"));
        }

        // Builds the request the way the engine sends it: u3d_api names the endpoint and
        // u3d_reqIndex 5 must be echoed back so the caller can match the answer to its request.
        String answer = new UnityPlatform().sendHttp("{\"u3d_api\":\"scene\",\"u3d_reqIndex\":5,\"params\":{\"companyid\":\"1\"}}");
        JSONObject json = new JSONObject(answer);
        assertEquals(5, json.getInt("u3d_reqIndex"));
        assertTrue(json.getBoolean("isDownload"));
        String data = json.getString("data");
        assertTrue(data.contains("全景场景1") && data.contains(folder + "/pano-a.png"));
        // No remote URL may survive in the answer; every image must point into the download
        // folder.
        assertFalse(data.contains("http://"));
    }
}
