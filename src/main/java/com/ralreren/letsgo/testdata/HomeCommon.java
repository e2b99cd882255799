/*
 * Gson target for the home-page payload, holding the slide, flash-sale and theme lists.
 */
package com.ralreren.letsgo.testdata;

import java.util.ArrayList;

public class HomeCommon {
    private ArrayList<HomeSlide> slide;
    /**
     * The underscore name matches the JSON key flash_sale, because Gson maps fields by their names
     * by default.
     */
    private ArrayList<HomeFlashSale> flash_sale;
    private ArrayList<HomeThemes> themes;

    public ArrayList<HomeSlide> getSlide() {
        return slide;
    }

    public void setSlide(ArrayList<HomeSlide> slide) {
        this.slide = slide;
    }

    public ArrayList<HomeFlashSale> getFlash_sale() {
        return flash_sale;
    }

    public void setFlash_sale(ArrayList<HomeFlashSale> flash_sale) {
        this.flash_sale = flash_sale;
    }

    public ArrayList<HomeThemes> getThemes() {
        return themes;
    }

    public void setThemes(ArrayList<HomeThemes> themes) {
        this.themes = themes;
    }
}
