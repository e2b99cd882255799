/*
 * Suppresses repeated clicks by comparing each call against the time of the last accepted click,
 * held in one static field shared by every caller.
 */
package gao.ghqlibrary.util;

public class Util {

    /**
     * Starts at 0, so the first call is always accepted.
     */
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(500);
    }

    public static boolean isFastDoubleClick(int delayTime) {
        long time = System.currentTimeMillis();
        // The timestamp is only updated when a click is accepted. A burst of calls each 300 ms
        // apart therefore keeps being measured against the first accepted click.
        if (time - lastClickTime < delayTime) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
