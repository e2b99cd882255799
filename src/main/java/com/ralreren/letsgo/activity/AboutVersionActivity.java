/*
 * Shows a static about-version screen. onCreate inflates the layout, then sets a back logo and a
 * centred title on the toolbar helper inherited from BaseActivity. initWidget and onClick set up
 * and handle nothing.
 */
package com.ralreren.letsgo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.base.BaseActivity;

/**
 * Description : 关于版本
 */
public class AboutVersionActivity extends BaseActivity implements View.OnClickListener {

    private AboutVersionActivity mActivity;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_about_version);
        initRockToolbar();
        initWidget();
    }
    @Override
    public void initRockToolbar() {
        super.initRockToolbar();
        mRockToolBarHelper.setLogo(R.drawable.action_back_white);
        mRockToolBarHelper.setCenterName("关于版本");
    }
    @Override
    protected void initWidget() {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:break;
        }
    }
}
