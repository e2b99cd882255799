/*
 * Shows the goods of one category, whose name and id come from the launching intent's "KEY_BUNDLE"
 * bundle, as three pager pages for popularity, sales and price. Each page is a FragmentGoodsList
 * built with its page index and the category id. The tab strip and the pager are linked, and
 * mTabPosition and mIsDown record the current page and the price sort direction; both are exposed
 * through getTabPosition and isDown. setGoodsData stores a goods item, and onActivityResult uses
 * it to open a full-pay or group-pay dialog once the user is logged in.
 */
package com.ralreren.letsgo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.data.Goods;
import com.ralreren.letsgo.fragment.FragmentGoodsList;
import com.ralreren.letsgo.helper.RockDialogHelper;
import com.ralreren.letsgo.helper.UserManager;

import java.util.ArrayList;

/**
 * 普通类型的商品列表的Activity(3个Tab：人气，销量，价格)
 */
public class GoodsListActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_GOODS_NAME = "KEY_GOODS_NAME";
    public static final String KEY_GOODS_CID = "KEY_GOODS_CID";

    /**
     * Kept so anonymous listeners can pass this activity as a Context, since inside them `this` is
     * the listener.
     */
    private GoodsListActivity mInstance;

    private String mTitle;
    private String mCid;

    /**
     * Titles for pages 0, 1 and 2 as returned by getPageTitle; the order must match the fragment
     * list indexes.
     */
    private String[] mTypeArray = {"人气", "销量", "价格"};

    private Goods mGoodsData;

    //Tab相关控件与状态：
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private GoodsListFragmentAdapter mFragmentAdapter;
    private TextView mTabPriceView;
    private ImageView mTabPriceImage;
    /**
     * Starts at 1, so setViewPager opens the sales page first; both the page listener and the tab
     * listener keep it current.
     */
    private int mTabPosition = 1;
    /**
     * True while the price arrow points down; initPriceTabIcon resets it to true every time it
     * builds the icon.
     */
    private boolean mIsDown = true;

    /**
     * One fragment per page in index order 0, 1, 2; instantiateItem overwrites each entry with the
     * fragment the pager actually attaches.
     */
    private ArrayList<FragmentGoodsList> mFragmentGoodsListArrayList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        setContentView(R.layout.activity_goods_list);
        // The intent must carry this bundle; if getBundleExtra returns null, the following
        // getString calls throw a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("KEY_BUNDLE");
        mTitle = bundle.getString(KEY_GOODS_NAME);
        mCid = bundle.getString(KEY_GOODS_CID);

        mFragmentGoodsListArrayList.add(FragmentGoodsList.newInstance(0, mCid));
        mFragmentGoodsListArrayList.add(FragmentGoodsList.newInstance(1, mCid));
        mFragmentGoodsListArrayList.add(FragmentGoodsList.newInstance(2, mCid));
        // Must run after mTitle is read, because the toolbar title is set from it.
        initRockToolbar();
        initWidget();
    }

    @Override
    public void initRockToolbar() {
        super.initRockToolbar();
        // Logo clicks go to onClick, which finishes the activity when the clicked view's id is
        // base_toolbar_left_logo.
        mRockToolBarHelper.setLogo(R.drawable.action_back_white).setOnClickListener(this);
        mRockToolBarHelper.setLeftTitle(mTitle);
        mRockToolBarHelper.setSearchLayout();
    }

    @Override
    protected void initWidget() {
        //初始化Tab与ViewPager：
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        setViewPager();
    }

    public int getTabPosition() {
        return mTabPosition;
    }

    public boolean isDown() {
        return mIsDown;
    }

    //初始化价格Tab图标
    public void initPriceTabIcon() {
        // Must run after setupWithViewPager has created the tabs, otherwise getTabAt(2) has no tab
        // to take the custom view.
        View view = LayoutInflater.from(mInstance).inflate(R.layout.item_tab_price, null);
        mTabPriceView = (TextView) view.findViewById(R.id.text);
        mTabPriceImage = (ImageView) view.findViewById(R.id.image);
        mTabPriceView.setText("价格");
        mTabPriceImage.setImageResource(R.drawable.ic_price_down);
        // The tag holds the drawable id so the click handler can read back which arrow is shown.
        mTabPriceImage.setTag(R.drawable.ic_price_down);
        mIsDown = true;
        mTabLayout.getTabAt(2).setCustomView(view);
        // Example: from the sales page a first tap only moves to page 2 and the arrow stays down;
        // a second tap shows the up arrow, sets mIsDown to false and refreshes the price page; a
        // third tap flips back to down.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTabPosition != 2) {
                    mViewPager.setCurrentItem(2);
                } else {
                    //第二次点击价格tab
                    if ((int) mTabPriceImage.getTag() == R.drawable.ic_price_down) {
                        mTabPriceImage.setImageResource(R.drawable.ic_price_up);
                        mTabPriceImage.setTag(R.drawable.ic_price_up);
                        mIsDown = false;
                    } else {
                        mTabPriceImage.setImageResource(R.drawable.ic_price_down);
                        mTabPriceImage.setTag(R.drawable.ic_price_down);
                        mIsDown = true;
                    }
                    // Index 2 is the fragment the pager is showing, because instantiateItem keeps
                    // the list in step with the pager.
                    mFragmentGoodsListArrayList.get(2).refresh();
                }
            }
        });
    }

    public void setViewPager() {
        mFragmentAdapter = new GoodsListFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mFragmentAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        initPriceTabIcon();
        // The change listener is added only after this call, so mTabPosition already holds the
        // value and no callback needs to record it.
        mViewPager.setCurrentItem(mTabPosition);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes update the position too, so a later price-tab tap knows whether page 2 is
                // already shown.
                mTabPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // This listener moves the pager itself and recolors the custom price text: primary color
        // when index 2 is selected, dark gray for any other tab.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mTabPosition = tab.getPosition();
                mViewPager.setCurrentItem(tab.getPosition());

                //更改价格Tab的文字颜色
                if (tab.getPosition() == 2) {
                    mTabPriceView.setTextColor(ContextCompat.getColor(mInstance, R.color.colorPrimary));
                } else {
                    mTabPriceView.setTextColor(ContextCompat.getColor(mInstance, R.color.text_dark_gray));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_toolbar_left_logo:
                finish();
                break;
        }
    }

    public void setGoodsData(Goods goodsData) {
        mGoodsData = goodsData;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 opens the full-price dialog. It needs a logged-in user and goods stored
        // through setGoodsData; otherwise nothing is shown.
        if (requestCode == 100) {
            //立即购买 ，单独付款时判空，只有点击了立即购买才会弹出Password键盘
            if (UserManager.newInstance(mInstance).isLogin() && mGoodsData != null) {
                RockDialogHelper.showFullPayDialog(mInstance, 100, mGoodsData.getItemPrice(), mGoodsData.getId(),
                        mGoodsData.getMainImg(), mGoodsData.getTitle(), mGoodsData.getSubtitle());
            }
        } else if (requestCode == 101) {
            //LET'S与好友合购 ，单独付款时判空，只有点击了LET'S与好友合购才会弹出Password键盘
            if (UserManager.newInstance(mInstance).isLogin() && mGoodsData != null) {
                //在商品列表点击LETS 合购
                int remainBebetCount = mGoodsData.getTotalNumbers() - mGoodsData.getHaveNumbers();
                // remainBebetCount is total minus taken, e.g. 10 total with 7 taken leaves 3. The
                // bebet id is passed in its string form.
                RockDialogHelper.showLetsPayDialog(mInstance, 101, mGoodsData.getSinglePrice(), mGoodsData.getId(),
                        mGoodsData.getMainImg(), mGoodsData.getTitle(), mGoodsData.getSubtitle(), mGoodsData.getBebetId() + "", remainBebetCount);
            }
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment yet for a
     * position.
     */
    public class GoodsListFragmentAdapter extends FragmentPagerAdapter {

        public GoodsListFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentGoodsListArrayList.get(position);
        }

        /**
         * After a recreation the pager takes back the fragments that the FragmentManager restored,
         * so the list keeps those and the price tab refreshes the one that is shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cast assumes that every page is a FragmentGoodsList.
            FragmentGoodsList fragment = (FragmentGoodsList) super.instantiateItem(container, position);
            mFragmentGoodsListArrayList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at 3; must match the length of mTypeArray and the size of the fragment list.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTypeArray[position];
        }
    }
}
