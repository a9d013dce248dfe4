package cn.jpush.a.a;

import java.io.IOException;

/**
 * Stand-in for a class of the JPush SDK's protocol (not served) that the first-commit files
 * cn/jpush/a/a/ab..ag call: a message with one bytes field 1 (c; bit 1 of b marks it), built by ae.
 */
public final class bb extends com.google.protobuf.jpush.h {
    private static final bb a = new bb();
    int b;
    com.google.protobuf.jpush.d c = com.google.protobuf.jpush.d.a;

    private bb() {
    }

    bb(ae builder, byte ignored) {
    }

    public static bb a() {
        return a;
    }

    public final boolean b() {
        return (this.b & 1) == 1;
    }

    public final com.google.protobuf.jpush.d c() {
        return this.c;
    }

    /** Initialized: no field is required. */
    public final boolean d() {
        return true;
    }

    @Override
    public final int Q() {
        return b() ? com.google.protobuf.jpush.g.b(1, this.c) : 0;
    }

    @Override
    public final void a(com.google.protobuf.jpush.g output) throws IOException {
        if (b()) {
            output.a(1, this.c);
        }
    }
}
