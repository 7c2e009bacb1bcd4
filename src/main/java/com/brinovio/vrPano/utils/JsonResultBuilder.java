/*
 * Packs a result text, a score and a state code into a JSON object string with the keys result, sc
 * and statecode; SpeechResultParser builds its answers with it.
 */
package com.brinovio.vrPano.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResultBuilder {

    public JsonResultBuilder() {

    }

    public String buildResult(String result, int score, int stateCode) {
        JSONObject object = new JSONObject();
        try {
            object.put("result", result);
            object.put("sc", score);
            object.put("statecode", stateCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
