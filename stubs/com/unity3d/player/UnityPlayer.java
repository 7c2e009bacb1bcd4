// Stand-in for the Unity engine view (com.unity3d.player): not the engine; a plain view that records and logs the messages the app sends it, written from the app's callers.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";
    private static final List<String[]> SENT = Collections.synchronizedList(new ArrayList<String[]>());

    public UnityPlayer(Context context) {
        super(context);
    }

    /** Records {object, method, message} in the order sent and logs it. */
    public static void UnitySendMessage(String object, String method, String message) {
        // Unity would deliver this to the named GameObject's method; this stub only records and
        // logs it.
        SENT.add(new String[]{object, method, message});
        Log.i(TAG, "UnitySendMessage " + object + "." + method + "(" + message + ")");
    }

    /** Every message sent so far, oldest first, each as {object, method, message}; the live list, so it can be cleared. */
    public static List<String[]> sentMessages() {
        return SENT;
    }

    /**
     * Empty here, unlike Unity's player, which drives its engine from these calls.
     */
    public void start() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void destroy() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(KeyEvent event) {
        return false;
    }

    public boolean injectEvent(MotionEvent event) {
        return false;
    }
}
