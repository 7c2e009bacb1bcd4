/*
 * Exercises the UnityPlatform entry points the engine calls while the player is open: company and
 * login lookup, the HTTP relay, text-to-speech, music, voice commands, dictation and recorded
 * inquiries. Each test starts from openPlayer, which opens UnityPlayerActivity and clears the
 * engine message log. Assertions therefore see only what the call under test sends back through
 * UnityPlayer. Answers are read from that log with lastSent, and recognizer results are fed in
 * through SpeechRecognizer.deliver. Work posted to the main looper is run with idle, and backend
 * answers, which arrive later on other threads, are awaited with waitFor.
 */
package com.brinovio.vrPano.vr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Base64;

import com.brinovio.vrPano.AppTestSupport;
import com.brinovio.vrPano.unity.Platform;
import com.brinovio.vrPano.unity.UnityPlatform;
import com.brinovio.vrPano.unity.UnityPlayerActivity;
import com.brinovio.vrPano.utils.MediaPlayerManager;
import com.brinovio.vrPano.utils.PrefsUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The calls the engine makes into the app through UnityPlatform, while the player is open. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlatformTest extends AppTestSupport {

    private final Context app = RuntimeEnvironment.getApplication();
    private UnityPlatform platform;

    @Before
    public void openPlayer() {
        // The static type is set before the activity is built. 3 is the same value
        // UnityPlayerActivityTest uses when it opens the player with no scene JSON.
        UnityPlayerActivity.type = 3;
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Opening the player sends messages of its own. Clearing them here keeps lastSent from
        // returning those instead of the answer under test.
        UnityPlayer.sentMessages().clear();
        platform = new UnityPlatform();
    }

    /** The message last sent to the engine with this method, or null. */
    private static String lastSent(String method) {
        String result = null;
        // The loop scans the whole log and overwrites result on each match, so the newest of
        // several messages to one method wins. In each entry, index 1 is the method and index 2
        // the payload.
        for (String[] message : UnityPlayer.sentMessages()) {
            if (method.equals(message[1])) {
                result = message[2];
            }
        }
        return result;
    }

    /** A recognizer result in the SDK's JSON words. */
    private static String words(String... words) {
        // Builds {"ws":[...]} with one ws entry per word, each holding one candidate with score
        // 80; for example, words("a","b") gives
        // {"ws":[{"cw":[{"w":"a","sc":80}]},{"cw":[{"w":"b","sc":80}]}]}. Words are not escaped,
        // so they must not contain a quote or a backslash.
        StringBuilder sb = new StringBuilder("{\"ws\":[");
        for (int i = 0; i < words.length; i++) {
            sb.append(i > 0 ? "," : "").append("{\"cw\":[{\"w\":\"").append(words[i]).append("\",\"sc\":80}]}");
        }
        return sb.append("]}").toString();
    }

    private static void idle() {
        // Runs every task already queued on Robolectric's paused main looper, so posted callbacks
        // take effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callMethodKeepsCompanyAndGivesSavedLogin() {
        // The request the engine receives names retGetCompanyInfo as the method to answer with.
        platform.getCompanyInfo();
        assertEquals("{\"method\": \"retGetCompanyInfo\"}", lastSent("GetCompanyInfo"));
        // Feeding that answer back through callMethod returns an empty string and stores companyId
        // in Platform's static field, which is read here by reflection.
        assertEquals("", platform.callMethod("{\"method\": \"retGetCompanyInfo\", \"companyId\": 3}"));
        assertEquals(3, (int) ReflectionHelpers.getStaticField(Platform.class, "companyId"));

        // The saved login is kept in preferences under RESULT. getToken, whether called through
        // callMethod or directly, returns it unchanged.
        PrefsUtil.putString(app, "RESULT", "{\"access_token\":\"t-1\"}");
        assertEquals("{\"access_token\":\"t-1\"}", platform.callMethod("{\"method\": \"getToken\"}"));
        assertEquals("{\"access_token\":\"t-1\"}", platform.getToken());
    }

    @Test
    public void sendHttpAnswersMsgHttpCallFromBackend() throws Exception {
        // An empty request returns an empty string at once.
        assertEquals("", platform.sendHttp(""));

        // The answer comes later, as a MsgHttpCall message carrying the request's u3d_reqIndex, an
        // error code (0 on success) and the response body as the data string.
        platform.sendHttp("{\"u3d_api\":\"scene\",\"u3d_reqIndex\":5,\"params\":{\"companyId\":\"3\"}}");
        waitFor(() -> lastSent("MsgHttpCall") != null);
        JSONObject answer = new JSONObject(lastSent("MsgHttpCall"));
        assertEquals(5, answer.getInt("u3d_reqIndex"));
        assertEquals(0, answer.getInt("error"));
        assertTrue(answer.getString("data").contains("全景场景3"));

        // Clearing the log first stops waitFor from finding the previous answer.
        UnityPlayer.sentMessages().clear();
        // An api with no matching backend path is still answered with its own index, and error
        // carries 404.
        platform.sendHttp("{\"u3d_api\":\"nosuch\",\"u3d_reqIndex\":6,\"params\":{\"companyId\":\"3\"}}");
        waitFor(() -> lastSent("MsgHttpCall") != null);
        answer = new JSONObject(lastSent("MsgHttpCall"));
        assertEquals(6, answer.getInt("u3d_reqIndex"));
        assertEquals(404, answer.getInt("error"));
    }

    @Test
    public void overlappingSendHttpAnswersEachCarryTheirOwnIndex() throws Exception {
        // Both requests are in flight at once, and the answers may come back in either order. Each
        // answer is therefore matched to its index by whether its data holds the scene text of
        // company 3.
        platform.sendHttp("{\"u3d_api\":\"scene\",\"u3d_reqIndex\":8,\"params\":{\"companyId\":\"3\"}}");
        platform.sendHttp("{\"u3d_api\":\"products\",\"u3d_reqIndex\":9,\"params\":{\"companyId\":\"3\"}}");
        waitFor(() -> UnityPlayer.sentMessages().size() == 2);
        for (String[] message : UnityPlayer.sentMessages()) {
            JSONObject answer = new JSONObject(message[2]);
            assertEquals(answer.getString("data").contains("全景场景3") ? 8 : 9, answer.getInt("u3d_reqIndex"));
        }
    }

    @Test
    public void ttsCallsDriveSynthesizer() {
        // The test treats the synthesizer returned here as the one the platform speaks through,
        // and reads isSpeaking from it.
        SpeechSynthesizer tts = SpeechSynthesizer.createSynthesizer(app, null);
        // ttsPlay answers "0" when it starts speaking.
        assertEquals("0", platform.ttsPlay("欢迎"));
        platform.ttsPause();
        idle();
        // Pausing does not end the utterance: it still counts as speaking after the looper runs.
        assertTrue(tts.isSpeaking());
        platform.ttsResume();
        // After resume, the utterance runs to its end, which waitFor awaits.
        waitFor(() -> !tts.isSpeaking());

        platform.ttsPlay("再见");
        platform.ttsCancel();
        // Cancel ends speaking at once, with no idle needed.
        assertFalse(tts.isSpeaking());
    }

    @Test
    public void musicCallsDriveMediaPlayer() {
        String audio = "http://admin.panorama-host.example/files/guide.wav";
        // ShadowMediaPlayer only accepts data sources registered with addMediaInfo. This one gets
        // a 60000 ms duration and no preparation delay, so it is prepared at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // MediaPlayerManager keeps one static player, read by reflection so its shadow state can
        // be checked after each call.
        MediaPlayer music = ReflectionHelpers.getStaticField(MediaPlayerManager.class, "mediaPlayer");

        platform.playMusic(audio);
        assertEquals(DataSource.toDataSource(audio), shadowOf(music).getDataSource());
        assertEquals(State.STARTED, shadowOf(music).getState());
        platform.pauseMusic();
        assertEquals(State.PAUSED, shadowOf(music).getState());
        platform.resumeAudio();
        assertEquals(State.STARTED, shadowOf(music).getState());
        platform.stopMusic();
        // stopMusic leaves the player paused and rewound to position 0 rather than stopped; only
        // unLoadAudio moves it to STOPPED.
        assertEquals(State.PAUSED, shadowOf(music).getState());
        assertEquals(0, music.getCurrentPosition());
        platform.unLoadAudio();
        assertEquals(State.STOPPED, shadowOf(music).getState());
    }

    @Test
    public void commandWordsAnswerBestMatchOrNoMatch() throws Exception {
        // keyCommand lists the accepted words, separated by |.
        platform.startCommand("{\"keyCommand\":\"开始|结束\"}");
        idle();
        // A final result that matches a word answers SpeechCommandEnd with that word as result and
        // its score as sc (80, from words).
        SpeechRecognizer.deliver(words("开始"), true);
        waitFor(() -> lastSent("SpeechCommandEnd") != null);
        JSONObject match = new JSONObject(lastSent("SpeechCommandEnd"));
        assertEquals("开始", match.getString("result"));
        assertEquals(80, match.getInt("sc"));

        platform.startCommand("{\"keyCommand\":\"开始|结束\"}");
        idle();
        // An error from the recognizer answers SpeechCommandEnd with the no-match text as result
        // and the error code in statecode.
        SpeechRecognizer.deliverError(10118);
        idle();
        JSONObject noMatch = new JSONObject(lastSent("SpeechCommandEnd"));
        assertEquals("不匹配", noMatch.getString("result"));
        assertEquals(10118, noMatch.getInt("statecode"));

        // The earlier answers are cleared so that the null check below sees only what follows the
        // cancel.
        UnityPlayer.sentMessages().clear();
        platform.startCommand("{\"keyCommand\":\"开始|结束\"}");
        idle();
        // After cancelCommand, a later final result produces no SpeechCommandEnd.
        platform.cancelCommand();
        SpeechRecognizer.deliver(words("结束"), true);
        idle();
        assertNull(lastSent("SpeechCommandEnd"));
    }

    @Test
    public void getSpeechMsgSendsWordsWithoutFinalMark() {
        platform.getSpeechMsg();
        idle();
        // Partial results are joined with no separator. The final result, holding only the full
        // stop, adds nothing, so SpeechMsgEnd carries just the two words.
        SpeechRecognizer.deliver(words("打开", "展厅"), false);
        SpeechRecognizer.deliver(words("。"), true);
        waitFor(() -> lastSent("SpeechMsgEnd") != null);
        assertEquals("打开展厅", lastSent("SpeechMsgEnd"));
    }

    @Test
    public void recordedInquiryReachesBackendWithContentAndAudio() throws Exception {
        byte[] audio = {82, 73, 70, 70, 1, 2, 3, 4, 5, 6, 7, 8};
        // ACCOUNT is the saved user name that sendRecord puts into the inquiry as username.
        PrefsUtil.putString(app, "ACCOUNT", "13800000000");

        platform.startRecord("{}");
        idle();
        // The audio is delivered between startRecord and stopRecord. The recognizer's final text
        // then arrives as SpeechEnd, whose data field joins the words.
        SpeechRecognizer.deliverAudio(audio);
        platform.stopRecord();
        SpeechRecognizer.deliver(words("价格", "多少"), true);
        waitFor(() -> lastSent("SpeechEnd") != null);
        assertEquals("价格多少", new JSONObject(lastSent("SpeechEnd")).getString("data"));

        // sendRecord posts the last recognized text with the saved account, comId as companyId,
        // proId as productId and the captured audio Base64-encoded. The backend keeps each raw
        // body, which is parsed here.
        platform.sendRecord("{\"comId\": 3, \"proId\": 4}");
        waitFor(() -> !server.inquiries().isEmpty());
        JsonObject inquiry = JsonParser.parseString(server.inquiries().get(0)).getAsJsonObject();
        assertEquals("价格多少", inquiry.get("content").getAsString());
        assertEquals("13800000000", inquiry.get("username").getAsString());
        assertEquals(3, inquiry.get("companyId").getAsInt());
        assertEquals(4, inquiry.get("productId").getAsInt());
        // The decoded audio must equal the delivered bytes exactly.
        assertArrayEquals(audio, Base64.decode(inquiry.get("audioBase64").getAsString(), Base64.DEFAULT));
    }
}
