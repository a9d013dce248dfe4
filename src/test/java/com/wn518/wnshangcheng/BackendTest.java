package com.wn518.wnshangcheng;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.umeng.socialize.controller.UMServiceFactory;
import com.wn518.net.WNHttpEngine;
import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.body.Login_Activity;
import com.wn518.wnshangcheng.constant.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Base of every test that talks to the backend stand-in (stubs/backend). The stand-in is started
 * once per JVM, through the system class loader: Robolectric loads each test class again in its
 * own sandbox class loader, and a copy per sandbox would bind ports 80/443 twice and keep a store
 * of its own. The store is reached the same way, by the stand-in's static calls that take and
 * return JDK types only.
 */
public abstract class BackendTest {
    private static final String UMENG_SETTINGS = System.getProperty("umeng.settings");

    @BeforeClass
    public static void startBackend() throws Exception {
        backend("start");
    }

    /**
     * Each test is a fresh start of the app: the SMS countdown of a login or change-phone screen
     * that an earlier test left open keeps this static flag false, and no code would be sent; and a
     * late reply to an earlier test's request would reach the one engine's current listener; and a
     * share would tell the listeners of earlier tests' screens, never stopped, on the one share service.
     * So the earlier engine's requests are cancelled (Volley drops a cancelled request's reply).
     */
    @Before
    public void freshStart() throws Exception {
        AppConstants.CAN_SEND_SMS = true;
        if (WNHttpEngine.instance != null) {
            java.lang.reflect.Field queue = WNHttpEngine.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            ((com.android.volley.RequestQueue) queue.get(WNHttpEngine.instance)).cancelAll(request -> true);
        }
        WNHttpEngine.instance = null;
        java.lang.reflect.Field shareServices = UMServiceFactory.class.getDeclaredField("services");
        shareServices.setAccessible(true);
        ((java.util.Map<?, ?>) shareServices.get(null)).clear();
    }

    /** Back to the Umeng stand-ins' own settings (stubs/umeng.properties) after a test. */
    @After
    public void umengSettingsBack() {
        System.setProperty("umeng.settings", UMENG_SETTINGS);
    }

    /** Points the Umeng update and online config stand-ins at these settings (keys as in stubs/umeng.properties). */
    protected static void umengSettings(String settings) throws Exception {
        File f = File.createTempFile("umeng", ".properties");
        f.deleteOnExit();
        Files.write(f.toPath(), settings.getBytes(StandardCharsets.UTF_8));
        System.setProperty("umeng.settings", f.getPath());
    }

    /** The last SMS code the stand-in sent to this mobile (it writes it to its log). */
    protected static String smsCode(String mobile) throws Exception {
        return (String) backend("smsCode", mobile);
    }

    /** The billing side answers unpaid; only tests set it paid. */
    protected static void setBillingPaid(boolean paid) throws Exception {
        backend("setBillingPaid", paid);
    }

    /**
     * Runs the main looper until cond holds: replies arrive on Volley's threads and are delivered
     * through the main looper. Fails after 15 s.
     */
    protected static void idleUntil(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Logs in as a person does on Login_Activity: phone number, "get code", the code from the
     * stand-in's log, "next"; returns once the screen has stored the session and closed.
     */
    protected static void login(String mobile) throws Exception {
        ActivityController<Login_Activity> c = Robolectric.buildActivity(Login_Activity.class).setup();
        final Login_Activity a = c.get();
        ((EditText) a.findViewById(R.id.input_phone)).setText(mobile);
        ShadowToast.reset();
        a.findViewById(R.id.change_password_getcode).performClick();
        idleUntil(() -> "发送成功，请在5分钟内完成验证".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.input_verify)).setText(smsCode(mobile));
        a.findViewById(R.id.go_next).performClick();
        idleUntil(() -> a.isFinishing());
        if (PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY).isEmpty()) {
            fail("not logged in");
        }
        c.pause().stop().destroy();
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
