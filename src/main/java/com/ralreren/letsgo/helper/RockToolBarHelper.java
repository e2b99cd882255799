/*
 * Drives a shared toolbar layout that each activity includes in its own content. The constructor
 * looks up every child view inside the view with id base_toolbar_layout and wires the search box,
 * and the setters then reveal and fill individual pieces as needed. Most right-side items sit
 * inside a menu container, which the setters make visible along with the item. The search box's
 * margins depend on whether the logo and the menu container are visible, so setSearchLayout gives
 * the intended spacing only when it is called after the other pieces have been shown or left
 * hidden.
 */
package com.ralreren.letsgo.helper;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.activity.GoodsListSearchActivity;
import com.ralreren.letsgo.base.BaseApplication;
import com.ralreren.letsgo.util.UtilToast;

import gao.ghqlibrary.util.UtilChangePage;
import gao.ghqlibrary.util.UtilMeasure;
import gao.ghqlibrary.util.UtilText;

public class RockToolBarHelper {
    /**
     * Used for view lookup, as the context for resolving colour resources, and as the origin when
     * opening the search results page.
     */
    private Activity mActivity;
    private RelativeLayout mLayout;
    private RelativeLayout mSearchLayout;
    private RelativeLayout mMailLayout;
    private RelativeLayout mMenuLayout;
    private RelativeLayout mCartLayout;
    private EditText mEditText;
    private TextView mMailTip;
    private TextView mRightText;
    private TextView mLeftTitle;
    private TextView mCenterName;
    private TextView mCartNumView;
    private ImageView mCartIcon;
    private ImageView mLogo;
    private ImageView mMailIcon;
    private ImageView mSettingIcon;
    public RockToolBarHelper(Activity activity) {
        mActivity = activity;
        // The activity must already have set content that includes this layout; otherwise mLayout
        // is null and every lookup below throws.
        mLayout = (RelativeLayout) mActivity.findViewById(R.id.base_toolbar_layout);
        mLogo = (ImageView) mLayout.findViewById(R.id.base_toolbar_left_logo);
        mSearchLayout = (RelativeLayout) mLayout.findViewById(R.id.base_toolbar_search_layout);
        mEditText = (EditText) mLayout.findViewById(R.id.base_toolbar_search_edit);
        mMailTip = (TextView) mLayout.findViewById(R.id.base_toolbar_mail_tip);
        mCenterName = (TextView) mLayout.findViewById(R.id.base_toolbar_center_name);
        mMailIcon = (ImageView) mLayout.findViewById(R.id.base_toolbar_mail_icon);
        mCartIcon = (ImageView) mLayout.findViewById(R.id.base_toolbar_cart_icon);
        mSettingIcon = (ImageView) mLayout.findViewById(R.id.base_toolbar_setting_icon);
        mMailLayout = (RelativeLayout) mLayout.findViewById(R.id.base_toolbar_mail_layout);
        mMenuLayout = (RelativeLayout) mLayout.findViewById(R.id.base_toolbar_menu_layout);
        mLeftTitle = (TextView) mLayout.findViewById(R.id.base_toolbar_left_title);
        mRightText = (TextView) mLayout.findViewById(R.id.base_toolbar_right_text);
        mCartNumView = (TextView) mLayout.findViewById(R.id.base_toolbar_cart_count);
        mCartLayout = (RelativeLayout) mLayout.findViewById(R.id.base_toolbar_cart_layout);

        // Starts a goods search when the keyboard's search action or a hardware search key fires
        // on the search box.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    // Text rejected by UtilText.isValidText only shows a prompt and then falls
                    // through to return false, so the event is not consumed.
                    if (!UtilText.isValidText(mEditText.getText().toString())) {
                        UtilToast.showToast("请输入搜索内容");
                    } else {
                        Bundle bundle = new Bundle();
                        // The typed text is passed to GoodsListSearchActivity in a bundle under
                        // KEY_KEYWORD.
                        bundle.putString("KEY_KEYWORD", mEditText.getText().toString());
                        UtilChangePage.changeActivity(mActivity, bundle, GoodsListSearchActivity.class);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 设置右侧菜单文字
     */
    public TextView setRightText(String name) {
        // The right text lives inside the menu container, so the container is shown too;
        // hideRightTextView later hides only the text and leaves the container visible.
        mMenuLayout.setVisibility(View.VISIBLE);
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText(name);
        return mRightText;
    }

    /**
     * 隐藏右侧文字菜单
     */
    public void hideRightTextView() {
        mRightText.setVisibility(View.GONE);
    }

    /**
     * 显示右侧文字菜单
     */
    public void showRightTextView() {
        mRightText.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右侧菜单文字颜色
     */
    public TextView setRightTextColor(int id) {
        // id is a colour resource id, not a colour value; ContextCompat resolves it to the actual
        // colour.
        mRightText.setTextColor(ContextCompat.getColor(mActivity, id));
        return mRightText;
    }

    /**
     * 获取右侧菜单文字
     */
    public String getRightText() {
        return mRightText.getText().toString();
    }

    /**
     * 获取toolbar左侧logo
     */
    public ImageView getLeftLogo() {
        return mLogo;
    }

    /**
     * 设置左侧标题
     */
    public TextView setLeftTitle(String title) {
        mLeftTitle.setVisibility(View.VISIBLE);
        mLeftTitle.setText(title);
        return mLeftTitle;
    }

    /**
     * 设置ToolBar背景颜色
     */
    public void setBackground(int id) {
        mLayout.setBackgroundResource(id);
    }

    /**
     * 设置ToolBar左侧logo
     */
    public ImageView setLogo(int id) {
        // setSearchLayout reads the logo's visibility, so show the logo before showing the search
        // box.
        mLogo.setVisibility(View.VISIBLE);
        mLogo.setImageResource(id);
        return mLogo;
    }

    /**
     * 设置logo背景
     */
    public void setLogoBackground(int id) {
        mLogo.setBackgroundResource(id);
    }

    /**
     * 设置ToolBar 中心名称
     */
    public TextView setCenterName(String name) {
        mCenterName.setVisibility(View.VISIBLE);
        mCenterName.setText(name);
        return mCenterName;
    }

    /**
     * 显示搜索框
     */
    public void setSearchLayout() {
        // Chooses margins from the current visibility of the logo and menu. With no logo, the box
        // gets 10dp on the left, top and bottom. Otherwise, with no menu container, it gets 10dp
        // on the right, top and bottom. When both are visible, the existing margins stay. The
        // search layout's parent must be a LinearLayout for this cast to succeed.
        if (mLogo.getVisibility() == View.GONE && mSearchLayout.getLayoutParams() != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSearchLayout.getLayoutParams();
            params.setMargins(UtilMeasure.dip2px(BaseApplication.getContext(), 10.0F), UtilMeasure.dip2px(BaseApplication.getContext(), 10.0F),
                    0, UtilMeasure.dip2px(BaseApplication.getContext(), 10.0F));
        } else if (mMenuLayout.getVisibility() == View.GONE && mSearchLayout.getLayoutParams() != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSearchLayout.getLayoutParams();
            params.setMargins(0, UtilMeasure.dip2px(BaseApplication.getContext(), 10.0F), UtilMeasure.dip2px(BaseApplication.getContext(), 10.0F),
                    UtilMeasure.dip2px(BaseApplication.getContext(), 10.0F));
        }
        mSearchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示邮箱layout
     *
     * @param num 消息条数
     */
    public void setMailLayout(int num) {
        // Shows the menu container, the mail layout and the icon together; calling with 0 still
        // shows the icon, just with no badge.
        mMenuLayout.setVisibility(View.VISIBLE);
        mMailLayout.setVisibility(View.VISIBLE);
        mMailIcon.setVisibility(View.VISIBLE);
        // The badge shows the raw count with no cap, so 150 displays as 150, unlike setCartNum.
        if (num > 0) {
            mMailTip.setVisibility(View.VISIBLE);
            mMailTip.setText(num + "");
        } else {
            mMailTip.setVisibility(View.GONE);
        }
    }

    /**
     * 获取消息layout
     */
    public RelativeLayout getMailLayout() {
        // Only the container is revealed here; the mail layout itself keeps whatever visibility it
        // already had.
        mMenuLayout.setVisibility(View.VISIBLE);
        return mMailLayout;
    }

    /**
     * 显示购物车按钮
     */
    public RelativeLayout setCartIcon() {
        mMenuLayout.setVisibility(View.VISIBLE);
        mCartLayout.setVisibility(View.VISIBLE);
        return mCartLayout;
    }

    /**
     * 设置购物车数量
     */
    public void setCartNum(int num) {
        // Zero or a negative count hides the badge, and 1 to 99 show the number. Larger counts are
        // capped in the text, so 150 displays as 99+.
        if (num > 0) {
            mCartNumView.setVisibility(View.VISIBLE);
            if (num > 99) {
                mCartNumView.setText("99+");
            } else {
                mCartNumView.setText(num + "");
            }
        } else {
            mCartNumView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示设置按钮
     */
    public ImageView setSettingIcon() {
        // Like the other right-side items, the settings icon also needs the menu container shown.
        mMenuLayout.setVisibility(View.VISIBLE);
        mSettingIcon.setVisibility(View.VISIBLE);
        return mSettingIcon;
    }
}
