/*
 * Lets the user add a delivery contact address or edit an existing one, depending on the
 * KEY_FROM_WHERE value in the "KEY_BUNDLE" intent bundle. onCreate reads that mode and, in edit
 * mode, the serialized Address, then loads the province, city and town lists and builds the
 * toolbar and the form. onClick copies the four inputs into the mStr fields before clickAdd,
 * clickSave or clickSetDefaultView validate them and call AddressRequest. The location text is
 * filled only through the cascading picker opened by clickLocalLayout, and a successful add or
 * save closes the screen.
 */
package com.ralreren.letsgo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.ralreren.letsgo.R;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.data.Address;
import com.ralreren.letsgo.data.Code;
import com.ralreren.letsgo.request.AddressRequest;
import com.ralreren.letsgo.util.UtilCheckInput;
import com.ralreren.letsgo.util.UtilToast;
import com.ralreren.letsgo.widget.RockEditText;

import gao.ghqlibrary.data.City;
import gao.ghqlibrary.data.Province;
import gao.ghqlibrary.data.Town;
import gao.ghqlibrary.helpers.AreaHelper;
import gao.ghqlibrary.interfaces.IModelResponse;

import java.util.ArrayList;

public class UpdateContactActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Keys read from the bundle stored under "KEY_BUNDLE", so callers must put both values inside
     * that bundle rather than directly in the intent.
     */
    public static final String KEY_FROM_WHERE = "KEY_FROM_WHERE";
    public static final String KEY_ADDRESS_DATA = "KEY_ADDRESS_DATA";
    public static final int VALUE_FROM_CONTACT_LIST_ACTIVITY_ADD = 1; //跳转添加联系人界面
    /**
     * Only this mode pre-fills the form and can update; every other value, including modes 1 and
     * 3, takes the add paths.
     */
    public static final int VALUE_FROM_MY_INFORMATION_ACTIVITY_or_CONTACT_LIST_EDIT = 2; //跳转编辑联系人界面
    public static final int VALUE_FROM_CONFIRM_ORDER_ADD = 3; //跳转添加地址联系人界面

    private UpdateContactActivity mInstance;
    private RelativeLayout mLocalLayout;
    private TextView mLocalTextView;
    private RockEditText mNameView;
    private RockEditText mPhoneView;
    private RockEditText mAddressView;
    private TextView mSetDefaultView;
    private OptionsPickerView mPickerView;
    /**
     * Parallel lists from AreaHelper: city list i and town list i belong to province i, and town
     * list i.j belongs to city j of that province, which is how the picker callback indexes them.
     */
    private ArrayList<Province> mProvinceArrayList;
    private ArrayList<ArrayList<City>> mCityArrayList;
    private ArrayList<ArrayList<ArrayList<Town>>> mTownList;
    /**
     * Form values copied in onClick just before validation; the click methods read these fields,
     * not the views.
     */
    private String mStrName, mStrPhone, mStrLocal, mStrAddress;
    private Address mAddressData;
    private AddressRequest mAddressRequest = new AddressRequest();
    private TextView mDeleteView;
    private int mFromWhere = -1003;
    /**
     * Starting values of the edit form, which isInputChange compares against; they stay empty
     * outside edit mode or when no Address was passed.
     */
    private String mDefaultReceiver = "";
    private String mDefaultPhone = "";
    private String mDefaultLocation = "";
    private String mDefaultAddress = "";
    /**
     * The sentinel -1003 fails every mAddressId > 0 check, so without a loaded Address the screen
     * behaves as add.
     */
    private int mAddressId = -1003;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        mInstance = this;

        // A bundle without KEY_FROM_WHERE yields 0, which matches no mode constant and so falls
        // into the add paths.
        mFromWhere = getIntent().getBundleExtra("KEY_BUNDLE").getInt(KEY_FROM_WHERE);
        if(mFromWhere == VALUE_FROM_MY_INFORMATION_ACTIVITY_or_CONTACT_LIST_EDIT){
            mAddressData = (Address)getIntent().getBundleExtra("KEY_BUNDLE").getSerializable(KEY_ADDRESS_DATA);
            if(mAddressData != null){
                // Only a positive id here later enables the update paths in onClick and
                // clickSetDefaultView.
                mAddressId = mAddressData.getAddressId();
            }
        }

        mProvinceArrayList = AreaHelper.getInstance(mInstance).getProvinceList();
        mCityArrayList = AreaHelper.getInstance(mInstance).getCityList();
        mTownList = AreaHelper.getInstance(mInstance).getTownList();
        // Both init steps run after mFromWhere and mAddressData are set, because the toolbar label
        // and the pre-filled fields depend on them.
        initRockToolbar();
        initWidget();
    }

    @Override
    public void initRockToolbar() {
        super.initRockToolbar();
        mRockToolBarHelper.setLogo(R.drawable.action_back_white);
        mRockToolBarHelper.setCenterName("收货地址");
        if(mFromWhere == VALUE_FROM_MY_INFORMATION_ACTIVITY_or_CONTACT_LIST_EDIT){
            mRockToolBarHelper.setRightText("保存").setOnClickListener(this);
        }else{
            mRockToolBarHelper.setRightText("添加").setOnClickListener(this);
        }
    }

    @Override
    protected void initWidget() {
        mLocalLayout = (RelativeLayout)findViewById(R.id.local_layout);
        mLocalTextView = (TextView)findViewById(R.id.location_container);
        mLocalLayout.setOnClickListener(this);
        mNameView = (RockEditText)findViewById(R.id.name_container);
        mPhoneView = (RockEditText)findViewById(R.id.phone_container);
        mAddressView = (RockEditText)findViewById(R.id.address_container);
        mSetDefaultView = (TextView)findViewById(R.id.set_default);
        mSetDefaultView.setOnClickListener(this);

        // Defaults are stored before the views are filled so that an unchanged save can be
        // detected; with a null Address the fields get empty strings.
        if(mFromWhere == VALUE_FROM_MY_INFORMATION_ACTIVITY_or_CONTACT_LIST_EDIT){
            if(mAddressData != null){
                mDefaultReceiver = mAddressData.getReceiver();
                mDefaultPhone = mAddressData.getPhoneNumber();
                mDefaultLocation = mAddressData.getLocation();
                mDefaultAddress = mAddressData.getDetailAddress();
            }
            mNameView.setText(mDefaultReceiver);
            mPhoneView.setText(mDefaultPhone);
            mLocalTextView.setText(mDefaultLocation);
            mAddressView.setText(mDefaultAddress);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.local_layout){
            clickLocalLayout();
        }else if(v.getId() == R.id.base_toolbar_right_text){
            mStrName = mNameView.getText();
            mStrPhone = mPhoneView.getText();
            mStrLocal = mLocalTextView.getText().toString();
            mStrAddress = mAddressView.getText();
            // Edit mode without a positive id, for example a null Address that leaves -1003, falls
            // back to adding a new address.
            if(mFromWhere == VALUE_FROM_MY_INFORMATION_ACTIVITY_or_CONTACT_LIST_EDIT && mAddressId > 0){
                clickSave();
            }else{
                clickAdd();
            }
        }else if(v.getId() == R.id.set_default){
            mStrName = mNameView.getText();
            mStrPhone = mPhoneView.getText();
            mStrLocal = mLocalTextView.getText().toString();
            mStrAddress = mAddressView.getText();
            clickSetDefaultView();
        }
    }

    public void clickAdd(){

        // If any check fails, nothing is sent and the loading indicator is never shown.
        if(UtilCheckInput.isRightReceiverInput(mStrName)
                && UtilCheckInput.isRightPhoneInput(mStrPhone)
                && UtilCheckInput.isRightLocalInput(mStrLocal)
                && UtilCheckInput.isRightAddressInput(mStrAddress)){
            showHandleLoading();
            // The false argument adds a non-default address; the screen closes only on success, so
            // the user can retry after an error.
            mAddressRequest.addAddress(mStrName, mStrLocal, mStrAddress, mStrPhone, false, new IModelResponse<Code>() {
                @Override
                public void onSuccess(Code object, ArrayList<Code> list, String message) {
                    hideHandleLoading();
                    UtilToast.showToast("添加地址成功");
                    finish();
                }
                @Override
                public void onError(String errorStr) {
                    hideHandleLoading();
                    UtilToast.showToast("添加地址失败");
                }
            });
        }
    }

    public void clickSetDefaultView(){

        if(UtilCheckInput.isRightReceiverInput(mStrName)
                && UtilCheckInput.isRightPhoneInput(mStrPhone)
                && UtilCheckInput.isRightLocalInput(mStrLocal)
                && UtilCheckInput.isRightAddressInput(mStrAddress)){
            showHandleLoading();

            // An existing address is updated with "DEFAULT" and the screen stays open; otherwise a
            // new address is added with the default flag true and the screen closes on success.
            if(mAddressId > 0){
                mAddressRequest.updateAddress(mAddressId, mStrName, mStrLocal, mStrAddress, mStrPhone,"DEFAULT", new IModelResponse<Code>() {
                    @Override
                    public void onSuccess(Code object, ArrayList<Code> list, String message) {
                        hideHandleLoading();
                        UtilToast.showToast("设置默认地址成功");
                    }
                    @Override
                    public void onError(String errorStr) {
                        UtilToast.showToast("设置默认地址失败");
                        hideHandleLoading();
                    }
                });
            }else{
                mAddressRequest.addAddress(mStrName, mStrLocal, mStrAddress, mStrPhone, true, new IModelResponse<Code>() {
                    @Override
                    public void onSuccess(Code object, ArrayList<Code> list, String message) {
                        hideHandleLoading();
                        UtilToast.showToast("设置默认地址成功");
                        finish();
                    }
                    @Override
                    public void onError(String errorStr) {
                        UtilToast.showToast("设置默认地址失败");
                        hideHandleLoading();
                    }
                });
            }

        }
    }

    public void clickLocalLayout(){
        // A new picker is built on every tap, and mPickerView keeps the latest one so
        // onBackPressed can dismiss it.
        mPickerView = new OptionsPickerView(mInstance);
        mPickerView.setPicker(mProvinceArrayList, mCityArrayList, mTownList, true);
        mPickerView.setTitle("选择城市");
        // Preselects wheel indexes 18, 0 and 6, so the AreaHelper lists need entries at those
        // positions.
        mPickerView.setSelectOptions(18, 0, 6);
        mPickerView.setCyclic(false, false, false);
        mPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Joins the province, city and town text with no separator; for example, indexes
                // (2, 1, 0) read province 2, city 1 of that province and town 0 of that city.
                String str = mProvinceArrayList.get(options1).getPickerViewText()
                        + mCityArrayList.get(options1).get(option2).getName()
                        + mTownList.get(options1).get(option2).get(options3).getPickerViewText();
                mLocalTextView.setText(str);
            }
        });
        mPickerView.show();
    }

    public void clickSave(){

        if(UtilCheckInput.isRightReceiverInput(mStrName)
                && UtilCheckInput.isRightPhoneInput(mStrPhone)
                && UtilCheckInput.isRightLocalInput(mStrLocal)
                && UtilCheckInput.isRightAddressInput(mStrAddress)){
            // Skips the request when all four fields equal the values loaded in initWidget.
            if(isInputChange()){
                showHandleLoading();
                // Keeps the address's current default flag. mAddressData is non-null here because
                // onClick routes to clickSave only when mAddressId > 0, and that id is set only
                // from it.
                mAddressRequest.updateAddress(mAddressData.getAddressId(), mStrName, mStrLocal, mStrAddress, mStrPhone, mAddressData.getDefaultAddress(),new IModelResponse<Code>() {
                    @Override
                    public void onSuccess(Code object, ArrayList<Code> list, String message) {
                        hideHandleLoading();
                        UtilToast.showToast("收货地址信息修改成功");
                        finish();
                    }
                    @Override
                    public void onError(String errorStr) {
                        UtilToast.showToast("收货地址信息未保存成功");
                        hideHandleLoading();
                    }
                });
            }else{
                UtilToast.showToast("收货地址信息未修改");
            }
        }
    }

    /**
     * True if any copied field differs from its loaded default; the comparison is exact, so added
     * whitespace counts as a change.
     */
    public boolean isInputChange(){
        if(mStrName.equals(mDefaultReceiver)
                && mStrPhone.equals(mDefaultPhone)
                && mStrLocal.equals(mDefaultLocation)
                && mStrAddress.equals(mDefaultAddress)){
            return false;
        }else{
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open picker and leaves the activity in place.
        if(mPickerView != null && mPickerView.isShowing()){
            mPickerView.dismiss();
        }else{
            super.onBackPressed();
        }
    }
}
