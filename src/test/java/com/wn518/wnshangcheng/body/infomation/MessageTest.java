/*
 * Robolectric checks of the messages tab against the backend from BackendTest, with market 1
 * selected and the first-load flag reset before each check. The tab's dot is driven by stored
 * last-read times: one per message class and one for the rank list, each keyed by the market.
 * Those times are written when a cards screen is paused. The class list is built from backend
 * data, with a rank row after the classes, and falls back to a per-market cache when offline. Card
 * and rank screens are then opened through the extras and URLs checked here.
 */
package com.wn518.wnshangcheng.body.infomation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.BackendTest;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.body.huodong.HuoDongActivity;
import com.wn518.wnshangcheng.body.huodong.NewsActivity;
import com.wn518.wnshangcheng.body.huodong.RankListWebActivity;
import com.wn518.wnshangcheng.bean.CommodityRankItemBean;
import com.wn518.wnshangcheng.body.infomation.bean.InfosCardBean;
import com.wn518.wnshangcheng.body.infomation.bean.MessageClassifyBean;
import com.wn518.wnshangcheng.body.rankList.CommodityRankListActivity;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.shop.body.ShopTabActivity;
import com.wn518.wnshangcheng.shop.body.commodity.CD_CommodityDetailsActivity;
import com.wn518.wnshangcheng.view.PullToRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The messages tab, message cards and the message tab's dot. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends BackendTest {
    private static final long NEWEST_MSG = 1709773200000L; // seed message 707
    private static final long NEWEST_RANK = 1709700000000L; // seed rank 72

    @Before
    public void chooseMarket() {
        // PreferencesUtils must be bound to the application before any set or get below, or the
        // market id and read marks have nowhere to go.
        PreferencesUtils.init(RuntimeEnvironment.getApplication());
        PreferencesUtils.setShareIntData(AppConstants.MARKET_ID_KEY, 1);
        // The first-load flag is static on InfomationBaseActivity and outlives a single activity,
        // so it is reset here so each check starts with a full first load.
        InfomationBaseActivity.setFirstLoad(true);
    }

    private static ShopTabActivity tabs() {
        // setup() runs create, start and resume, so the tab host and its child tabs exist when
        // this returns.
        return Robolectric.buildActivity(ShopTabActivity.class).setup().get();
    }

    private static View dot(ShopTabActivity tabs) {
        // The dot is a view inside the message radio button, so it is looked up under that button
        // rather than across the whole activity.
        return tabs.findViewById(R.id.radio_message_main).findViewById(R.id.tabs_message_text);
    }

    @Test
    public void messageDotShowsUntilEveryClassAndTheRankListAreRead() throws Exception {
        final ShopTabActivity tabs = tabs();
        // Hiding the dot first means the wait below can pass only if this broadcast made it
        // visible again, not because it was already showing.
        dot(tabs).setVisibility(View.GONE);
        tabs.sendBroadcast(new Intent("MarketChangedForInfomation"));
        idleUntil(() -> dot(tabs).getVisibility() == View.VISIBLE);

        // Marks classes 1 and 2 of market 1 as read; the keys end with the market id that
        // chooseMarket stored, and class 1 is marked up to NEWEST_MSG, its newest message.
        PreferencesUtils.setShareLongData(AppConstants.INFO_FLAG + "&&1&&1", NEWEST_MSG);
        PreferencesUtils.setShareLongData(AppConstants.INFO_FLAG + "&&2&&1", 1709427600000L);
        dot(tabs).setVisibility(View.GONE);
        tabs.sendBroadcast(new Intent("MarketChangedForInfomation"));
        // Both classes now count as read, so the dot coming back proves the rank list alone keeps
        // it on.
        idleUntil(() -> dot(tabs).getVisibility() == View.VISIBLE); // the rank list is still unread
        PreferencesUtils.setShareLongData(AppConstants.RANKING_FLAG + "&&1", NEWEST_RANK);
        // No reset to GONE is needed here because the wait below is for the dot to disappear.
        tabs.sendBroadcast(new Intent("MarketChangedForInfomation"));
        idleUntil(() -> dot(tabs).getVisibility() == View.GONE);
    }

    @Test
    public void messagesTabListsClassesNewestFirstThenTheRankRowAndOpensThem() throws Exception {
        ShopTabActivity tabs = tabs();
        tabs.findViewById(R.id.radio_message_main).performClick();
        assertEquals("message", tabs.getTabHost().getCurrentTabTag());
        final InfomationActivity info = (InfomationActivity) tabs.getCurrentActivity();
        final ListView list = (ListView) info.findViewById(R.id.list_fg_classify_goods);
        // Three rows are two message classes plus one rank row; the list is also waited on to be
        // visible, since the count alone can be reached before the list is shown.
        idleUntil(() -> list.getAdapter().getCount() == 3 && info.findViewById(R.id.list_fg_classify_goods).getVisibility() == View.VISIBLE);
        assertEquals("市场快讯", ((MessageClassifyBean) list.getAdapter().getItem(0)).getName());
        // The first class carries its newest message, whose ptime equals NEWEST_MSG.
        assertEquals(NEWEST_MSG, ((MessageClassifyBean) list.getAdapter().getItem(0)).getMsg().getPtime().longValue());
        assertEquals("平台公告", ((MessageClassifyBean) list.getAdapter().getItem(1)).getName());
        assertEquals("女装人气榜", ((MessageClassifyBean) list.getAdapter().getItem(2)).getCommityRankContentBean().getTitle());

        // Inside the tab host the back area does nothing, so the activity must not start
        // finishing.
        info.findViewById(R.id.top_left_layout).performClick(); // no back button on the tab: stays
        assertTrue(!info.isFinishing());
        // Position 2 is the rank row, which opens the rank screen rather than a cards screen.
        list.performItemClick(null, 2, 2);
        assertEquals(CommodityRankListActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 0, 0);
        Intent card = shadowOf(info).getNextStartedActivity();
        assertEquals(InfomationCardActivity.class.getName(), card.getComponent().getClassName());
        // The cards screen reads its arguments from one bundle stored under "info_falg", with the
        // class id and name inside it.
        Bundle b = card.getBundleExtra("info_falg");
        assertEquals(1, b.getInt("info_classify_id"));
        assertEquals("市场快讯", b.getString("info_name"));
    }

    @Test
    public void offlineTheMessagesTabShowsTheMarketsCacheOrTheNoNetView() throws Exception {
        // An online first load fetches the three rows and stores them as market 1's cache before
        // the activity is torn down.
        ActivityController<InfomationActivity> c = Robolectric.buildActivity(InfomationActivity.class).setup();
        final ListView list = (ListView) c.get().findViewById(R.id.list_fg_classify_goods);
        idleUntil(() -> list.getAdapter().getCount() == 3);
        c.pause().stop().destroy();

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity treat itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Reset again, because the first activity's load cleared the static first-load flag.
        InfomationBaseActivity.setFirstLoad(true);
        InfomationActivity offline = Robolectric.buildActivity(InfomationActivity.class).setup().get();
        // The offline activity shows the three cached rows from the online load above.
        assertEquals(3, ((ListView) offline.findViewById(R.id.list_fg_classify_goods)).getAdapter().getCount());

        PreferencesUtils.setShareIntData(AppConstants.MARKET_ID_KEY, 2); // no cache for this market
        // Market 2 was never loaded, so there is no cache and the no-network view is shown
        // instead.
        InfomationActivity none = Robolectric.buildActivity(InfomationActivity.class).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_net).getVisibility());
    }

    private static ActivityController<InfomationCardActivity> cardsController() {
        // Builds the bundle the messages tab would send for class 1 of the current market.
        Bundle bundle = new Bundle();
        bundle.putString("info_name", "市场快讯");
        // The ptime passed in is NEWEST_MSG, the newest time of the class.
        bundle.putLong("info_pTiem", NEWEST_MSG);
        bundle.putInt("info_classify_id", 1);
        return Robolectric.buildActivity(InfomationCardActivity.class,
                new Intent().putExtra("info_falg", bundle)).setup();
    }

    private static InfomationCardActivity cards() {
        return cardsController().get();
    }

    @Test
    public void cardsPageByPtimeAndOpenByUrlType() throws Exception {
        final InfomationCardActivity a = cards();
        final ListView list = (ListView) a.findViewById(R.id.infomationCard_listview);
        // The first page holds five cards.
        idleUntil(() -> list.getAdapter().getCount() == 5);
        PullToRefreshLayout refresh = (PullToRefreshLayout) a.findViewById(R.id.infomationCard_view);
        // Loading more asks for cards older than the last one shown; one more arrives, giving six,
        // and it is card 701.
        a.new PullRefreshListener().onLoadMore(refresh); // older than the last card
        idleUntil(() -> list.getAdapter().getCount() == 6);
        assertEquals(701, ((InfosCardBean) list.getAdapter().getItem(5)).getId().intValue());
        // Toasts from the earlier loads are cleared so the wait below sees only the refresh's
        // toast.
        ShadowToast.reset();
        // Refresh asks for cards newer than the first one, and there are none, so only a toast is
        // shown.
        a.new PullRefreshListener().onRefresh(refresh); // newer than the first: none
        idleUntil(() -> "没有新消息噢！".equals(ShadowToast.getTextOfLatestToast()));

        // Each card's URL type decides the screen: position 0 opens NewsActivity with the URL
        // under "news_id".
        list.performItemClick(null, 0, 0); // 707: news
        Intent news = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("http://h5.shop.example/news?article_id=807&item_id=907", news.getStringExtra("news_id"));
        // Position 1 opens HuoDongActivity with the URL under "huodong_id".
        list.performItemClick(null, 1, 1); // 706: activity
        Intent act = shadowOf(a).getNextStartedActivity();
        assertEquals(HuoDongActivity.class.getName(), act.getComponent().getClassName());
        assertEquals("http://h5.shop.example/activity?article_id=806&item_id=906", act.getStringExtra("huodong_id"));
        // Position 2 opens goods detail with the good id as an int extra; 0 as the default makes a
        // missing extra fail the check.
        list.performItemClick(null, 2, 2); // 705: goods
        Intent goods = shadowOf(a).getNextStartedActivity();
        assertEquals(CD_CommodityDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(4002, goods.getIntExtra("good_id", 0));
    }

    @Test
    public void leavingCardsStoresTheNewestPtimeThatTheTabsDotReads() throws Exception {
        ActivityController<InfomationCardActivity> c = cardsController();
        final ListView list = (ListView) c.get().findViewById(R.id.infomationCard_listview);
        idleUntil(() -> list.getAdapter().getCount() == 5);
        // Pausing the cards screen writes both values checked next: class 1's newest ptime in
        // market 1, and the card list as a string under the class-and-market cache key.
        c.pause();
        assertEquals(NEWEST_MSG, PreferencesUtils.getShareLongData(AppConstants.INFO_FLAG + "&&1&&1"));
        assertTrue(PreferencesUtils.getShareStringData("CLASSIFY_FALG=1&&MARKET_FALG=1").contains("东城市场新商户入驻"));
    }

    @Test
    public void rankScreenListsTheMarketsRanksNewestFirstAndOpensTheirPage() throws Exception {
        final CommodityRankListActivity a = Robolectric.buildActivity(CommodityRankListActivity.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.list_fg_classify_goods);
        // The adapter is set only when the data arrives, so the null check keeps the wait from
        // throwing before then.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("女装人气榜", ((CommodityRankItemBean) list.getAdapter().getItem(0)).getName());
        list.performItemClick(null, 0, 0);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(RankListWebActivity.class.getName(), page.getComponent().getClassName());
        // The rank page is started from the intent the rank screen produced, so the URL below
        // comes from that intent's extras.
        RankListWebActivity web = Robolectric.buildActivity(RankListWebActivity.class, page).setup().get();
        // The web view's URL load is posted to the main looper, so the looper is drained before
        // the URL is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("http://h5.shop.example/ranking?column_id=72",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.cordovaWebView)).getLastLoadedUrl());
    }
}
