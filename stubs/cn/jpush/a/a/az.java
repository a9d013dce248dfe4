package cn.jpush.a.a;

import java.io.IOException;

/**
 * Stand-in for a class of the JPush SDK's protocol (not served) that the first-commit files
 * cn/jpush/a/a/ab..ag call: a message with bytes fields 1, 2 and 4 (c, d_3, f) and an int field 3 (e); bits 1, 2, 4
 * and 8 of b mark them. Built by ac.
 */
public final class az extends com.google.protobuf.jpush.h {
    private static final az a = new az();
    int b;
    com.google.protobuf.jpush.d c = com.google.protobuf.jpush.d.a;
    com.google.protobuf.jpush.d d_3 = com.google.protobuf.jpush.d.a;
    int e;
    com.google.protobuf.jpush.d f = com.google.protobuf.jpush.d.a;

    private az() {
    }

    az(ac builder, byte ignored) {
    }

    public static az a() {
        return a;
    }

    public final boolean b() {
        return (this.b & 1) == 1;
    }

    public final com.google.protobuf.jpush.d c() {
        return this.c;
    }

    public final boolean d() {
        return (this.b & 2) == 2;
    }

    public final com.google.protobuf.jpush.d e() {
        return this.d_3;
    }

    public final boolean f() {
        return (this.b & 4) == 4;
    }

    public final int g() {
        return this.e;
    }

    public final boolean h() {
        return (this.b & 8) == 8;
    }

    public final com.google.protobuf.jpush.d i() {
        return this.f;
    }

    /** Initialized: no field is required. */
    public final boolean j() {
        return true;
    }

    @Override
    public final int Q() {
        int size = 0;
        if (b()) {
            size += com.google.protobuf.jpush.g.b(1, this.c);
        }
        if (d()) {
            size += com.google.protobuf.jpush.g.b(2, this.d_3);
        }
        if (f()) {
            size += com.google.protobuf.jpush.g.c(3, this.e);
        }
        if (h()) {
            size += com.google.protobuf.jpush.g.b(4, this.f);
        }
        return size;
    }

    @Override
    public final void a(com.google.protobuf.jpush.g output) throws IOException {
        if (b()) {
            output.a(1, this.c);
        }
        if (d()) {
            output.a(2, this.d_3);
        }
        if (f()) {
            output.a(3, this.e);
        }
        if (h()) {
            output.a(4, this.f);
        }
    }
}
