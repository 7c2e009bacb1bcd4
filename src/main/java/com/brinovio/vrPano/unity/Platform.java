/*
 * Bridges Unity scene calls to Android speech, text-to-speech and HTTP upload, and replies to the
 * Unity object "Plantform" through UnityPlayer.UnitySendMessage. A lazily built singleton owns one
 * shared dictation recognizer. Its callbacks store the latest text, audio path, creation time and
 * length in static fields, and sendRecord later reads those fields to build its upload. Recording
 * and command methods hop onto the UI thread through the static UnityPlayerActivity instance and
 * return an empty string at once, so results reach Unity only as later messages. Text-to-speech
 * uses a player created on the first ttsPlay call.
 */
package com.brinovio.vrPano.unity;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brinovio.vrPano.speech.AsrBase;
import com.brinovio.vrPano.speech.DictationRecognizer;
import com.brinovio.vrPano.speech.TtsPlayer;
import com.brinovio.vrPano.utils.FileBase64Encoder;
import com.brinovio.vrPano.utils.PrefsUtil;
import com.brinovio.vrPano.view.VRApp;
import com.brinovio.vrPano.view.activity.ViewActivity;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Platform
{
    /**
     * Set by getInstance on its first call, so the constructor and its recognizer setup run only
     * then.
     */
    private static Platform platform = null;
    /**
     * Overwritten when callMethod receives a message whose method is retGetCompanyInfo.
     */
    private static int companyId = 1;
    /**
     * Set from the proId field on each sendRecord call.
     */
    private static int productId;
    /**
     * These four fields are filled by the shared recognizer's callbacks. They hold empty strings
     * and zero until a recording first reports back, and each later recording overwrites them.
     */
    private static String path = "";
    private static String content = "";
    private static String createTime = "";
    private static int audioLength;
    /**
     * Created lazily by ttsPlay; the other tts methods do nothing while it is null.
     */
    private static TtsPlayer mTtsEngine = null;
    /**
     * Replaced by each startCommand and read by cancelCommand, both on the UI thread.
     */
    private static AsrBase mCommandEngine = null;
    /**
     * Shared recorder behind startRecord, stopRecord and cancelRecord.
     */
    private static DictationRecognizer mRecognizerListenerEngine = null;

    private Platform()
    {
        // The recognizer is built with VRApp.appContext, so that context must already be set when
        // getInstance is first called.
        if (null == mRecognizerListenerEngine)
        {
            mRecognizerListenerEngine = new DictationRecognizer(VRApp.appContext)
            {
                @Override
                protected void getContent(String content, int second)
                {

                    // Keeps the text and length for a later sendRecord, then forwards both to
                    // Unity's SpeechEnd as {"data": text, "second": "n"}, with second sent as a
                    // string.
                    Platform.content = content;
                    Platform.audioLength = second;
                    JSONObject jsonObject = new JSONObject();
                    try
                    {
                        jsonObject.put("data", content.toString());
                        jsonObject.put("second", second + "");
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    UnityPlayer.UnitySendMessage("Plantform", "SpeechEnd", jsonObject.toString());
                }

                @Override
                protected void getAudioPath(String path, String createTime)
                {
                    // Saved for sendRecord, which encodes the file at this path.
                    Platform.path = path;
                    Platform.createTime = createTime;
                }

                @Override
                protected void getVolumeChanged(int volume, int second)
                {
                    // Hand-built JSON with both numbers quoted. For example, volume 5 at second 3
                    // gives {"volume": "5","second": "3"}, which is sent to SpeechState on every
                    // volume change.
                    String callBackJsonString = "{" +
                        "\"volume\": " + "\"" + volume + "\"," +
                        "\"second\": " + "\"" + second + "\"" + "}";
                    UnityPlayer.UnitySendMessage("Plantform", "SpeechState", callBackJsonString);
                }
            };
        }
    }

    public static Platform getInstance()
    {
        if (null == platform)
        {
            platform = new Platform();
        }
        return platform;
    }

    /**
     * 解析json
     *
     * @param jsonString json
     * @return JsonObject
     */
    private JsonObject getJsonObject(String jsonString)
    {
        Gson gson = new Gson();
        JsonElement jsonElement = gson.fromJson(jsonString, JsonElement.class);
        // Throws IllegalStateException if the text parses to something other than a JSON object; a
        // null input makes fromJson return null, so this line then throws NullPointerException.
        return jsonElement.getAsJsonObject();
    }

    /**
     * 调用 SDK 方法
     *
     * @param jsonString{ "method": "retGetCompanyInfo","companyId": 1}
     */
    public String callMethod(String jsonString)
    {
        Log.e("callMethod", jsonString);
        Gson gson = new Gson();
        JsonElement jsonElement = gson.fromJson(jsonString, JsonElement.class);
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // A message without a method field makes get return null, and getAsString then throws
        // NullPointerException.
        String method = jsonObject.get("method").getAsString();
        Log.e("callMethod", method);
        // Unknown methods fall through to the empty-string return; retGetCompanyInfo also returns
        // empty after storing companyId.
        if ("retGetCompanyInfo".equals(method))
        {
            Platform.companyId = jsonObject.get("companyId").getAsInt();
        }
        else if ("getToken".equals(method))
        {
            // Returns the token saved under RESULT, or an empty string if none was saved.
            return PrefsUtil.getString(VRApp.appContext, "RESULT", "");
        }
        return "";
    }

    /**
     * 取消命令词识别
     */
    public String cancelCommand()
    {
        // Posts to the UI thread and returns before cancel runs. It needs
        // UnityPlayerActivity.unityPlayerActivity, which that activity sets in onCreate.
        UnityPlayerActivity.unityPlayerActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // No command engine exists until startCommand has run once.
                if (null != mCommandEngine)
                {
                    mCommandEngine.cancel();
                }
            }
        });
        return "";
    }

    public String cancelRecord()
    {
        UnityPlayerActivity.unityPlayerActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // No null check is needed because the constructor always creates this recognizer.
                mRecognizerListenerEngine.cancel();
            }
        });
        return "";
    }

    /**
     * 获取公司信息
     */
    public void getCompanyInfo()
    {
        // Only sends a request to Unity; companyId changes later, and only if Unity calls
        // callMethod with retGetCompanyInfo.
        UnityPlayer.UnitySendMessage("Plantform", "GetCompanyInfo", "{\"method\": \"retGetCompanyInfo" + "\"}");
    }

    /**
     * 获取语音识别文字
     */
    public void getSpeechMsg()
    {
        // Uses a separate throwaway recognizer, so the static fields that sendRecord reads are
        // left untouched. Unlike startRecord, it starts on the calling thread.
        new DictationRecognizer(VRApp.appContext)
        {
            @Override
            protected void getContent(String content, int second)
            {
                // Empty results send nothing. Otherwise the last character is cut before
                // SpeechMsgEnd, so "abcd" becomes "abc".
                if (content.length() > 0)
                {
                    content = content.substring(0, content.length() - 1);
                    Log.e("UnityPlatform", "getSpeechMsg");
                    UnityPlayer.UnitySendMessage("Plantform", "SpeechMsgEnd", content);
                }
            }

            @Override
            protected void getAudioPath(String path, String createTime)
            {
            }

            @Override
            protected void getVolumeChanged(int volume, int second)
            {
            }
        }.startListening();
    }

    /**
     * 获取用户的 token
     */
    public String getToken()
    {
        // Goes through callMethod's getToken branch, so both paths share one lookup.
        return callMethod("{\"method\": \"getToken\"}");
    }

    /**
     * 关闭页面
     */
    public String leave()
    {
        // Finishes the Unity screen and opens ViewActivity with an intent built from the finishing
        // activity.
        UnityPlayerActivity.unityPlayerActivity.finish();
        Intent intent = new Intent(UnityPlayerActivity.unityPlayerActivity, ViewActivity.class);
        UnityPlayerActivity.unityPlayerActivity.startActivity(intent);
        return "";
    }

    /**
     * 发送语音
     *
     * @param params{  "comId": 1,"proId": 2}
     */
    public String sendRecord(String params)
    {
        // Only sends the GetCompanyInfo request; the upload below takes companyId from comId in
        // params, not from the static field.
        getCompanyInfo();
        JsonObject jsonObj = getJsonObject(params);
        // A missing proId or comId throws NullPointerException before any request is sent.
        Platform.productId = jsonObj.get("proId").getAsInt();
        String userName = PrefsUtil.getString(VRApp.appContext, "ACCOUNT", "");
        // Encodes the file at the path stored by the recognizer's getAudioPath callback.
        String audioBase64 = new FileBase64Encoder().encodeFileToBase64(path);
        // Text fields pass through JSONObject.quote, which adds quotes and escapes characters.
        // audioBase64 and audioLength are pasted inside plain quotes, so a length of 12 goes out
        // as "12".
        String json = "{" +
            "\"id\": " + "0" + "," +
            "\"name\": " + JSONObject.quote(userName) + "," +
            "\"username\": " + JSONObject.quote(userName) + "," +
            "\"content\": " + JSONObject.quote(content) + "," +
            "\"companyId\": " + jsonObj.get("comId").getAsInt() + "," +
            "\"productId\": " + jsonObj.get("proId").getAsInt() + "," +
            "\"audioBase64\": " + "\"" + audioBase64 + "\"," +
            "\"format\": " + "\"wav" + "\"," +
            "\"audioLength\": " + "\"" + audioLength + "\"" + "}";
        Log.e("sendRecord", json);
        OkHttpClient client = new OkHttpClient();
        MediaType JSON = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
            .url("http://admin.panorama-host.example/api/inquery")
            .post(body)
            .addHeader("content-type", "application/json")
            .addHeader("cache-control", "no-cache")
            .build();
        // enqueue runs the call on OkHttp's background threads, so this method returns before the
        // response arrives; both callbacks only log.
        client.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                Log.e("sendRecord", "fail");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // string() reads the whole body and closes it.
                String res = response.body().string();
                int code = response.code();
                Log.e("sendRecord", response.toString());
                Log.e("sendRecord", res);
                Log.e("sendRecord", code + "");
            }
        });
        return "";
    }

    /**
     * 开始命令词识别
     *
     * @param keyCommand 含 keyCommand 字段的 json
     */
    public String startCommand(String keyCommand)
    {
        JsonObject jsonObj = getJsonObject(keyCommand);
        // The keyCommand field is read before posting, so a malformed message throws on the
        // calling thread.
        final String command = jsonObj.get("keyCommand").getAsString();
        UnityPlayerActivity.unityPlayerActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Each call creates a new engine and replaces the reference that cancelCommand
                // uses; results go to Unity's SpeechCommandEnd.
                mCommandEngine = new AsrBase(command)
                {
                    @Override
                    public void getResult(String result)
                    {
                        UnityPlayer.UnitySendMessage("Plantform", "SpeechCommandEnd", result);
                    }
                };
                mCommandEngine.start();
            }
        });
        return "";
    }

    public String startRecord(String params)
    {
        UnityPlayerActivity.unityPlayerActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Starts the shared recognizer, whose constructor callbacks send SpeechState while
                // listening and SpeechEnd with the text.
                mRecognizerListenerEngine.startListening();
            }
        });
        return "";
    }

    public String stopRecord()
    {
        UnityPlayerActivity.unityPlayerActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // sendRecord uploads whatever the recognizer callbacks have stored by the time it
                // runs.
                mRecognizerListenerEngine.stopListening();
            }
        });
        return "";
    }

    public void ttsCancel()
    {
        // Before the first ttsPlay there is no player, so cancel, pause and resume do nothing.
        if (null != mTtsEngine)
        {
            mTtsEngine.stop();
        }
    }

    public void ttsPause()
    {
        if (null != mTtsEngine)
        {
            mTtsEngine.pause();
        }
    }

    public int ttsPlay(String content)
    {
        // The first call builds the player; later calls reuse it and return speak's result
        // unchanged.
        if (null == mTtsEngine)
        {
            mTtsEngine = new TtsPlayer(VRApp.appContext);
        }
        return mTtsEngine.speak(content);
    }

    public void ttsResume()
    {
        if (null != mTtsEngine)
        {
            mTtsEngine.resume();
        }
    }
}
