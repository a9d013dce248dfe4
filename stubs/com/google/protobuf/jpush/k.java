package com.google.protobuf.jpush;

/** Stand-in for the protobuf-lite runtime that the JPush SDK bundles (renamed, not served); the base of generated message builders. */
public abstract class k extends c {
    protected k() {
    }

    /** A copy of this builder. */
    public abstract k b();
}
