/*
 * Exposes Android features to Unity as plain methods that each return a String. Speech, recording
 * and TTS go to the Platform singleton, and music control goes to MediaPlayerManager; calls with
 * nothing to report return an empty string.
 */
package com.brinovio.vrPano.unity;

import android.text.TextUtils;
import android.util.Log;

import com.brinovio.vrPano.utils.DataBridge;
import com.brinovio.vrPano.utils.MediaPlayerManager;

public class UnityPlatform
{
    /**
     * Initialized when this class loads, which builds Platform and its recognizer, so
     * VRApp.appContext must already be available.
     */
    public static Platform instance = Platform.getInstance();

    public String callMethod(String message)
    {
        return instance.callMethod(message);
    }

    public String cancelCommand()
    {
        return instance.cancelCommand();
    }

    public String cancelRecord()
    {
        String result = instance.cancelRecord();
        Log.e("UnityPlatform", "cancelRecord");
        return result;
    }

    public String getCompanyInfo()
    {
        instance.getCompanyInfo();
        return "";
    }

    public String getSpeechMsg()
    {
        instance.getSpeechMsg();
        Log.e("UnityPlatform", "getSpeechMsg");
        return "";
    }

    public String getToken()
    {
        return instance.getToken();
    }

    public String initAudio()
    {
        return "";
    }

    public String initUnityView(String json)
    {
        // The json argument is ignored. The call replays the pending scene jump stored on the
        // activity, which must already exist.
        UnityPlayerActivity.unityPlayerActivity.setParams();
        return "";
    }

    public String pauseMusic()
    {
        MediaPlayerManager.getInstance().pause();
        Log.e("UnityPlatform", "pauseMusic");
        return "";
    }

    public String playMusic(String json)
    {
        MediaPlayerManager.getInstance().play(json);
        Log.e("UnityPlatform", "playMusic");
        return "";
    }

    public String resumeAudio()
    {
        MediaPlayerManager.getInstance().resume();
        return "";
    }

    /**
     * 转发 HTTP 请求，参数为空时返回空串
     *
     * @return msg
     */
    public String sendHttp(String params)
    {
        // TextUtils.isEmpty is true for null as well as "", so both return "" without sending a
        // request.
        if (TextUtils.isEmpty(params))
        {
            return "";
        }
        return DataBridge.getInstance().request(params);
    }

    /**
     * The argument is the params JSON carrying comId and proId, despite its name.
     */
    public String sendRecord(String keyCommand)
    {
        String result = instance.sendRecord(keyCommand);
        Log.e("UnityPlatform", "sendRecord");
        return result;
    }

    public String startCommand(String keyCommand)
    {
        return instance.startCommand(keyCommand);
    }

    public String startRecord(String params)
    {
        String result = instance.startRecord(params);
        Log.e("UnityPlatform", "startRecord");
        return result;
    }

    public String stopMusic()
    {
        // Stopping here rewinds rather than stops; unLoadAudio is the method that calls stop.
        MediaPlayerManager.getInstance().rewind();
        Log.e("UnityPlatform", "stopMusic");
        return "";
    }

    public String stopRecord()
    {
        String result = instance.stopRecord();
        Log.e("UnityPlatform", "stopRecord");
        return result;
    }

    public String ttsCancel()
    {
        instance.ttsCancel();
        return "";
    }

    public String ttsPause()
    {
        instance.ttsPause();
        return "";
    }

    public String ttsPlay(String content)
    {
        int i = instance.ttsPlay(content);
        Log.e("UnityPlatform", "ttsPlay");
        // The int from Platform.ttsPlay is returned as its decimal string, so 0 becomes "0".
        return i + "";
    }

    public String ttsResume()
    {
        instance.ttsResume();
        return "";
    }

    public String unLoadAudio()
    {
        MediaPlayerManager.getInstance().stop();
        return "";
    }
}
