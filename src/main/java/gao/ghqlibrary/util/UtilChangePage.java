/*
 * Starts activities with an optional Bundle stored under KEY_BUNDLE, so the target reads it back
 * with getBundleExtra(KEY_BUNDLE). Overloads cover a plain start, a start with intent flags, and a
 * start-for-result from either an Activity or a support Fragment.
 */
package gao.ghqlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class UtilChangePage {
    public static final String KEY_BUNDLE = "KEY_BUNDLE";

    /**
     * 单击跳转页面，可携带数据
     *
     * @param context：源页面
     * @param bundle：携带数据
     * @param className：目标页面
     */
    public static void changeActivity(Context context, Bundle bundle, Class<?> className) {
        Intent intent = new Intent(context, className);
        if (bundle != null) {
            // The whole bundle is nested as one extra rather than merged, which is why the target
            // must use this key.
            intent.putExtra(KEY_BUNDLE, bundle);
        }
        context.startActivity(intent);
    }

    public static void changeActivity(Context context, Bundle bundle, Class<?> className, int flag) {
        Intent intent = new Intent(context, className);
        if (bundle != null) {
            intent.putExtra(KEY_BUNDLE, bundle);
        }
        // setFlags replaces any flags on the intent instead of adding to them.
        intent.setFlags(flag);
        context.startActivity(intent);
    }

    /**
     * 实现点击跳转页面（可获得目标页面传过来的数据）
     *
     * @param activity：源页面
     * @param bundle：携带数据
     * @param className：目标页面
     * @param requestCode：请求代码
     */
    public static void changeActivityForResult(Activity activity, Bundle bundle,
                                               Class<?> className, int requestCode) {
        Intent intent = new Intent(activity, className);
        if (bundle != null) {
            intent.putExtra(KEY_BUNDLE, bundle);
        }
        // The result later arrives in this activity's onActivityResult with the same requestCode.
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * 实现点击跳转页面（可获得目标页面传过来的数据）
     *
     * @param fragment：源页面
     * @param bundle：携带数据
     * @param className：目标页面
     * @param requestCode：请求代码
     */
    public static void changeActivityForResult(Fragment fragment, Bundle bundle,
                                               Class<?> className, int requestCode) {
        // The fragment must be attached, since its host activity supplies the context. Starting
        // through the fragment routes the result to the fragment's own onActivityResult.
        Intent intent = new Intent(fragment.getActivity(), className);
        if (bundle != null) {
            intent.putExtra(KEY_BUNDLE, bundle);
        }
        fragment.startActivityForResult(intent, requestCode);
    }
}
