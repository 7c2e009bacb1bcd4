// Stand-in for the SDK's HTTP request (app.network): URL, headers, body and timeouts, written from HttpHelper.
package app.network;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    private String url;
    private final Map<String, String> headers = new HashMap<>();
    private byte[] body;
    private int connectTimeout = -1;
    private int readTimeout = -1;
    private boolean readResponse = true;

    public HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public boolean shouldReadResponse() {
        return readResponse;
    }
}
