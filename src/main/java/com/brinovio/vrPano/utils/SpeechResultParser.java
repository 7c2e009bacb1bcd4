/*
 * Extracts recognized text from speech recognition JSON shaped as a "ws" array of entries, each
 * holding a "cw" array of candidates with "w" text and an "sc" score. parseBestMatch returns one
 * JsonResultBuilder object for the first entry that has candidates. parseWords joins the first
 * candidate of every entry into plain text.
 */
package com.brinovio.vrPano.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpeechResultParser {

    /**
     * Stops at the first entry whose cw array is non-empty and ignores the rest. A word containing
     * "nomatch", or any parse error, gives the "不匹配" result with score 0. If every cw array is
     * empty, the result is "". For example, ws [{cw:[{w:"on",sc:80}]}] gives
     * {"result":"on","sc":80,"statecode":0}.
     */
    public static String parseBestMatch(String stringJson) {
        StringBuffer result = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(stringJson);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                if (items.length() > 0) {
                    JSONObject obj = items.getJSONObject(0);
                    if (obj.getString("w").contains("nomatch")) {
                        result.append(new JsonResultBuilder().buildResult("不匹配", 0, 0));
                        break;
                    } else {
                        result.append(new JsonResultBuilder().buildResult(
                                obj.getString("w"), obj.getInt("sc"), 0));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.append(new JsonResultBuilder().buildResult("不匹配", 0, 0));
        }
        return result.toString();
    }

    /**
     * Joins the words with no separator, so entries "open" and "door" give "opendoor". On a parse
     * error the words collected so far are returned, which may be an empty string.
     */
    public static String parseWords(String stringJson) {
        StringBuffer result = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(stringJson);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                if (items.length() > 0) {
                    JSONObject obj = items.getJSONObject(0);
                    result.append(obj.getString("w"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
