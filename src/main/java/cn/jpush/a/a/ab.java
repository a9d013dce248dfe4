/*
 * Holds up to twenty sub-message values, each marked present by one bit in b_3 and read through a
 * has-method and a getter. Q adds up what g.b returns for each present value and its number,
 * caching the total in x. a(output) calls Q and then passes the same present values, in the same
 * order, to output.a. The builder-taking constructor reads nothing from its builder, so fields
 * keep Java defaults until code in this package assigns them. R() and a(prototype) hand out
 * builders of type e.
 */
package cn.jpush.a.a;

import java.io.IOException;

public final class ab
extends com.google.protobuf.jpush.h {
    private static final ab a;
    /**
     * Memo for P: -1 before the first call, 1 afterwards.
     */
    private byte w = -1;
    /**
     * Total from Q, with -1 meaning not yet computed; it is computed once and never recomputed.
     */
    private int x = -1;
    /**
     * Bit values 1 through 32768 mark c through r, which use numbers 1 to 16. Bit values 65536,
     * 131072, 262144 and 524288 mark s_2, t, u and v, which use numbers 18, 19, 20 and 23; numbers
     * 17, 21 and 22 are not used.
     */
    int b_3;
    az c;
    bb d_3;
    aw e_2;
    as f_3;
    d g_3;
    h h_2;
    j i;
    o j_2;
    s k;
    m l;
    q m_2;
    u_2 n;
    ao o_2;
    ak p;
    aq q_2;
    am r;
    b s_2;
    f t;
    af u;
    bd v;

    /**
     * Calls the superclass constructor with a byte argument and ignores builder, so every field
     * starts at its Java default.
     */
    private ab(e builder) {
        super((byte) 0);
    }

    /**
     * Package-visible path to the private constructor; the extra byte only tells the two overloads
     * apart.
     */
    ab(e builder, byte ignored) {
        this(builder);
    }

    private ab() {
    }

    /**
     * Returns a new builder from e.access$3800.
     */
    public static e R() {
        return e.access$3800();
    }

    public static ab a() {
        return a;
    }

    /**
     * Creates a new builder and passes prototype to its a method.
     */
    public static e a(ab prototype) {
        return ab.R().a(prototype);
    }

    static {
        // The instance returned by a(): each field gets its own type's a() value, while b_3 stays
        // 0, so no field counts as present.
        a = new ab();
        a.c = az.a();
        a.d_3 = bb.a();
        a.e_2 = aw.a();
        a.f_3 = as.a();
        a.g_3 = d.a();
        a.h_2 = h.a();
        a.i = j.a();
        a.j_2 = o.a();
        a.k = s.a();
        a.l = m.a();
        a.m_2 = q.a();
        a.n = u_2.a();
        a.o_2 = ao.a();
        a.p = ak.a();
        a.q_2 = aq.a();
        a.r = am.a();
        a.s_2 = b.a();
        a.t = f.a();
        a.u = af.a();
        a.v = bd.a();
    }

    public final ao A() {
        return this.o_2;
    }

    /**
     * Pairs with C, whose value p uses number 14.
     */
    public final boolean B() {
        return (this.b_3 & 8192) == 8192;
    }

    public final ak C() {
        return this.p;
    }

    public final boolean D() {
        return (this.b_3 & 16384) == 16384;
    }

    public final aq E() {
        return this.q_2;
    }

    public final boolean F() {
        return (this.b_3 & 32768) == 32768;
    }

    public final am G() {
        return this.r;
    }

    public final boolean H() {
        return (this.b_3 & 65536) == 65536;
    }

    public final b I() {
        return this.s_2;
    }

    public final boolean J() {
        return (this.b_3 & 131072) == 131072;
    }

    public final f K() {
        return this.t;
    }

    public final boolean L() {
        return (this.b_3 & 262144) == 262144;
    }

    public final af M() {
        return this.u;
    }

    public final boolean N() {
        return (this.b_3 & 524288) == 524288;
    }

    public final bd O() {
        return this.v;
    }

    /**
     * Always returns true: the first call stores 1 in w, and every later call finds 1 there.
     */
    public final boolean P() {
        byte state = this.w;
        if (state != -1) {
            return state == 1;
        }
        this.w = 1;
        return true;
    }

    /**
     * Only present values contribute. With just bits 1 and 65536 set, the total is g.b(1, c) plus
     * g.b(18, s_2), stored in x for later calls.
     */
    @Override
    public final int Q() {
        int size = this.x;
        if (size == -1) {
            size = 0;
            if ((this.b_3 & 1) == 1) {
                size += com.google.protobuf.jpush.g.b(1, this.c);
            }
            if ((this.b_3 & 2) == 2) {
                size += com.google.protobuf.jpush.g.b(2, this.d_3);
            }
            if ((this.b_3 & 4) == 4) {
                size += com.google.protobuf.jpush.g.b(3, this.e_2);
            }
            if ((this.b_3 & 8) == 8) {
                size += com.google.protobuf.jpush.g.b(4, this.f_3);
            }
            if ((this.b_3 & 16) == 16) {
                size += com.google.protobuf.jpush.g.b(5, this.g_3);
            }
            if ((this.b_3 & 32) == 32) {
                size += com.google.protobuf.jpush.g.b(6, this.h_2);
            }
            if ((this.b_3 & 64) == 64) {
                size += com.google.protobuf.jpush.g.b(7, this.i);
            }
            if ((this.b_3 & 128) == 128) {
                size += com.google.protobuf.jpush.g.b(8, this.j_2);
            }
            if ((this.b_3 & 256) == 256) {
                size += com.google.protobuf.jpush.g.b(9, this.k);
            }
            if ((this.b_3 & 512) == 512) {
                size += com.google.protobuf.jpush.g.b(10, this.l);
            }
            if ((this.b_3 & 1024) == 1024) {
                size += com.google.protobuf.jpush.g.b(11, this.m_2);
            }
            if ((this.b_3 & 2048) == 2048) {
                size += com.google.protobuf.jpush.g.b(12, this.n);
            }
            if ((this.b_3 & 4096) == 4096) {
                size += com.google.protobuf.jpush.g.b(13, this.o_2);
            }
            if ((this.b_3 & 8192) == 8192) {
                size += com.google.protobuf.jpush.g.b(14, this.p);
            }
            if ((this.b_3 & 16384) == 16384) {
                size += com.google.protobuf.jpush.g.b(15, this.q_2);
            }
            if ((this.b_3 & 32768) == 32768) {
                size += com.google.protobuf.jpush.g.b(16, this.r);
            }
            if ((this.b_3 & 65536) == 65536) {
                size += com.google.protobuf.jpush.g.b(18, this.s_2);
            }
            // From here the masks are written in hex; 0x20000 equals 131072, so this test is the
            // same as J.
            if ((this.b_3 & 0x20000) == 131072) {
                size += com.google.protobuf.jpush.g.b(19, this.t);
            }
            if ((this.b_3 & 0x40000) == 262144) {
                size += com.google.protobuf.jpush.g.b(20, this.u);
            }
            if ((this.b_3 & 0x80000) == 524288) {
                size += com.google.protobuf.jpush.g.b(23, this.v);
            }
            this.x = size;
        }
        return size;
    }

    @Override
    public final void a(com.google.protobuf.jpush.g output) throws IOException {
        // Q runs before any value is written, so x is filled by the time output.a is called.
        this.Q();
        if ((this.b_3 & 1) == 1) {
            output.a(1, this.c);
        }
        if ((this.b_3 & 2) == 2) {
            output.a(2, this.d_3);
        }
        if ((this.b_3 & 4) == 4) {
            output.a(3, this.e_2);
        }
        if ((this.b_3 & 8) == 8) {
            output.a(4, this.f_3);
        }
        if ((this.b_3 & 16) == 16) {
            output.a(5, this.g_3);
        }
        if ((this.b_3 & 32) == 32) {
            output.a(6, this.h_2);
        }
        if ((this.b_3 & 64) == 64) {
            output.a(7, this.i);
        }
        if ((this.b_3 & 128) == 128) {
            output.a(8, this.j_2);
        }
        if ((this.b_3 & 256) == 256) {
            output.a(9, this.k);
        }
        if ((this.b_3 & 512) == 512) {
            output.a(10, this.l);
        }
        if ((this.b_3 & 1024) == 1024) {
            output.a(11, this.m_2);
        }
        if ((this.b_3 & 2048) == 2048) {
            output.a(12, this.n);
        }
        if ((this.b_3 & 4096) == 4096) {
            output.a(13, this.o_2);
        }
        if ((this.b_3 & 8192) == 8192) {
            output.a(14, this.p);
        }
        if ((this.b_3 & 16384) == 16384) {
            output.a(15, this.q_2);
        }
        if ((this.b_3 & 32768) == 32768) {
            output.a(16, this.r);
        }
        // Numbers jump from 16 to 18 exactly as in Q; the bits, numbers and order here must stay
        // in step with Q.
        if ((this.b_3 & 65536) == 65536) {
            output.a(18, this.s_2);
        }
        if ((this.b_3 & 0x20000) == 131072) {
            output.a(19, this.t);
        }
        if ((this.b_3 & 0x40000) == 262144) {
            output.a(20, this.u);
        }
        if ((this.b_3 & 0x80000) == 524288) {
            output.a(23, this.v);
        }
    }

    /**
     * Has-method for c, bit 1. Each later pair of letters follows the same has-then-get pattern,
     * one bit higher each time.
     */
    public final boolean b() {
        return (this.b_3 & 1) == 1;
    }

    public final az c() {
        return this.c;
    }

    public final boolean d() {
        return (this.b_3 & 2) == 2;
    }

    public final bb e() {
        return this.d_3;
    }

    public final boolean f() {
        return (this.b_3 & 4) == 4;
    }

    public final aw g() {
        return this.e_2;
    }

    public final boolean h() {
        return (this.b_3 & 8) == 8;
    }

    public final as i() {
        return this.f_3;
    }

    public final boolean j() {
        return (this.b_3 & 16) == 16;
    }

    public final d k() {
        return this.g_3;
    }

    public final boolean l() {
        return (this.b_3 & 32) == 32;
    }

    public final h m() {
        return this.h_2;
    }

    public final boolean n() {
        return (this.b_3 & 64) == 64;
    }

    public final j o() {
        return this.i;
    }

    public final boolean p() {
        return (this.b_3 & 128) == 128;
    }

    public final o q() {
        return this.j_2;
    }

    public final boolean r() {
        return (this.b_3 & 256) == 256;
    }

    public final s s() {
        return this.k;
    }

    public final boolean t() {
        return (this.b_3 & 512) == 512;
    }

    public final m u() {
        return this.l;
    }

    public final boolean v() {
        return (this.b_3 & 1024) == 1024;
    }

    public final q w() {
        return this.m_2;
    }

    public final boolean x() {
        return (this.b_3 & 2048) == 2048;
    }

    public final u_2 y() {
        return this.n;
    }

    /**
     * Bit 4096 marks o_2, number 13, whose value A returns.
     */
    public final boolean z() {
        return (this.b_3 & 4096) == 4096;
    }

}
