/*
 * Builds the quantity dialogs shown before ordering, each a NiftyDialogBuilder with a
 * RockBetSelector in the base_bet_selector custom view. showCommonBetSelectorDialog hands the
 * chosen count to an IButtonSureListener. showFullPayDialog and showLetsPayDialog first require
 * login, otherwise opening LoginActivity for a result with requestCode. On confirm they wrap the
 * goods and a one-line cart in a single-item list and open OrderConfirmActivity with it under
 * "KEY_ArrayList". The two ordering dialogs differ in message label, shop type, bet id and
 * maximum.
 */
package com.ralreren.letsgo.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.ralreren.letsgo.R;
import com.ralreren.letsgo.activity.LoginActivity;
import com.ralreren.letsgo.activity.OrderConfirmActivity;
import com.ralreren.letsgo.data.Cart;
import com.ralreren.letsgo.data.CartWrapper;
import com.ralreren.letsgo.data.Goods;

import gao.ghqlibrary.util.UtilChangePage;
import gao.ghqlibrary.util.UtilText;

import java.util.ArrayList;

public class RockDialogHelper {

    public interface IButtonSureListener {
        void onButtonSure(int currentCount);
    }

    /**
     * isFullPay selects the slide direction and whether maxCount applies. Full payment ignores
     * maxCount.
     */
    public static void showCommonBetSelectorDialog(Context context, boolean isFullPay, int maxCount, int currentCount, final IButtonSureListener listener) {
        final NiftyDialogBuilder builder = new NiftyDialogBuilder(context);
        builder
                .withTitle(null)
                .withMessage("请选择数量")
                .withDuration(300)
                .setCustomView(R.layout.base_bet_selector, context);

        RockBetSelector selector;
        if (isFullPay) {
            builder.withEffect(Effectstype.Slideleft);
            // This constructor allows up to Integer.MAX_VALUE, so only the minimum of 1 is
            // enforced.
            selector = new RockBetSelector(builder.getCustomView());
        } else {
            builder.withEffect(Effectstype.Slideright);
            selector = new RockBetSelector(builder.getCustomView(), maxCount);
        }
        // The count is set after construction so the watcher clamps it. With maxCount 5, a
        // currentCount of 0 becomes 1 and 8 becomes 5. With maxCount 0 no watcher exists, so
        // currentCount is shown as given.
        selector.setCount(currentCount);
        selector.setWidthAndHeight(120, 28);
        builder
                .withButton1Text("取消")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                })
                .withButton2Text("确定")
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The count is read when the button is clicked, not when the dialog opens.
                        // listener must not be null.
                        listener.onButtonSure(selector.getCount());
                        builder.dismiss();
                    }
                })
                .show();
    }

    /**
     * 显示全部支付对话框
     *
     * @param price  商品单价
     * @param goodsId 商品id
     */

    public static void showFullPayDialog(final Activity activity, int requestCode, final double price, final String goodsId, final String mainImg, final String title, final String subTitle) {

        // If the user is not logged in, no dialog is shown; only the login page opens with
        // requestCode.
        if (!UserManager.newInstance(activity).isLogin()) {
            UtilChangePage.changeActivityForResult(activity, null, LoginActivity.class, requestCode);
        } else {
            // The unit price is formatted to two decimals for the message.
            String strPrice = UtilText.getDecimal(price, 2);
            final NiftyDialogBuilder builder = new NiftyDialogBuilder(activity);
            builder
                    .withTitle("请选择数量")
                    .isCancelable(false)
                    .withMessage("单价: ￥" + strPrice)
                    .withEffect(Effectstype.Shake)
                    .withDuration(500)
                    .withButton1Text("取消")
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                        }
                    })
                    .setCustomView(R.layout.base_bet_selector, activity);

            // Full payment is capped at 100 per order and the watcher enforces a minimum of 1. The
            // starting text comes from the layout, because setCount is not called.
            final RockBetSelector selector = new RockBetSelector(builder.getCustomView(), 100);
            selector.setWidthAndHeight(120, 28);
            builder.
                    withButton2Text("确定")
                    .setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cart is built at click time, so it carries the quantity shown
                            // when the user confirms.
                            ArrayList<CartWrapper> arrayList = new ArrayList<CartWrapper>();
                            CartWrapper cartWrapper = new CartWrapper();
                            Goods goods = new Goods();
                            Cart cart = new Cart();

                            goods.setId(goodsId);
                            goods.setMainImg(mainImg);
                            goods.setTitle(title);
                            goods.setSubtitle(subTitle);
                            cart.setGoodsCount(selector.getCount());
                            // Full payment uses the fixed bet id "0", the fixed detail id and the
                            // "Full_Payment" shop type.
                            cart.setBeBetsId("0");
                            cart.setDetailId(-1003);
                            cart.setShopType("Full_Payment");
                            cart.setSinglePrice(price);

                            cartWrapper.setGoods(goods);
                            cartWrapper.setCart(cart);
                            arrayList.add(cartWrapper);
                            Bundle bundle = new Bundle();
                            // The list is passed as Serializable, so CartWrapper, Goods and Cart
                            // must be serializable when the bundle is sent.
                            bundle.putSerializable("KEY_ArrayList", arrayList);
                            UtilChangePage.changeActivity(activity, bundle, OrderConfirmActivity.class);
                            // The dialog closes after the confirm page is launched.
                            builder.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * 显示乐一把对话框
     *
     * @param activity          context
     * @param requestCode          请求码
     * @param price 商品单价
     * @param goodsId 商品id
      * @param mainImg 商品主图名
     * @param title 商品标题
     * @param subTitle 商品副标题
     * @param bebetId 商品其中一个伯乐id
     * @param maxCount 最大购买数量
     */
    public static void showLetsPayDialog(final Activity activity, int requestCode, final double price, final String goodsId, final String mainImg, final String title, final String subTitle,  final String bebetId, final int maxCount) {

        // This is the same login gate as full payment. Without login, the caller gets requestCode
        // back from the login page and no dialog appears.
        if (!UserManager.newInstance(activity).isLogin()) {
            UtilChangePage.changeActivityForResult(activity, null, LoginActivity.class, requestCode);
        } else {
            // The same price is labelled per bet here rather than per unit.
            String strPrice = UtilText.getDecimal(price, 2);
            final NiftyDialogBuilder builder = new NiftyDialogBuilder(activity);
            builder
                    .withTitle("请选择数量")
                    .isCancelable(false)
                    .withMessage("单注: ￥" + strPrice)
                    .withEffect(Effectstype.Shake)
                    .withDuration(500)
                    .withButton1Text("取消")
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builder.dismiss();
                        }
                    })
                    .setCustomView(R.layout.base_bet_selector, activity);

            // The maximum comes from the caller. With maxCount 0 the selector is inert and shows
            // "0", so confirming submits a count of 0.
            final RockBetSelector selector = new RockBetSelector(builder.getCustomView(), maxCount);
            selector.setWidthAndHeight(120, 28);
            builder.
                    withButton2Text("确定")
                    .setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<CartWrapper> arrayList = new ArrayList<CartWrapper>();
                            CartWrapper cartWrapper = new CartWrapper();
                            Goods goods = new Goods();
                            Cart cart = new Cart();

                            goods.setId(goodsId);
                            goods.setMainImg(mainImg);
                            goods.setTitle(title);
                            goods.setSubtitle(subTitle);
                            // The quantity is read at confirm time, after any clamping by the
                            // watcher.
                            cart.setGoodsCount(selector.getCount());
                            // Unlike full payment, the caller's bet id and the "Lets_Go" shop type
                            // are stored on the cart.
                            cart.setBeBetsId(bebetId);
                            cart.setDetailId(-1003);
                            cart.setShopType("Lets_Go");
                            cart.setSinglePrice(price);

                            cartWrapper.setGoods(goods);
                            cartWrapper.setCart(cart);
                            arrayList.add(cartWrapper);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("KEY_ArrayList", arrayList);
                            // The order page receives the one-item list under the same
                            // "KEY_ArrayList" key as the full-payment flow.
                            UtilChangePage.changeActivity(activity, bundle, OrderConfirmActivity.class);
                            builder.dismiss();
                        }
                    })
                    .show();
        }
    }
}
