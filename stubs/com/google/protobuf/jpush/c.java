package com.google.protobuf.jpush;

/** Stand-in for the protobuf-lite runtime that the JPush SDK bundles (renamed, not served); the base of message builders. */
public abstract class c implements n, Cloneable {
    /** Merges the fields read from input. */
    public abstract c a(e input, i registry);

    /** A copy of this builder. */
    public abstract c c();
}
