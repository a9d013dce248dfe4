package com.google.protobuf.jpush;

/** Stand-in for the protobuf-lite runtime that the JPush SDK bundles (renamed, not served); the extension registry handed to parsing (JPush's messages have no extensions). */
public class i {
}
