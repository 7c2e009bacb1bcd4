// Stand-in for the iFlytek speech SDK (a cloud service, not available): told the result code of
// creating a recognizer or synthesizer.
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
