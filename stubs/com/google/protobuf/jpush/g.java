package com.google.protobuf.jpush;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * Stand-in for the protobuf-lite runtime that the JPush SDK bundles (renamed, not served);
 * writes the protobuf wire format into a byte array (sized with the message's Q()) through
 * protobuf-javalite's CodedOutputStream; the static b/c compute a field's encoded size.
 */
public final class g {
    private static final int LENGTH_DELIMITED = 2;
    private final CodedOutputStream out;

    public g(byte[] buffer) {
        out = CodedOutputStream.newInstance(buffer);
    }

    public static int b(int field, h message) {
        int size = message.Q();
        return CodedOutputStream.computeTagSize(field) + CodedOutputStream.computeUInt32SizeNoTag(size) + size;
    }

    public static int b(int field, long value) {
        return CodedOutputStream.computeInt64Size(field, value);
    }

    public static int b(int field, d value) {
        return CodedOutputStream.computeBytesSize(field, value.bytes);
    }

    public static int c(int field, int value) {
        return CodedOutputStream.computeInt32Size(field, value);
    }

    public void a(int field, h message) throws IOException {
        out.writeTag(field, LENGTH_DELIMITED);
        out.writeUInt32NoTag(message.Q());
        message.a(this);
    }

    public void a(int field, int value) throws IOException {
        out.writeInt32(field, value);
    }

    public void a(int field, long value) throws IOException {
        out.writeInt64(field, value);
    }

    public void a(int field, d value) throws IOException {
        out.writeBytes(field, value.bytes);
    }
}
