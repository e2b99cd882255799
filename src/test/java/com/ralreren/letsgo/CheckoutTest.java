/*
 * Robolectric tests of the buying path: adding goods to the cart, editing and settling cart lines,
 * confirming an order with an address and vouchers, and paying at the cashier desk. Most tests log
 * in a user whose mobile number no other test uses and seed the server through the app's own
 * request classes with call. They then drive screens by clicks and check toasts, texts and the
 * server's state afterward. Screens opened for a result go through opened and back, which share
 * the last started intent in mRequest, so each back must follow the opened call for that same
 * screen. billingAnswersPaid redirects payment by replacing the payment SDK's static instance.
 */
package com.ralreren.letsgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreren.letsgo.activity.CartActivity;
import com.ralreren.letsgo.activity.CashierDeskActivity;
import com.ralreren.letsgo.activity.ContactListActivity;
import com.ralreren.letsgo.activity.GoodsActivity;
import com.ralreren.letsgo.activity.GoodsListActivity;
import com.ralreren.letsgo.activity.LoginActivity;
import com.ralreren.letsgo.activity.MainActivity;
import com.ralreren.letsgo.activity.OrderConfirmActivity;
import com.ralreren.letsgo.activity.OrderPaySuccessActivity;
import com.ralreren.letsgo.activity.UpdateContactActivity;
import com.ralreren.letsgo.activity.order.LetsGoVoucherActivity;
import com.ralreren.letsgo.activity.order.OrderListManagerActivity;
import com.ralreren.letsgo.data.AddressWrapper;
import com.ralreren.letsgo.data.CartWrapper;
import com.ralreren.letsgo.data.Code;
import com.ralreren.letsgo.data.LetsGoVoucher;
import com.ralreren.letsgo.data.OrderAddStatus;
import com.ralreren.letsgo.data.OrderCount;
import com.ralreren.letsgo.data.extra.BillDetail;
import com.ralreren.letsgo.request.AddressRequest;
import com.ralreren.letsgo.request.CartRequest;
import com.ralreren.letsgo.request.OrderRequest;
import com.ralreren.letsgo.widget.RockEditText;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.widget.UnScrollListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Inherits start, next, call, waitUntil, idle, texts, find and the test server from AppTestCase.
 */
public class CheckoutTest extends AppTestCase {

    @Test
    public void addToCartFromTheGoodsPageInEitherModeGrowsTheCartBadge() throws Exception {
        final String userId = loggedInUser("13777000001");
        // The controller is kept so the page can later be paused and resumed, after which its
        // badge must have changed.
        ActivityController<GoodsActivity> page = goodsPage("1005");
        GoodsActivity goods = page.get();

        goods.findViewById(R.id.add).performClick();
        // The add button first asks for a buying mode in a dialog; choosing lets buying opens a
        // count popup.
        tap(dialog(), "Lets购");
        View pop = popup();
        // One lets unit of this goods costs 5.0.
        assertEquals("金额 : ￥5.0", text(pop, R.id.price));
        // Plus raises the count from 1 to 2, the count seen later in the cart.
        pop.findViewById(R.id.base_bet_selector_plus).performClick();
        pop.findViewById(R.id.btn_sure).performClick();
        waitUntil(() -> "成功添加进购物车".equals(ShadowToast.getTextOfLatestToast()));

        goods.findViewById(R.id.add).performClick();
        // The full-pay choice is found through its string resource rather than a literal.
        tap(dialog(), getString(R.string.buy_type_full));
        pop = popup();
        ((EditText) pop.findViewById(R.id.base_bet_selector_text)).setText("3");
        // Clears the toast record so the wait below can't be met by the first add's identical
        // toast.
        ShadowToast.reset();
        pop.findViewById(R.id.btn_sure).performClick();
        waitUntil(() -> "成功添加进购物车".equals(ShadowToast.getTextOfLatestToast()));

        goods.findViewById(R.id.base_toolbar_cart_layout).performClick();
        CartActivity cart = next(goods, CartActivity.class);
        final RecyclerView lines = (RecyclerView) cart.findViewById(R.id.recycler_view);
        // Two lines, one for each add.
        waitUntil(() -> lines.getChildCount() == 2);
        // The lets line shows an amount of 5.0 and a count of 2.
        assertTrue(texts(lines).contains("|金额: ￥5.0|注数: |2|修改数量|双面羊毛大衣|"));
        cart.findViewById(R.id.base_toolbar_left_logo).performClick();
        assertTrue(cart.isFinishing());
        // Pausing and resuming runs the page's resume path; the badge must then show both lines.
        page.pause().resume();
        final TextView badge = (TextView) goods.findViewById(R.id.base_toolbar_cart_count);
        waitUntil(() -> "2".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        Reply<CartWrapper> saved = call(r -> new CartRequest().loadCartsData(userId, "default", r));
        assertEquals("Full_Payment", saved.list.get(1).getCart().getShopType());
        assertEquals(3, saved.list.get(1).getCart().getGoodsCount());
    }

    @Test
    public void cartSelectsCountsDeletesAndSettlesTheSelectedLines() throws Exception {
        final String userId = loggedInUser("13777000002");
        // Seeds a lets line of 2 units of 1005 at 5.00 each and a full-pay line of 1 unit of 1003
        // at 899.00.
        addToCart(userId, "1005", 2, "Lets_Go");
        addToCart(userId, "1003", 1, "Full_Payment");
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tabCart).performClick();
        idle();
        // The cart tab's fragment lives in R.id.container of the main screen.
        View cart = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        final RecyclerView list = (RecyclerView) cart.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        View lets = row(list, 0);
        assertEquals(View.VISIBLE, lets.findViewById(R.id.label).getVisibility());
        assertTrue(text(lets, R.id.remaining_time).startsWith("剩余开奖时间 : "));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.remaining_time).getVisibility());
        // Nothing is selected at first, so the total is 0.
        assertEquals("合计: ￥0", text(cart, R.id.total_price));

        lets.findViewById(R.id.btn_circle).performClick();
        // Selecting the lets line gives 2 × 5.00 = 10.00, and the settle button counts units, 2.
        assertEquals("合计: ￥10.00", text(cart, R.id.total_price));
        assertEquals("结算(2)", text(cart, R.id.settle_btn));
        cart.findViewById(R.id.all_check).performClick();
        // Select all adds the full-pay line's 899.00, giving 909.00.
        assertEquals("合计: ￥909.00", text(cart, R.id.total_price));

        row(list, 0).findViewById(R.id.base_bet_selector_un_edit_button).performClick();
        EditText count = (EditText) dialog().findViewById(R.id.base_bet_selector_text);
        // An 11-digit count is refused; the toast names whatever the field holds after the check.
        count.setText("12345678901");
        assertEquals("已经超过最大数量:" + count.getText(), ShadowToast.getTextOfLatestToast());
        // With 4 units the total is 4 × 5.00 + 899.00 = 919.00, and the units are 4 + 1 = 5.
        count.setText("4");
        tap(dialog(), "确定");
        assertEquals("合计: ￥919.00", text(cart, R.id.total_price));
        assertEquals("结算(5)", text(cart, R.id.settle_btn));

        // Both lines are selected here, so this click unselects the full-pay line and delete
        // removes only the lets line; the line left over is unselected, hence a total of 0.
        row(list, 1).findViewById(R.id.btn_circle).performClick();
        cart.findViewById(R.id.delete_btn).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("合计: ￥0", text(cart, R.id.total_price));
        Reply<CartWrapper> left = call(r -> new CartRequest().loadCartsData(userId, "default", r));
        assertEquals(1, left.list.size());
        assertEquals("Full_Payment", left.list.get(0).getCart().getShopType());

        cart.findViewById(R.id.all_check).performClick();
        // Select all now covers only the remaining line, so order confirm gets that one line and
        // its 899.00.
        cart.findViewById(R.id.settle_btn).performClick();
        OrderConfirmActivity confirm = next(main, OrderConfirmActivity.class);
        RecyclerView lines = (RecyclerView) confirm.findViewById(R.id.recycler_view);
        // idle lets the confirm screen bind its lines before they are counted.
        idle();
        assertEquals(1, lines.getAdapter().getItemCount());
        assertEquals("899.00", totalOf(confirm));
    }

    @Test
    public void buyNowFromTheGoodsListAfterLoginAndFromTheGoodsPageGoesToOrderConfirmWithOneLine() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString(GoodsListActivity.KEY_GOODS_NAME, "服饰箱包");
        bundle.putString(GoodsListActivity.KEY_GOODS_CID, "2");
        GoodsListActivity goodsList = start(GoodsListActivity.class, bundle);
        // recycler returns the first RecyclerView found depth-first inside the pager.
        final RecyclerView rows = recycler(goodsList.findViewById(R.id.viewPager));
        waitUntil(() -> find(rows, "双面羊毛大衣") != null);
        // Lets buying with no user logged in opens the login screen; opened records that intent in
        // mRequest for the result below.
        rowWith(rows, "双面羊毛大衣").findViewById(R.id.btn_letsgo).performClick();
        opened(goodsList, LoginActivity.class);
        // The user logs in through the helper rather than the login screen; RESULT_OK then lets
        // the buy go on to its count dialog.
        loggedInUser("13777000003");
        shadowOf(goodsList).receiveResult(mRequest, Activity.RESULT_OK, null);
        idle();
        assertTrue(texts(dialog()).contains("单注: ￥5.00"));
        ((EditText) dialog().findViewById(R.id.base_bet_selector_text)).setText("2");
        tap(dialog(), "确定");
        OrderConfirmActivity confirm = next(goodsList, OrderConfirmActivity.class);
        idle();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("|双面羊毛大衣|意式廓形，90%羊毛|金额 : ￥5.00|注数 : 2|"));
        // A count of 2 at 5.00 makes the one line's total 10.00.
        assertEquals("10.00", totalOf(confirm));

        GoodsActivity goods = goodsPage("1003").get();
        goods.findViewById(R.id.default_buy).performClick();
        assertTrue(texts(dialog()).contains("单价: ￥899.0"));
        // Full-price buying starts at 1 unit of 899.0; plus makes it 2, so 2 × 899.00 = 1798.00.
        dialog().findViewById(R.id.base_bet_selector_plus).performClick();
        tap(dialog(), "确定");
        confirm = next(goods, OrderConfirmActivity.class);
        idle();
        RecyclerView lines = (RecyclerView) confirm.findViewById(R.id.recycler_view);
        assertEquals(1, lines.getAdapter().getItemCount());
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("|金额 : ￥899.00|个数 : 2|"));
        assertEquals("1798.00", totalOf(confirm));
    }

    @Test
    public void orderConfirmTakesAnAddressAndVouchersAndSubmitsTheBillToTheCashierDeskWhichLeavesItUnpaid() throws Exception {
        final String userId = loggedInUser("13777000004");
        // 3 lets units of 1001 and 1 full-pay unit of 1003; the totals below fit a lets unit price
        // of 1.00 for 1001, so 902.00 before vouchers.
        addToCart(userId, "1001", 3, "Lets_Go");
        addToCart(userId, "1003", 1, "Full_Payment");
        Bundle bundle = new Bundle();
        bundle.putSerializable(OrderConfirmActivity.KEY_ArrayList,
                call((Request<CartWrapper>) r -> new CartRequest().loadCartsData(userId, "default", r)).list);
        final OrderConfirmActivity confirm = start(OrderConfirmActivity.class, bundle);
        // The user has no address yet, so the no-contact part shows and buying is refused with a
        // toast.
        waitUntil(() -> confirm.findViewById(R.id.no_contact_layout).getVisibility() == View.VISIBLE);
        confirm.findViewById(R.id.buy_btn).performClick();
        assertEquals("请检查收货地址是否有误", ShadowToast.getTextOfLatestToast());

        confirm.findViewById(R.id.add_address_btn).performClick();
        final UpdateContactActivity add = opened(confirm, UpdateContactActivity.class);
        ((RockEditText) add.findViewById(R.id.name_container)).setText("王五");
        ((RockEditText) add.findViewById(R.id.phone_container)).setText("13777000004");
        ((TextView) add.findViewById(R.id.location_container)).setText("北京市北京市东城区");
        ((RockEditText) add.findViewById(R.id.address_container)).setText("东长安街2号");
        // The toolbar's right text saves the form and finishes it; back then hands its result to
        // the confirm page.
        add.findViewById(R.id.base_toolbar_right_text).performClick();
        waitUntil(add::isFinishing);
        back(confirm, add);
        waitUntil(() -> "姓名 : 王五".equals(text(confirm, R.id.address_name)));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.contact_layout).getVisibility());

        // Adds a second, non-default address straight at the server, so the contact list shows
        // two.
        call((Request<Code>) r -> new AddressRequest().addAddress("赵六", "上海市上海市浦东新区", "世纪大道1号", "13777009999", false, r));
        confirm.findViewById(R.id.address_layout).performClick();
        ContactListActivity contacts = opened(confirm, ContactListActivity.class);
        final RecyclerView addresses = recycler(contacts.findViewById(R.id.recycler_view));
        waitUntil(() -> addresses.getChildCount() == 2);
        // rowWith climbs from the text to the list's direct child, so the whole row gets the
        // click.
        rowWith(addresses, "赵六").performClick();
        back(confirm, contacts);
        assertEquals("上海市上海市浦东新区世纪大道1号", text(confirm, R.id.address_text));

        RecyclerView lines = (RecyclerView) confirm.findViewById(R.id.recycler_view);
        // Each pass opens the voucher list, takes its first card and returns; the second time the
        // list shows one card fewer, 3 then 2, because the first voucher is already on the order.
        for (int i = 0; i < 2; i++) {
            row(lines, 0).findViewById(R.id.lets_layout).performClick();
            final LetsGoVoucherActivity vouchers = opened(confirm, LetsGoVoucherActivity.class);
            final RecyclerView cards = (RecyclerView) vouchers.findViewById(R.id.recyclerView);
            final int left = 3 - i;
            waitUntil(() -> cards.getChildCount() == left);
            row(cards, 0).findViewById(R.id.container).performClick();
            back(confirm, vouchers);
        }
        // Each voucher takes one lets unit of 1.00 off: 902.00 − 2 = 900.00.
        assertEquals("900.00", totalOf(confirm));
        UnScrollListView chosen = (UnScrollListView) row(lines, 0).findViewById(R.id.lets_go_voucher_list);
        assertEquals(2, chosen.getAdapter().getCount());
        // A long press on the second chosen voucher asks to remove it; the positive button
        // confirms, giving one unit back, so 901.00.
        chosen.getChildAt(1).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("901.00", totalOf(confirm));

        confirm.findViewById(R.id.buy_btn).performClick();
        // Submitting closes the confirm page and opens the desk with the same total in yuan.
        waitUntil(confirm::isFinishing);
        CashierDeskActivity desk = next(confirm, CashierDeskActivity.class);
        assertEquals("901.00元", text(desk, R.id.price));
        // The submitted lines have left the cart, and the voucher kept on the order counts as
        // used.
        assertEquals(0, call((Request<CartWrapper>) r -> new CartRequest().loadCartsData(userId, "default", r)).list.size());
        assertEquals(1, call((Request<LetsGoVoucher>) r -> new OrderRequest().getLetsVoucher("USED", r)).list.size());

        desk.findViewById(R.id.wechat_layout).performClick();
        // A dialog shows while payment runs, and idle lets it close; this answer is a failure, so
        // the desk stays open and the order counts as not paid.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("付款失败,出现在订单列表,待付款里面", ShadowToast.getTextOfLatestToast());
        assertFalse(desk.isFinishing());
        assertEquals(1, call((Request<OrderCount>) r -> new OrderRequest().getOrderCount(r)).object.getNotPayCount());
    }

    @Test
    public void aPaidAnswerOpensThePaySuccessScreenWhichLeadsToTheOrderListOrBackToShopping() throws Exception {
        // A lets order for goods 1010 whose billing answer is set to paid; the success screen then
        // shows its code part.
        CashierDeskActivity desk = deskFor("13777000010", "1010", "Lets_Go");
        billingAnswersPaid();
        desk.findViewById(R.id.wechat_layout).performClick();
        waitUntil(desk::isFinishing);
        OrderPaySuccessActivity done = next(desk, OrderPaySuccessActivity.class);
        assertEquals(View.VISIBLE, done.findViewById(R.id.select_code_success).getVisibility());
        // The success screen ignores back and stays open until one of its buttons is used.
        done.onBackPressed();
        assertFalse(done.isFinishing());
        done.findViewById(R.id.watch_order).performClick();
        // Watch order opens the order list for the same order type, passed under "KEY_BUNDLE", and
        // closes the success screen.
        Intent intent = shadowOf(done).getNextStartedActivity();
        assertEquals(OrderListManagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Lets_Go", intent.getBundleExtra("KEY_BUNDLE").getString(OrderListManagerActivity.KEY_ORDER_TYPE));
        assertTrue(done.isFinishing());

        desk = deskFor("13777000011", "1003", "Full_Payment");
        billingAnswersPaid();
        desk.findViewById(R.id.wechat_layout).performClick();
        waitUntil(desk::isFinishing);
        done = next(desk, OrderPaySuccessActivity.class);
        // A full-pay order has no code part, and watch other goes back to the main screen.
        assertEquals(View.GONE, done.findViewById(R.id.select_code_success).getVisibility());
        done.findViewById(R.id.watch_other).performClick();
        next(done, MainActivity.class);
        assertTrue(done.isFinishing());
    }

    /** The cashier desk for a new user's order of one goods, as order confirm hands it the bill. */
    private CashierDeskActivity deskFor(String mobile, String goodsId, String orderType) throws Exception {
        final String userId = loggedInUser(mobile);
        // The order needs an address id, so a default address is added and then read back for its
        // id.
        call((Request<Code>) r -> new AddressRequest().addAddress("王五", "北京市北京市东城区", "东长安街2号", mobile, true, r));
        int addressId = call((Request<AddressWrapper>) r -> new AddressRequest().getDefaultAddress(r)).object.getAddress().getAddressId();
        // org.json accepts this lenient text with unquoted keys and single-quoted strings; the
        // order has one child line of 3 units in the given order type.
        final JSONObject order = new JSONObject("{userId:'" + userId + "',addressId:" + addressId + ",orderChildDtoList:"
                + "[{goodsId:'" + goodsId + "',beBetsId:'7',goodsCount:'3',orderType:'" + orderType + "'}]}");
        OrderAddStatus added = call((Request<OrderAddStatus>) r -> new OrderRequest().addOrder(order, r)).object;
        BillDetail bill = new BillDetail();
        bill.setBillNum(added.getOrderId());
        bill.setBillTotalFee(added.getBillTotalFee());
        // The bill's title is the confirm page's label followed by the order id.
        bill.setBillTitle(OrderConfirmActivity.VALUE_ORDER_LABEL + added.getOrderId());
        Bundle bundle = new Bundle();
        bundle.putSerializable(CashierDeskActivity.KEY_BILL_DATA, bill);
        return start(CashierDeskActivity.class, bundle);
    }

    /**
     * Sets the billing replacement to answer paid for the next payment, and marks the order paid
     * at the server through the app's test-data path, as the payment service would tell it.
     */
    private static void billingAnswersPaid() throws Exception {
        // BCPay keeps its instance in the private static sInstance; reflection sets that field to
        // this subclass, so code that takes the instance from it gets this one until the field is
        // set again.
        Field instance = BCPay.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, new BCPay() {
            @Override
            public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                          Map<String, String> optional, BCCallback callback) {
                // Instead of calling the payment service, this marks the order paid at the server;
                // only a successful mark answers the callback with success, and any error answers
                // with failure.
                new OrderRequest().testSetPayStatusOrder(billNum, new IModelResponse<Code>() {
                    @Override
                    public void onSuccess(Code object, ArrayList<Code> list, String msg) {
                        callback.done(new BCPayResult(BCPayResult.RESULT_SUCCESS));
                    }

                    @Override
                    public void onError(String msg) {
                        callback.done(new BCPayResult(BCPayResult.RESULT_FAIL));
                    }
                });
            }
        });
    }

    @Test
    public void countsPastTheRemainderAreCutToItAndTheServerRefusesMoreInTheCart() throws Exception {
        loggedInUser("13777000006");
        // Goods 1009 has 28 units left, the limit the count popup enforces.
        GoodsActivity goods = goodsPage("1009").get();
        goods.findViewById(R.id.add).performClick();
        tap(dialog(), "Lets购");
        View pop = popup();
        EditText count = (EditText) pop.findViewById(R.id.base_bet_selector_text);
        // 99 is cut to 28 with a toast that names the limit, and plus at the limit only toasts.
        count.setText("99");
        assertEquals("28", count.getText().toString());
        assertEquals("已经超过最大数量:28", ShadowToast.getTextOfLatestToast());
        pop.findViewById(R.id.base_bet_selector_plus).performClick();
        assertEquals("已经是最大数量", ShadowToast.getTextOfLatestToast());
        // 0 is raised to 1, the least count allowed.
        count.setText("0");
        assertEquals("1", count.getText().toString());
        assertEquals("已经是最小数量", ShadowToast.getTextOfLatestToast());
        count.setText("28");
        // Adding all 28 fills what is left, so the next add of 1 is refused by the server and
        // reported with a failure toast.
        pop.findViewById(R.id.btn_sure).performClick();
        waitUntil(() -> "成功添加进购物车".equals(ShadowToast.getTextOfLatestToast()));

        goods.findViewById(R.id.add).performClick();
        tap(dialog(), "Lets购");
        popup().findViewById(R.id.btn_sure).performClick();
        waitUntil(() -> "添加购物车失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aVoucherMustCoverTheSinglePriceAndEachTakesOneLetsGoUnitOffTheTotal() throws Exception {
        final String userId = loggedInUser("13777000007");
        // One lets unit of 1005 at 5.00 plus 899.00 gives 904.00.
        addToCart(userId, "1005", 1, "Lets_Go");
        addToCart(userId, "1003", 1, "Full_Payment");
        Bundle bundle = new Bundle();
        bundle.putSerializable(OrderConfirmActivity.KEY_ArrayList,
                call((Request<CartWrapper>) r -> new CartRequest().loadCartsData(userId, "default", r)).list);
        OrderConfirmActivity confirm = start(OrderConfirmActivity.class, bundle);
        RecyclerView lines = (RecyclerView) confirm.findViewById(R.id.recycler_view);
        assertEquals("904.00", totalOf(confirm));
        row(lines, 0).findViewById(R.id.lets_layout).performClick();
        LetsGoVoucherActivity vouchers = opened(confirm, LetsGoVoucherActivity.class);
        final RecyclerView cards = (RecyclerView) vouchers.findViewById(R.id.recyclerView);
        waitUntil(() -> cards.getChildCount() == 1);
        assertEquals("当前有1个LETS购券可用", text(vouchers, R.id.voucher_count));
        // The only voucher is worth 5, which covers the 5.00 single price, so it can be used.
        assertEquals("5", text(row(cards, 0), R.id.price));
        row(cards, 0).findViewById(R.id.container).performClick();
        back(confirm, vouchers);
        // The voucher takes the one unit, 5.00, off; with every unit on the line covered, no more
        // vouchers can be added and the voucher row is disabled.
        assertEquals("899.00", totalOf(confirm));
        assertEquals("已经达到了添加上限", text(row(lines, 0), R.id.lets_text));
        assertFalse(row(lines, 0).findViewById(R.id.lets_layout).isEnabled());
    }

    @Test
    public void anOrderThatVouchersPayInFullIsToldAndClosesTheConfirmPage() throws Exception {
        final String userId = loggedInUser("13777000012");
        call((Request<Code>) r -> new AddressRequest().addAddress("王五", "北京市北京市东城区", "东长安街2号", "13777000012", true, r));
        addToCart(userId, "1005", 1, "Lets_Go");
        Bundle bundle = new Bundle();
        bundle.putSerializable(OrderConfirmActivity.KEY_ArrayList,
                call((Request<CartWrapper>) r -> new CartRequest().loadCartsData(userId, "default", r)).list);
        final OrderConfirmActivity confirm = start(OrderConfirmActivity.class, bundle);
        // A default address was added, so the contact part shows without choosing one.
        waitUntil(() -> confirm.findViewById(R.id.contact_layout).getVisibility() == View.VISIBLE);
        row((RecyclerView) confirm.findViewById(R.id.recycler_view), 0).findViewById(R.id.lets_layout).performClick();
        LetsGoVoucherActivity vouchers = opened(confirm, LetsGoVoucherActivity.class);
        final RecyclerView cards = (RecyclerView) vouchers.findViewById(R.id.recyclerView);
        waitUntil(() -> cards.getChildCount() == 1);
        row(cards, 0).findViewById(R.id.container).performClick();
        back(confirm, vouchers);
        // The only line is fully paid by its voucher.
        assertEquals("0.00", totalOf(confirm));

        // With a zero total, submitting closes the page with a toast, and the order still counts
        // as not paid at the server.
        confirm.findViewById(R.id.buy_btn).performClick();
        waitUntil(confirm::isFinishing);
        assertEquals("订单已提交,请在订单列表中查看", ShadowToast.getTextOfLatestToast());
        assertEquals(1, call((Request<OrderCount>) r -> new OrderRequest().getOrderCount(r)).object.getNotPayCount());
    }

    @Test
    public void cartAndOrderConfirmTellWhatCouldNotBeDoneAtTheServer() throws Exception {
        final String userId = loggedInUser("13777000008");
        addToCart(userId, "1003", 1, "Full_Payment");
        addToCart(userId, "1004", 1, "Full_Payment");
        call((Request<Code>) r -> new AddressRequest().addAddress("王五", "北京市北京市东城区", "东长安街2号", "13777000008", true, r));
        Bundle bundle = new Bundle();
        // "VALUE_FROM_NOT_TAB" under "KEY_FROM_WHERE" opens the cart as a standalone screen rather
        // than as the main tab.
        bundle.putString("KEY_FROM_WHERE", "VALUE_FROM_NOT_TAB");
        CartActivity cart = start(CartActivity.class, bundle);
        final RecyclerView list = (RecyclerView) cart.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 2);
        cart.findViewById(R.id.delete_btn).performClick();
        // With nothing selected, delete and settle only toast.
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        cart.findViewById(R.id.settle_btn).performClick();
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());

        final Reply<CartWrapper> lines = call(r -> new CartRequest().loadCartsData(userId, "default", r));
        // The first line is deleted straight at the server, so the screen still shows two lines.
        call((Request<Code>) r -> new CartRequest().deleteCartItem(lines.list.get(0).getCart().getDetailId(), r));
        row(list, 0).findViewById(R.id.btn_circle).performClick();
        cart.findViewById(R.id.delete_btn).performClick();
        // Deleting the selected line fails at the server; the toast counts the failed lines, and
        // the list keeps both.
        waitUntil(() -> "1件商品删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getItemCount());

        // The still-selected line goes to order confirm; the default address is then deleted at
        // the server, so submitting fails with a toast and the page stays open.
        cart.findViewById(R.id.settle_btn).performClick();
        final OrderConfirmActivity confirm = next(cart, OrderConfirmActivity.class);
        waitUntil(() -> "姓名 : 王五".equals(text(confirm, R.id.address_name)));
        AddressWrapper address = call((Request<AddressWrapper>) r -> new AddressRequest().getDefaultAddress(r)).object;
        call((Request<Code>) r -> new AddressRequest().deleteAddress(address.getAddress().getAddressId(), r));
        confirm.findViewById(R.id.buy_btn).performClick();
        waitUntil(() -> "提交订单失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(confirm.isFinishing());
    }

    // ---- helpers

    private Intent mRequest;

    /** The activity that from started, shown from its intent passed through a Parcel as Android does. */
    private <T extends Activity> T opened(Activity from, Class<T> type) {
        // Stores the started intent in mRequest so a later back can answer that same request.
        mRequest = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), mRequest.getComponent().getClassName());
        // Building from a parcelled copy makes extras that can't cross a Parcel fail here as they
        // would on a device; setup runs create, start and resume.
        return Robolectric.buildActivity(type, parcelled(mRequest)).setup().get();
    }

    /** Hands the result that done finished with back to caller. */
    private void back(Activity caller, Activity done) {
        // The screen must have finished; its result code and intent, if any, go to caller against
        // mRequest from the matching opened call, and idle then runs the caller's reaction.
        assertTrue(done.isFinishing());
        Intent result = shadowOf(done).getResultIntent();
        shadowOf(caller).receiveResult(mRequest, shadowOf(done).getResultCode(), result == null ? null : parcelled(result));
        idle();
    }

    private static Intent parcelled(Intent intent) {
        // Writing the intent, rewinding to position 0 and reading it back gives a new Intent whose
        // extras are rebuilt from the bytes; recycle returns the parcel to the pool.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The row of the list that shows this text. */
    private static View rowWith(RecyclerView list, String text) {
        // Climbs from the first view that shows the text until its parent is the list itself,
        // which gives the row's root; the text must be shown in the list.
        View view = find(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static RecyclerView recycler(View view) {
        // Depth-first: returns the view itself when it is a RecyclerView, otherwise the first one
        // among its descendants, or null.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The order total, the last text before the submit button. */
    private static String totalOf(OrderConfirmActivity confirm) {
        // Each text is followed by "|", and split drops the trailing empty string, so the last
        // element is the submit button's text and the one before it is the total.
        String[] texts = texts(confirm.getWindow().getDecorView()).split("\\|");
        return texts[texts.length - 2];
    }

    private static ActivityController<GoodsActivity> goodsPage(String goodsId) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString(GoodsActivity.KEY_GOODS_ID, goodsId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class);
        intent.putExtra("KEY_BUNDLE", bundle);
        // Returns the controller rather than the activity so a test can pause and resume the page;
        // it waits only until the name is filled.
        final ActivityController<GoodsActivity> controller = Robolectric.buildActivity(GoodsActivity.class, intent).setup();
        waitUntil(() -> text(controller.get(), R.id.name).length() > 0);
        return controller;
    }

    private static void addToCart(final String userId, final String goodsId, final int count, final String type) throws Exception {
        // The goods count is sent as text, and the add must come back without an error.
        Reply<Code> reply = call(r -> new CartRequest().addToCart("0", userId, goodsId, count + "", type, r));
        assertEquals(null, reply.error);
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static View dialog() {
        // The latest dialog's whole window, so its views can be searched by id or by text.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static View row(RecyclerView list, int position) {
        // idle first so pending binds are done; findViewHolderForAdapterPosition returns null for
        // a position with no bound holder, which makes this throw.
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the first view under root that shows this text. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        // Fails with the missing text rather than a bare NullPointerException, then clicks and
        // lets the reaction run.
        assertNotNull("no view shows " + text, view);
        view.performClick();
        idle();
    }
}
