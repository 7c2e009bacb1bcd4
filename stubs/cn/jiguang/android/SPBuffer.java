// Stand-in for the JPush SDK's batch of preference writes (cn.jiguang.android), written from RemoteServiceHelper.
package cn.jiguang.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class SPBuffer {
    public final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public String toString() {
        return values.toString();
    }
}
