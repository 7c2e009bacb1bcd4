/*
 * Recognizes one of a fixed set of command words with the cloud SpeechRecognizer. start compiles
 * keyCommand into an ABNF grammar and asks the engine to build it. Listening begins only later, in
 * mGrammarListener, once the build returns a grammar ID. Recognition results, build errors and
 * recognition errors all reach the subclass through getResult. A non-success return code from
 * buildGrammar or startListening is only logged and produces no result.
 */
package com.brinovio.vrPano.speech;

import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.GrammarListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.brinovio.vrPano.utils.JsonResultBuilder;
import com.brinovio.vrPano.utils.SpeechResultParser;
import com.brinovio.vrPano.view.VRApp;

/**
 * Command-word recognition: the command words (ABNF alternatives, e.g. "开始|结束") become a cloud
 * grammar, and each result is handed to getResult as SpeechResultParser.parseBestMatch gives it.
 * An error hands "不匹配" with the error code as statecode.
 */
public abstract class AsrBase {

    private static final String TAG = "AsrBase";

    private String keyCommand;
    private SpeechRecognizer mAsr;

    public AsrBase(String keyCommand) {
        this.keyCommand = keyCommand;
        // The init outcome arrives later at mInitListener, which only logs a failure; start does
        // not wait for it.
        mAsr = SpeechRecognizer.createRecognizer(VRApp.appContext, mInitListener);
    }

    public abstract void getResult(String result);

    public void start() {
        // keyCommand is inserted verbatim. For "开始|结束" the last line becomes "$main = 开始|结束;", so
        // the root rule accepts exactly one of those words, and keyCommand must itself be valid
        // ABNF.
        String grammar = "#ABNF 1.0 UTF-8;\n"
                + "language zh-CN;\n"
                + "mode voice;\n"
                + "root $main;\n"
                + "$main = " + keyCommand + ";";
        // Clearing PARAMS first drops any value left from an earlier session before the engine
        // type and encoding are set.
        mAsr.setParameter(SpeechConstant.PARAMS, null);
        mAsr.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        mAsr.setParameter(SpeechConstant.TEXT_ENCODING, "utf-8");
        // buildGrammar returns at once; the grammar ID arrives later in onBuildFinish, which is
        // where listening starts.
        int ret = mAsr.buildGrammar("abnf", grammar, mGrammarListener);
        if (ret != ErrorCode.SUCCESS) {
            Log.e(TAG, "buildGrammar failed: " + ret);
        }
    }

    public void cancel() {
        mAsr.cancel();
    }

    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
                Log.e(TAG, "init failed: " + code);
            }
        }
    };

    private GrammarListener mGrammarListener = new GrammarListener() {
        @Override
        public void onBuildFinish(String grammarId, SpeechError error) {
            if (error != null) {
                Log.e(TAG, error.getPlainDescription(true));
                // The subclass still gets a result when the grammar cannot be built, in the same
                // shape as a recognition error.
                getResult(new JsonResultBuilder().buildResult("不匹配", 0, error.getErrorCode()));
                return;
            }
            // The grammar ID and JSON result type are set only after a successful build, so
            // listening always uses a grammar that was actually built.
            mAsr.setParameter(SpeechConstant.CLOUD_GRAMMAR, grammarId);
            mAsr.setParameter(SpeechConstant.RESULT_TYPE, "json");
            int ret = mAsr.startListening(mRecognizerListener);
            if (ret != ErrorCode.SUCCESS) {
                Log.e(TAG, "startListening failed: " + ret);
            }
        }
    };

    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            if (results != null) {
                // Every non-null result is passed on as it arrives, whether or not it is the last
                // one.
                getResult(SpeechResultParser.parseBestMatch(results.getResultString()));
            }
        }

        @Override
        public void onError(SpeechError error) {
            Log.e(TAG, error.getPlainDescription(true));
            getResult(new JsonResultBuilder().buildResult("不匹配", 0, error.getErrorCode()));
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
}
