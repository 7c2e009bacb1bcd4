// Stand-in for the iFlytek speech SDK (a cloud service, not available): the recognizer. With no
// microphone and no cloud here it reports only what a test hands it through the static deliver
// methods, to the listener of the session under way, on the main thread. Like the SDK,
// createRecognizer hands out one shared recognizer.
package com.iflytek.cloud;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SpeechRecognizer extends SpeechModule {

    private static SpeechRecognizer recognizer;

    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    /** The listener of the session under way, null when there is none. */
    private RecognizerListener listener;
    /** True from startListening until stopListening, cancel, the last result or an error. */
    private boolean listening;

    private SpeechRecognizer() {
    }

    public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        if (recognizer == null) {
            recognizer = new SpeechRecognizer();
        }
        reportInit(initListener);
        return recognizer;
    }

    /**
     * The id here is the hex hash of the content, grammarType is ignored and the error is always
     * null, while the SDK builds the grammar in the cloud and can report a failure.
     */
    public int buildGrammar(String grammarType, String grammarContent, final GrammarListener grammarListener) {
        final String grammarId = Integer.toHexString(grammarContent.hashCode());
        post(new Runnable() {
            @Override
            public void run() {
                grammarListener.onBuildFinish(grammarId, null);
            }
        });
        return ErrorCode.SUCCESS;
    }

    public synchronized int startListening(RecognizerListener recognizerListener) {
        listener = recognizerListener;
        listening = true;
        audio.reset();
        post(new Runnable() {
            @Override
            public void run() {
                RecognizerListener l = currentListener(false);
                if (l != null) {
                    l.onBeginOfSpeech();
                }
            }
        });
        return ErrorCode.SUCCESS;
    }

    /** Stops taking audio and writes it out; the session stays open for its last result. */
    public synchronized void stopListening() {
        if (!listening) {
            return;
        }
        endRecording();
        post(new Runnable() {
            @Override
            public void run() {
                RecognizerListener l = currentListener(false);
                if (l != null) {
                    l.onEndOfSpeech();
                }
            }
        });
    }

    /** Ends the session with no further callbacks and no audio file. */
    public synchronized void cancel() {
        listening = false;
        listener = null;
    }

    public synchronized boolean isListening() {
        return listening;
    }

    // ---- test entry points: what the stand-in "heard" ----

    /** A result in the SDK's JSON words; the last one ends the session (writing the audio if still recording). */
    public static void deliver(final String resultJson, final boolean isLast) {
        post(new Runnable() {
            @Override
            public void run() {
                RecognizerListener l = recognizer == null ? null : recognizer.currentListener(isLast);
                if (l != null) {
                    l.onResult(new RecognizerResult(resultJson), isLast);
                }
            }
        });
    }

    /** A volume reading while recording. */
    public static void deliverVolume(final int volume) {
        // The data array is always empty here, unlike the SDK, which hands over the recorded audio
        // buffer with each reading.
        post(new Runnable() {
            @Override
            public void run() {
                RecognizerListener l = recognizer == null ? null : recognizer.recordingListener();
                if (l != null) {
                    l.onVolumeChanged(volume, new byte[0]);
                }
            }
        });
    }

    /** An error (e.g. 10118 no speech); it ends the session. */
    public static void deliverError(final int code) {
        post(new Runnable() {
            @Override
            public void run() {
                RecognizerListener l = null;
                if (recognizer != null) {
                    synchronized (recognizer) {
                        l = recognizer.listener;
                        recognizer.listener = null;
                        recognizer.listening = false;
                    }
                }
                if (l != null) {
                    l.onError(new SpeechError(code));
                }
            }
        });
    }

    /** Audio bytes heard while recording, written to ASR_AUDIO_PATH when the recording ends. */
    public static void deliverAudio(byte[] data) {
        if (recognizer == null) {
            return;
        }
        synchronized (recognizer) {
            if (recognizer.listening) {
                recognizer.audio.write(data, 0, data.length);
            }
        }
    }

    private synchronized RecognizerListener currentListener(boolean endSession) {
        RecognizerListener l = listener;
        if (endSession) {
            if (listening) {
                endRecording();
            }
            listener = null;
        }
        return l;
    }

    private synchronized RecognizerListener recordingListener() {
        return listening ? listener : null;
    }

    private void endRecording() {
        listening = false;
        String path = params.get(SpeechConstant.ASR_AUDIO_PATH);
        if (path == null || path.isEmpty()) {
            return;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            audio.writeTo(out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
