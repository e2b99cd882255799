package com.ralreren.letsgo.testdata;

public class HomeFlasfSaleIds {
}
