/*
 * Reports whether a list is non-null and holds at least one element.
 */
package gao.ghqlibrary.util;

import java.util.List;

public class ListUtil {
    public static boolean isValidList(List list) {
        return list != null && list.size() > 0;
    }
}
