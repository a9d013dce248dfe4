/*
 * Builder that collects four values, with presence bits in a, and produces an az. The parse loop,
 * the setters and merging from an az all set bits. d() copies the values and bits into a new az,
 * and a() also throws m when the result's j() is false. f() copies the builder by merging a built
 * az into a new one; b(), c() and clone() all use it.
 */
package cn.jpush.a.a;

public final class ac
extends com.google.protobuf.jpush.k {
    /**
     * Bit 1 marks b, 2 marks c, 4 marks d_3 and 8 marks e.
     */
    private int a;
    private int d_3;
    private com.google.protobuf.jpush.d c = com.google.protobuf.jpush.d.a;
    private com.google.protobuf.jpush.d b = com.google.protobuf.jpush.d.a;
    private com.google.protobuf.jpush.d e = com.google.protobuf.jpush.d.a;

    ac() {
    }

    static ac access$3800() {
        return new ac();
    }

    // Reads tagged fields until the end of input or a tag that cannot be skipped
    private ac c(com.google.protobuf.jpush.e input, com.google.protobuf.jpush.i registry) {
        // Each matched case ORs in its bit and overwrites the value, so a repeated value keeps the
        // last one read. Any other nonzero int goes to input.b, and a false result stops parsing,
        // keeping what was read so far.
        while (true) {
            int tag;
            switch (tag = input.a()) {
                case 0: {
                    return this;
                }
                case 24: {
                    this.a |= 4;
                    this.d_3 = input.c();
                    continue;
                }
                case 18: {
                    this.a |= 2;
                    this.c = input.d();
                    continue;
                }
                case 10: {
                    this.a |= 1;
                    this.b = input.d();
                    continue;
                }
                case 34: {
                    this.a |= 8;
                    this.e = input.d();
                    continue;
                }
            }
            if (input.b(tag)) continue;
            break;
        }
        return this;
    }

    @Override
    public final com.google.protobuf.jpush.n b(com.google.protobuf.jpush.e input, com.google.protobuf.jpush.i registry) {
        return this.c(input, registry);
    }

    /**
     * Uses d() rather than a(), so the j() check is skipped and a builder with missing values can
     * still be copied.
     */
    private ac f() {
        return new ac().a(this.d());
    }

    @Override
    public final com.google.protobuf.jpush.k b() {
        return this.f();
    }

    @Override
    public final com.google.protobuf.jpush.c a(com.google.protobuf.jpush.e input, com.google.protobuf.jpush.i registry) {
        return this.c(input, registry);
    }

    @Override
    public final com.google.protobuf.jpush.c c() {
        return this.f();
    }

    @Override
    public final Object clone() {
        return this.f();
    }

    public final ac a(int value) {
        this.a |= 4;
        this.d_3 = value;
        return this;
    }

    /**
     * Ignores the shared az.a() instance. Otherwise each value the message reports present goes to
     * a setter chosen by the value's type, overwriting this builder's value and setting its bit.
     * Absent values leave this builder untouched.
     */
    public final ac a(az message) {
        if (message != az.a()) {
            if (message.b()) {
                this.a(message.c());
            }
            if (message.d()) {
                this.b(message.e());
            }
            if (message.f()) {
                this.a(message.g());
            }
            if (message.h()) {
                this.c(message.i());
            }
        }
        return this;
    }

    /**
     * Null is rejected before the bit or value changes, so a failed call leaves the builder as it
     * was.
     */
    public final ac a(com.google.protobuf.jpush.d value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.a |= 1;
        this.b = value;
        return this;
    }

    /**
     * Throws m when the built az reports j() false; d() makes no such check.
     */
    public final az a() {
        az result = this.d();
        if (!result.j()) {
            throw new com.google.protobuf.jpush.m();
        }
        return result;
    }

    public final ac b(com.google.protobuf.jpush.d value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.a |= 2;
        this.c = value;
        return this;
    }

    public final ac c(com.google.protobuf.jpush.d value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.a |= 8;
        this.e = value;
        return this;
    }

    /**
     * Values are copied whether or not their bit is set, so unset slots carry their initial d.a or
     * 0. Only flags, which ends up equal to bits & 15, says which values count as present.
     */
    public final az d() {
        az result = new az(this, (byte) 0);
        int bits = this.a;
        int flags = 0;
        if ((bits & 1) == 1) {
            flags |= 1;
        }
        result.c = this.b;
        if ((bits & 2) == 2) {
            flags |= 2;
        }
        result.d_3 = this.c;
        if ((bits & 4) == 4) {
            flags |= 4;
        }
        result.e = this.d_3;
        if ((bits & 8) == 8) {
            flags |= 8;
        }
        result.f = this.e;
        result.b = flags;
        return result;
    }
}
