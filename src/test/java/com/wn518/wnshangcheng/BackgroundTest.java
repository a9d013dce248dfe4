/*
 * Drives the app's push receivers, deep-link activities, connectivity receiver, crash handler and
 * location client inside Robolectric, and checks which activity starts they queue or what state
 * they leave. host sets the running process and the front task that the push handling reads. push
 * sends a JPush-shaped broadcast and drains the main looper. next pops the application's queue of
 * started activities in the order they were made. The tests read that queue after each step, so a
 * step's starts have to be drained before the next one is checked.
 */
package com.wn518.wnshangcheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.body.TranslucentActivity;
import com.wn518.wnshangcheng.body.huodong.HuoDongActivity;
import com.wn518.wnshangcheng.body.huodong.NewsActivity;
import com.wn518.wnshangcheng.patch.CrashHandler;
import com.wn518.wnshangcheng.shop.body.ShopTabActivity;
import com.wn518.wnshangcheng.shop.body.commodity.CD_CommodityDetailsActivity;
import com.wn518.wnshangcheng.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Push, deep links and the parts that run around the screens. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends BackendTest {

    /**
     * Read on each call, since Robolectric gives every test a new application.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What the host reports to the app's own process: that process, and the task in front. */
    private static void host(Class<?> top) {
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procs = new ArrayList<>();
        // The app's single process, named after its package, is the only one the activity manager
        // reports.
        procs.add(new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, null));
        shadowOf(am).setProcesses(procs);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // With no class, a launcher from another package is the front task, which the tests use as
        // the app being in the background; with a class, that activity of the app's own package is
        // on top.
        task.topActivity = new ComponentName(top == null ? "com.example.launcher" : app().getPackageName(),
                top == null ? "com.example.launcher.Home" : top.getName());
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** The JPush notification broadcast, with its extra as the push service wraps it. */
    private static void push(String action, String json) {
        // An intent's categories must all appear in a receiver's filter, so only a receiver that
        // lists the package name as a category matches; setPackage keeps delivery inside the app.
        Intent i = new Intent(action).addCategory(app().getPackageName()).setPackage(app().getPackageName());
        // Quotes are escaped so the JSON arrives as a string value: {"type":"1"} is sent as
        // {"extra":"{\"type\":\"1\"}"}, not as a nested object.
        i.putExtra(JPushInterface.EXTRA_EXTRA, "{\"extra\":\"" + json.replace("\"", "\\\"") + "\"}");
        // This alert text is what the news start carries as its title.
        i.putExtra(JPushInterface.EXTRA_ALERT, "今日新闻");
        app().sendBroadcast(i);
        // The receiver runs only when the looper is idled, so its start is queued before the
        // caller calls next().
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next() {
        // Removes and returns the oldest queued start; null once the queue is empty.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void openedNotificationInTheBackgroundStartsTheAppWhichOpensTheNewsOrOpensTheGoodsInFront() throws Exception {
        host(null);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"3\",\"article_id\":\"88\",\"item_id\":\"7\",\"ptime\":1}");
        // In the background the notice starts SplashActivity, not the news screen itself.
        Intent launch = next();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The news start comes from the tabs' startup, which is built from the intent the splash
        // handed on.
        Robolectric.buildActivity(ShopTabActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        Intent news = null;
        // The tab children queue starts of their own, so every queued start is drained and the
        // last NewsActivity one is kept.
        for (Intent i; (i = next()) != null; ) {
            if (i.getComponent().getClassName().equals(NewsActivity.class.getName())) {
                news = i;
            }
        }
        // The article id 88 fills both query parameters of the page address, while item_id 7 goes
        // to contentID instead.
        assertEquals("http://h5.shop.example/news?article_id=88&item_id=88", news.getStringExtra("news_id"));
        assertEquals("7", news.getStringExtra("contentID"));
        assertEquals("今日新闻", news.getStringExtra("title"));

        // Now the app's tabs are in front, so the same action opens the goods screen at once, with
        // no splash.
        host(ShopTabActivity.class);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"1\",\"goodsid\":\"4001\"}"); // no ptime
        Intent good = next();
        assertEquals(CD_CommodityDetailsActivity.class.getName(), good.getComponent().getClassName());
        // The string goodsid "4001" reaches the screen as the int extra good_id.
        assertEquals(4001, good.getIntExtra("good_id", 0));
        // a notice whose extra can't be read just brings the app forward
        Intent bad = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "x");
        // This intent has no category and its extra is not JSON, yet it still brings the app
        // forward through SplashActivity.
        app().sendBroadcast(bad);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void receivedNotificationShowsTheMessageTabsDot() throws Exception {
        ShopTabActivity tabs = StartTest.startApp().get();
        View dot = tabs.findViewById(R.id.radio_message_main).findViewById(R.id.tabs_message_text);
        // The category is the package name, which the receiver's filter needs, as in push.
        tabs.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory("com.wn518.wnshangcheng"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    @Test
    public void startupLinkStartsTheAppAndActivityLinkOpensTheActivity() throws Exception {
        host(null);
        Intent startup = new Intent(Intent.ACTION_VIEW, Uri.parse("startup.quavibex.app.scheme://open?type=startup"));
        // Checks that the manifest routes this scheme to TranslucentActivity.
        assertEquals(TranslucentActivity.class.getName(),
                app().getPackageManager().resolveActivity(startup, 0).activityInfo.name);
        Activity t = Robolectric.buildActivity(TranslucentActivity.class, startup).setup().get();
        assertEquals(SplashActivity.class.getName(), next().getComponent().getClassName());
        // TranslucentActivity only relays: it queues the splash start and finishes itself.
        assertTrue(t.isFinishing());

        Intent act = activityLink("http://h5.shop.example/activity?item_id=7&share=1");
        // The share=1 of the link comes back as share=0 in the address handed on; the link's data
        // parameter becomes the title.
        assertEquals("http://h5.shop.example/activity?item_id=7&share=0", act.getStringExtra("huodong_id"));
        assertEquals("7", act.getStringExtra("contentID"));
        assertEquals("春季上新", act.getStringExtra("title"));
    }

    @Test
    public void activityLinkWhosePageHasOneQueryParameterOpensTheActivity() throws Exception {
        // An address with one parameter and no share parameter is passed on unchanged.
        Intent act = activityLink("http://h5.shop.example/activity?item_id=8");
        assertEquals("http://h5.shop.example/activity?item_id=8", act.getStringExtra("huodong_id"));
        assertEquals("8", act.getStringExtra("contentID"));
        // a page outside the shop's hosts is not opened in the activity's web view
        assertNull(activityLink("http://pages.example.org/activity?item_id=9"));
    }

    /** Opens the tabs with an activity link to the page id (resolved to ShopTabActivity); the HuoDongActivity start it makes. */
    static Intent activityLink(String id) throws Exception {
        // id and data are URL-encoded so that the page address's own ? and & stay inside the id
        // parameter and don't split the outer query.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("quavibex.app.scheme://open?type=activity&id="
                + URLEncoder.encode(id, "UTF-8") + "&data=" + URLEncoder.encode("春季上新", "UTF-8")));
        // The manifest routes the activity link to ShopTabActivity itself, not to a relay.
        assertEquals(ShopTabActivity.class.getName(), app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(ShopTabActivity.class, link).setup();
        Intent act = null;
        // Keeps the last HuoDongActivity start; null when the tabs made none, as for a page
        // outside the shop's hosts.
        for (Intent i; (i = next()) != null; ) {
            if (i.getComponent().getClassName().equals(HuoDongActivity.class.getName())) {
                act = i;
            }
        }
        return act;
    }

    @Test
    public void connectivityChangeStopsImageDownloadsWithoutANetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info means no network at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // The image loader's engine and its networkDenied flag are private, so they are read by
        // reflection.
        Object engine = ReflectionHelpers.getField(ImageLoader.getInstance(), "engine");
        assertTrue(((AtomicBoolean) ReflectionHelpers.getField(engine, "networkDenied")).get());
    }

    @Test
    public void startKeepsThePatchVersionAndAPatchVerifyCrashClearsThePatches() throws Exception {
        // The app's startup has already stored the version code under the fixbug preferences.
        assertEquals("1", app().getSharedPreferences("fixbug", Context.MODE_PRIVATE).getString("versionCode", null));
        // An empty file in the patch directory stands for an installed patch that the crash must
        // delete.
        File patch = new File(WSApplication.getHotPatchGuard().getPatchDir(), "abc.jar");
        assertTrue(patch.createNewFile());
        // the host's own handler ends the process; here it ends the thread's work by throwing
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before CrashHandler.init runs, and the test expects this exception to come out
        // of uncaughtException.
        Thread.setDefaultUncaughtExceptionHandler((th, e) -> {
            throw new IllegalStateException("host ends the process");
        });
        try {
            CrashHandler.getInstance().init(app());
            // This IllegalAccessError message is the one the handler takes as a patch verify
            // failure.
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalAccessError(
                    "Class ref in pre-verified class resolved to unexpected implementation"));
            // Reaching this line means uncaughtException returned without passing the crash on.
            fail();
        } catch (IllegalStateException e) {
            assertEquals("host ends the process", e.getMessage());
        } finally {
            // Restored even on failure, since the default handler is global to the JVM and later
            // tests share it.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertFalse(patch.exists());
        assertEquals(null, app().getSharedPreferences("fixbug", Context.MODE_PRIVATE).getString("versionCode", null));
    }

    @Test
    public void theAppsLocationClientGivesOneFixAndTheMarketChoiceSetsThePushAlias() throws Exception {
        // The location client takes its fix from these system properties; they are cleared
        // afterwards so no later test gets a fix.
        System.setProperty("location.latitude", "39.9");
        System.setProperty("location.longitude", "116.4");
        try {
            LocationClient client = ((WSApplication) app()).locationClient;
            final List<BDLocation> fixes = new ArrayList<>();
            client.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    fixes.add(location);
                }
            });
            client.start();
            // The fix is delivered through the main looper; exactly one must arrive for one start.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, fixes.size());
            assertEquals(39.9, fixes.get(0).getLatitude(), 1e-9);
        } finally {
            System.clearProperty("location.latitude");
            System.clearProperty("location.longitude");
        }
        // After a market is chosen, the push alias flag must be stored as true under the key as it
        // stands.
        StartTest.startInMarket("东城批发市场");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferencesUtils.getShareBooleanData("JPUSH_TAGSANDALIAS_FALG"));
    }
}
