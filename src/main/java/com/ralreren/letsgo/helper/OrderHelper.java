/*
 * Collects the order-page actions as static methods. They return to the main page, confirm a
 * transfer through two chained dialogs, ask about a prize, delete an order, and run a test
 * payment. Each request uses a fresh OrderRequest and answers through IModelResponse callbacks.
 * testPay chains two requests: it marks the order paid, then fetches its random number, and
 * reports the outcome to an IPayFailListener.
 */
package com.ralreren.letsgo.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.ralreren.letsgo.activity.MainActivity;
import com.ralreren.letsgo.data.Code;
import com.ralreren.letsgo.data.RandomNum;
import com.ralreren.letsgo.request.OrderRequest;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.util.UtilChangePage;
import gao.ghqlibrary.util.UtilPopConfig;

import java.util.ArrayList;

public class OrderHelper {
    /**
     * 显示观看其他
     */
    public static void watchOther(Context context) {
        // 跳转到主页
        UtilChangePage.changeActivity(context, null, MainActivity.class);
        //关闭当前页
        Activity activity = (Activity) context;
        // The cast requires context to be an Activity. Finishing after starting MainActivity
        // leaves the main page on top.
        activity.finish();
    }

    /**
     * 显示转让订单
     */
    public static void transfer(final Context context) {
        // Confirming opens a second, informational dialog. The handlers of both dialogs are empty,
        // so no transfer request is sent from here.
        UtilPopConfig.showDialog(context, "订单申请转让", "您要委托平台将您获得的该商品使用权以8折的价格转让,您确定吗?", "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                UtilPopConfig.showDialog(context, "订单申请转让", "我们收到您的转托,我们的工作人员将在2个工作日内与您取得联系请保证您登记的手机号通畅.", false, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }, null, null);
            }
        }, "返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

    }

    /**
     * 显示领取奖品
     */
    public static void getPrize(Context context) {
        // Both handlers are empty, so the answer is not recorded.
        UtilPopConfig.showDialog(context, null, "您已经领到奖品了?", "是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }, "否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
    }

    /**
     * 删除订单
     */
    public static void delete(String orderId, String winType, IModelResponse<Code> modelResponse) {
        // The method returns at once, and the outcome arrives later through modelResponse.
        new OrderRequest().delete(orderId, winType, modelResponse);
    }

    /**
     * 支付
     */
    public static void pay() {
    }


    /**
     * Receives the result of testPay. Exactly one of the two methods is called for each call.
     */
    public interface IPayFailListener {
        /**
         * 支付失败回调
         */
        void iPayFail();

        /**
         * 支付成功回调
         */
        void iPaySuccess();
    }

    /**
     * 内部支付
     */
    public static void testPay(final String orderId, final IPayFailListener listener) {
        final OrderRequest orderRequest = new OrderRequest();
        // Step one marks the order paid. The random number is requested only if that step
        // succeeds.
        orderRequest.testSetPayStatusOrder(orderId, new IModelResponse<Code>() {
            @Override
            public void onSuccess(Code data, ArrayList<Code> dataList, String msg) {
                // The RandomNum result is discarded. Both outcomes of this request report
                // iPaySuccess, so failing to fetch the number never turns a paid order into a
                // failure.
                orderRequest.getRandomNum(orderId, new IModelResponse<RandomNum>() {
                    @Override
                    public void onSuccess(RandomNum data, ArrayList<RandomNum> dataList, String msg) {
                        listener.iPaySuccess();
                    }

                    @Override
                    public void onError(String errorStr) {
                        listener.iPaySuccess();
                    }
                });
            }

            @Override
            public void onError(String errorStr) {
                // Only a failure of the first request reaches iPayFail.
                listener.iPayFail();
            }
        });
    }
}
