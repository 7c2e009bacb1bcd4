// Stand-in for the iFlytek speech SDK (a cloud service, not available): the synthesizer. It plays
// no audio; for each text it reports onSpeakBegin, onSpeakProgress and onCompleted(null), one step
// per main-thread message, and pausing holds the next step until it is resumed.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SpeechSynthesizer {

    private static SpeechSynthesizer synthesizer;

    private final HashMap<String, String> params = new HashMap<>();
    private SynthesizerListener listener;
    private String text;
    /** Counts the texts spoken, so steps of an earlier text are dropped. */
    private int session;
    private int step;
    private boolean speaking;
    private boolean paused;
    /** A step of the current text waits in the main thread's queue. */
    private boolean stepPosted;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
        if (synthesizer == null) {
            synthesizer = new SpeechSynthesizer();
        }
        if (initListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    /** Setting PARAMS to null clears every parameter, as in the SDK. */
    public synchronized boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public synchronized int startSpeaking(String text, SynthesizerListener synthesizerListener) {
        this.text = text;
        listener = synthesizerListener;
        session++;
        step = 0;
        speaking = true;
        paused = false;
        stepPosted = false;
        postStep();
        return ErrorCode.SUCCESS;
    }

    public synchronized void pauseSpeaking() {
        if (!speaking || paused) {
            return;
        }
        paused = true;
        final SynthesizerListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onSpeakPaused();
            }
        });
    }

    public synchronized void resumeSpeaking() {
        if (!speaking || !paused) {
            return;
        }
        paused = false;
        final SynthesizerListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onSpeakResumed();
            }
        });
        postStep();
    }

    /** Stops with no further callbacks. */
    public synchronized void stopSpeaking() {
        speaking = false;
        paused = false;
        session++;
    }

    public synchronized boolean isSpeaking() {
        return speaking;
    }

    private void postStep() {
        if (stepPosted) {
            return;
        }
        stepPosted = true;
        final int stepSession = session;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                runStep(stepSession);
            }
        });
    }

    private void runStep(int stepSession) {
        SynthesizerListener l;
        int current;
        int length;
        synchronized (this) {
            if (stepSession != session) {
                return;
            }
            stepPosted = false;
            if (!speaking || paused) {
                return;
            }
            l = listener;
            length = text.length();
            current = step++;
            if (current == 2) {
                speaking = false;
            } else {
                postStep();
            }
        }
        if (current == 0) {
            l.onSpeakBegin();
        } else if (current == 1) {
            l.onSpeakProgress(100, 0, length);
        } else {
            l.onCompleted(null);
        }
    }
}
