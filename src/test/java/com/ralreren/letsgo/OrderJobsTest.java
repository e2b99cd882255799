/*
 * Tests the order screens against a fresh ShopServer for each test, so one test's draw cannot leak
 * into the next. Setup logs in a user and gives them a default address. order() then places orders
 * through the app's OrderRequest, which needs mUserId and mAddressId from setup. The tests open
 * MainActivity's mine tab into OrderListManagerActivity, tap its tabs, detail screens, dialogs and
 * popups, and check the texts of rows joined by "|". tab() must be called before settle() or
 * refresh() on its rows, and teardown points the app back at the shared sServer before stopping
 * this test's server.
 */
package com.ralreren.letsgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreren.letsgo.activity.MainActivity;
import com.ralreren.letsgo.activity.order.OrderFullDetailActivity;
import com.ralreren.letsgo.activity.order.OrderLetsGoDetailActivity;
import com.ralreren.letsgo.activity.order.OrderListManagerActivity;
import com.ralreren.letsgo.data.AddressWrapper;
import com.ralreren.letsgo.data.Code;
import com.ralreren.letsgo.data.OrderAddStatus;
import com.ralreren.letsgo.data.OrderDetailWrapper;
import com.ralreren.letsgo.data.OrderWrapper;
import com.ralreren.letsgo.request.AddressRequest;
import com.ralreren.letsgo.request.OrderRequest;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/**
 * Order lists, paying and deleting from them, and the order details. Bet 1007 has five codes and
 * none sold, so buying all five draws it: one of its orders wins, the others lose.
 */
public class OrderJobsTest extends AppTestCase {
    /**
     * Started per test and stopped in teardown; one test stops it early so that detail loads fail.
     */
    private ShopServer mServer;
    /**
     * The id loggedInUser returns, sent as userId in every order body.
     */
    private String mUserId;
    /**
     * Read back from getDefaultAddress after setup adds an address, and sent as addressId in every
     * order.
     */
    private int mAddressId;

    /** A server of this class's own: a draw sells a bet out, which the shared server would keep for later tests. */
    @Before
    public void ownServerAndUserWithAddress() throws Exception {
        // The app reaches this server only through the properties pointAppAt sets from its
        // baseUrl, so no fixed address is written into the test.
        mServer = ShopServer.start(0);
        pointAppAt(mServer);
        mUserId = loggedInUser("13700000008");
        // The add call is only awaited, but it must finish before the default lookup on the next
        // line, which reads the address it created.
        AppTestCase.<Code>call(r -> new AddressRequest().addAddress("王五", "北京市北京市东城区", "东长安街8号", "13700000008", true, r));
        mAddressId = AppTestCase.<AddressWrapper>call(r -> new AddressRequest().getDefaultAddress(r)).object.getAddress().getAddressId();
    }

    /**
     * Points the app back first, so later tests that use sServer reach a running server once this
     * one stops.
     */
    @After
    public void sharedServer() {
        pointAppAt(sServer);
        mServer.stop();
    }

    /**
     * Every key in server.systemProperties() is set to the same baseUrl; the map's values are not
     * used.
     */
    private static void pointAppAt(ShopServer server) {
        for (String key : server.systemProperties().keySet()) {
            System.setProperty(key, server.baseUrl());
        }
    }

    /** Adds an order through the app's OrderRequest and, if asked, pays it with the code's test payment. */
    private String order(String goodsId, String type, int count, boolean pay) throws Exception {
        // One child per order, with the count sent as a string, so 2 becomes "2".
        JSONObject child = new JSONObject().put("goodsId", goodsId).put("goodsCount", count + "").put("orderType", type);
        JSONObject body = new JSONObject().put("userId", mUserId).put("addressId", mAddressId)
                .put("orderChildDtoList", new JSONArray().put(child));
        // Kept final so the payment lambda below can capture it.
        final String orderId = AppTestCase.<OrderAddStatus>call(r -> new OrderRequest().addOrder(body, r)).object.getOrderId();
        if (pay) {
            // The payment must succeed; otherwise the test fails here rather than later on a
            // wrongly placed order.
            assertNull(AppTestCase.<Code>call(r -> new OrderRequest().testSetPayStatusOrder(orderId, r)).error);
        }
        return orderId;
    }

    /** Opens an order list from one of the mine tab's entries. */
    private static OrderListManagerActivity orderList(int entryId) {
        // Idling after the tab click lets the mine tab's views lay out before its entry is
        // clicked.
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tabMine).performClick();
        idle();
        main.findViewById(entryId).performClick();
        // Returns the list activity that the entry click started from main.
        return next(main, OrderListManagerActivity.class);
    }

    /** Taps the list's tab and waits for its rows. */
    private static RecyclerView tab(OrderListManagerActivity list, int position) throws Exception {
        ((ViewGroup) ((ViewGroup) list.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(position).performClick();
        // The tag follows the form FragmentPagerAdapter gives its pages, so the lookup finds only
        // a page the pager has already created, which clicking its tab above causes.
        View page = list.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
        // The rows are the first child of the first child of order_recycler_view, and settle()
        // relies on their parent being a SwipeRefreshLayout.
        RecyclerView rows = (RecyclerView) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.order_recycler_view)).getChildAt(0)).getChildAt(0);
        settle(rows);
        return rows;
    }

    /** Waits for the list's reload and its layout. */
    private static void settle(RecyclerView rows) throws Exception {
        // This cast relies on the rows sitting directly in the swipe layout, as tab() finds them.
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) rows.getParent();
        waitUntil(() -> !swipe.isRefreshing());
        // A refresh that has ended may still have layout posted; idling 50 ms lets the rows exist
        // before getChildAt or texts() reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Pulls the list down and waits for its rows. */
    private static void refresh(RecyclerView rows) throws Exception {
        pull(rows);
        settle(rows);
    }

    /** Waits for the toast that ends an action, then forgets it. */
    private static void toast(String text) throws Exception {
        // Resetting afterwards keeps a later wait for the same text from matching this toast
        // again.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Waits for a detail screen's order to load. */
    private static void loaded(Activity detail, int id) throws Exception {
        TextView number = (TextView) detail.findViewById(id);
        // Non-empty text in the given view marks the load: order_number_container for open orders,
        // and the _win or _not_win container for drawn ones.
        waitUntil(() -> number.getText().length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The latest dialog's message, after checking the dialog shows. */
    private static String dialogMessage() {
        // Asserting that it is showing makes a dismissed earlier dialog fail the test rather than
        // be read.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void eachTabOfBothListsShowsTheOrdersOfItsStateAndAPullReloadsIt() throws Exception {
        // Bet 1002 is bought once unpaid and once paid but not sold out, so it waits for the draw.
        // The two 1007 orders buy 2+3=5 codes, which sells it out and draws it, giving one won
        // order and one lost order.
        String notPay = order("1002", "Lets_Go", 1, false);
        String toDraw = order("1002", "Lets_Go", 2, true);
        List<String> drawn = Arrays.asList(order("1007", "Lets_Go", 2, true), order("1007", "Lets_Go", 3, true));
        String fullNotPay = order("1003", "Full_Payment", 1, false);
        String fullPaid = order("1004", "Full_Payment", 2, true);

        OrderListManagerActivity lets = orderList(R.id.lets_go_order_layout);
        // The all tab holds the four Lets_Go orders: notPay, toDraw and the two drawn ones.
        assertEquals(4, tab(lets, 0).getAdapter().getItemCount());
        // The pipes are escaped for the regex, and ".*" covers the row texts between the goods
        // name and the paid amount.
        assertTrue(texts(tab(lets, 1)).matches("订单号 : " + notPay + "\\|未付款\\|轻薄笔记本 Air 13\\|.*\\|实付款 : ￥10.0\\|去结算\\|"));
        assertTrue(texts(tab(lets, 2)).startsWith("订单号 : " + toDraw + "|待开奖|"));
        String won = texts(tab(lets, 3));
        String lost = texts(tab(lets, 4));
        assertTrue(won, won.contains("|已中奖|") && won.endsWith("|申请转让|领到奖品|"));
        assertTrue(lost, lost.contains("|已完成|") && lost.endsWith("|删除|再去逛逛|"));
        // substring(6) skips the six-character order-number prefix and stops at the first '|',
        // leaving the order id, which must be one of the two drawn orders.
        assertTrue(drawn.contains(won.substring(6, won.indexOf('|'))) && drawn.contains(lost.substring(6, lost.indexOf('|'))));

        // This order is placed after the tab loaded, so it shows only after a pull; it then comes
        // first, and the tab holds toDraw and later, which makes 2.
        String later = order("1002", "Lets_Go", 3, true);
        RecyclerView toDrawRows = tab(lets, 2);
        refresh(toDrawRows);
        assertTrue(texts(toDrawRows).startsWith("订单号 : " + later + "|待开奖|"));
        assertEquals(2, toDrawRows.getAdapter().getItemCount());

        OrderListManagerActivity full = orderList(R.id.full_buy_layout);
        // The full list opened from this entry starts on tab 2, unlike the Lets_Go entry.
        assertEquals(2, full.getTabPosition());
        assertEquals("我的订单", textOf(full, R.id.base_toolbar_center_name));
        assertTrue(texts(tab(full, 2)).startsWith("订单号 : " + fullPaid + "|已购得|真丝印花连衣裙|"));
        assertTrue(texts(tab(full, 1)).startsWith("订单号 : " + fullNotPay + "|未付款|"));
        // The all tab holds both full-payment orders.
        assertEquals(2, tab(full, 0).getAdapter().getItemCount());
    }

    @Test
    public void payingFromTheListMovesTheOrderToItsPaidTabWithItsCodes() throws Exception {
        String orderId = order("1002", "Lets_Go", 2, false);
        OrderListManagerActivity list = orderList(R.id.lets_go_order_layout);
        RecyclerView notPaid = tab(list, 1);
        Button pay = (Button) notPaid.getChildAt(0).findViewById(R.id.order_right_btn);
        assertEquals("去结算", pay.getText().toString());
        pay.performClick();
        toast("订单已成功支付");
        // The list reloads after the payment toast; settle waits for it, after which the unpaid
        // tab is empty.
        settle(notPaid);
        assertEquals(0, notPaid.getAdapter().getItemCount());

        RecyclerView toDraw = tab(list, 2);
        // The paid tab's page may hold an earlier load, so it is pulled to show the newly paid
        // order.
        refresh(toDraw);
        assertTrue(texts(toDraw).startsWith("订单号 : " + orderId + "|待开奖|"));
        toDraw.getChildAt(0).performClick();
        OrderLetsGoDetailActivity detail = next(list, OrderLetsGoDetailActivity.class);
        loaded(detail, R.id.order_number_container);
        assertEquals("待开奖", textOf(detail, R.id.order_number_status));
        // An order waiting for its draw offers no right button.
        assertEquals(View.GONE, detail.findViewById(R.id.right_btn).getVisibility());
        RecyclerView lines = (RecyclerView) detail.findViewById(R.id.order_recycler_view);
        lines.getChildAt(0).findViewById(R.id.watch_lets_code_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView codes = (RecyclerView) popup.getContentView().findViewById(R.id.recycler_view);
        assertEquals(2, codes.getAdapter().getItemCount());
        // Idling lets the code rows lay out so texts() sees both 8-digit codes of this 2-count
        // order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertTrue(texts(codes), texts(codes).matches("\\d{8}\\|\\d{8}\\|"));
        popup.getContentView().findViewById(R.id.btn_exit).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void deletingFromTheListTakesTheOrderOutOfIt() throws Exception {
        // Buying out bet 1007 leaves one lost order, which tab 4 shows at once.
        order("1007", "Lets_Go", 2, true);
        order("1007", "Lets_Go", 3, true);
        String fullPaid = order("1004", "Full_Payment", 1, true);

        // The no_lottery entry opens the same Lets_Go list; the left button of a lost row deletes
        // it.
        OrderListManagerActivity lets = orderList(R.id.no_lottery_layout);
        RecyclerView lost = tab(lets, 4);
        lost.getChildAt(0).findViewById(R.id.order_left_btn).performClick();
        toast("删除订单成功");
        settle(lost);
        assertEquals(0, lost.getAdapter().getItemCount());
        // Only the won order remains in the all tab.
        assertEquals(1, tab(lets, 0).getAdapter().getItemCount());

        OrderListManagerActivity full = orderList(R.id.full_pay_order_layout);
        RecyclerView all = tab(full, 0);
        assertTrue(texts(all).startsWith("订单号 : " + fullPaid + "|已购得|"));
        all.getChildAt(0).findViewById(R.id.order_left_btn).performClick();
        toast("删除订单成功");
        settle(all);
        assertEquals(0, all.getAdapter().getItemCount());
    }

    /** Closes a finished detail screen and hands its result to the list, as Android does. */
    private static void backTo(OrderListManagerActivity list, Activity detail) {
        assertTrue(detail.isFinishing());
        shadowOf(list).receiveResult(detail.getIntent(), Activity.RESULT_CANCELED, null);
    }

    @Test
    public void fullPayDetailPaysWhenUnpaidDeletesWhenBoughtAndShopsMore() throws Exception {
        // One full-payment order bought with count 2, and one unpaid with count 1.
        order("1004", "Full_Payment", 2, true);
        order("1003", "Full_Payment", 1, false);
        OrderListManagerActivity list = orderList(R.id.full_pay_order_layout);
        RecyclerView notPaid = tab(list, 1);
        notPaid.getChildAt(0).performClick();
        OrderFullDetailActivity detail = next(list, OrderFullDetailActivity.class);
        loaded(detail, R.id.order_number_container);
        // The address line is the region and the street joined without a separator.
        assertEquals("待付款|王五|13700000008|北京市北京市东城区东长安街8号|共1件商品|请选择支付方式|总额 : 899.0",
                String.join("|", textOf(detail, R.id.order_number_status), textOf(detail, R.id.part_order_address_receiver),
                        textOf(detail, R.id.part_order_address_phone), textOf(detail, R.id.part_order_address_address),
                        textOf(detail, R.id.total_count), textOf(detail, R.id.choose_pay_way), textOf(detail, R.id.total_price)));
        // An unpaid full-payment detail hides its left button and pays from the right one.
        assertEquals(View.GONE, detail.findViewById(R.id.left_btn).getVisibility());
        detail.findViewById(R.id.right_btn).performClick();
        toast("订单已成功支付");
        backTo(list, detail);
        settle(notPaid);
        assertEquals(0, notPaid.getAdapter().getItemCount());

        RecyclerView bought = tab(list, 2);
        refresh(bought);
        // Both bought orders are listed once the paid one joins.
        assertEquals(2, bought.getAdapter().getItemCount());
        bought.getChildAt(0).performClick();
        detail = next(list, OrderFullDetailActivity.class);
        loaded(detail, R.id.order_number_container);
        assertEquals("已购得|微信支付|总额 : 899.0元|再去逛逛", String.join("|", textOf(detail, R.id.order_number_status),
                textOf(detail, R.id.choose_pay_way), textOf(detail, R.id.total_price), textOf(detail, R.id.right_btn)));
        detail.findViewById(R.id.left_btn).performClick();
        toast("删除订单成功");
        backTo(list, detail);
        settle(bought);
        // Deleting from the detail leaves one bought order after the list reloads.
        assertEquals(1, bought.getAdapter().getItemCount());

        bought.getChildAt(0).performClick();
        detail = next(list, OrderFullDetailActivity.class);
        loaded(detail, R.id.order_number_container);
        detail.findViewById(R.id.right_btn).performClick();
        // On a bought order the right button starts MainActivity, and the detail finishes.
        next(detail, MainActivity.class);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void letsGoDetailPaysWhenUnpaidOffersThePrizeAndTransferWhenWonAndDeleteWhenNotWon() throws Exception {
        // One unpaid 1002 order, plus the two 1007 orders that sell the bet out and draw it.
        order("1002", "Lets_Go", 1, false);
        order("1007", "Lets_Go", 2, true);
        order("1007", "Lets_Go", 3, true);
        OrderListManagerActivity list = orderList(R.id.lets_go_order_layout);
        tab(list, 1).getChildAt(0).performClick();
        OrderLetsGoDetailActivity detail = next(list, OrderLetsGoDetailActivity.class);
        loaded(detail, R.id.order_number_container);
        assertEquals("待付款|请选择支付方式|总额 : 10.0|去结算", String.join("|", textOf(detail, R.id.order_number_status),
                textOf(detail, R.id.choose_pay_way), textOf(detail, R.id.total_price), textOf(detail, R.id.right_btn)));
        assertEquals(View.GONE, detail.findViewById(R.id.left_btn).getVisibility());
        detail.findViewById(R.id.right_btn).performClick();
        toast("订单已成功支付");
        // The detail finishes itself after paying; the list is not checked here.
        assertTrue(detail.isFinishing());

        tab(list, 3).getChildAt(0).performClick();
        detail = next(list, OrderLetsGoDetailActivity.class);
        // A won order fills the _win views instead of order_number_container.
        loaded(detail, R.id.order_number_container_win);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_win_layout).getVisibility());
        // The pattern allows one of five codes, as bet 1007 has five.
        assertTrue(textOf(detail, R.id.order_win_code_text).matches("1000000[1-5]"));
        assertEquals("待领奖|不锈钢少油烟炒锅|单注 : 1.0", String.join("|", textOf(detail, R.id.order_number_status_win),
                textOf(detail, R.id.name_win), textOf(detail, R.id.price_win)));
        // The right button asks for confirmation in a dialog, which is dismissed unanswered.
        detail.findViewById(R.id.right_btn).performClick();
        assertEquals("您已经领到奖品了?", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        detail.findViewById(R.id.left_btn).performClick();
        assertTrue(dialogMessage().startsWith("您要委托平台将您获得的该商品使用权以8折的价格转让"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(dialogMessage().startsWith("我们收到您的转托"));

        // Tab 4 holds the lost order, which uses the _not_win views.
        tab(list, 4).getChildAt(0).performClick();
        detail = next(list, OrderLetsGoDetailActivity.class);
        loaded(detail, R.id.order_number_container_not_win);
        assertEquals("未中奖|不锈钢少油烟炒锅", textOf(detail, R.id.order_number_status_not_win) + "|" + textOf(detail, R.id.name_not_win));
        detail.findViewById(R.id.left_btn).performClick();
        toast("删除订单成功");
        backTo(list, detail);
        // After the delete and the handed-back result, the lost tab is empty.
        assertEquals(0, tab(list, 4).getAdapter().getItemCount());
    }

    @Test
    public void aDetailThatCouldNotLoadStillTakesATapOnItsGoodsRow() throws Exception {
        order("1003", "Full_Payment", 1, false);
        order("1002", "Lets_Go", 1, false);
        OrderListManagerActivity full = orderList(R.id.full_pay_order_layout);
        RecyclerView fullRows = tab(full, 1);
        OrderListManagerActivity lets = orderList(R.id.lets_go_order_layout);
        RecyclerView letsRows = tab(lets, 1);
        // The server stops after both lists loaded, so each detail's order load fails; the loop
        // waits for the loading view to hide, then taps the goods row, and passes if nothing
        // throws.
        mServer.stop();
        fullRows.getChildAt(0).performClick();
        letsRows.getChildAt(0).performClick();
        for (Activity detail : new Activity[]{next(lets, OrderLetsGoDetailActivity.class), next(full, OrderFullDetailActivity.class)}) {
            View loading = detail.findViewById(R.id.default_loading_request);
            waitUntil(() -> loading.getVisibility() == View.GONE);
            detail.findViewById(R.id.goods_menu_layout).performClick();
        }
    }

    @Test
    public void payingAnOrderWhoseBetHasTooFewCodesLeftFailsAndLeavesItUnpaid() throws Exception {
        // The unpaid order asks for 3 codes, but the paid order of 3 leaves bet 1007 with 2 of its
        // 5, so paying the first must fail.
        String orderId = order("1007", "Lets_Go", 3, false);
        order("1007", "Lets_Go", 3, true);
        OrderListManagerActivity list = orderList(R.id.lets_go_order_layout);
        RecyclerView notPaid = tab(list, 1);
        notPaid.getChildAt(0).findViewById(R.id.order_right_btn).performClick();
        // A pull shows the order is still unpaid after the failed payment.
        toast("结算失败");
        refresh(notPaid);
        assertTrue(texts(notPaid).startsWith("订单号 : " + orderId + "|未付款|"));
    }

    /**
     * Returns the first detail line's win code for the given winType.
     */
    private static String firstCode(String orderId, String winType) throws Exception {
        return AppTestCase.<OrderDetailWrapper>call(r -> new OrderRequest().getOrderDetail(orderId, "Lets_Go", winType, r))
                .object.getOrderDetail().get(0).getWinCode();
    }

    @Test
    public void aSoldOutBetIsDrawnAmongItsCodesAndOnlyAnOrderInAnOfferedStateIsDeletedOrPaid() throws Exception {
        final String first = order("1007", "Lets_Go", 2, true);
        // Before the draw, the NOT_LOTTERY code field lists the order's codes separated by commas:
        // two here.
        List<String> codesOfFirst = Arrays.asList(firstCode(first, "NOT_LOTTERY").split(","));
        assertEquals(2, codesOfFirst.size());
        // This buys the last 3 codes, which sells the bet out and triggers the draw.
        order("1007", "Lets_Go", 3, true);
        List<OrderWrapper> won = AppTestCase.<OrderWrapper>call(r -> new OrderRequest().getOrderList("Lets_Go", "WIN", null, r)).list;
        assertEquals(1, won.size());
        assertEquals(1, AppTestCase.<OrderWrapper>call(r -> new OrderRequest().getOrderList("Lets_Go", "NOT_WIN", null, r)).list.size());
        final String winner = won.get(0).getOrder().getOrderId();
        // The winning code belongs to first's codes exactly when first is the winner.
        assertEquals(winner.equals(first), codesOfFirst.contains(firstCode(winner, "WIN")));

        // Deleting the winner as NOT_WIN is refused, and paying the already paid first order is
        // refused too.
        assertNotNull(AppTestCase.<Code>call(r -> new OrderRequest().delete(winner, "NOT_WIN", r)).error);
        assertNotNull(AppTestCase.<Code>call(r -> new OrderRequest().testSetPayStatusOrder(first, r)).error);
    }
}
