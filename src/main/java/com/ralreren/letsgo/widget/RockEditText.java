/*
 * A compound input field that inflates base_edittext into itself and wraps the EditText and clear
 * ImageButton found there. The constructor reads RockEditText attributes and pushes each one
 * through the public setters, which all forward to the inner EditText. Two listeners keep the
 * clear button in step with the text. It appears when text is present and, on a focus change, only
 * while the field is focused. Tapping it empties the field and removes any error.
 */
package com.ralreren.letsgo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ralreren.letsgo.R;

import gao.ghqlibrary.util.UtilMeasure;

public class RockEditText extends RelativeLayout {

    private ImageButton mImageButton;
    private EditText mEditText;

    public RockEditText(Context context) {
        this(context, null);
    }

    public RockEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as root attaches the layout's views here, which lets the
        // findViewById calls below locate them.
        LayoutInflater.from(context).inflate(R.layout.base_edittext, this);

        mImageButton = (ImageButton) findViewById(R.id.clean_btn);
        mEditText = (EditText) findViewById(R.id.edit_text);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RockEditText);
        String hint = typedArray.getString(R.styleable.RockEditText_ret0_hint);
        mEditText.setHint(hint);

        // The 14dp default is turned into pixels first, because setTextSize takes pixels; at
        // density 2.0 an absent attribute gives 28px.
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                UtilMeasure.getDisplayMetrics(context));
        textSize = typedArray.getDimensionPixelSize(R.styleable.RockEditText_ret1_textSize, textSize);
        setTextSize(textSize);

        // The colour is read as a resource id and resolved in setTextColor, so the attribute must
        // reference a colour resource rather than a literal colour.
        int textColor = typedArray.getResourceId(R.styleable.RockEditText_ret2_textColor, R.color.text_black);
        setTextColor(textColor);

        // Zero, the default, means no length filter, because setMaxLength ignores it.
        int maxLength = typedArray.getInt(R.styleable.RockEditText_ret3_maxLength, 0);
        setMaxLength(maxLength);

        // The default of 1 makes the field single-line.
        int maxLine = typedArray.getInt(R.styleable.RockEditText_ret4_maxLine, 1);
        setMaxLine(maxLine);

        int inputType = typedArray.getInt(R.styleable.RockEditText_ret5_inputType, 33);
        setInputType(inputType);

        // This runs after setInputType because a true value overwrites the input type just set
        // with a text-password type.
        boolean isPassword = typedArray.getBoolean(R.styleable.RockEditText_ret6_isPassword, false);
        setIsPassword(isPassword);

        int bgColor = typedArray.getResourceId(R.styleable.RockEditText_ret7_bgColor, R.color.white);
        setBackground(bgColor);

        // Clearing also drops any error icon set with setError, so a fresh entry starts without
        // the old message.
        mImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditText.setText("");
                mEditText.setError(null);
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This shows the button whenever text exists, even without focus, for example
                // after setText from code.
                if (getText().length() > 0){
                    mImageButton.setVisibility(View.VISIBLE);
                } else {
                    mImageButton.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) { }
        });

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Losing focus always hides the button; gaining focus shows it only when the field
                // already holds text.
                if (b && getText().length() > 0) {
                    mImageButton.setVisibility(View.VISIBLE);
                } else {
                    mImageButton.setVisibility(View.GONE);
                }
            }
        });

        // The TypedArray is released only after every attribute has been read, because it must not
        // be used once recycled.
        typedArray.recycle();
    }

    /**
     * defStyleAttr is ignored; inflation and attribute reading run exactly as in the two-argument
     * constructor.
     */
    public RockEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    /**
     * Setting a length replaces all existing filters on the EditText with a single LengthFilter;
     * zero leaves the current filters in place.
     */
    public void setMaxLength(int length) {
        if (length != 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(length)};
            mEditText.setFilters(filters);
        }
    }

    /**
     * The size is taken in pixels, not sp, so callers must pass an already converted value.
     */
    public void setTextSize(float textSize) {
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Any value of 1 or less, including 0 and negatives, gives a single line; larger values allow
     * wrapping up to that many lines.
     */
    public void setMaxLine(int maxLine) {
        if (maxLine <= 1) {
            mEditText.setSingleLine(true);
        } else {
            mEditText.setSingleLine(false);
            mEditText.setMaxLines(maxLine);
        }
    }

    public void setInputType(int inputType) {
        mEditText.setInputType(inputType);
    }

    /**
     * False does nothing, so it does not undo an earlier password type.
     */
    public void setIsPassword(boolean isPassword) {
        if (isPassword) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * colorId must be a colour resource id; it is resolved through getResources().getColor.
     */
    public void setTextColor(int colorId) {
        mEditText.setTextColor(getResources().getColor(colorId));
    }

    public void setBackground(int id) {
        mEditText.setBackgroundResource(id);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }



}
