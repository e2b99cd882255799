/*
 * Builds popup windows and alert dialogs and dims an activity window, so a popup can be shown over
 * a darkened background. showDialog relies on UtilText.isValidText to decide whether a title is
 * shown.
 */
package gao.ghqlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class UtilPopConfig {

	public static PopupWindow getDefaultPopupWindow(Context context, View view) {
		// Defaults to wrap-content height.
		return getDefaultPopupWindow(context, view, ViewPager.LayoutParams.WRAP_CONTENT);
	}

	public static PopupWindow getDefaultPopupWindow(Context context, View view, int height) {
		// The popup spans full width, and the final true makes it focusable, so it can take
		// keyboard input and key events.
		PopupWindow pop = new PopupWindow(view, ViewPager.LayoutParams.MATCH_PARENT, height, true);
		pop.setTouchable(true);
		pop.setOutsideTouchable(true);
		// A background drawable is required, even one holding a null bitmap, for outside touches
		// to dismiss the popup on older platform versions.
		pop.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
		// Resizes the popup when the soft keyboard opens instead of letting the keyboard cover it.
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return pop;
	}


	/**
	 * 设置窗口的透明度
	 *
	 * @param bgAlpha 透明度
	 */
	public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// 1.0 is fully opaque and restores the window; smaller values make the whole activity
		// window more transparent behind a popup.
		lp.alpha = bgAlpha; //0.0-1.0
		activity.getWindow().setAttributes(lp);
	}


	public static void showDialog(Context context, String title, String message, String sureBtnTitle,
			DialogInterface.OnClickListener sureListener, String cancelBtnTitle,
			DialogInterface.OnClickListener cancelListener) {
		// This shorter form always makes the dialog cancelable by back press and by touching
		// outside.
		showDialog(context, title, message, true, sureBtnTitle, sureListener, cancelBtnTitle, cancelListener);
	}

	/**
	 * 显示dialog对话框
	 */
	public static void showDialog(Context context, String title, String message, boolean canCancel, String sureBtnTitle,
			DialogInterface.OnClickListener sureListener, String cancelBtnTitle,
			DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		//设置是否可以取消
		builder.setCancelable(canCancel);
		// 设置标题
		if (UtilText.isValidText(title)) {
			// The title is skipped when it is null, blank or the literal text "null".
			builder.setTitle(title);
		}
		// 设置要显示的信息
		builder.setMessage(message);
		// 设置确定按钮
		if (sureListener != null) {
			// A button is added only when its listener is non-null, so a button title passed with
			// a null listener produces no button.
			builder.setPositiveButton(sureBtnTitle, sureListener);
		}
		// 设置取消按钮
		if (cancelListener != null) {
			builder.setNegativeButton(cancelBtnTitle, cancelListener);
		}
		AlertDialog alertDialog = builder.create();
		//设置点击空白处是否进行取消
		alertDialog.setCanceledOnTouchOutside(canCancel);

		// 显示出该对话框
		alertDialog.show();

	}
}
