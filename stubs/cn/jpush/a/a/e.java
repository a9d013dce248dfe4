package cn.jpush.a.a;

/**
 * Stand-in for a class of the JPush SDK's protocol (not served) that the first-commit files
 * cn/jpush/a/a/ab..ag call: the builder of ab: a(message) merges the message's present fields, d() builds.
 */
public final class e {
    private ab result = new ab(this, (byte) 0);

    static e access$3800() {
        return new e();
    }

    public final e a(ab message) {
        if (message != ab.a()) {
            this.result.b_3 |= message.b_3;
            if (message.b()) {
                this.result.c = message.c();
            }
            if (message.d()) {
                this.result.d_3 = message.e();
            }
            if (message.f()) {
                this.result.e_2 = message.g();
            }
            if (message.h()) {
                this.result.f_3 = message.i();
            }
            if (message.j()) {
                this.result.g_3 = message.k();
            }
            if (message.l()) {
                this.result.h_2 = message.m();
            }
            if (message.n()) {
                this.result.i = message.o();
            }
            if (message.p()) {
                this.result.j_2 = message.q();
            }
            if (message.r()) {
                this.result.k = message.s();
            }
            if (message.t()) {
                this.result.l = message.u();
            }
            if (message.v()) {
                this.result.m_2 = message.w();
            }
            if (message.x()) {
                this.result.n = message.y();
            }
            if (message.z()) {
                this.result.o_2 = message.A();
            }
            if (message.B()) {
                this.result.p = message.C();
            }
            if (message.D()) {
                this.result.q_2 = message.E();
            }
            if (message.F()) {
                this.result.r = message.G();
            }
            if (message.H()) {
                this.result.s_2 = message.I();
            }
            if (message.J()) {
                this.result.t = message.K();
            }
            if (message.L()) {
                this.result.u = message.M();
            }
            if (message.N()) {
                this.result.v = message.O();
            }
        }
        return this;
    }

    public final ab d() {
        ab built = this.result;
        this.result = new ab(this, (byte) 0);
        a(built);
        return built;
    }
}
