/*
 * Displays a price as four text views (currency sign, integer part, point and decimal part)
 * inflated from a layout into this LinearLayout. The constructor inflates the views first, then
 * applies the XML sizes, color and sign type through the public setters. setText splits a
 * two-decimal string across the integer and decimal views, and getDoubleText joins them back into
 * a number.
 */
package gao.ghqlibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import gao.ghqlibrary.R;
import gao.ghqlibrary.util.UtilText;

/**
 * 价格格式为 ￥5.00<br>
 * 这个控件可以分别设置整数和小数部分的文字大小,以及整体文字颜色等<br>
 * 
 * 
 * ptl_intSize 整数部分字体大小<br>
 * ptl_tagSize 货币符号字体大小<br>
 * ptl_decimalSize 小数部分字体大小<br>
 * ptl_textColor 文字颜色<br>
 * ptl_tagType 货币符号类型,￥或者$<br>
 * 
 *
 */
public class PriceTextLayout extends LinearLayout {

    /**
     * 整数部分
     */
    private TextView mIntPartView;
    /**
     * 小数部分
     */
    private TextView mDecimalPartView;
    /**
     * 钱符号
     */
    private TextView mMoneyTagView;
    /**
     * 点符号
     */
    private TextView mPointView;

    public PriceTextLayout(Context context) {
        this(context, null);
    }

    public PriceTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before the setters below, which all dereference the view fields it fills.
        getWidget(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PriceTextLayout);
        int intSize = typedArray.getDimensionPixelSize(R.styleable.PriceTextLayout_ptl_intSize, 14);// 默认为14px
        // These defaults are derived from intSize: with the 14px default, the sign gets 8px and
        // the decimal part 6px.
        int tagSize = typedArray.getDimensionPixelSize(R.styleable.PriceTextLayout_ptl_tagSize, intSize - 6);
        int decimalSize = typedArray.getDimensionPixelSize(R.styleable.PriceTextLayout_ptl_decimalSize, intSize - 8);
        setIntPartViewSize(intSize);
        setDecimalPartViewSize(decimalSize);
        setMoneyTagViewSize(tagSize);
        int textColor = typedArray.getColor(R.styleable.PriceTextLayout_ptl_textColor, 0xffd80000);
        setTextColor(textColor);
        // 0 shows ￥ and 1 shows $, as handled in setTagType.
        int tagType = typedArray.getInt(R.styleable.PriceTextLayout_ptl_tagType, 0);
        setTagType(tagType);
        // Recycling returns the attribute array, so it must come after the last read from it.
        typedArray.recycle();
    }

    /**
     * 把当前显示的价格取出来
     *
     * @return
     */
    public double getDoubleText() {
        String intStr = mIntPartView.getText().toString();
        String decimalStr = mDecimalPartView.getText().toString();

        // For an integer part "12" and a decimal part "35" this parses "12.35". The "-0" prefix
        // kept by setText makes "-0.50" come back as -0.5.
        return Double.parseDouble(intStr + "." + decimalStr);
    }

    /**
     * 设置价格,保留两位小数
     *
     * @param text
     */
    public void setText(double text) {
        String price = UtilText.getDecimal(text, 2);

        // The cast drops the fraction, so "5.00" shows "5" here. Negative values truncate toward
        // zero, and the minus sign of "-0.50" is put back, since the cast gives 0 for it.
        mIntPartView.setText((price.startsWith("-0") ? "-" : "") + (int) Double.parseDouble(price));

        // A dot at index 0, or no dot at all, hides the point and decimal views instead of filling
        // them.
        if (price.indexOf(".") > 0) {
            mDecimalPartView.setText(price.substring(price.indexOf(".") + 1, price.length()));
        } else {
            mPointView.setVisibility(View.GONE);
            mDecimalPartView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置货币符号
     *
     * @param tagType 0 ￥ 1 $
     */
    public void setTagType(int tagType) {
        // Any other value leaves the current sign text unchanged.
        if (tagType == 0)
            mMoneyTagView.setText("￥");

        else if (tagType == 1)
            mMoneyTagView.setText("$");
    }

    /**
     * 设置文字颜色
     *
     * @param color
     */
    public void setTextColor(int color) {
        mIntPartView.setTextColor(color);
        mMoneyTagView.setTextColor(color);
        mPointView.setTextColor(color);
        mDecimalPartView.setTextColor(color);
    }

    public void setIntPartViewSize(float size) {
        // Sizes are raw pixels, matching the getDimensionPixelSize values passed in from the
        // constructor.
        mIntPartView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setDecimalPartViewSize(float size) {
        mDecimalPartView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // The point shares the decimal size, so both parts after the integer match.
        mPointView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setMoneyTagViewSize(float size) {
        mMoneyTagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * 获取控件实例
     *
     * @param context
     */
    private void getWidget(Context context) {
        // Attaching to this makes the layout's views children of the widget, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.price_text_layout, this);
        mMoneyTagView = (TextView) findViewById(R.id.tag);
        mIntPartView = (TextView) findViewById(R.id.number);
        mDecimalPartView = (TextView) findViewById(R.id.decimal);
        mPointView = (TextView) findViewById(R.id.point);
    }

}
