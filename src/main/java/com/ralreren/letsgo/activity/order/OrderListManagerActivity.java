/*
 * Shows a user's orders as swipeable tabs, with one FragmentSubOrderListManager page per tab built
 * from the order type and the tab position. The order type and starting tab come from the
 * "KEY_BUNDLE" extra. The order type sets the toolbar title, the page count and the tab titles:
 * five tabs for Lets_Go, three for Full_Payment and none for any other value. A page listener and
 * a tab listener both keep mTabPosition equal to the tab in view.
 */
package com.ralreren.letsgo.activity.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.fragment.FragmentSubOrderListManager;

public class OrderListManagerActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Callers put the starting tab index and the order type into the "KEY_BUNDLE" extra under
	 * these keys.
	 */
	public static final String KEY_TAB_POSITION = "KEY_TAB_POSITION";
	public static final String KEY_ORDER_TYPE = "KEY_ORDER_TYPE";
	private OrderListManagerActivity mActivity;

	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	/**
	 * The lengths of these arrays set the number of pages, so a new tab needs a title here and a
	 * matching position handled by FragmentSubOrderListManager.
	 */
	private String[] mLetsGoTabTitles = {"全部", "待付款", "待开奖", "已中奖", "已完成"};
	private String[] mFullPayTabTitles = {"全部", "待付款", "已购得"};
	private int mTabPosition = 0;
	/**
	 * The onCreate value replaces this default; an order type missing from the bundle reads as
	 * null, and the equals calls in initRockToolbar and the adapter would then throw.
	 */
	private String mOrderType = "Lets_Go";
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_order_list_manager);
		// getInt yields 0 when the key is absent, so the first tab opens.
		mTabPosition = getIntent().getBundleExtra("KEY_BUNDLE").getInt(KEY_TAB_POSITION);
		mOrderType = getIntent().getBundleExtra("KEY_BUNDLE").getString(KEY_ORDER_TYPE);
		initRockToolbar();
		initWidget();
	}

	public int getTabPosition(){
		return mTabPosition;
	}
	
	@Override
	public void initRockToolbar() {
		super.initRockToolbar();
		mRockToolBarHelper.setLogo(R.drawable.action_back_white);
        // Order types other than these two leave the center name unset.
        if (mOrderType.equals("Lets_Go")) {
            mRockToolBarHelper.setCenterName("我的Lets购订单");
        } else if (mOrderType.equals("Full_Payment")) {
            mRockToolBarHelper.setCenterName("我的订单");
        }
	}

	@Override
	protected void initWidget() {
		mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		setViewPager();
	}

	@Override
	public void onClick(View v) {
	}

	public void setViewPager() {
		SubOrderListFragmentAdapter subFragmentAdapter = new SubOrderListFragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(subFragmentAdapter);
		mTabLayout.setupWithViewPager(mViewPager);
		// Runs after setupWithViewPager so that the tab strip follows the starting page.
		mViewPager.setCurrentItem(mTabPosition);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageSelected(int position) {
				mTabPosition = position;
			}

			public void onPageScrollStateChanged(int state) {

			}
		});
		// Besides recording the position, this moves the pager to the tapped tab.
		mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			public void onTabSelected(TabLayout.Tab tab) {
				mTabPosition = tab.getPosition();
				mViewPager.setCurrentItem(tab.getPosition());
			}

			public void onTabUnselected(TabLayout.Tab tab) {

			}

			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}

	public class SubOrderListFragmentAdapter extends FragmentPagerAdapter {

		public SubOrderListFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getItem(int position) {
			// Each page is a new fragment for the same order type, told its tab index.
			return FragmentSubOrderListManager.newInstance(mOrderType, position);
		}

		public int getCount() {
            if (mOrderType.equals("Lets_Go")) {
                return mLetsGoTabTitles.length;
            } else if (mOrderType.equals("Full_Payment")) {
                return mFullPayTabTitles.length;
            } else {
                return 0;
            }
		}

		/**
		 * The position must fall within the array for the type, and getCount makes that hold.
		 */
		public CharSequence getPageTitle(int position) {
            if (mOrderType.equals("Lets_Go")) {
                return mLetsGoTabTitles[position];
            } else if (mOrderType.equals("Full_Payment")) {
                return mFullPayTabTitles[position];
            } else {
                return "";
            }
		}
	}
}
