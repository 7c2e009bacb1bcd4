/*
 * Speaks text through a cloud SpeechSynthesizer created in the constructor. speak clears the
 * parameters, applies the engine type and VRApp.voiceName, and starts synthesis. pause, resume and
 * stop pass straight to the synthesizer. Only speak's start code reaches the caller; an init
 * failure and errors during playback are logged by the listeners.
 */
package com.brinovio.vrPano.speech;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.brinovio.vrPano.view.VRApp;

/**
 * Speaks text with the cloud synthesizer in the voice VRApp.voiceName names.
 */
public class TtsPlayer {

    private static final String TAG = "TtsPlayer";

    private SpeechSynthesizer mTts;

    public TtsPlayer(Context context) {
        mTts = SpeechSynthesizer.createSynthesizer(context, mInitListener);
    }

    /**
     * @return the SDK's code, ErrorCode.SUCCESS when speaking starts
     */
    public int speak(String text) {
        // Clearing PARAMS first drops any parameter left from an earlier call before the engine
        // and voice are set.
        mTts.setParameter(SpeechConstant.PARAMS, null);
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // voiceName is read at every speak, so a change to VRApp.voiceName takes effect with the
        // next call.
        mTts.setParameter(SpeechConstant.VOICE_NAME, VRApp.voiceName);
        // The returned code covers only starting; errors during synthesis arrive later at
        // onCompleted.
        int code = mTts.startSpeaking(text, mSynthesizerListener);
        if (code != ErrorCode.SUCCESS) {
            Log.e(TAG, "startSpeaking failed: " + code);
        }
        return code;
    }

    public void pause() {
        mTts.pauseSpeaking();
    }

    public void resume() {
        mTts.resumeSpeaking();
    }

    public void stop() {
        mTts.stopSpeaking();
    }

    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
                Log.e(TAG, "init failed: " + code);
            }
        }
    };

    private SynthesizerListener mSynthesizerListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            // A null error means synthesis completed without error; completion triggers no other
            // action.
            if (error != null) {
                Log.e(TAG, error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
}
