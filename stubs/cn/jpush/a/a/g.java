package cn.jpush.a.a;

/**
 * Stand-in for a class of the JPush SDK's protocol (not served) that the first-commit files
 * cn/jpush/a/a/ab..ag call: the builder of ad: a(message) merges the message's present fields, d() builds.
 */
public final class g {
    private ad result = new ad(this, (byte) 0);

    static g access$3800() {
        return new g();
    }

    public final g a(ad message) {
        if (message != ad.a()) {
            this.result.b |= message.b;
            if (message.b()) {
                this.result.c = message.c();
            }
            if (message.d()) {
                this.result.d_3 = message.e();
            }
            if (message.f()) {
                this.result.e = message.g();
            }
            if (message.h()) {
                this.result.f = message.i();
            }
            if (message.j()) {
                this.result.g_3 = message.k();
            }
            if (message.l()) {
                this.result.h = message.m();
            }
        }
        return this;
    }

    public final ad d() {
        ad built = this.result;
        this.result = new ad(this, (byte) 0);
        a(built);
        return built;
    }
}
