package com.wn518.wnshangcheng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.wn518.wnshangcheng.shop.body.ShopTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not a test; surefire's default includes leave it out): starts the
 * backend stand-in, opens the app from its launcher, chooses the market named by -Dmarket (as a
 * person does on first start), plays the home page's 'loaded' call and prints the screen it lands on: the activity and the texts its
 * views show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends BackendTest {
    private static String page;

    @Test
    public void start() throws Exception {
        ShopTabActivity tabs = StartTest.startInMarket(System.getProperty("market", "东城批发市场")).get();
        Activity shown = tabs.getLocalActivityManager().getCurrentActivity();
        // the WebView runs no page here: play the page's part, which tells the app it has loaded
        page = shadowOf(StartTest.webView(StartTest.home(tabs))).getLastLoadedUrl();
        StartTest.page(StartTest.home(tabs), "{\"type\":\"loadDown\"}");
        StringBuilder out = new StringBuilder("\n=== " + tabs.getClass().getSimpleName() + " / tab "
                + shown.getClass().getSimpleName() + "\n");
        print(tabs.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void print(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof WebView) {
            out.append("[page] ").append(page).append('\n');
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
