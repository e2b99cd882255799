/*
 * Settings screen that opens the change-password and about-version pages, clears cached data, and
 * logs the user out. The toolbar back icon closes it. The cache-size label is computed with
 * DataCleanManager once when the screen is built and again after each clear.
 */
package com.ralreren.letsgo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.base.BaseApplication;
import com.ralreren.letsgo.helper.UserManager;
import com.ralreren.letsgo.util.UtilToast;

import gao.ghqlibrary.helpers.DataCleanManager;
import gao.ghqlibrary.util.UtilChangePage;

public class MySettingActivity extends BaseActivity implements View.OnClickListener {

    private MySettingActivity mInstance;

    private Button mLogoutBtn;
    private RelativeLayout mUpdatePasswordLayout;
    private RelativeLayout mClearCacheLayout;
    private RelativeLayout mAboutVersionLayout;

    private TextView mCacheSizeView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mInstance = this;
        setContentView(R.layout.activity_my_setting);

        initRockToolbar();
        initWidget();
    }

    @Override
    public void initRockToolbar() {
        super.initRockToolbar();

        mRockToolBarHelper.setCenterName("我的设置");
        mRockToolBarHelper.setLogo(R.drawable.action_back_white).setOnClickListener(this);
    }

    @Override
    protected void initWidget() {
        mLogoutBtn = (Button) findViewById(R.id.logout);
        mLogoutBtn.setOnClickListener(this);

        mUpdatePasswordLayout = (RelativeLayout) findViewById(R.id.update_password_layout);
        mClearCacheLayout = (RelativeLayout) findViewById(R.id.clear_cache_layout);
        mAboutVersionLayout = (RelativeLayout) findViewById(R.id.about_version_layout);

        mUpdatePasswordLayout.setOnClickListener(this);
        mClearCacheLayout.setOnClickListener(this);
        mAboutVersionLayout.setOnClickListener(this);


        //显示缓存
        mCacheSizeView = (TextView) findViewById(R.id.cache_size);

        // Measuring the cache can throw; on failure the stack trace is printed and the label keeps
        // whatever text the layout gives it.
        try {
            mCacheSizeView.setText("约" +
                    DataCleanManager.getTotalCacheSize(mInstance) +
                    "(包括图片,数据等)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.update_password_layout:
                UtilChangePage.changeActivity(mInstance, null, UpdatePasswordActivity.class);
                break;

            case R.id.clear_cache_layout:
                clickClearCache();
                break;

            case R.id.about_version_layout:
                UtilChangePage.changeActivity(mInstance, null, AboutVersionActivity.class);
                break;
            case R.id.logout:
                // Logout clears the stored user id before opening MainActivity; this activity
                // itself is not finished here.
                UserManager.newInstance(mInstance).cleanUserId();
                UtilChangePage.changeActivity(mInstance, null, MainActivity.class);
                break;
            case R.id.base_toolbar_left_logo:
                finish();
                break;
        }

    }

    /**
     * Clears the app's cached files through DataCleanManager, then Volley's request cache, then
     * measures and shows the remaining size. The success toast is outside the try, so it shows
     * even if clearing the Volley cache or measuring throws.
     */
    public void clickClearCache() {


        //清除缓存
        DataCleanManager.clearAllCache(mInstance);
        try {
            BaseApplication.getNetVolley().getRequestQueue().getCache().clear();
            mCacheSizeView.setText("约" +
                    DataCleanManager.getTotalCacheSize(mInstance) +
                    "(包括图片,数据等)");
        } catch (Exception e) {
            e.printStackTrace();
        }
        UtilToast.showToast("清除缓存成功");
    }
}
