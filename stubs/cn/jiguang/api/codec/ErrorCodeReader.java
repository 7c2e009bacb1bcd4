// Stand-in for the JPush SDK's error code reader (cn.jiguang.api.codec), written from StatusPacket.
package cn.jiguang.api.codec;

import java.nio.ByteBuffer;

import cn.jiguang.api.BasePacket;

public class ErrorCodeReader {
    public static int readCode(ByteBuffer body, BasePacket packet) {
        return body.getShort();
    }
}
