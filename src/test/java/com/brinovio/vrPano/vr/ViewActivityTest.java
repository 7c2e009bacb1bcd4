/*
 * Checks the deep-link screen and the way back to it from the player. Links are resolved through
 * the package manager as the system does, so the manifest's VIEW filter is exercised too. A scene
 * link starts the player with TYPE 3 and the scene JSON, an about link starts CompanyActivity with
 * the company id, and a product link starts nothing; each of the three finishes the screen.
 * Leaving the player through Platform opens ViewActivity with no link.
 */
package com.brinovio.vrPano.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brinovio.vrPano.AppTestSupport;
import com.brinovio.vrPano.unity.Platform;
import com.brinovio.vrPano.unity.UnityPlayerActivity;
import com.brinovio.vrPano.view.activity.CompanyActivity;
import com.brinovio.vrPano.view.activity.ViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest extends AppTestSupport {

    /** Opens a deep link as the system does: the manifest's VIEW filter picks the activity. */
    private Activity open(String link) throws Exception {
        // resolveActivity returns the activity whose filter accepts a browsable VIEW of the lkr
        // scheme. Its class is then loaded by name and built with that intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void deepLinksOpenSceneCompanyOrClose() throws Exception {
        Activity scene = open("lkr://company-3/scene-7");
        Intent player = shadowOf(scene).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(3, player.getIntExtra("TYPE", 0));
        // Only companyId and sceneId come from the link, and no langCode is added.
        assertEquals("{\"companyId\":3,\"sceneId\":\"7\"}", player.getStringExtra("SCENE"));
        assertTrue(scene.isFinishing());

        Activity about = open("lkr://company-3/about");
        Intent company = shadowOf(about).getNextStartedActivity();
        assertEquals(CompanyActivity.class.getName(), company.getComponent().getClassName());
        assertEquals(3, company.getIntExtra("companyid", 0));
        assertTrue(about.isFinishing());

        Activity product = open("lkr://company-3/product-4");
        // A product link starts nothing, yet the screen still finishes.
        assertNull(shadowOf(product).getNextStartedActivity());
        assertTrue(product.isFinishing());
    }

    @Test
    public void leavingPlayerOpensViewWithoutData() {
        // type and json are not set here, so the player keeps whatever values an earlier test left
        // in those statics.
        UnityPlayerActivity player = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        // leave() acts through the Platform singleton on the open player: it finishes the player
        // and starts ViewActivity.
        Platform.getInstance().leave();

        assertTrue(player.isFinishing());
        Intent view = shadowOf(player).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), view.getComponent().getClassName());
        assertNull(view.getData());
        // Building ViewActivity with that intent checks that it opens with no data and does not
        // throw.
        Robolectric.buildActivity(ViewActivity.class, view).setup();
    }
}
