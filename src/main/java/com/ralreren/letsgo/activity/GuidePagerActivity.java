/*
 * Shows three guide images in a pager and then leads to the main screen. initWidget inflates one
 * page view per image id into mViewArrayList before setViewPager runs. The adapter then adds and
 * removes those same views and never creates new ones. The go button is shown only on the last
 * page. Both the next button and the go button save the launch state, open MainActivity and finish
 * this screen.
 */
package com.ralreren.letsgo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.helper.UserManager;

import gao.ghqlibrary.util.UtilChangePage;

import java.util.ArrayList;

//首次进入时展示的引导图片样式的活动
public class GuidePagerActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Used as the Context when inflating the page views.
     */
    private GuidePagerActivity mActivity;

    //页面数据
    private int [] mImagesIdArray = {R.drawable.bg_guide_one,R.drawable.bg_guide_two,R.drawable.bg_guide_three};

    private ViewPager mViewPager;
    private Button mNextBtn;
    private Button mGoBtn;

    /**
     * Holds pre-built page views at the same index as mImagesIdArray; the adapter returns these
     * same objects as page keys.
     */
    private ArrayList<View> mViewArrayList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_guide_pager);
        initWidget();
    }

    @Override
    protected void initWidget() {

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mNextBtn = (Button) findViewById(R.id.next_btn);
        mNextBtn.setOnClickListener(this);
        mGoBtn = (Button) findViewById(R.id.go_btn);
        mGoBtn.setOnClickListener(this);

        // Each int image id is boxed to Integer and then passed back as a resource id.
        for (Integer id : mImagesIdArray) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_guide_view, null);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            image.setImageResource(id);
            mViewArrayList.add(view);
        }
        setViewPager();
    }

    public void setViewPager() {
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                //这边要使用数组的长度
                return mImagesIdArray.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // The stored view is taken off the container so that it can be added again when
                // the page comes back into range.
                container.removeView(mViewArrayList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Re-adds a stored view. This works because destroyItem detached it first, so the
                // view never has two parents.
                container.addView(mViewArrayList.get(position));
                return mViewArrayList.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With three images, the go button shows only at position 2 and is hidden again
                // when the user swipes back.
                if (position == mImagesIdArray.length - 1) {
                    mGoBtn.setVisibility(View.VISIBLE);
                } else {
                    mGoBtn.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both buttons end the guide the same way. The launch state is saved before switching
            // screens, and finish keeps Back from returning to the guide.
            case R.id.next_btn:
            case R.id.go_btn:
                UserManager.newInstance(mActivity).saveLaunchState(true);
                UtilChangePage.changeActivity(mActivity, null, MainActivity.class);
                finish();
                break;
        }
    }
}
