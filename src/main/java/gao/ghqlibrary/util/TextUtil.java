/*
 * Turns a count into badge text, capping anything above 99 as "99+" and returning smaller or
 * negative values unchanged.
 */
package gao.ghqlibrary.util;

public class TextUtil {
    public static String getTipCount(int count) {
        return count > 99 ? "99+" : count + "";
    }
}
