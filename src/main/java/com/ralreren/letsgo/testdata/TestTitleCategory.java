/*
 * Holds a check flag, a name and an id, with no accessors declared for any of them.
 */
package com.ralreren.letsgo.testdata;

public class TestTitleCategory {
    private boolean isCheck;
    private String name;
    private int id;

    public TestTitleCategory() {
    }
}
