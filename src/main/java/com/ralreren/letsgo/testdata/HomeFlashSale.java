/*
 * One flash-sale entry; Gson fills these accessor-less fields through reflection.
 */
package com.ralreren.letsgo.testdata;

import java.util.ArrayList;

public class HomeFlashSale {
    private String id;
    private String end_at;
    private String start_at;
    private ArrayList<HomeFlashSaleIds> ids;
}
