package com.google.protobuf.jpush;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Stand-in for the protobuf-lite runtime that the JPush SDK bundles (renamed, not served);
 * reads the protobuf wire format through protobuf-javalite's CodedInputStream. A read error is
 * thrown as UncheckedIOException (the generated builders declare none).
 */
public final class e {
    private final CodedInputStream in;

    public e(byte[] data) {
        in = CodedInputStream.newInstance(data);
    }

    /** The next tag, or 0 at the end of input. */
    public int a() {
        try {
            return in.readTag();
        } catch (IOException x) {
            throw new UncheckedIOException(x);
        }
    }

    /** An int32 field's value. */
    public int c() {
        try {
            return in.readInt32();
        } catch (IOException x) {
            throw new UncheckedIOException(x);
        }
    }

    /** A bytes field's value. */
    public d d() {
        try {
            return new d(in.readBytes());
        } catch (IOException x) {
            throw new UncheckedIOException(x);
        }
    }

    /** Skips the field with this tag; false when the tag ends a group. */
    public boolean b(int tag) {
        try {
            return in.skipField(tag);
        } catch (IOException x) {
            throw new UncheckedIOException(x);
        }
    }
}
