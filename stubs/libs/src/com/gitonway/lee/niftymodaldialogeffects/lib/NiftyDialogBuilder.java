// Stand-in for NiftyDialogEffects' NiftyDialogBuilder: a dialog built in code with a title, a
// message, a custom-view area, two buttons and an effect played when it shows.
package com.gitonway.lee.niftymodaldialogeffects.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NiftyDialogBuilder extends Dialog {
    private final LinearLayout mPanel;
    private final TextView mTitleView;
    private final TextView mMessageView;
    private final FrameLayout mCustomView;
    private final Button mButton1;
    private final Button mButton2;
    private Effectstype mEffect;
    private int mDuration = 300;

    public NiftyDialogBuilder(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(16);
        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setBackgroundColor(Color.rgb(0x3C, 0x3C, 0x3C));
        mPanel.setPadding(padding, padding, padding, padding);
        mPanel.setMinimumWidth(dp(280));
        mTitleView = addText(context, 18);
        mMessageView = addText(context, 15);
        mCustomView = new FrameLayout(context);
        mPanel.addView(mCustomView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        mButton1 = addButton(context, buttons);
        mButton2 = addButton(context, buttons);
        mPanel.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(mPanel);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public NiftyDialogBuilder withTitle(CharSequence title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /** color is "#rrggbb" or "#aarrggbb". */
    public NiftyDialogBuilder withMessageColor(String color) {
        mMessageView.setTextColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder withDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype effect) {
        mEffect = effect;
        return this;
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        mButton1.setText(text);
        mButton1.setVisibility(View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        mButton2.setText(text);
        mButton2.setVisibility(View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
        mButton1.setOnClickListener(listener);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
        mButton2.setOnClickListener(listener);
        return this;
    }

    /** Inflates layoutResId into the custom-view area, in place of what it held. */
    public NiftyDialogBuilder setCustomView(int layoutResId, Context context) {
        mCustomView.removeAllViews();
        LayoutInflater.from(context).inflate(layoutResId, mCustomView, true);
        return this;
    }

    /** The FrameLayout that holds the custom view. */
    public FrameLayout getCustomView() {
        return mCustomView;
    }

    public NiftyDialogBuilder isCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    @Override
    public void show() {
        super.show();
        // With no effect set, this stub shows the panel with no animation, unlike
        // NiftyDialogEffects, which plays Slidetop by default.
        if (mEffect != null) {
            mEffect.start(mPanel, mDuration);
        }
    }

    private TextView addText(Context context, int sizeSp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(sizeSp);
        view.setPadding(0, 0, 0, dp(8));
        view.setVisibility(View.GONE);
        mPanel.addView(view);
        return view;
    }

    private Button addButton(Context context, LinearLayout row) {
        Button button = new Button(context);
        button.setVisibility(View.GONE);
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
