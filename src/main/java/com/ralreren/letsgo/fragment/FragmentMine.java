/*
 * Shows the signed-in user's profile page: name, phone, avatar and four order-count badges, with
 * rows that open pages such as order lists, vouchers, collections, addresses and settings. Each
 * onResume fetches user info and order counts again, so coming back from any opened page refreshes
 * the screen. Tapping the avatar starts a three-step photo flow: a popup picks camera or gallery,
 * onActivityResult hands the chosen image to a crop activity through cropRawPhoto, and the cropped
 * result is decoded and shown. The fields mTempFile and mUriTempUri carry the camera and crop
 * output locations between those steps, and mWeChatUserInfo decides whether the WeChat avatar is
 * loaded.
 */
package com.ralreren.letsgo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.activity.ContactListActivity;
import com.ralreren.letsgo.activity.LetsVoucherActivity;
import com.ralreren.letsgo.activity.MainActivity;
import com.ralreren.letsgo.activity.MyCollectActivity;
import com.ralreren.letsgo.activity.MyInformationActivity;
import com.ralreren.letsgo.activity.MySettingActivity;
import com.ralreren.letsgo.activity.order.OrderListManagerActivity;
import com.ralreren.letsgo.base.BaseApplication;
import com.ralreren.letsgo.base.BaseFragment;
import com.ralreren.letsgo.data.OrderCount;
import com.ralreren.letsgo.data.UserInfoWrapper;
import com.ralreren.letsgo.data.extra.WeChatUserInfo;
import com.ralreren.letsgo.request.OrderRequest;
import com.ralreren.letsgo.request.UserRequest;
import com.ralreren.letsgo.util.UtilLog;
import com.ralreren.letsgo.util.UtilToast;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.util.FileUtil;
import gao.ghqlibrary.util.UtilChangePage;
import gao.ghqlibrary.util.UtilPopConfig;
import gao.ghqlibrary.util.UtilText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FragmentMine extends BaseFragment implements View.OnClickListener {

    /**
     * Passed under KEY_FROM_WHERE when the address row opens ContactListActivity.
     */
    public static final int VALUE_FROM_FRAGMENT_MINE = 1;
    /**
     * Request codes that onActivityResult dispatches on: camera and gallery results go on to
     * cropping, and the crop result becomes the avatar.
     */
    public static final int REQUEST_FROM_CAMERA = 100;
    public static final int REQUEST_FROM_GALLERY = 101;
    public static final int REQUEST_FROM_PHOTO_CHECKED = 102;
    private RelativeLayout mSettingLayout,mLetsGoOrderLayout, mFullPayOrderLayout;
    private RelativeLayout mWaitWinLayout,mWinLayout, mNotWinLayout;
    private RelativeLayout mLetsGoVoucherLayout, mMessageLayout;
    private RelativeLayout mCollectLayout,mAddressManagerLayout;
    private ImageView mImageView;
    private Button mEditBtn;
    private TextView mNotLotteryView, mWinView, mNotWinView,mHasFullPayView;
    private RelativeLayout mHasFullPayLayout;
    private TextView mNameView,mPhoneView;
    /**
     * Rebuilt on every jump to the order list; only changeToOrderListManagerActivity writes it.
     */
    private Bundle mBundle;
    /**
     * Holds the last successful user-info result, which is sent to MyInformationActivity when the
     * edit button is used.
     */
    private UserInfoWrapper mUserInfoWrapperData = null;
    private UserRequest mUserRequest = new UserRequest();
    private OrderRequest mOrderRequest = new OrderRequest();
    /**
     * Camera output file, set when the camera option is tapped while an SD card is present, and
     * read back in onActivityResult to start cropping.
     */
    private File mTempFile;
    /**
     * Crop output location chosen in cropRawPhoto. onActivityResult opens it after the crop
     * returns, so it must stay unchanged between those two calls.
     */
    private Uri mUriTempUri;
    private WeChatUserInfo mWeChatUserInfo = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means this fragment must be hosted by MainActivity, or a ClassCastException is
        // thrown here. The value is read once, so later calls reuse this object for the avatar
        // until a cropped photo replaces it.
        mWeChatUserInfo = ((MainActivity)getActivity()).getWeChatUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing false refreshes only the header, with no loader and no page change. The badge
        // counts are reloaded right after.
        loadUserInfoData(false);
        loadOrderCount();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRockToolbar();
        initWidget(view);
    }

    @Override
    protected void initWidget(View view) {
        mNotLotteryView = (TextView) view.findViewById(R.id.wait_lottery_icon);
        mWinView = (TextView) view.findViewById(R.id.has_lottery_icon);
        mNotWinView = (TextView) view.findViewById(R.id.no_lottery_icon);
        mHasFullPayView = (TextView) view.findViewById(R.id.buy_lottery_icon);

        mSettingLayout = (RelativeLayout) view.findViewById(R.id.setting_layout);
        mSettingLayout.setOnClickListener(FragmentMine.this);

        mEditBtn = (Button) view.findViewById(R.id.edit);
        mEditBtn.setOnClickListener(FragmentMine.this);

        mLetsGoOrderLayout = (RelativeLayout) view.findViewById(R.id.lets_go_order_layout);
        mLetsGoOrderLayout.setOnClickListener(FragmentMine.this);

        mFullPayOrderLayout = (RelativeLayout) view.findViewById(R.id.full_pay_order_layout);
        mFullPayOrderLayout.setOnClickListener(FragmentMine.this);

        mWaitWinLayout = (RelativeLayout) view.findViewById(R.id.wait_lottery_layout);
        mWaitWinLayout.setOnClickListener(FragmentMine.this);

        mWinLayout = (RelativeLayout) view.findViewById(R.id.has_lottery_layout);
        mWinLayout.setOnClickListener(FragmentMine.this);

        mNotWinLayout = (RelativeLayout) view.findViewById(R.id.no_lottery_layout);
        mNotWinLayout.setOnClickListener(FragmentMine.this);

        mHasFullPayLayout = (RelativeLayout) view.findViewById(R.id.full_buy_layout);
        mHasFullPayLayout.setOnClickListener(FragmentMine.this);

        mImageView = (ImageView) view.findViewById(R.id.photo);
        mImageView.setOnClickListener(FragmentMine.this);

        mNameView = (TextView) view.findViewById(R.id.name);
        mPhoneView = (TextView) view.findViewById(R.id.phone);

        mAddressManagerLayout = (RelativeLayout) view.findViewById(R.id.address_manager_layout);
        mAddressManagerLayout.setOnClickListener(FragmentMine.this);

        mCollectLayout = (RelativeLayout) view.findViewById(R.id.my_collect_layout);
        mCollectLayout.setOnClickListener(FragmentMine.this);

        mLetsGoVoucherLayout = (RelativeLayout) view.findViewById(R.id.ic_lets_voucher_layout);
        mLetsGoVoucherLayout.setOnClickListener(FragmentMine.this);

        mMessageLayout = (RelativeLayout) view.findViewById(R.id.message_layout);
        mMessageLayout.setOnClickListener(FragmentMine.this);
    }

    @Override
    public void initRockToolbar() {
        super.initRockToolbar();
        mRockToolBarHelper.setCenterName("个人中心");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo:
                showHeaderPopWindow();
                break;
            case R.id.edit:
                // Passing true makes loadUserInfoData show a loader and then open
                // MyInformationActivity with freshly fetched data, instead of only refreshing the
                // header.
                loadUserInfoData(true);
                break;
            case R.id.lets_go_order_layout:
                changeToOrderListManagerActivity("Lets_Go", 0);
                break;
            case R.id.wait_lottery_layout:
                changeToOrderListManagerActivity("Lets_Go", 2);
                break;
            case R.id.has_lottery_layout:
                changeToOrderListManagerActivity("Lets_Go", 3);
                break;
            case R.id.no_lottery_layout:
                changeToOrderListManagerActivity("Lets_Go", 4);
                break;
            case R.id.full_buy_layout:
                changeToOrderListManagerActivity("Full_Payment", 2);
                break;
            case R.id.full_pay_order_layout:
                changeToOrderListManagerActivity("Full_Payment", 0);
                break;
            case R.id.ic_lets_voucher_layout:
                UtilChangePage.changeActivity(getActivity(), null, LetsVoucherActivity.class);
                break;
            case R.id.message_layout:
                clickMailLayout();
                break;
            case R.id.my_collect_layout:
                UtilChangePage.changeActivity(getActivity(), null, MyCollectActivity.class);
                break;
            case R.id.address_manager_layout:
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_FROM_WHERE", VALUE_FROM_FRAGMENT_MINE);
                UtilChangePage.changeActivity(getContext(), bundle, ContactListActivity.class);
                break;
            case R.id.setting_layout:
                UtilChangePage.changeActivity(getActivity(), null, MySettingActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the bottom popup for choosing the avatar source. The window behind it is dimmed to
     * 0.4 alpha, and the dismiss listener restores 1.0, so each option has to dismiss the popup to
     * bring the screen back.
     */
    public void showHeaderPopWindow() {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_choose_header, null);
        final PopupWindow popupWindow = UtilPopConfig.getDefaultPopupWindow(getActivity(), view);
        UtilPopConfig.setBackgroundAlpha(getActivity(), 0.4f);
        popupWindow.showAtLocation(mImageView, Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                UtilPopConfig.setBackgroundAlpha(getActivity(), 1.0f);
            }
        });
        view.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Without an SD card, no EXTRA_OUTPUT is set and mTempFile keeps its earlier
                // value. In that case onActivityResult shows a storage toast instead of cropping.
                if (FileUtil.hasSdcard()) {
                    File imageDir = new File(Environment.getExternalStorageDirectory() + "/ghq/pictures");
                    if (!imageDir.exists()) {
                        imageDir.mkdir();
                    }
                    // The name comes from the capture time in the pattern yyyyMMdd_HHmmss,
                    // followed by .jpg.
                    mTempFile = new File(imageDir, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
                    mTempFile.getParentFile().mkdirs();
                    UtilLog.i("ghq", mTempFile.getAbsolutePath());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
                }
                startActivityForResult(intent, REQUEST_FROM_CAMERA);
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                } else {
                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
                startActivityForResult(intent, REQUEST_FROM_GALLERY);
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Each badge is made visible only for a positive count and hidden otherwise, and counts above
     * 99 show as "99+". For example, 150 shows "99+" and 7 shows "7". A failed request changes
     * nothing.
     */
    public void loadOrderCount() {
        mOrderRequest.getOrderCount(new IModelResponse<OrderCount>() {
            @Override
            public void onSuccess(OrderCount object, ArrayList<OrderCount> dataList, String msg) {
                // The four counts feed the badges bound in initWidget, in this order: to-be-drawn,
                // win, not-win and bought.
                int notLotteryCount = object.getToBeCount();
                int winCount = object.getWinCount();
                int notWinCount = object.getNotWinCount();
                int buyCount = object.getBuyCount();
                if (notLotteryCount > 0) {
                    mNotLotteryView.setVisibility(View.VISIBLE);
                    if (notLotteryCount > 99) {
                        mNotLotteryView.setText("99+");
                    } else {
                        mNotLotteryView.setText("" + notLotteryCount);
                    }
                } else {
                    mNotLotteryView.setVisibility(View.GONE);
                }
                if (winCount > 0) {
                    mWinView.setVisibility(View.VISIBLE);
                    if (winCount > 99) {
                        mWinView.setText("99+");
                    } else {
                        mWinView.setText("" + winCount);
                    }
                } else {
                    mWinView.setVisibility(View.GONE);
                }
                if (notWinCount > 0) {
                    mNotWinView.setVisibility(View.VISIBLE);
                    if (notWinCount > 99) {
                        mNotWinView.setText("99+");
                    } else {
                        mNotWinView.setText("" + notWinCount);
                    }
                } else {
                    mNotWinView.setVisibility(View.GONE);
                }
                if (buyCount > 0) {
                    mHasFullPayView.setVisibility(View.VISIBLE);
                    if (buyCount > 99) {
                        mHasFullPayView.setText("99+");
                    } else {
                        mHasFullPayView.setText("" + buyCount);
                    }
                } else {
                    mHasFullPayView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * With changePage false this only refreshes the header, and errors are silent. With true it
     * shows a loader; on success it opens MyInformationActivity with the fetched wrapper, and on
     * failure it hides the loader and shows a retry toast.
     */
    public void loadUserInfoData(final boolean changePage) {
        if (changePage) {
            showHandleLoading();
        }
        // The WeChat avatar is requested before the user info, and only while mWeChatUserInfo is
        // set. Once a cropped photo is shown the field is null, so the chosen image stays on later
        // resumes.
        if (mWeChatUserInfo != null) {
            BaseApplication.getNetVolley().loadImage(mWeChatUserInfo.getHeadimgurl(), mImageView, R.drawable.bg_default_logo, -1);
        }
        mUserRequest.getUserInfo(new IModelResponse<UserInfoWrapper>() {
            @Override
            public void onSuccess(UserInfoWrapper object, ArrayList<UserInfoWrapper> dataList, String msg) {
                // Kept in the field so that the edit page receives the same object that filled the
                // name and phone.
                mUserInfoWrapperData = object;
                mNameView.setText(mUserInfoWrapperData.getUser().getUserName());
                mPhoneView.setText(UtilText.getWrapperPhone(mUserInfoWrapperData.getUser().getMobile()));
                if (changePage) {
                    hideHandleLoading();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("KEY_USER_DATA", mUserInfoWrapperData);
                    UtilChangePage.changeActivity(getActivity(), bundle, MyInformationActivity.class);
                }
            }

            @Override
            public void onError(String msg) {
                if (changePage) {
                    hideHandleLoading();
                    UtilToast.showToast("获取我的资料失败,请重试");
                }
            }
        });
    }

    /**
     * Sends the order type and tab number under the same keys that
     * FragmentSubOrderListManager.newInstance stores as arguments.
     */
    public void changeToOrderListManagerActivity(String type, int position) {
        mBundle = new Bundle();
        mBundle.putString("KEY_ORDER_TYPE", type);
        mBundle.putInt("KEY_TAB_POSITION", position);
        UtilChangePage.changeActivity(getActivity(), mBundle, OrderListManagerActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FROM_CAMERA && resultCode == Activity.RESULT_OK) {
            if (FileUtil.hasSdcard()) {
                cropRawPhoto(Uri.fromFile(mTempFile));
            } else {
                UtilToast.showToast("请检查是否有内存卡或者安装是否异常");
            }
        } else if (requestCode == REQUEST_FROM_GALLERY) {
            if (data != null) {
                cropRawPhoto(data.getData());
            }
        } else if (requestCode == REQUEST_FROM_PHOTO_CHECKED) {
            if (data != null) {
                try {
                    // The crop writes its image to mUriTempUri rather than into the Intent, so the
                    // bitmap is read from that stored Uri. A read failure only prints the stack
                    // trace and leaves the old avatar in place.
                    InputStream in = getActivity().getContentResolver().openInputStream(mUriTempUri);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    mImageView.setImageBitmap(bitmap);
                    // Later resumes no longer load the WeChat avatar over the chosen photo.
                    mWeChatUserInfo = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks a crop activity for a square 500x500 JPEG of the given image. The output Uri points at
     * the external storage root with a name taken from System.currentTimeMillis(). It is stored in
     * mUriTempUri before the activity starts, because onActivityResult reads it from there.
     */
    public void cropRawPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        mUriTempUri = Uri.parse(
                "file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + System.currentTimeMillis() + ".jpg"
        );
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriTempUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_FROM_PHOTO_CHECKED);
    }

    /**
     * The quoted IMG is a literal, so the result is IMG_ followed by the yyyyMMdd_HHmmss time and
     * .jpg.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
}
