// Stand-in for the iFlytek speech SDK (a cloud service, not available): one recognition result,
// the SDK's JSON words ({"ws":[{"cw":[{"w":"...","sc":0}]}]}).
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
