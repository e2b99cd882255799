package gao.ghqlibrary.data;

/**
 * A town (district) from assets/area.txt.
 */
public class Town {
    private String name;

    public Town() {
    }

    public String getPickerViewText() {
        return name;
    }
}
