/*
 * Empty type that declares no fields or methods, so its instances carry no data.
 */
package com.ralreren.letsgo.testdata;

public class HomeThemes {
}
