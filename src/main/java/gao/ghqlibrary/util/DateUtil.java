package gao.ghqlibrary.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * Formats epoch milliseconds with the given SimpleDateFormat pattern, in the default time zone.
     */
    public static String longToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
