/*
 * Shows a short-duration toast with the given text.
 */
package gao.ghqlibrary.util;

import android.content.Context;
import android.widget.Toast;

public class UtilToast {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

}
