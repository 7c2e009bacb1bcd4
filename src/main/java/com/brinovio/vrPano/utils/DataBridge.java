/*
 * Turns a JSON request from the Unity side into a GET URL. It answers from a stored download entry
 * when one exists, and otherwise fetches the URL with OkGo and sends the result back to Unity.
 * request calls prepareRequest first, which fills the shared fields requestUrl, requestParams and
 * reqIndex, and only then reads them. A second request therefore overwrites the first one's
 * fields. A cached answer is returned directly as a JSON string. A network answer returns "" at
 * once and arrives later through UnitySendMessage to the "Plantform" object's MsgHttpCall method.
 */
package com.brinovio.vrPano.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.brinovio.greendaodb.Cache;
import com.brinovio.greendaodb.CacheDaoHelper;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataBridge {

    /**
     * Tells Unity whether the answer came from a stored download, and is reset at the start of
     * every request.
     */
    private boolean isDownload = false;
    private String requestUrl;
    private Map<String, Object> requestParams;
    /**
     * Index sent by Unity with the request, echoed back as u3d_reqIndex so Unity can match each
     * answer to its call.
     */
    private int reqIndex;
    private static DataBridge instance;

    private DataBridge() {

    }

    /**
     * Error replies carry no data or isDownload field, only the index, the error code (the HTTP
     * status when a network request fails) and a short text.
     */
    private String buildErrorJson(int reqIndex, int error, String errorInfo) {
        JSONObject object = new JSONObject();
        try {
            object.put("u3d_reqIndex", reqIndex);
            object.put("error", error);
            object.put("errorInfo", errorInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    /**
     * data is put as a string, so a JSON body reaches Unity as an escaped string inside this
     * object, not as a nested object.
     */
    private String buildSuccessJson(String data, int reqIndex, boolean isDownload, int error, String errorInfo) {
        JSONObject object = new JSONObject();
        try {
            object.put("data", data);
            object.put("u3d_reqIndex", reqIndex);
            object.put("isDownload", isDownload);
            object.put("error", error);
            object.put("errorInfo", errorInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    public static DataBridge getInstance() {
        if (instance == null) {
            instance = new DataBridge();
        }
        return instance;
    }

    /**
     * Requires u3d_api, a u3d_reqIndex that the parser yields as a Double (the cast below needs
     * it), and a params map.
     */
    private void prepareRequest(String json) {
        StringBuffer sb = new StringBuffer();
        sb.append("http://admin.sample-site.example/api/");
        Log.e("DataBridge json", json);
        requestParams = JsonUtils.parseToMap(json);
        String api = requestParams.get("u3d_api").toString();
        reqIndex = ((Double) requestParams.get("u3d_reqIndex")).intValue();
        Map params = (Map) requestParams.get("params");
        sb.append(api);
        sb.append("?");
        // Each value is URL-encoded and followed by '&'. For example, api "pano" with params {id:
        // 7} gives ".../api/pano?id=7&", and deleteCharAt then drops the trailing '&'. With no
        // params it drops the '?' instead.
        for (Object key : params.keySet()) {
            String realValue = params.get(key).toString();
            sb.append(key);
            sb.append("=");
            sb.append(Uri.encode(realValue));
            sb.append("&");
        }
        sb.deleteCharAt(sb.length() - 1);
        requestUrl = sb.toString().toLowerCase();
        Log.e("QQQ3", requestUrl);
    }

    public String request(String json) {
        prepareRequest(json);
        // Only an answer from the download is marked as one
        isDownload = false;
        // Looks up an entry keyed by this exact request URL with "&download=true" appended.
        Cache cache = CacheDaoHelper.getInstance().getCacheByUrl(requestUrl + "&download=true");
        if (cache != null) {
            isDownload = true;
            String daoJson = cache.getValue2();
            // An entry whose value is empty falls through to the network request but leaves
            // isDownload true, so that network answer is still flagged as a download.
            if (!TextUtils.isEmpty(daoJson)) {
                String resultJson = buildSuccessJson(daoJson, reqIndex, isDownload, 0, "");
                Log.e("QQQ2", resultJson);
                return resultJson;
            }
        }
        // The answer carries this request's index and flag, not those of a later request
        final int index = reqIndex;
        final boolean download = isDownload;
        // NO_CACHE means OkGo neither reads nor writes its own cache for this request.
        GetRequest getRequest = OkGo.get(requestUrl)
                .tag(this)
                .cacheKey(requestUrl)
                .cacheMode(CacheMode.NO_CACHE);
        getRequest.execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                // A failure while building or sending the message is logged here so it does not
                // escape the callback.
                try {
                    UnityPlayer.UnitySendMessage("Plantform", "MsgHttpCall", buildErrorJson(index, response.code(), "onError"));
                } catch (Exception ex) {
                    Log.e("Exception_DataBridge", ex.toString());
                }

            }

            @Override
            public void onSuccess(Response<String> response) {
                UnityPlayer.UnitySendMessage("Plantform", "MsgHttpCall", buildSuccessJson(response.body(), index, download, 0, ""));
            }
        });

        // An empty return tells the caller that the answer will come later through MsgHttpCall.
        return "";
    }
}
