// Stand-in for the iFlytek speech SDK (a cloud service, not available): what its recognizer and
// synthesizer share, their parameters and their callbacks on the main thread.
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class SpeechModule {

    protected final HashMap<String, String> params = new HashMap<>();

    /** Setting PARAMS to null clears every parameter, as in the SDK. */
    public synchronized boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Reports a successful start to the caller's init listener, as the SDK does. */
    static void reportInit(final InitListener initListener) {
        if (initListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
    }
}
