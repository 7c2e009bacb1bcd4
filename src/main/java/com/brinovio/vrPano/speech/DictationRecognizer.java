/*
 * Dictates free speech with the cloud SpeechRecognizer and reports to three abstract callbacks.
 * startListening resets the buffered text and the start time, sets cloud engine, JSON results and
 * WAV output to audioPath, then begins a session. Volume updates go to getVolumeChanged during the
 * session. Each result is appended to the buffer, and only the last result triggers the two
 * reports. Errors are only logged, so a failed session calls neither getAudioPath nor getContent.
 */
package com.brinovio.vrPano.speech;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.brinovio.vrPano.utils.SpeechResultParser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dictation: the words of each result are joined, the audio is saved to record.wav in the app's
 * files dir, and with the last result the path and then the content are reported. The seconds
 * count from startListening.
 */
public abstract class DictationRecognizer {

    private static final String TAG = "DictationRecognizer";

    private SpeechRecognizer mIat;
    private String audioPath;
    private String createTime;
    private long startTime;
    /**
     * Cleared at each startListening, so text from an earlier session never carries over.
     */
    private StringBuffer content = new StringBuffer();

    public DictationRecognizer(Context context) {
        mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
        // Every session writes this same file, so a path handed out by an earlier getAudioPath
        // then points at the newer recording.
        audioPath = new File(context.getFilesDir(), "record.wav").getAbsolutePath();
    }

    protected abstract void getContent(String content, int second);

    protected abstract void getAudioPath(String path, String createTime);

    protected abstract void getVolumeChanged(int volume, int second);

    public void startListening() {
        content.setLength(0);
        startTime = System.currentTimeMillis();
        // Formatted once per session from startTime, so it marks when listening began, not when
        // the last result arrived.
        createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(startTime));
        // Clearing PARAMS first drops values from earlier sessions before this session's four
        // parameters are set.
        mIat.setParameter(SpeechConstant.PARAMS, null);
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, audioPath);
        int ret = mIat.startListening(mRecognizerListener);
        if (ret != ErrorCode.SUCCESS) {
            Log.e(TAG, "startListening failed: " + ret);
        }
    }

    public void stopListening() {
        mIat.stopListening();
    }

    public void cancel() {
        mIat.cancel();
    }

    private int getSeconds() {
        // Integer division truncates, so 2,999 ms after the start gives 2.
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
                Log.e(TAG, "init failed: " + code);
            }
        }
    };

    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            getVolumeChanged(volume, getSeconds());
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each result carries only its own part of the speech, so the text is built up by
            // appending; the buffer is never reset between results.
            content.append(SpeechResultParser.parseWords(results.getResultString()));
            // getAudioPath comes before getContent, so a subclass has the audio path by the time
            // the full text arrives.
            if (isLast) {
                getAudioPath(audioPath, createTime);
                getContent(content.toString(), getSeconds());
            }
        }

        @Override
        public void onError(SpeechError error) {
            Log.e(TAG, error.getPlainDescription(true));
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
}
