package com.google.protobuf.jpush;

import com.google.protobuf.ByteString;

/** Stand-in for the protobuf-lite runtime that the JPush SDK bundles (renamed, not served); an immutable byte string (protobuf-javalite's ByteString); a is the empty one. */
public final class d {
    public static final d a = new d(ByteString.EMPTY);
    final ByteString bytes;

    d(ByteString bytes) {
        this.bytes = bytes;
    }
}
