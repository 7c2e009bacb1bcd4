/*
 * Checks UnityPlayerActivity as the host of the engine. It covers what the activity sends once the
 * engine reports ready, its switch, current, plus, minus and exit buttons, and how exit stops
 * speech and music. Each test opens the player through openPlayer, which sets the static type and
 * json the activity reads and then clears the message log. sent() then shows only the messages
 * caused by the actions under test, each as the method followed by the payload.
 */
package com.brinovio.vrPano.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.brinovio.vrPano.AppTestSupport;
import com.brinovio.vrPano.R;
import com.brinovio.vrPano.unity.UnityPlatform;
import com.brinovio.vrPano.unity.UnityPlayerActivity;
import com.brinovio.vrPano.utils.MediaPlayerManager;
import com.brinovio.vrPano.utils.PrefsUtil;
import com.iflytek.cloud.SpeechSynthesizer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest extends AppTestSupport {

    /**
     * SCENE is the json for type 1, which sends GoToScene; PRODUCT is the json for type 2, which
     * sends GoToProductScene.
     */
    private static final String SCENE = "{\"companyId\":3,\"sceneId\":\"7\",\"langCode\":\"zh-cn\"}";
    private static final String PRODUCT = "{\"companyId\":3,\"productId\":3,\"langCode\":\"zh-cn\"}";
    private static final String LOGIN = "{\"access_token\":\"t-1\",\"userName\":\"13800000000\"}";

    private final Context app = RuntimeEnvironment.getApplication();

    /** Opens the player as VrSplashActivity hands over to it, and forgets what it sent while opening. */
    private UnityPlayerActivity openPlayer(int type, String json) {
        // type and json are static, so each open replaces whatever an earlier open, even in
        // another test, left behind.
        UnityPlayerActivity.type = type;
        UnityPlayerActivity.json = json;
        UnityPlayerActivity player = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityPlayer.sentMessages().clear();
        return player;
    }

    /** The messages the engine was sent, each as "method message". */
    private static List<String> sent() {
        List<String> result = new ArrayList<>();
        for (String[] message : UnityPlayer.sentMessages()) {
            result.add(message[1] + " " + message[2]);
        }
        return result;
    }

    @Test
    public void engineStartSendsLoginAndSceneOnce() {
        PrefsUtil.putString(app, "RESULT", LOGIN);
        openPlayer(1, SCENE);
        // With a saved login, the first initUnityView sends LoginSucc with the saved JSON and then
        // GoToScene with the json unchanged, in that order.
        new UnityPlatform().initUnityView("{}");
        assertEquals(Arrays.asList("LoginSucc " + LOGIN, "GoToScene " + SCENE), sent());

        UnityPlayer.sentMessages().clear();
        // A second initUnityView on the same player sends nothing, so the start messages go out
        // only once.
        new UnityPlatform().initUnityView("{}");
        assertEquals(new ArrayList<String>(), sent());

        // An empty saved login sends no LoginSucc. Type 2 sends GoToProductScene in place of
        // GoToScene.
        PrefsUtil.putString(app, "RESULT", "");
        openPlayer(2, PRODUCT);
        new UnityPlatform().initUnityView("{}");
        assertEquals(Arrays.asList("GoToProductScene " + PRODUCT), sent());
    }

    @Test
    public void switchAndCurrentButtons() {
        UnityPlayerActivity player = openPlayer(3, "");
        View current = player.findViewById(R.id.current_view);

        // Each press flips VR mode. Starting from the mode the player opens in, the first press
        // sends 0 and the second sends 1.
        player.findViewById(R.id.switch_button).performClick();
        player.findViewById(R.id.switch_button).performClick();
        assertEquals(Arrays.asList("EnableVRModel 0", "EnableVRModel 1"), sent());

        // The current button toggles current_view between VISIBLE and GONE.
        player.findViewById(R.id.current_button).performClick();
        assertEquals(View.VISIBLE, current.getVisibility());
        player.findViewById(R.id.current_button).performClick();
        assertEquals(View.GONE, current.getVisibility());
    }

    @Test
    public void plusAndMinusChangeSavedSeparation() throws Exception {
        // Separation is saved as a whole number and sent divided by 1000, so 70 goes to the engine
        // as 0.07.
        PrefsUtil.putInt(app, "separation", 70);
        // The player is the first to read the preferences, before it has a context of its own
        ReflectionHelpers.setStaticField(PrefsUtil.class, "prefs", null);
        UnityPlayerActivity player = openPlayer(3, "");
        // current_button is pressed first, which shows the current_view panel, before plus and
        // minus are pressed.
        player.findViewById(R.id.current_button).performClick();

        // Each press changes the saved value by one and sends GVRSetting: plus takes 70 to 71
        // (0.071), and minus brings it back to 70 (0.07).
        player.findViewById(R.id.plus_button).performClick();
        assertEquals(71, PrefsUtil.getInt(app, "separation", 64));
        assertSentSeparation(71);

        player.findViewById(R.id.minus_button).performClick();
        assertEquals(70, PrefsUtil.getInt(app, "separation", 64));
        assertSentSeparation(70);
    }

    private static void assertSentSeparation(int separation) throws Exception {
        // Only the newest message in the log is checked, with a tolerance of 1e-6 on the division.
        String[] last = UnityPlayer.sentMessages().get(UnityPlayer.sentMessages().size() - 1);
        assertEquals("GVRSetting", last[1]);
        assertEquals(separation / 1000.0, new JSONObject(last[2]).getDouble("separation"), 1e-6);
    }

    @Test
    public void exitMovesTaskBackAndStopsSpeechAndMusic() {
        String audio = "http://admin.panorama-host.example/files/guide.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(60000, 0));
        UnityPlayerActivity player = openPlayer(3, "");
        UnityPlatform platform = new UnityPlatform();
        platform.ttsPlay("欢迎来到展厅");
        platform.playMusic(audio);
        // The static player is read only after playMusic, so it is the instance that is playing.
        MediaPlayer music = ReflectionHelpers.getStaticField(MediaPlayerManager.class, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());

        // Exit moves the task to the back rather than finishing it, stops speaking, and leaves the
        // music paused, not stopped.
        player.findViewById(R.id.exit_button).performClick();

        assertTrue(shadowOf(player).isTaskMovedToBack());
        assertFalse(SpeechSynthesizer.createSynthesizer(app, null).isSpeaking());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(music).getState());
    }
}
