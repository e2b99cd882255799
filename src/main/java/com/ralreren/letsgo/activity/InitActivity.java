/*
 * Splash screen. It enables push, records the start time and schedules the next screen. If
 * UserManager reports an earlier launch, MainActivity opens once at least 3000 ms have passed
 * since the start. Otherwise GuidePagerActivity opens after 3000 ms. Delayed starts are posted
 * through mHandler, and onDestroy removes them so no screen is started after this one is gone.
 */
package com.ralreren.letsgo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.helper.UserManager;
import com.umeng.message.PushAgent;

import gao.ghqlibrary.network.AsyncRequest;
import gao.ghqlibrary.network.AsyncRequestCommon;
import gao.ghqlibrary.network.AsyncRequestManager;
import gao.ghqlibrary.util.UtilChangePage;

import java.util.Date;

//软件闪屏启动页
public class InitActivity extends BaseActivity {

    private AsyncRequestCommon mAsyncRequestCommon;
    private AsyncRequestManager mAsyncRequestManager;
    private InitActivity mActivity;
    // Posts the delayed start of the next screen; what it still holds is dropped at destroy.
    private Handler mHandler = new Handler();

    //记录开始进入App的时间，至少停留3秒后再进入
    private long mStartTime = 0L;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);
        mActivity = this;
        //开启友盟推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        // The request manager is built with a finish callback that does nothing.
        mAsyncRequestManager = new AsyncRequestManager(new AsyncRequest.IFinishRequest() {
            @Override
            public void onFinish(AsyncRequest.RequestState state) {

            }
        });
        // Recorded just before startMainActivity, so the wait is measured from here.
        mStartTime = new Date().getTime();
        startMainActivity();
    }

    @Override
    protected void initWidget() {

    }

    @Override
    protected void onDestroy() {
        // A null token matches every pending callback, so both delayed starts are cancelled.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void startMainActivity() {
        //是否曾经进入过引导页
        if (UserManager.newInstance(mActivity).checkHasLaunch()) {
            // Example: 1200 ms elapsed gives a post delay of 3000 - 1200 = 1800 ms. Right after
            // onCreate, the elapsed time is close to 0, so the wait is about 3000 ms.
            long spendTime = new Date().getTime() - mStartTime;
            final Intent intent = new Intent(this, MainActivity.class);
            if (spendTime > 3000) {
                //现在时间已经大于3秒
                startActivity(intent);
                // finish removes the splash from the back stack, so Back from the main screen does
                // not return here.
                finish();
            } else {
                //进入页没到3秒，使用Handler等待剩余时间后跳转到首页
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent);
                        finish();
                    }
                }, 3000 - spendTime);
            }
        } else {
            //首次启动，3秒后进入引导页
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Opens the guide with no extras, then closes the splash.
                    UtilChangePage.changeActivity(mActivity, null, GuidePagerActivity.class);
                    finish();
                }
            }, 3000);
        }
    }
}
