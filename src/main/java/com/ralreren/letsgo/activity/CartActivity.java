/*
 * Hosts the shopping-cart screen. onCreate reads the caller's origin string from the launching
 * intent, then puts a new FragmentCart into the container view. getFromWhere hands that origin to
 * any code holding this activity.
 */
package com.ralreren.letsgo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.fragment.FragmentCart;

/**
 * Description : 购物车
 */
public class CartActivity extends BaseActivity{
    private String mFromWhere;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_cart);

        // The caller must attach a KEY_BUNDLE extra, otherwise getBundleExtra returns null and
        // this line throws; a bundle without KEY_FROM_WHERE just leaves mFromWhere null.
        mFromWhere = getIntent().getBundleExtra("KEY_BUNDLE").getString("KEY_FROM_WHERE");
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new FragmentCart()).commit();
    }

    public String getFromWhere(){
        return mFromWhere;
    }


    @Override
    protected void initWidget() {

    }
}
