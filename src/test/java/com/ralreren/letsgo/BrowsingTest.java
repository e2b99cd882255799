/*
 * Robolectric tests that drive the shopping app's browsing screens against a test server and check
 * what a user would see. Most tests start an activity and poll with waitUntil until the
 * asynchronous replies have filled the views. They then compare the views' texts, which the texts
 * helper joins with "|", to expected strings. laid gives a view tree a fixed 480 by 4000 layout
 * before it is read, so recycler lists have bound rows to read and click. find, rows and page dig
 * those rows out of fragments and view groups, and clicks that open a screen are followed through
 * next.
 */
package com.ralreren.letsgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.ralreren.letsgo.activity.GoodsActivity;
import com.ralreren.letsgo.activity.GoodsListActivity;
import com.ralreren.letsgo.activity.GoodsListSearchActivity;
import com.ralreren.letsgo.activity.LoginActivity;
import com.ralreren.letsgo.activity.MainActivity;
import com.ralreren.letsgo.activity.MyCollectActivity;
import com.ralreren.letsgo.adapter.HomeGoodsListAdapter;
import com.ralreren.letsgo.data.BetsList;
import com.ralreren.letsgo.data.Code;
import com.ralreren.letsgo.data.RegisterStatus;
import com.ralreren.letsgo.request.BetsRequest;
import com.ralreren.letsgo.request.CartRequest;
import com.ralreren.letsgo.request.UserRequest;
import com.ralreren.letsgo.testdata.HomeCommon;
import com.ralreren.letsgo.testdata.TestSubCategory;
import com.ralreren.letsgo.testrequest.TestCategoryRequest;
import com.ralreren.letsgo.testrequest.TestHomeRequest;
import com.ralreren.letsgo.widget.RockEditText;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Browsing: home, category, goods list, search, goods page, collections, share, test data. */
public class BrowsingTest extends AppTestCase {

    /** Measures and lays the view out on a tall screen, so lists make all their rows. */
    private static <V extends View> V laid(V view) {
        // EXACTLY specs force this size whatever the layout params say; the 4000 height lets a
        // RecyclerView bind rows for all its items, not only the few a phone screen would hold,
        // and the text comparisons below depend on that.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // Without a layout pass children have no bounds and a RecyclerView adds no rows; the same
        // view is returned so calls chain, as in texts(laid(bets)).
        view.layout(0, 0, 480, 4000);
        return view;
    }

    /**
     * Lays out the whole window, toolbar included, before reading it, so rows bound since the last
     * look are part of the text.
     */
    private static String screen(Activity activity) {
        return texts(laid(activity.getWindow().getDecorView()));
    }

    /**
     * Depth-first, pre-order search that tests the view itself before its children and returns the
     * first match of the type, or null when the tree holds none; for a view that is not a
     * ViewGroup the loop condition fails at once.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Waits for both the collect button's tag and a non-empty name, because tests read the
     * collected state and the goods text right after this returns.
     */
    private static GoodsActivity goodsPage(String goodsId) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString(GoodsActivity.KEY_GOODS_ID, goodsId);
        final GoodsActivity goods = start(GoodsActivity.class, bundle);
        waitUntil(() -> goods.findViewById(R.id.collect).getTag() != null
                && ((TextView) goods.findViewById(R.id.name)).length() > 0);
        return goods;
    }

    @Test
    public void homeTabShowsTheBannerAndTheOpenBetsAndARowOpensItsGoodsPage() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        final ViewPager banner = find(main.findViewById(R.id.banner), ViewPager.class);
        // The home test data gives the banner four pages.
        assertEquals(4, banner.getAdapter().getCount());
        // Volley's image loader hands its replies on after a short delay.
        waitUntil(() -> {
            // Advances the paused main looper's clock by 100 ms on each poll so delayed callbacks
            // run; the pager is laid out again each time, which is what makes it add its page
            // views.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return laid(banner).getChildCount() > 0
                    && ((ImageView) banner.getChildAt(0)).getDrawable() instanceof BitmapDrawable;
        });

        final RecyclerView bets = (RecyclerView) main.findViewById(R.id.recycler_view);
        // The first polls can run before the bets reply arrives, so the list is laid out again
        // until that goods title shows.
        waitUntil(() -> texts(laid(bets)).contains("智能手机 X1 128G"));
        // The row must show the total of 3999 and a done percent and remaining count, whose digits
        // depend on the data and are matched with \d+.
        assertTrue(texts(bets).matches(".*总需 : \\|3999人次\\|已经完成\\d+%  剩余\\d+人次\\|.*"));
        bets.getChildAt(0).performClick();
        GoodsActivity goods = next(main, GoodsActivity.class);
        waitUntil(() -> screen(goods).contains("智能手机 X1 128G"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aHomeRowReboundFromAGoodsWithoutBetsToABetShowsItsCountAndProgress() throws Exception {
        // The adapter is built directly on a fetched list so the test controls one holder and its
        // binds.
        ArrayList<BetsList> bets = call((Request<BetsList>) r -> new BetsRequest().postBetsList(new JSONObject(), false, r)).list;
        // Only the first entry loses lets buying; position 1 keeps its data, which the visibility
        // checks below rely on.
        bets.get(0).getGoods().setLetsBuy(false);
        RecyclerView.Adapter adapter = new HomeGoodsListAdapter(start(MainActivity.class, null), bets);
        // A plain FrameLayout serves as the parent, and view type 0 is used for both binds.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, 0);
        // Rebinding the same holder to another position, as recycling does, must show again every
        // part the bet-less bind may have hidden.
        adapter.bindViewHolder(holder, 1);
        for (int id : new int[]{R.id.label, R.id.count, R.id.progress_bar, R.id.need_count, R.id.all_count_label}) {
            assertEquals(View.VISIBLE, holder.itemView.findViewById(id).getVisibility());
        }
    }

    @Test
    public void categoryTabShowsSubcategoriesAndOneOpensItsGoodsList() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tabCategory).performClick();
        // idle runs the pending tab switch so the category fragment's lists exist before they are
        // looked up.
        idle();
        final RecyclerView titles = (RecyclerView) main.findViewById(R.id.title_recycler_view);
        final RecyclerView subs = (RecyclerView) main.findViewById(R.id.sub_recycler_view);
        // The first title is selected at start, so its subcategories show without any click.
        waitUntil(() -> texts(laid(titles)).equals("数码电器|服饰箱包|家居生活|美食饮品|")
                && texts(laid(subs)).equals("手机|电脑平板|影音耳机|"));
        titles.getChildAt(1).performClick();
        // Clicking the second title must replace the subcategory list with that category's
        // children.
        waitUntil(() -> texts(laid(subs)).equals("女装|男装|箱包|"));
        subs.getChildAt(0).performClick();
        GoodsListActivity list = next(main, GoodsListActivity.class);
        // The opened list starts with the chosen subcategory's name, followed by its three sort
        // tabs.
        waitUntil(() -> screen(list).startsWith("女装|人气|销量|价格|真丝印花连衣裙|"));
    }

    private static RecyclerView rows(GoodsListActivity list, int page) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:" plus the pager's view
        // id and the page's item id, so this finds the page's fragment without going through the
        // adapter; a page that has no fragment yet makes this throw.
        String tag = "android:switcher:" + R.id.viewPager + ":" + page;
        return laid(find(list.getSupportFragmentManager().findFragmentByTag(tag).getView(), RecyclerView.class));
    }

    /** Titles of the goods rows on one page of the list, in order. */
    private static String page(GoodsListActivity list, int index) {
        // Each row adds its name text and a '|', so three rows give "a|b|c|" and an empty page
        // gives an empty string.
        RecyclerView rows = rows(list, index);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.append(((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText()).append('|');
        }
        return titles.toString();
    }

    @Test
    public void goodsListSortsByPopularityAndProgressAndFlipsThePriceOrder() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString(GoodsListActivity.KEY_GOODS_NAME, "服饰箱包");
        bundle.putString(GoodsListActivity.KEY_GOODS_CID, "2");
        final GoodsListActivity list = start(GoodsListActivity.class, bundle);
        // Every page keeps its own order of the same three goods, and page 2 starts in the
        // downward price order.
        waitUntil(() -> page(list, 0).equals("双面羊毛大衣|真丝印花连衣裙|头层牛皮双肩包|")
                && page(list, 1).equals("头层牛皮双肩包|双面羊毛大衣|真丝印花连衣裙|")
                && page(list, 2).equals("双面羊毛大衣|真丝印花连衣裙|头层牛皮双肩包|"));
        // The price tab has a custom view that handles its clicks: the first click selects page 2,
        // and each later click flips isDown.
        View priceTab = ((TabLayout) list.findViewById(R.id.tabLayout)).getTabAt(2).getCustomView();
        priceTab.performClick();
        assertEquals(2, ((ViewPager) list.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(list.isDown());
        // A second click on the already selected tab flips the order upward and reloads page 2 in
        // reverse.
        priceTab.performClick();
        assertFalse(list.isDown());
        waitUntil(() -> page(list, 2).equals("头层牛皮双肩包|真丝印花连衣裙|双面羊毛大衣|"));
        priceTab.performClick();
        waitUntil(() -> page(list, 2).equals("双面羊毛大衣|真丝印花连衣裙|头层牛皮双肩包|"));

        // In the restored downward order, row 2 is the bag, so its goods page must show that name.
        rows(list, 2).getChildAt(2).performClick();
        GoodsActivity goods = next(list, GoodsActivity.class);
        waitUntil(() -> screen(goods).contains("头层牛皮双肩包"));
    }

    @Test
    public void goodsListRecreatedAfterARotationStillFlipsThePriceOrder() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString(GoodsListActivity.KEY_GOODS_NAME, "服饰箱包");
        bundle.putString(GoodsListActivity.KEY_GOODS_CID, "2");
        // The arguments go under "KEY_BUNDLE" in the intent, where the activity reads them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class).putExtra("KEY_BUNDLE", bundle);
        // recreate destroys the activity and builds a new one from the same intent and saved
        // state; get() afterwards returns the new instance, so this checks that the price tab is
        // wired again after a configuration change.
        final GoodsListActivity list = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().recreate().get();
        waitUntil(() -> page(list, 2).equals("双面羊毛大衣|真丝印花连衣裙|头层牛皮双肩包|"));
        View priceTab = ((TabLayout) list.findViewById(R.id.tabLayout)).getTabAt(2).getCustomView();
        // As in the test above, one click selects the price page and the next flips its order.
        priceTab.performClick();
        priceTab.performClick();
        waitUntil(() -> page(list, 2).equals("头层牛皮双肩包|真丝印花连衣裙|双面羊毛大衣|"));
    }

    @Test
    public void searchFromAToolbarListsTheMatchesAndANoMatchIsToldAndCloses() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        EditText search = (EditText) main.findViewById(R.id.base_toolbar_search_edit);
        // The search action on an empty box only toasts and opens nothing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        search.setText("羊毛");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        GoodsListSearchActivity found = next(main, GoodsListSearchActivity.class);
        // A match opens the search list, whose title comes first, and its rows open goods pages.
        waitUntil(() -> screen(found).startsWith("搜索列表|双面羊毛大衣|"));
        find(found.findViewById(R.id.recyclerView), RecyclerView.class).getChildAt(0).performClick();
        next(found, GoodsActivity.class);

        // A term with a space must still match the goods name that contains it.
        search.setText("X1 Pro");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        GoodsListSearchActivity spaced = next(main, GoodsListSearchActivity.class);
        waitUntil(() -> screen(spaced).startsWith("搜索列表|智能手机 X1 Pro 256G|"));

        search.setText("没有这种东西");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        GoodsListSearchActivity none = next(main, GoodsListSearchActivity.class);
        // With no match, the search screen tells the user and then finishes itself.
        waitUntil(none::isFinishing);
        assertEquals("未找到您搜索的内容，请重新输入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodsPageShowsTheGoodsAndTheCartBadgeOfALoggedInUser() throws Exception {
        final String userId = loggedInUser("13906000001");
        // The cart line is added at the server before the page opens, so the badge count comes
        // from the server's cart.
        call((Request<Code>) r -> new CartRequest().addToCart("2", userId, "1002", "2", "Lets_Go", r));
        final GoodsActivity goods = goodsPage("1002");
        // The toolbar badge's "1" is the first text on the screen once the cart count has loaded.
        waitUntil(() -> screen(goods).startsWith("1|"));
        String text = screen(goods);
        // The price is split over several views, so the whole part, the point and the cents appear
        // as separate texts.
        assertTrue(text, text.startsWith("1|商品介绍|轻薄笔记本 Air 13|￥|5999|.|00|市场价 |￥|6999|.|00|"
                + "单码 : 10.0元|剩余开奖时间 : 3天"));
        assertTrue(text, text.matches("(?s).*小时\\|已完成\\d+%  剩余\\d+人次\\|商品详情\\|1.2kg 全金属机身。.*"));
        // Pulls out the digits after the done label so the progress bar can be checked against the
        // same number; (?s) lets .* span lines, so replaceAll leaves only the captured group.
        final int percent = Integer.parseInt(text.replaceAll("(?s).*已完成(\\d+)%.*", "$1"));
        waitUntil(() -> ((NumberProgressBar) goods.findViewById(R.id.progress_bar)).getProgress() == percent);
        // Three banner images and three detail rows come from this goods' test data.
        assertEquals(3, find(goods.findViewById(R.id.banner), ViewPager.class).getAdapter().getCount());
        assertEquals(3, ((ListView) goods.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void goodsWithoutABetOrWithoutFullPayHideThoseParts() throws Exception {
        // Goods 1003 is sold only at full price, so there is no draw time, no progress bar and no
        // lets-buy button.
        GoodsActivity fullPayOnly = goodsPage("1003");
        assertTrue(screen(fullPayOnly).startsWith("商品介绍|主动降噪蓝牙耳机|￥|899|.|00|市场价 |￥|1099|.|00|商品详情|"));
        assertEquals(View.GONE, fullPayOnly.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, fullPayOnly.findViewById(R.id.letsgo_buy).getVisibility());
        assertEquals(View.VISIBLE, fullPayOnly.findViewById(R.id.default_buy).getVisibility());

        // Goods 1006 is sold only through lets buying, so there is no sale price and no full-pay
        // button.
        GoodsActivity letsOnly = goodsPage("1006");
        assertTrue(screen(letsOnly).startsWith("商品介绍|头层牛皮双肩包|市场价 |￥|499|.|00|单码 : 2.0元|"));
        assertEquals(View.GONE, letsOnly.findViewById(R.id.default_buy).getVisibility());
        assertEquals(View.VISIBLE, letsOnly.findViewById(R.id.letsgo_buy).getVisibility());
    }

    @Test
    public void aGoodsPageThatCouldNotLoadIsToldAndCloses() throws Exception {
        // Points the app's host at a "gone/" path on the test server, so the goods request fails.
        System.setProperty("letsgo.host", sServer.baseUrl() + "gone/");
        Bundle bundle = new Bundle();
        bundle.putString(GoodsActivity.KEY_GOODS_ID, "1001");
        GoodsActivity goods = start(GoodsActivity.class, bundle);
        // Any toast is enough; what matters is that the screen finishes after telling the user.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(goods.isFinishing());
    }

    @Test
    public void collectAsksForLoginFirstAndMyCollectionsShowsAndOpensIt() throws Exception {
        // The user is only registered, not logged in, so collecting must ask for login first.
        call((Request<RegisterStatus>) r -> new UserRequest().fastRegister("13906000002", "123456", r));
        final GoodsActivity goods = goodsPage("1005");
        goods.findViewById(R.id.collect).performClick();
        // Collect starts the login screen for a result, and the same intent is handed back below
        // as the answered request.
        Intent toLogin = shadowOf(goods).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        final LoginActivity login = next(goods, LoginActivity.class);
        ((RockEditText) login.findViewById(R.id.edit_name)).setText("13906000002");
        ((RockEditText) login.findViewById(R.id.edit_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(login::isFinishing);
        // Only this RESULT_OK makes the goods page go on and collect the goods.
        shadowOf(goods).receiveResult(toLogin, Activity.RESULT_OK, null);
        waitUntil(() -> "已经成功收藏了该商品".equals(ShadowToast.getTextOfLatestToast()));

        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tabMine).performClick();
        // idle lets the mine fragment appear before its collect row is clicked.
        idle();
        main.findViewById(R.id.my_collect_layout).performClick();
        final MyCollectActivity mine = next(main, MyCollectActivity.class);
        waitUntil(() -> screen(mine).equals("我的收藏|双面羊毛大衣|意式廓形，90%羊毛|规格 : dimension|"));
        find(mine.findViewById(R.id.recycler_view), RecyclerView.class).getChildAt(0).performClick();
        final GoodsActivity again = next(mine, GoodsActivity.class);
        // The tag becomes "STRING_COLLECT" once the page has loaded the goods as collected.
        waitUntil(() -> "STRING_COLLECT".equals(again.findViewById(R.id.collect).getTag()));

        again.findViewById(R.id.collect).performClick();
        waitUntil(() -> "已经成功移除了收藏".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView rows = find(mine.findViewById(R.id.recycler_view), RecyclerView.class);
        // The collections list sees the removal only after it is pulled to refresh.
        pull(rows);
        waitUntil(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals("我的收藏|", screen(mine));
    }

    @Test
    public void shareSendsTheGoodsWithItsImageToWeChatFriendsOrTimeline() throws Exception {
        // The sent-request list is static, so it is cleared first; the loop then indexes it by
        // scene value, which works because the SDK's session scene is 0 and its timeline scene is
        // 1.
        WXAPIFactory.sSentRequests.clear();
        GoodsActivity goods = goodsPage("1001");
        for (int scene : new int[]{SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline}) {
            goods.findViewById(R.id.share).performClick();
            // Each share click opens a new popup, and the latest one is the one to tap.
            PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            share.getContentView().findViewById(scene == SendMessageToWX.Req.WXSceneSession
                    ? R.id.wechartFriend : R.id.wechartLife).performClick();
            waitUntil(() -> WXAPIFactory.sSentRequests.size() == scene + 1);
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sSentRequests.get(scene);
            assertEquals(scene, req.scene);
            assertEquals("智能手机 X1 128G", req.message.title);
            assertEquals("6.5英寸全面屏，4800万像素三摄", req.message.description);
            assertEquals(sServer.baseUrl() + "images/goods_1001_main.png",
                    ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            // A non-empty thumbnail shows that the goods image was loaded and encoded before the
            // request was sent.
            assertTrue(req.message.thumbData.length > 0);
        }
    }

    @Test
    public void testDataRequestsReturnTheReplacementsModels() throws Exception {
        HomeCommon home = call((Request<HomeCommon>) r -> new TestHomeRequest().loadHomeData(r)).object;
        // These counts come from the test data behind the test request classes.
        assertEquals(2, home.getSlide().size());
        assertEquals(1, home.getFlash_sale().size());
        assertEquals(2, home.getThemes().size());

        TestCategoryRequest categories = new TestCategoryRequest();
        // The title categories come back directly, while the subcategories arrive through the
        // callback, like a server reply.
        assertEquals(3, categories.getTitleCategory().size());
        assertEquals(2, call((Request<TestSubCategory>) r -> categories.loadSubCategory(203, r)).list.size());
    }
}
