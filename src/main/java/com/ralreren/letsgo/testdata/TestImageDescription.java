/*
 * Plain holder for an image url and its description, filled through setters; only the url has a
 * getter.
 */
package com.ralreren.letsgo.testdata;

public class TestImageDescription {
    private String url;
    private String description;

    public TestImageDescription() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
