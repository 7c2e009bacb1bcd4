// Stand-in for the iFlytek speech SDK (a cloud service, not available): the SDK's entry point,
// which the app creates with its app id once the privacy dialog is accepted.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    /**
     * params is ignored here, unlike the SDK, which reads the app id.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
