/*
 * Declares an empty order detail screen: initWidget binds nothing and onClick ignores every click.
 */
package com.ralreren.letsgo.activity;

import android.view.View;

import com.ralreren.letsgo.base.BaseActivity;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void initWidget() {
    }


    @Override
    public void onClick(View v) {

    }
}
