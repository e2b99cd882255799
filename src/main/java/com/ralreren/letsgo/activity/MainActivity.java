/*
 * Main screen with a bottom radio group of tabs. Each time a tab is checked, a new fragment is
 * built and swapped into the container. Cart and Mine need a login. Without one, the listener
 * opens LoginActivity for a result, and onActivityResult then shows the tab if the user is now
 * logged in, or falls back to Home. The starting tab and the WeChat user info come from the
 * "KEY_BUNDLE" extras. Back goes to Home first and exits the app from Home.
 */
package com.ralreren.letsgo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.data.extra.WeChatUserInfo;
import com.ralreren.letsgo.fragment.FragmentCart;
import com.ralreren.letsgo.fragment.FragmentCategory;
import com.ralreren.letsgo.fragment.FragmentHome;
import com.ralreren.letsgo.fragment.FragmentMine;
import com.ralreren.letsgo.helper.ActivityHelper;
import com.ralreren.letsgo.helper.UserManager;
import com.ralreren.letsgo.request.MessageRequest;

import gao.ghqlibrary.helpers.AppHelper;

public class MainActivity extends BaseActivity  {
    private String TAG = "MainActivity";
    private RadioGroup mRadioGroup;
    private FragmentHome mFragmentHome;
    private FragmentCategory mFragmentCategory;
    private FragmentCart mFragmentCart;
    private FragmentMine mFragmentMine;
    private TabCheckListener mTabCheckListener;
    private MainActivity mInstance;

    // 使用到的常量
    public static final String KEY_WECHAT_USER_DATA = "KEY_WECHAT_USER_DATA";
    public static final String KEY_TAB_POSITION = "KEY_TAB_POSITION";

    // 跳转到tab 页面的请求值
    public static final int REQUEST_FROM_MAIN_ACTIVITY_TAB_MINE = 103;
    public static final int REQUEST_FROM_MAIN_ACTIVITY_TAB_CART = 104;

    /**
     * 微信的信息
     */
    private WeChatUserInfo mWeChatUserInfo = null;
    /**
     * Picks the starting tab in initWidget: 3 gives Mine, 2 gives Cart, any other value gives
     * Home, so Category cannot be the starting tab.
     */
    private int mTabPosition = 0;
    private String mDeviceToken = null;

    private MessageRequest mMessageRequest = new MessageRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mInstance = MainActivity.this;
        mMessageRequest.validate(AppHelper.getVersionName(this), AppHelper.getDeviceId(this), AppHelper.getOsVersion());
        // With no "KEY_BUNDLE" extra, getBundleExtra returns null and the chained call throws. The
        // empty catch then keeps the defaults 0 and null. A wrongly typed user-data value throws
        // only after mTabPosition has already been set.
        try {
            mTabPosition = this.getIntent().getBundleExtra("KEY_BUNDLE").getInt(KEY_TAB_POSITION);
            mWeChatUserInfo = (WeChatUserInfo) this.getIntent().getBundleExtra("KEY_BUNDLE").getSerializable(KEY_WECHAT_USER_DATA);
        } catch (Exception e) {
        }

        // The listener must exist before initWidget registers it and checks the first tab.
        mTabCheckListener = new TabCheckListener();

        initWidget();
    }

    /**
     * Null when the screen was opened without WeChat user data in its extras.
     */
    public WeChatUserInfo getWeChatUserInfo() {
        return mWeChatUserInfo;
    }

    @Override
    protected void initWidget() {
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // Registered before any check call, so a programmatic check also loads its fragment.
        mRadioGroup.setOnCheckedChangeListener(mTabCheckListener);
        if (mTabPosition == 3) {
            checkMine();
        } else if(mTabPosition == 2) {
            checkCart();
        } else {
            checkHome();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not read. Only the login state now decides the tab: if the user backed out
        // of login, they are not logged in and see Home.
        if(requestCode == REQUEST_FROM_MAIN_ACTIVITY_TAB_MINE) {
            if(UserManager.newInstance(mInstance).isLogin()) {
                checkMine();
            } else {
                checkHome();
            }
        } else if(requestCode == REQUEST_FROM_MAIN_ACTIVITY_TAB_CART) {
            if(UserManager.newInstance(mInstance).isLogin()) {
                checkCart();
            } else {
                checkHome();
            }
        }
    }

    /**
     * Checking an unchecked button fires the listener once. The listener is called directly only
     * when the button is already checked, because setChecked then fires no change, and the
     * fragment must still load.
     */
    public void checkHome() {
        RadioButton rdbTag = (RadioButton) mRadioGroup.findViewById(R.id.tabHome);
        if (rdbTag.isChecked()) {
            mTabCheckListener.onCheckedChanged(mRadioGroup, R.id.tabHome);
        } else {
            rdbTag.setChecked(true);
        }
    }

    /**
     * Same pattern as checkHome. If the user is not logged in, the listener opens login instead of
     * loading a fragment, so Mine stays checked while the previous fragment stays shown until
     * onActivityResult.
     */
    public void checkMine() {
        RadioButton rdbTag = (RadioButton) mRadioGroup.findViewById(R.id.tabMine);
        if (rdbTag.isChecked()) {
            mTabCheckListener.onCheckedChanged(mRadioGroup, R.id.tabMine);
        } else {
            rdbTag.setChecked(true);
        }
    }

    /**
     * Same pattern as checkMine, for the Cart tab and its request code.
     */
    public void checkCart() {
        RadioButton rdbTag = (RadioButton) mRadioGroup.findViewById(R.id.tabCart);
        if (rdbTag.isChecked()) {
            mTabCheckListener.onCheckedChanged(mRadioGroup, R.id.tabCart);
        } else {
            rdbTag.setChecked(true);
        }
    }


    /**
     * Each call creates a new fragment instance, so a tab's earlier state is not kept. The fields
     * only hold the latest instance.
     */
    class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
        public TabCheckListener() {

        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            String tag;
            Fragment f;
            switch (checkedId) {
                case R.id.tabHome:
                    mFragmentHome = new FragmentHome();
                    tag = "FragmentHome";
                    f = mFragmentHome;
                    break;
                case R.id.tabCategory:
                    mFragmentCategory = new FragmentCategory();
                    tag = "FragmentCategory";
                    f = mFragmentCategory;
                    break;
                case R.id.tabCart:
                    // Login gate: without a login no fragment is built and the login screen opens,
                    // tagged with the Cart channel.
                    if (UserManager.newInstance(mInstance).isLogin()) {
                        mFragmentCart = new FragmentCart();
                        tag = "FragmentCart";
                        f = mFragmentCart;
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_CHANNEL", "VALUE_MAIN_CART");
                        gao.ghqlibrary.util.UtilChangePage.changeActivityForResult(mInstance, bundle, LoginActivity.class, REQUEST_FROM_MAIN_ACTIVITY_TAB_CART);
                        // Returning here skips the transaction, because no fragment was chosen on
                        // this path.
                        return;
                    }
                    break;
                case R.id.tabMine:
                    if (UserManager.newInstance(mInstance).isLogin()) {
                        mFragmentMine = new FragmentMine();
                        tag = "FragmentMine";
                        f = mFragmentMine;
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_CHANNEL", "VALUE_MAIN_MINE");
                        gao.ghqlibrary.util.UtilChangePage.changeActivityForResult(mInstance, bundle, LoginActivity.class, REQUEST_FROM_MAIN_ACTIVITY_TAB_MINE);
                        return;
                    }
                    break;
                // An unknown id falls back to Home.
                default:
                    mFragmentHome = new FragmentHome();
                    tag = "FragmentHome";
                    f = mFragmentHome;
                    break;
            }

            // Replaces whatever fragment is in the container. The tag lets the fragment manager
            // find the current tab's fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, f, tag).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // From any tab other than Home, back switches to Home. Only from Home does it exit through
        // ActivityHelper.
        if(mRadioGroup.getCheckedRadioButtonId() != R.id.tabHome) {
            checkHome();
        } else {
            ActivityHelper.exitApp();
        }
    }


}
