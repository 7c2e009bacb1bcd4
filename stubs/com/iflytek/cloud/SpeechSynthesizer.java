// Stand-in for the iFlytek speech SDK (a cloud service, not available): the synthesizer. It plays
// no audio; for each text it reports onSpeakBegin, onSpeakProgress and onCompleted(null), one step
// per main-thread message, and pausing holds the next step until it is resumed.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechSynthesizer extends SpeechModule {

    private static SpeechSynthesizer synthesizer;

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

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        if (synthesizer == null) {
            synthesizer = new SpeechSynthesizer();
        }
        reportInit(initListener);
        return synthesizer;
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
        post(new Runnable() {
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
        post(new Runnable() {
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
        post(new Runnable() {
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
            // A single progress report at 100 percent spans the whole text, and onBufferProgress
            // is never called, while the SDK reports buffering and playback as they advance.
            l.onSpeakProgress(100, 0, length);
        } else {
            l.onCompleted(null);
        }
    }
}
