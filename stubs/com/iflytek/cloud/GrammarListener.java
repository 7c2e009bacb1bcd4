// Stand-in for the iFlytek speech SDK (a cloud service, not available): told the id of a built
// command-word grammar.
package com.iflytek.cloud;

public interface GrammarListener {

    void onBuildFinish(String grammarId, SpeechError error);
}
