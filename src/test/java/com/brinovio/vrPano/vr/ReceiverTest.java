/*
 * Sends broadcasts shaped like the push service's, with the package name as category and the
 * service's message and extra keys. The main looper is then idled so the receiver runs before the
 * assertions. An opened notification must start MainActivity carrying the extras JSON. A custom
 * message must be rebroadcast under RECEIVED, with keys "message" and "extras", and only while
 * MainActivity is resumed.
 */
package com.brinovio.vrPano.vr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brinovio.vrPano.AppTestSupport;
import com.brinovio.vrPano.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** MyReceiver, as the push service reaches it: a broadcast to the actions the manifest registers it for. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest extends AppTestSupport {

    /**
     * The action the receiver uses when it forwards a custom message.
     */
    private static final String RECEIVED = "com.brinovio.vrPano.MESSAGE_RECEIVED_ACTION";

    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String action, String message) {
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, message)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"companyId\":\"3\"}"));
        // Broadcast delivery is queued on the main looper; without idling, the receiver would not
        // have run yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> rebroadcasts() {
        List<Intent> result = new ArrayList<>();
        // The recorded list also holds the pushes themselves and accumulates over the whole test,
        // so it is filtered by action and counts are running totals.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (RECEIVED.equals(intent.getAction())) {
                result.add(intent);
            }
        }
        return result;
    }

    @Test
    public void openedNotificationStartsMain() {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "新消息");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"companyId\":\"3\"}", started.getStringExtra(JPushInterface.EXTRA_EXTRA));
    }

    @Test
    public void customMessageIsRebroadcastOnlyWhileMainResumed() {
        // setup drives the activity through onResume, which the rebroadcast condition needs.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "新消息");
        assertEquals(1, rebroadcasts().size());
        assertEquals("新消息", rebroadcasts().get(0).getStringExtra("message"));
        assertEquals("{\"companyId\":\"3\"}", rebroadcasts().get(0).getStringExtra("extras"));

        main.pause();
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "第二条");
        // The count stays at 1 rather than dropping to 0: the list is cumulative, and no second
        // rebroadcast was sent while the activity was paused.
        assertEquals(1, rebroadcasts().size());
    }
}
