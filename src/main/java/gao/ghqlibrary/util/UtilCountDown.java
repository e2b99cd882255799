/*
 * Drives a resend-code style countdown on a TextView. The caller constructs it and calls start().
 * Each tick disables the view and shows the whole seconds left in the tick color, and finishing
 * re-enables it with resend text in the finish color.
 */
package gao.ghqlibrary.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public class UtilCountDown extends CountDownTimer {

	private TextView mButton;

	private Context mContext;

	private int mTickColorId;

	private int mFinishColorId;

	/** 
	 * @param context 上下文对象
	 * @param millisInFuture 计数的时间，例如:计数120秒，则设置为 （120*1000，1000）
	 * @param countDownInterval 多久执行一次方法onTick，为1s，则表示 1000
	 * @param view 需要操作的控件，上面显示数字
	 * @param tickColorId 计数过程中的文字颜色
	 * @param finishColorId 计数完成后的文字颜色
	 * */
	public UtilCountDown(Context context, long millisInFuture, long countDownInterval, View view,
			int tickColorId, int finishColorId) {
		super(millisInFuture, countDownInterval);
		// Throws ClassCastException if the view is not a TextView.
		mButton = (TextView) view;
		mContext = context;
		mTickColorId = tickColorId;
		mFinishColorId = finishColorId;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mButton.setClickable(false);
		// Integer division drops the fraction, so 59,999 ms left shows 59 seconds.
		mButton.setText("剩余" + millisUntilFinished / 1000 + "秒");
		// Color values are resource ids resolved on every tick through the stored context.
		mButton.setTextColor(mContext.getResources().getColor(mTickColorId));
	}

	@Override
	public void onFinish() {
		mButton.setClickable(true);
		mButton.setText("重新发送");
		mButton.setTextColor(mContext.getResources().getColor(mFinishColorId));
	}
}
