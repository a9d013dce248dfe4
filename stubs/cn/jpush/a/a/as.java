package cn.jpush.a.a;

/**
 * Stand-in for a class of the JPush SDK's protocol (not served) that the first-commit files
 * cn/jpush/a/a/ab..ag call: a message whose fields none of them reads, so it is sent empty.
 */
public final class as extends com.google.protobuf.jpush.h {
    private static final as a = new as();

    public static as a() {
        return a;
    }

    @Override
    public final int Q() {
        return 0;
    }

    @Override
    public final void a(com.google.protobuf.jpush.g output) {
    }
}
