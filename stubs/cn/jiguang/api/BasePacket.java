// Stand-in for the JPush SDK's packet base (cn.jiguang.api): head and body of a packet, written from StatusPacket.
package cn.jiguang.api;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public abstract class BasePacket {
    protected int command;
    protected int version;
    protected long requestId;
    protected int sid;
    protected long userId;
    protected Object head;
    protected ByteBuffer body;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public BasePacket(boolean isRequest, int command, int version, long requestId, int sid, long userId) {
        this.command = command;
        this.version = version;
        this.requestId = requestId;
        this.sid = sid;
        this.userId = userId;
    }

    public BasePacket(boolean isRequest, Object head, ByteBuffer body) {
        this.head = head;
        this.body = body;
        parseBody();
    }

    public BasePacket(boolean isRequest, ByteBuffer body, byte[] head) {
        this.head = head;
        this.body = body;
        parseBody();
    }

    protected abstract void parseBody();

    protected abstract void writeBody();

    public boolean isNeedParseeErrorMsg() {
        return body != null && body.remaining() >= 2;
    }

    protected void writeInt2(int value) {
        out.write((value >> 8) & 0xff);
        out.write(value & 0xff);
    }
}
