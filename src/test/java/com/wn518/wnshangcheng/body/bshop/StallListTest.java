/*
 * Tests the stall and catalogue lists: collected stalls, recommended stalls, market categories and
 * the rank list. home opens a stall's ShopHomeActivity and waits for its collect count to load,
 * and collect uses it to collect a stall. The collected-list test then uncollects from the stall
 * screen and returns its result so the list refreshes. The category and rank tests store a market
 * id first, because those screens read it from preferences.
 */
package com.wn518.wnshangcheng.body.bshop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.BackendTest;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.bean.CategoryItemBean;
import com.wn518.wnshangcheng.body.huodong.CategoryWebActivity;
import com.wn518.wnshangcheng.body.huodong.RankListWebActivity;
import com.wn518.wnshangcheng.body.rankList.CommodityRankListActivity;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.shop.body.commodity.CD_CommodityCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Collected and recommended stalls, categories, rank list against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StallListTest extends BackendTest {



    /**
     * A non-empty collect count is taken as the sign that the stall's data has loaded.
     */
    static ShopHomeActivity home(Intent intent) throws Exception {
        final ShopHomeActivity a = Robolectric.buildActivity(ShopHomeActivity.class, intent).setup().get();
        idleUntil(() -> ((TextView) a.findViewById(R.id.bs_home_collect_count)).getText().length() > 0);
        return a;
    }

    /**
     * Opens the stall's home, taps the collect panel and waits for the label to switch to the
     * collected state.
     */
    static void collect(int stallId) throws Exception {
        final ShopHomeActivity a = home(new Intent().putExtra("stall_id", stallId));
        a.findViewById(R.id.bs_shop_home_header_collect_panel).performClick();
        idleUntil(() -> "已收藏".equals(((TextView) a.findViewById(R.id.bs_shop_home_header_collect_label)).getText().toString()));
    }

    @Test
    public void collectedStallsListAndLeaveItWhenUncollected() throws Exception {
        login("13800000083");
        collect(301);
        collect(304);
        final ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.shoplist_listview);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // 304 was collected after 301 and is listed first, so the list is in reverse order of
        // collecting.
        assertEquals(304, rows.getAdapter().getItemId(0));
        assertEquals(301, rows.getAdapter().getItemId(1));

        shadowOf(rows).performItemClick(0);
        // Started for a result, which lets the list learn when the stall screen changed something.
        ShadowActivity.IntentForResult toHome = shadowOf(list).getNextStartedActivityForResult();
        final ShopHomeActivity a = home(toHome.intent);
        a.findViewById(R.id.bs_shop_home_header_collect_panel).performClick();
        // The count dropping to zero people confirms the uncollect reached the server.
        idleUntil(() -> "0人".equals(((TextView) a.findViewById(R.id.bs_home_collect_count)).getText().toString()));
        a.onLeft();
        // Leaving the stall screen through onLeft sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Handing that result to the list makes it reload, after which 301 is the only stall left
        // and sits first.
        shadowOf(list).receiveResult(toHome.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        idleUntil(() -> rows.getAdapter().getItemId(0) == 301);
    }

    @Test
    public void recommendedStallsListAndEmptyColumn() throws Exception {
        final ShopRecommendActivity a = Robolectric.buildActivity(ShopRecommendActivity.class,
                new Intent().putExtra("recommend_id", "21")).setup().get();
        final ListView rows = (ListView) a.findViewById(R.id.shoplist_listview);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 3);
        assertEquals(304, rows.getAdapter().getItemId(0));
        shadowOf(rows).performItemClick(0);
        // Tapping the first recommended row opens that stall's home with its id in the stall_id
        // extra.
        assertEquals(304, shadowOf(a).getNextStartedActivityForResult().intent.getIntExtra("stall_id", 0));

        final ShopRecommendActivity none = Robolectric.buildActivity(ShopRecommendActivity.class,
                new Intent().putExtra("recommend_id", "99")).setup().get();
        // Column "99" has no recommended stalls, so the screen shows its no-data view.
        idleUntil(() -> none.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void categoriesOfTheMarketOpenTheCategoryPage() throws Exception {
        // Stored before the screen is built so its category request is made for market 1.
        PreferencesUtils.setShareIntData(AppConstants.MARKET_ID_KEY, 1);
        final CD_CommodityCategoryActivity a = Robolectric.buildActivity(CD_CommodityCategoryActivity.class,
                new Intent().putExtra("huodong_id", "7").putExtra("title", "全部分类")).setup().get();
        final GridView grid = (GridView) a.findViewById(R.id.category_content);
        idleUntil(() -> grid.getAdapter().getCount() > 0);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("鞋", ((CategoryItemBean) grid.getAdapter().getItem(0)).getName());
        shadowOf(grid).performItemClick(0);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(CategoryWebActivity.class.getName(), page.getComponent().getClassName());
        // The tapped category's page is passed on as the news_id string extra.
        assertEquals("731", page.getStringExtra("news_id"));
    }

    @Test
    public void rankListOfTheMarketOpensTheRankPage() throws Exception {
        // The rank screen also reads the market from preferences, so it is set before setup.
        PreferencesUtils.setShareIntData(AppConstants.MARKET_ID_KEY, 1);
        final CommodityRankListActivity a = Robolectric.buildActivity(CommodityRankListActivity.class,
                new Intent().putExtra("huodong_id", "8").putExtra("title", "排行榜")).setup().get();
        final ListView rows = (ListView) a.findViewById(R.id.list_fg_classify_goods);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        shadowOf(rows).performItemClick(0);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(RankListWebActivity.class.getName(), page.getComponent().getClassName());
        // The rank row hands over a full page address in the huodong_id extra rather than a plain
        // id.
        assertEquals("http://h5.shop.example/ranking?column_id=72", page.getStringExtra("huodong_id"));
    }
}
