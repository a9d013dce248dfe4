package com.google.protobuf.jpush;

/** Stand-in for the protobuf-lite runtime that the JPush SDK bundles (renamed, not served); a message builder. */
public interface n {
    /** Merges the fields read from input. */
    n b(e input, i registry);
}
