/*
 * Screen density helpers. For example, 3 dp at density 1.5 is 4.5, and adding 0.5 before the int
 * cast rounds it to 5 px.
 */
package gao.ghqlibrary.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class UtilMeasure {

    /**
     * dp 转 px, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * getDisplayMetrics(context).density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
