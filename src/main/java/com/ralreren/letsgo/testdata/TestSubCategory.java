/*
 * Empty type that declares no fields or methods, so its instances hold nothing.
 */
package com.ralreren.letsgo.testdata;

public class TestSubCategory {
}
