/*
 * Lists saved delivery addresses inside ContactListActivity and handles picking, deleting and
 * editing them. A tap returns the chosen Address to the caller as the activity result, unless the
 * activity was opened from the mine fragment; a long press asks for confirmation, deletes the
 * address on the server and asks the activity to reload on success; the edit button opens
 * UpdateContactActivity for a result that the activity receives. The adapter relies on the
 * concrete ContactListActivity for its origin flag, loading indicator, refresh and result
 * handling.
 */
package com.ralreren.letsgo.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.activity.ContactListActivity;
import com.ralreren.letsgo.activity.UpdateContactActivity;
import com.ralreren.letsgo.data.Address;
import com.ralreren.letsgo.data.Code;
import com.ralreren.letsgo.fragment.FragmentMine;
import com.ralreren.letsgo.request.AddressRequest;
import com.ralreren.letsgo.util.UtilToast;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.util.UtilChangePage;
import gao.ghqlibrary.util.UtilPopConfig;
import gao.ghqlibrary.util.UtilText;

import java.util.ArrayList;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ContactListHolder> {

    private ContactListActivity mActivity;
    private ArrayList<Address> mAddressArrayList;
    /**
     * One request helper shared by the delete actions of all rows.
     */
    private AddressRequest mAddressRequest = new AddressRequest();

    public ContactListAdapter(ContactListActivity activity, ArrayList<Address> addressArrayList) {
        mActivity = activity;
        mAddressArrayList = addressArrayList;
    }

    @Override
    public ContactListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_contact_list, parent, false);
        return new ContactListHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactListHolder holder, int position) {
        final Address model = mAddressArrayList.get(position);
        // The default marker is hidden for every row and shown again only for the default address,
        // so recycled rows do not keep it.
        holder.mCircleView.setVisibility(View.INVISIBLE);
        // Location and detail address are joined with no separator.
        String address = "" + model.getLocation() + model.getDetailAddress();
        // Only the exact value DEFAULT marks the default address; getDefaultAddress must not be
        // null here, since equals is called on it.
        if (model.getDefaultAddress().equals("DEFAULT")) {
            holder.mCircleView.setVisibility(View.VISIBLE);
            // The coloured tag is built as marked-up text and turned into styled text by UtilText
            // before the plain address is appended.
            holder.mAddressView.setText(UtilText.getNeedSpanned(UtilText.getNeedColorString("#e55c5c", "[默认]") + address));
        } else {
            holder.mAddressView.setText(address);
        }
        holder.mNameView.setText(model.getReceiver());
        holder.mPhoneView.setText(model.getPhoneNumber());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1: 从个人中心进入时不返回选中地址
                if (mActivity.getFromWhere() != FragmentMine.VALUE_FROM_FRAGMENT_MINE) {
                    // The chosen Address goes back under KEY_ADDRESS_DATA, and finish closes the
                    // list right after the result is set.
                    Intent intent = new Intent();
                    intent.putExtra("KEY_ADDRESS_DATA", model);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The positive button runs the delete; the negative handler does nothing.
                UtilPopConfig.showDialog(mActivity, null, "是否删除选中的[ " + model.getReceiver() + " ]", "是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Loading is shown before the request; only the error path hides it here,
                        // while the success path hands over to refresh.
                        mActivity.showHandleLoading();
                        mAddressRequest.deleteAddress(model.getAddressId(), new IModelResponse<Code>() {
                            @Override
                            public void onSuccess(Code object, ArrayList<Code> list, String message) {
                                mActivity.refresh();
                            }

                            @Override
                            public void onError(String errorStr) {
                                mActivity.hideHandleLoading();
                                UtilToast.showToast("删除地址失败");
                            }
                        });

                    }
                }, "否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });


                // Returning true consumes the long press so a click is not also delivered.
                return true;
            }
        });
        holder.mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The edit screen gets a from-where flag and the address; its result comes back to
                // ContactListActivity under REQUEST_FROM_UPDATE_CONTACT_ACTIVITY.
                bundle.putInt("KEY_FROM_WHERE", UpdateContactActivity.VALUE_FROM_MY_INFORMATION_ACTIVITY_or_CONTACT_LIST_EDIT);
                bundle.putSerializable("KEY_ADDRESS_DATA", model);
                UtilChangePage.changeActivityForResult(mActivity, bundle, UpdateContactActivity.class, ContactListActivity.REQUEST_FROM_UPDATE_CONTACT_ACTIVITY);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items instead of a NullPointerException.
        return mAddressArrayList != null && mAddressArrayList.size() > 0 ? mAddressArrayList.size() : 0;
    }

    /**
     * Caches the marker, name, phone, address and edit views of one address row.
     */
    class ContactListHolder extends RecyclerView.ViewHolder {


        ImageView mCircleView;
        TextView mNameView;
        TextView mPhoneView;
        TextView mAddressView;
        Button mEditBtn;

        public ContactListHolder(View itemView) {
            super(itemView);

            mCircleView = (ImageView) itemView.findViewById(R.id.circle);
            mNameView = (TextView) itemView.findViewById(R.id.name);
            mPhoneView = (TextView) itemView.findViewById(R.id.phone);
            mAddressView = (TextView) itemView.findViewById(R.id.address);

            mEditBtn = (Button) itemView.findViewById(R.id.btn);

        }
    }

}
