package gao.ghqlibrary.data;

import java.util.ArrayList;

/**
 * A city from assets/area.txt, with its towns (districts).
 */
public class City {
    private String name;
    private ArrayList<Town> towns = new ArrayList<>();

    public City() {
    }

    public String getName() {
        return name;
    }

    public ArrayList<Town> getTowns() {
        return towns;
    }
}
