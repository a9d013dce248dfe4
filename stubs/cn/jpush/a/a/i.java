package cn.jpush.a.a;

/**
 * Stand-in for a class of the JPush SDK's protocol (not served) that the first-commit files
 * cn/jpush/a/a/ab..ag call: the builder of af: a(message) merges the message's present fields, d() builds.
 */
public final class i {
    private af result = new af(this, (byte) 0);

    static i access$3800() {
        return new i();
    }

    public final i a(af message) {
        if (message != af.a()) {
            this.result.b |= message.b;
            if (message.b()) {
                this.result.c = message.c();
            }
            if (message.d()) {
                this.result.d_3 = message.e();
            }
        }
        return this;
    }

    public final af d() {
        af built = this.result;
        this.result = new af(this, (byte) 0);
        a(built);
        return built;
    }
}
