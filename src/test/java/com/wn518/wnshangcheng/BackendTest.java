package com.wn518.wnshangcheng;

import org.junit.BeforeClass;

/**
 * Base of every test that talks to the backend stand-in (stubs/backend). The stand-in is started
 * once per JVM, through the system class loader: Robolectric loads each test class again in its
 * own sandbox class loader, and a copy per sandbox would bind ports 80/443 twice and keep a store
 * of its own. The store is reached the same way, by the stand-in's static calls that take and
 * return JDK types only.
 */
public abstract class BackendTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        backend("start");
    }

    /** The last SMS code the stand-in sent to this mobile (it writes it to its log). */
    protected static String smsCode(String mobile) throws Exception {
        return (String) backend("smsCode", mobile);
    }

    /** The billing side answers unpaid; only tests set it paid. */
    protected static void setBillingPaid(boolean paid) throws Exception {
        backend("setBillingPaid", paid);
    }

    private static Object backend(String method, Object... args) throws Exception {
        Class<?> c = Class.forName("backend.Backend", true, ClassLoader.getSystemClassLoader());
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i] instanceof Boolean ? boolean.class : args[i].getClass();
        }
        return c.getMethod(method, types).invoke(null, args);
    }
}
