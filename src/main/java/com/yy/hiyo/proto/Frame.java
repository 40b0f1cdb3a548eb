package com.yy.hiyo.proto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One unit on the backend connection, written as an int length and then, with DataOutput:
 * kind (byte), seq (long), uid (long), service (UTF), method (UTF), code (long), msg (UTF),
 * body length (int) and the body (a Wire-encoded message, or raw bytes for the IM SDK).
 * <ul>
 * <li>client to server: HELLO (uid only, first on each connection), SEND (a message whose header
 * names the service), RPC (service = the request's package, method = its simple name without
 * Req/Request), CIM_RPC (service and method as given); every one carries the login uid.</li>
 * <li>server to client: RESPONSE (same seq; code 0 is success, msg the error text), PUSH (service =
 * the pushing service), CIM_PUSH (code = the uri), BAN (code 1 while the user is banned, else 0).</li>
 * </ul>
 */
public final class Frame {
    public static final byte HELLO = 1;
    public static final byte SEND = 2;
    public static final byte RPC = 3;
    public static final byte CIM_RPC = 4;
    public static final byte RESPONSE = 5;
    public static final byte PUSH = 6;
    public static final byte CIM_PUSH = 7;
    public static final byte BAN = 8;

    public byte kind;
    public long seq;
    public long uid;
    public String service;
    public String method;
    public long code;
    public String msg = "";
    public byte[] body;

    public Frame(byte kind, String service, String method, byte[] body) {
        this.kind = kind;
        this.service = service == null ? "" : service;
        this.method = method == null ? "" : method;
        this.body = body == null ? new byte[0] : body;
    }

    public static Frame read(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        DataInputStream d = new DataInputStream(new ByteArrayInputStream(bytes));
        byte kind = d.readByte();
        long seq = d.readLong();
        long uid = d.readLong();
        Frame f = new Frame(kind, d.readUTF(), d.readUTF(), null);
        f.seq = seq;
        f.uid = uid;
        f.code = d.readLong();
        f.msg = d.readUTF();
        f.body = new byte[d.readInt()];
        d.readFully(f.body);
        return f;
    }

    public void write(DataOutputStream out) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.writeByte(kind);
        d.writeLong(seq);
        d.writeLong(uid);
        d.writeUTF(service);
        d.writeUTF(method);
        d.writeLong(code);
        d.writeUTF(msg == null ? "" : msg);
        d.writeInt(body.length);
        d.write(body);
        out.writeInt(bytes.size());
        bytes.writeTo(out);
        out.flush();
    }
}
