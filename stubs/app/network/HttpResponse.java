// Stand-in for the SDK's HTTP response (app.network): code, body and headers, written from HttpHelper.
package app.network;

import java.util.HashMap;
import java.util.Map;

public class HttpResponse {
    private final String url;
    private int responseCode;
    private String responseBody;
    private final Map<String, String> headers = new HashMap<>();

    public HttpResponse(String url) {
        this.url = url;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public void putHeader(String name, String value) {
        headers.put(name, value);
    }
}
