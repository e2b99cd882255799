/*
 * Shows the signed-in user's profile and lets them rename themselves or edit their receiving
 * address. The profile arrives as a UserInfoWrapper in the launching Intent's bundle. It fills
 * both a read-only layout and an edit layout. The toolbar's right-hand text doubles as the mode
 * flag: "编辑" means viewing and "保存" means editing, and showLayout and clickRightText both read it.
 * A name save goes through UserRequest.updateName. Address edits happen in UpdateContactActivity,
 * and when that returns the whole profile is fetched again with getUserInfo.
 */
package com.ralreren.letsgo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.base.BaseApplication;
import com.ralreren.letsgo.data.Address;
import com.ralreren.letsgo.data.UpdateUserStatus;
import com.ralreren.letsgo.data.UserInfoWrapper;
import com.ralreren.letsgo.request.UserRequest;
import com.ralreren.letsgo.util.UtilCheckInput;
import com.ralreren.letsgo.util.UtilToast;
import com.ralreren.letsgo.widget.RockEditText;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.util.UtilChangePage;

import java.util.ArrayList;

/**
 * 用户资料Activity
 */
public class MyInformationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used to launch UpdateContactActivity; onActivityResult matches it to decide
     * whether to refetch the profile.
     */
    public static final int REQUEST_FROM_MY_INFORMATION_ACTIVITY_RECEIVER_ADDRESS_LAYOUT = 100;

    private LinearLayout mDefaultLayout;
    private ScrollView mEditLayout;

    private MyInformationActivity mInstance;
    private TextView mNameView;
    private TextView mPhoneView;
    private TextView mAddressView;
    private TextView mRegisterDateView;
    private TextView mLocationView;

    private ImageView mImageView;

    private RockEditText mNameEditView;

    private RelativeLayout mReceiverLocationLayout;

    private UserRequest mUserRequest = new UserRequest();
    /**
     * Current profile; its user name is changed in place after a successful rename, and it is
     * replaced by the refetched copy after an address edit.
     */
    private UserInfoWrapper mUserInfoWrapperData;

    /**
     * Last name known to be saved, used as the baseline so an unchanged name skips the network
     * request.
     */
    private String mDefaultUserName;

    public static final String KEY_USER_DATA = "KEY_USER_DATA";

    private Address mAddressData;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;

        // Precondition: the Intent must carry a bundle under "KEY_BUNDLE" holding a
        // UserInfoWrapper under KEY_USER_DATA, and it must be read here because initWidget
        // dereferences it.
        mUserInfoWrapperData = (UserInfoWrapper) getIntent().getBundleExtra("KEY_BUNDLE").getSerializable(KEY_USER_DATA);
        mAddressData = mUserInfoWrapperData.getAddress();

        // The layout must be set before initRockToolbar and initWidget, which look up views in it.
        setContentView(R.layout.activity_my_information);

        initRockToolbar();
        initWidget();

    }

    @Override
    public void initRockToolbar() {
        super.initRockToolbar();

        mRockToolBarHelper.setLogo(R.drawable.action_back_white).setOnClickListener(this);
        mRockToolBarHelper.setCenterName("我的资料");

        // Starting in view mode; showLayout compares against this exact string, so changing it
        // here breaks the toggle.
        mRockToolBarHelper.setRightText("编辑").setOnClickListener(this);
    }

    @Override
    protected void initWidget() {
        mDefaultUserName = mUserInfoWrapperData.getUser().getUserName();


        mLocationView = (TextView) findViewById(R.id.location_container);
        mDefaultLayout = (LinearLayout) findViewById(R.id.default_layout);
        mEditLayout = (ScrollView) findViewById(R.id.edit_layout);
        mNameView = (TextView) findViewById(R.id.name);
        mPhoneView = (TextView) findViewById(R.id.phone);


        mAddressView = (TextView) findViewById(R.id.address);
        mRegisterDateView = (TextView) findViewById(R.id.register_date);
        mRegisterDateView.setText(mUserInfoWrapperData.getRegisterTime());

        mImageView = ((ImageView)findViewById(R.id.photo));

        mNameEditView = (RockEditText) findViewById(R.id.name_container);

        mReceiverLocationLayout = (RelativeLayout) findViewById(R.id.receiver_location_layout);
        mReceiverLocationLayout.setOnClickListener(this);

        // Both layouts are filled before showLayout picks the read-only one, because the right
        // text is still "编辑".
        setMyInfo(mUserInfoWrapperData);

        showLayout();
    }

    /**
     * The same values go into the read-only views and the edit views, so switching modes never
     * shows stale text. The address is the location followed directly by the detail address with
     * no separator (location "A", detail "B" gives "AB"), and it is empty when there is no
     * address.
     */
    public void setMyInfo(UserInfoWrapper userInfo) {
        String userName = userInfo.getUser().getUserName();
        String mobile = userInfo.getUser().getMobile();
        String address = "";
        if (userInfo.getAddress() != null) {
            address = userInfo.getAddress().getLocation() + userInfo.getAddress().getDetailAddress();
        }
        String path = "";

        mNameView.setText(userName);
        mPhoneView.setText(mobile);
        mAddressView.setText(address);

        mNameEditView.setText(userName);
        mLocationView.setText(address);

        BaseApplication.getNetVolley().loadImage(path, mImageView, R.drawable.bg_default_logo, -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.receiver_location_layout:
                Bundle bundle = new Bundle();
                // The address may be null here; the KEY_FROM_WHERE flag tells
                // UpdateContactActivity which caller opened it.
                bundle.putSerializable("KEY_ADDRESS_DATA", mUserInfoWrapperData.getAddress());
                bundle.putInt("KEY_FROM_WHERE", UpdateContactActivity.VALUE_FROM_MY_INFORMATION_ACTIVITY_or_CONTACT_LIST_EDIT);
                UtilChangePage.changeActivityForResult(mInstance, bundle, UpdateContactActivity.class, REQUEST_FROM_MY_INFORMATION_ACTIVITY_RECEIVER_ADDRESS_LAYOUT);

                break;
            // Toolbar view ids come from the base toolbar helper, which routes its clicks to this
            // listener.
            case R.id.base_toolbar_left_logo:
                finish();
                break;
            case R.id.base_toolbar_right_text:
                clickRightText();

                break;
        }
    }

    /**
     * Derives the mode from the toolbar text, so callers must set the text before calling this.
     */
    public void showLayout() {
        if (mRockToolBarHelper.getRightText().equals("编辑")) {
            mDefaultLayout.setVisibility(View.VISIBLE);
            mEditLayout.setVisibility(View.GONE);
        } else {
            mEditLayout.setVisibility(View.VISIBLE);
            mDefaultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 工具栏右侧字体监听
     */
    public void clickRightText() {
        // View mode only switches to editing. Edit mode validates the name and saves it only if it
        // changed.
        if (mRockToolBarHelper.getRightText().equals("编辑")) {
            mRockToolBarHelper.setRightText("保存");
            showLayout();
        } else {

            final String userName = mNameEditView.getText();

            // Invalid input does nothing, leaving the user in edit mode.
            if (UtilCheckInput.isRightMemberInput(userName)) {
                if (!userName.equals(mDefaultUserName)) {
                    showHandleLoading();
                    // On success the local copy is updated, both layouts are redrawn and the
                    // screen returns to view mode. On error it stays in edit mode with the typed
                    // name kept.
                    mUserRequest.updateName(userName, new IModelResponse<UpdateUserStatus>() {
                        @Override
                        public void onSuccess(UpdateUserStatus updateUserStatus, ArrayList<UpdateUserStatus> updateUserStatuses, String message) {
                            mRockToolBarHelper.setRightText("编辑");
                            mDefaultUserName = userName;

                            mUserInfoWrapperData.getUser().setUserName(mDefaultUserName);

                            setMyInfo(mUserInfoWrapperData);

                            showLayout();
                            hideHandleLoading();
                        }

                        @Override
                        public void onError(String message) {
                            UtilToast.showToast("我的资料未能保存成功");
                            hideHandleLoading();
                        }
                    });
                } else {
                    // The name is unchanged, so there is no request and the screen just returns to
                    // view mode.
                    mRockToolBarHelper.setRightText("编辑");
                    showLayout();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refetch happens for any result code, because only the request code is checked.
        if (requestCode == REQUEST_FROM_MY_INFORMATION_ACTIVITY_RECEIVER_ADDRESS_LAYOUT) {
            mUserRequest.getUserInfo(new IModelResponse<UserInfoWrapper>() {
                @Override
                public void onSuccess(UserInfoWrapper userInfoWrapper, ArrayList<UserInfoWrapper> userInfoWrappers, String message) {
                    setMyInfo(userInfoWrapper);
                    // Replacing the cached wrapper means the next address edit is opened with the
                    // refreshed address.
                    mUserInfoWrapperData = userInfoWrapper;
                }

                @Override
                public void onError(String message) {
                    UtilToast.showToast("我的资料未能刷新..");
                }
            });
        }
    }
}
