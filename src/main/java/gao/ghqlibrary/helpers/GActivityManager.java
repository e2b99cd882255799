/*
 * Static list of activities: each one joins through addActivity and leaves through removeActivity.
 * It keeps a strong reference until removed, and because it is a plain list, duplicates stay and
 * each remove drops one of them.
 */
package gao.ghqlibrary.helpers;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理: the running activities built on gao.ghqlibrary.base.BaseActivity.
 */
public class GActivityManager {

    private static List<Activity> sActivities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        sActivities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        sActivities.remove(activity);
    }
}
