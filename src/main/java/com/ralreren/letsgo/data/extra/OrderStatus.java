/*
 * Shared constants for order types, payment states, draw states and combined display states; the
 * class holds no state or methods.
 */
package com.ralreren.letsgo.data.extra;

public class OrderStatus {
    //    订单类型
    public static final String ORDER_TYPE_LETS = "Lets_Go";//Lets_Go    letsGo订单
    public static final String ORDER_TYPE_FULL = "Full_Payment";//Full_Payment    全购订单
    //    订单支付状态
    public static final String ORDER_STATUS_NOT_PAY = "NOT_PAY";//NOT_PAY           未支付
    public static final String ORDER_STATUS_PAY = "PAY";//PAY           已支付
    //    订单支付类型
    public static final String ORDER_PAY_TYPE_WECHAT = "WeChat";//WeChat          微信支付

    //    orderNumber 状态（开奖状态）
    public static final String ORDER_WIN_NOT_BET = "NOT_BET";//NOT_BET 未投注
    public static final String ORDER_WIN_STATUS_WIN = "WIN";//WIN
    public static final String ORDER_WIN_STATUS_NOT_WIN = "NOT_WIN";//NOT_WIN
    public static final String ORDER_WIN_STATUS_NOT_LOTTERY = "NOT_LOTTERY";//NOT_LOTTERY


    //    订单处理后的状态
    public static final String ORDER_PAY_NOT_BET = "NOT_BET_PAY";//NOT_BET_PAY           已支付未投注
    /**
     * Same text as ORDER_WIN_NOT_BET, so a string comparison cannot tell the two constants apart.
     */
    public static final String ORDER_NOT_PAY_NOT_BET = "NOT_BET";//NOT_BET           未支付未投注

    /**
     * Each _STR value joins an order type, a pay status and a bet or win status with underscores;
     * for example, Lets_Go, PAY and WIN give Lets_Go_PAY_WIN.
     */
    public static final String ORDER_NOT_PAY_LETS_STR = "Lets_Go_NOT_PAY_NOT_BET";//Lets_Go_NOT_PAY_NOT_BET           未支付
    public static final String ORDER_NOT_PAY_FULL_STR = "Full_Payment_NOT_PAY_NOT_BET";//Full_Payment_NOT_PAY_NOT_BET           未支付
    public static final String ORDER_PAY_FULL_STR = "Full_Payment_PAY_NOT_BET";//Full_Payment_PAY_NOT_BET           全支付

    public static final String ORDER_PAY_LETS_NOT_LOTTERY_STR = "Lets_Go_PAY_NOT_LOTTERY";//Lets_Go_PAY_NOT_LOTTERY           未开奖
    public static final String ORDER_PAY_LETS_NOT_WIN_STR = "Lets_Go_PAY_NOT_WIN";//Lets_Go_PAY_NOT_WIN           未中奖
    public static final String ORDER_PAY_LETS_WIN_STR = "Lets_Go_PAY_WIN";//Lets_Go_PAY_WIN           中奖

    /**
     * Distinct values from 1 to 6 that can serve as switch case labels; no code here maps them to
     * the string constants.
     */
    public static final int ORDER_NOT_PAY_LETS = 1;
    public static final int ORDER_NOT_LOTTERY_LETS = 2;
    public static final int ORDER_WIN_LETS = 3;
    public static final int ORDER_NOT_WIN_LETS = 4;
    public static final int ORDER_NOT_PAY_FULL = 5;
    public static final int ORDER_PAY_FULL = 6;


}
