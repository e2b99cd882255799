/*
 * One province entry: getPickerViewText returns its name, and its cities list starts out empty, so
 * getCities never returns null.
 */
package gao.ghqlibrary.data;

import java.util.ArrayList;

/**
 * A province from assets/area.txt, with its cities.
 */
public class Province {
    private String name;
    private ArrayList<City> cities = new ArrayList<>();

    public Province() {
    }

    public ArrayList<City> getCities() {
        return cities;
    }

    public String getPickerViewText() {
        return name;
    }
}
