package com.google.protobuf.jpush;

import java.io.IOException;

/**
 * Stand-in for the protobuf-lite runtime that the JPush SDK bundles (renamed, not served);
 * the base of its messages: a message knows its encoded size and writes its fields.
 */
public abstract class h {
    protected h() {
    }

    protected h(byte ignored) {
    }

    /** The encoded size in bytes. */
    public abstract int Q();

    /** Writes the message's fields to output. */
    public abstract void a(g output) throws IOException;
}
