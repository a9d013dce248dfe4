/*
 * Holds six values (three ints, a long, a d and an x), each marked present by one bit in b. Q
 * totals g.c for the ints and g.b for the others over present values, caching the sum in j.
 * a(output) calls Q, then passes each present value with its number, 1 to 6, to output.a. Builders
 * come from g through o() or a(prototype).
 */
package cn.jpush.a.a;

import java.io.IOException;

public final class ad
extends com.google.protobuf.jpush.h {
    private static final ad a;
    /**
     * Memo for n(): -1 before the first call, 1 afterwards.
     */
    private byte i = -1;
    private int j = -1;
    /**
     * Bits 1, 2, 4, 8, 16 and 32 mark c, d_3, e, f, g_3 and h, which use numbers 1 to 6.
     */
    int b;
    int c;
    int d_3;
    long e;
    com.google.protobuf.jpush.d f;
    x g_3;
    int h;

    private ad(g builder) {
        super((byte) 0);
    }

    ad(g builder, byte ignored) {
        this(builder);
    }

    private ad() {
    }

    /**
     * Always returns true: the first call stores 1, and later calls read that 1 back.
     */
    public final boolean n() {
        byte state = this.i;
        if (state != -1) {
            return state == 1;
        }
        this.i = 1;
        return true;
    }

    public static ad a() {
        return a;
    }

    public static g a(ad prototype) {
        return ad.o().a(prototype);
    }

    public static g o() {
        return g.access$3800();
    }

    static {
        // b stays 0 here, so none of these zero or a() values counts as present.
        a = new ad();
        a.c = 0;
        a.d_3 = 0;
        a.e = 0L;
        a.f = com.google.protobuf.jpush.d.a;
        a.g_3 = x.a();
        a.h = 0;
    }

    /**
     * With b = 5, only c and e count, giving g.c(1, c) plus g.b(3, e). The sum is stored in j and
     * returned unchanged on later calls.
     */
    @Override
    public final int Q() {
        int size = this.j;
        if (size == -1) {
            size = 0;
            if ((this.b & 1) == 1) {
                size += com.google.protobuf.jpush.g.c(1, this.c);
            }
            if ((this.b & 2) == 2) {
                size += com.google.protobuf.jpush.g.c(2, this.d_3);
            }
            if ((this.b & 4) == 4) {
                size += com.google.protobuf.jpush.g.b(3, this.e);
            }
            if ((this.b & 8) == 8) {
                size += com.google.protobuf.jpush.g.b(4, this.f);
            }
            if ((this.b & 16) == 16) {
                size += com.google.protobuf.jpush.g.b(5, this.g_3);
            }
            if ((this.b & 32) == 32) {
                size += com.google.protobuf.jpush.g.c(6, this.h);
            }
            this.j = size;
        }
        return size;
    }

    @Override
    public final void a(com.google.protobuf.jpush.g output) throws IOException {
        this.Q();
        if ((this.b & 1) == 1) {
            output.a(1, this.c);
        }
        if ((this.b & 2) == 2) {
            output.a(2, this.d_3);
        }
        if ((this.b & 4) == 4) {
            output.a(3, this.e);
        }
        if ((this.b & 8) == 8) {
            output.a(4, this.f);
        }
        if ((this.b & 16) == 16) {
            output.a(5, this.g_3);
        }
        if ((this.b & 32) == 32) {
            output.a(6, this.h);
        }
    }

    public final boolean b() {
        return (this.b & 1) == 1;
    }

    public final int c() {
        return this.c;
    }

    public final boolean d() {
        return (this.b & 2) == 2;
    }

    public final int e() {
        return this.d_3;
    }

    public final boolean f() {
        return (this.b & 4) == 4;
    }

    public final long g() {
        return this.e;
    }

    public final boolean h() {
        return (this.b & 8) == 8;
    }

    public final com.google.protobuf.jpush.d i() {
        return this.f;
    }

    public final boolean j() {
        return (this.b & 16) == 16;
    }

    public final x k() {
        return this.g_3;
    }

    public final boolean l() {
        return (this.b & 32) == 32;
    }

    public final int m() {
        return this.h;
    }
}
