package com.google.protobuf.jpush;

/** Stand-in for the protobuf-lite runtime that the JPush SDK bundles (renamed, not served); thrown when a built message is not initialized. */
public class m extends RuntimeException {
    public m() {
        super("Message was missing required fields.");
    }
}
