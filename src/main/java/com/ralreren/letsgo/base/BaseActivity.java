package com.ralreren.letsgo.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralreren.letsgo.helper.ActivityHelper;
import com.ralreren.letsgo.helper.RockToolBarHelper;

/**
 * Base of the app's screens: registers them with ActivityHelper (so exitApp can finish them),
 * binds the toolbar and sends its left logo to clickLeftLogo().
 */
public abstract class BaseActivity extends gao.ghqlibrary.base.BaseActivity {
    protected RockToolBarHelper mRockToolBarHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityHelper.removeActivity(this);
    }

    /**
     * The layout must include the toolbar. A subclass that sets its own listener on the logo
     * replaces this one.
     */
    public void initRockToolbar() {
        mRockToolBarHelper = new RockToolBarHelper(this);
        mRockToolBarHelper.getLeftLogo().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickLeftLogo();
            }
        });
    }

    protected abstract void initWidget();

    public void clickLeftLogo() {
        finish();
    }
}
