/*
 * Holds an int c and a d value d_3, marked present by bits 1 and 2 of b. Q sums g.c(1, c) and
 * g.b(2, d_3) over present values and caches the total in f. a(output) calls Q, then writes the
 * present values with numbers 1 and 2. Builders come from i through f() or a(prototype).
 */
package cn.jpush.a.a;

import java.io.IOException;

public final class af
extends com.google.protobuf.jpush.h {
    private static final af a;
    private byte e = -1;
    private int f = -1;
    int b;
    int c;
    com.google.protobuf.jpush.d d_3;

    private af(i builder) {
        super((byte) 0);
    }

    af(i builder, byte ignored) {
        this(builder);
    }

    private af() {
    }

    public static af a() {
        return a;
    }

    public static i a(af prototype) {
        return af.f().a(prototype);
    }

    public static i f() {
        return i.access$3800();
    }

    static {
        // Shared instance returned by a(): c is 0 and d_3 is d.a, with no presence bit set.
        a = new af();
        a.c = 0;
        a.d_3 = com.google.protobuf.jpush.d.a;
    }

    @Override
    public final int Q() {
        // With b = 2, only g.b(2, d_3) is added; the sum stays cached in f afterwards.
        int size = this.f;
        if (size == -1) {
            size = 0;
            if ((this.b & 1) == 1) {
                size += com.google.protobuf.jpush.g.c(1, this.c);
            }
            if ((this.b & 2) == 2) {
                size += com.google.protobuf.jpush.g.b(2, this.d_3);
            }
            this.f = size;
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

    public final com.google.protobuf.jpush.d e() {
        return this.d_3;
    }
}
