/*
 * Builder for bb holding one value b, with presence bit 1 in a. Parsing, merging from another bb
 * and the setter fill it. d() builds a bb, a() also throws m when that bb's d() is false, and f()
 * copies the builder through a built bb.
 */
package cn.jpush.a.a;

public final class ae
extends com.google.protobuf.jpush.k {
    private int a;
    private com.google.protobuf.jpush.d b = com.google.protobuf.jpush.d.a;

    ae() {
    }

    static ae access$3800() {
        return new ae();
    }

    // Reads tagged fields until the end of input or a tag that cannot be skipped
    private ae c(com.google.protobuf.jpush.e input, com.google.protobuf.jpush.i registry) {
        // Only the int 10 from input.a() is stored, setting bit 1. Other nonzero values go to
        // input.b, and a false result stops the loop.
        while (true) {
            int tag;
            switch (tag = input.a()) {
                case 0: {
                    return this;
                }
                case 10: {
                    this.a |= 1;
                    this.b = input.d();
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

    private ae f() {
        return new ae().a(this.d());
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

    /**
     * Copies the value only from a bb other than bb.a() whose b() is true; otherwise the builder
     * is unchanged.
     */
    public final ae a(bb message) {
        if (message != bb.a() && message.b()) {
            this.a(message.c());
        }
        return this;
    }

    /**
     * Null is refused before the bit or value changes.
     */
    public final ae a(com.google.protobuf.jpush.d value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.a |= 1;
        this.b = value;
        return this;
    }

    public final bb a() {
        bb result = this.d();
        if (!result.d()) {
            throw new com.google.protobuf.jpush.m();
        }
        return result;
    }

    /**
     * b is copied even when unset, leaving the initial d.a; flags carries bit 1 only when it was
     * set.
     */
    public final bb d() {
        bb result = new bb(this, (byte) 0);
        int bits = this.a;
        int flags = (bits & 1) == 1 ? 1 : 0;
        result.c = this.b;
        result.b = flags;
        return result;
    }
}
