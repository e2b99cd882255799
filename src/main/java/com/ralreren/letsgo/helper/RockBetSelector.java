/*
 * Drives a quantity picker made of a minus button, a plus button and an editable number, keeping
 * the count between 1 and a maximum. The text box holds the only state: getCount parses it and
 * setCount writes it. Both the click handler and the text watcher clamp the value and then notify
 * the optional ICountChangeListener. A maximum of 0 makes the picker inert: the text is fixed at
 * "0", no watcher is installed and clicks return early.
 */
package com.ralreren.letsgo.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.base.BaseApplication;
import com.ralreren.letsgo.util.UtilToast;

import gao.ghqlibrary.util.UtilMeasure;
import gao.ghqlibrary.util.UtilText;

public class RockBetSelector implements View.OnClickListener {
    private Button mMinusButton;
    private Button mPlusButton;
    private EditText mEditTextView;
    private LinearLayout mLayout;
    /**
     * The upper bound for both typing and the plus button. A value of 0 disables the picker.
     */
    private int mMaxCount;
    private ICountChangeListener mICountChangeListener;

    public EditText getEditTextView() {
        return mEditTextView;
    }

    public interface ICountChangeListener {
        void onChange(int currentCount);
    }


    public RockBetSelector(View view) {
        // Integer.MAX_VALUE acts as no upper limit, so only the minimum of 1 applies.
        this(view, Integer.MAX_VALUE);
    }


    public RockBetSelector(View view, final int maxCount) {
        mLayout = (LinearLayout) view.findViewById(R.id.base_bet_selector_layout);
        mMinusButton = (Button) mLayout.findViewById(R.id.base_bet_selector_minus);
        mPlusButton = (Button) mLayout.findViewById(R.id.base_bet_selector_plus);
        mEditTextView = (EditText) mLayout.findViewById(R.id.base_bet_selector_text);
        mMaxCount = maxCount;

        mMinusButton.setOnClickListener(this);
        mPlusButton.setOnClickListener(this);

        // No watcher is installed in this branch, so the "0" is not raised to 1. Later setCount
        // calls are not clamped either.
        if (maxCount == 0) {
            mEditTextView.setText("0");
        } else {
            mEditTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (getCount() < 1) {
                        UtilToast.showToast("已经是最小数量");
                        setCount(1);
                        UtilText.setSelectionInLast(mEditTextView);
                    } else if (getCount() > maxCount) {
                        UtilToast.showToast("已经超过最大数量:" + maxCount);
                        setCount(maxCount);
                        UtilText.setSelectionInLast(mEditTextView);
                    }

                    if (mICountChangeListener != null) {
                        mICountChangeListener.onChange(getCount());
                    }
                }
            });
        }
    }

    public void setWidthAndHeight(int dpWidth, int dpHeight) {
        // dp values are converted to pixels with the application context. FrameLayout params
        // assume the layout's parent is a FrameLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UtilMeasure.dip2px(BaseApplication.getContext(), dpWidth), UtilMeasure.dip2px(BaseApplication.getContext(), dpHeight));
        mLayout.setLayoutParams(layoutParams);
    }

    public void setICountChangeListener(ICountChangeListener listener) {
        mICountChangeListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (mMaxCount == 0) {
            return;
        }

        if (view.getId() == R.id.base_bet_selector_minus) {
            // Minus stops at 1 and plus stops at mMaxCount. With a maximum of 3, pressing plus at
            // 3 only shows a toast.
            if (getCount() <= 1) {
                UtilToast.showToast("已经是最小数量");
            } else {
                setCount(getCount() - 1);
            }
        } else if (view.getId() == R.id.base_bet_selector_plus) {
            if (getCount() >= mMaxCount) {
                UtilToast.showToast("已经是最大数量");
            } else {
                setCount(getCount() + 1);
            }
        }

        // The listener is called after each click even when the count did not change. When it did
        // change, the watcher has already notified once through setCount.
        if (mICountChangeListener != null) {
            mICountChangeListener.onChange(getCount());
        }
    }

    public int getCount() {
        String s = mEditTextView.getText().toString();
        // Text that UtilText.isValidText rejects counts as 0, which the watcher then raises to 1.
        if (!UtilText.isValidText(s)) {
            s = "0";
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // Too many digits for an int: more than any maximum.
            return Integer.MAX_VALUE;
        }
    }

    public void setCount(int count) {
        // Writing the text fires the watcher when one is installed, so out-of-range values are
        // clamped straight away.
        mEditTextView.setText(count + "");
    }

    public void clickEditText(View.OnClickListener listener) {
        // Adds a click handler to the text field only. It does not affect typing or the watcher.
        mEditTextView.setOnClickListener(listener);
    }

    public void clickMinus(View.OnClickListener listener) {
        // Replaces this object as the minus listener, so the built-in step and clamp stop for that
        // button.
        mMinusButton.setOnClickListener(listener);
    }

    public void clickPlus(View.OnClickListener listener) {
        // Replaces this object as the plus listener, so the built-in step and clamp stop for that
        // button.
        mPlusButton.setOnClickListener(listener);
    }
}
