/*
 * Empty type, used as the element type of HomeFlashSale's ids list.
 */
package com.ralreren.letsgo.testdata;

public class HomeFlashSaleIds {
}
