/*
 * Shows shopping-cart entries in a RecyclerView, tracks which ones the user has ticked, and
 * deletes ticked entries one server request at a time. Each row is bound from a CartWrapper in the
 * list handed in by the fragment, and the adapter works on that same list object, so check flags,
 * edited counts and removals are visible to whoever else holds it. Tapping a row's circle toggles
 * its flag and then reports the all-checked state and the recomputed total price and count through
 * the optional listeners; confirming the count dialog updates the cart count and reports the
 * totals the same way. Rows whose shop type is "Lets_Go" also get a price-tier label and a
 * remaining-time line that other rows hide.
 */
package com.ralreren.letsgo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ralreren.letsgo.R;
import com.ralreren.letsgo.activity.GoodsActivity;
import com.ralreren.letsgo.base.BaseRequest;
import com.ralreren.letsgo.data.CartWrapper;
import com.ralreren.letsgo.data.Code;
import com.ralreren.letsgo.fragment.FragmentCart;
import com.ralreren.letsgo.helper.RockDialogHelper;
import com.ralreren.letsgo.request.CartRequest;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.util.UTime;
import gao.ghqlibrary.util.UtilChangePage;
import gao.ghqlibrary.util.UtilText;

import java.util.ArrayList;

public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.CartListHolder> {

    /**
     * Callback reused for every step of the chained deletion in deleteSelectCart; it is kept in a
     * field so the callback can pass itself to the next request.
     */
    private IModelResponse<Code> mICartModelResponse;

    private IDeleteFinishListener mIDeleteFinishListener;
    // 购物车列表
    private ArrayList<CartWrapper> mCartWrapperArrayList;

    private FragmentCart mFragmentCart;

    private Context mContext;

    /**
     * The list is stored by reference, so check flags, counts and deletions made here show up in
     * the caller's list and the other way round.
     */
    public CartListAdapter(FragmentCart fragmentCart,Context context, ArrayList<CartWrapper> cartWrapperArrayList) {
        mContext = context;
        mCartWrapperArrayList = cartWrapperArrayList;
        mFragmentCart = fragmentCart;
    }

    @Override
    public CartListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_cart_list, parent, false);
        return new CartListHolder(view);
    }

    @Override
    public void onBindViewHolder(final CartListHolder holder, int position) {
        final CartWrapper model = mCartWrapperArrayList.get(position);

        final String shopType = model.getCart().getShopType();
        final int count = model.getCart().getGoodsCount();

        // Reset to unchecked first because a recycled holder keeps the image of whatever row it
        // showed before.
        holder.mCircleView.setImageResource(R.drawable.btn_circle_uncheck);
        if (model.isCheck()) {
            holder.mCircleView.setImageResource(R.drawable.btn_circle_check);
        }

        // The default image shows until the network image has loaded.
        holder.mImageView.setDefaultImageResId(R.drawable.bg_default_logo);
        holder.mImageView.setImageUrl(model.getGoods().getMainImg(), BaseRequest.getImageLoader());
        holder.mNameView.setText(model.getGoods().getTitle());
        holder.mSubNameView.setText(model.getGoods().getSubtitle());
        // Label and remaining time are hidden for every row and shown again only for Lets_Go rows,
        // so a recycled holder does not keep them from an earlier row.
        holder.mLabelView.setVisibility(View.GONE);
        holder.mRemainingTimeView.setVisibility(View.GONE);
        if (shopType.equals("Lets_Go")){
            holder.mLabelView.setVisibility(View.VISIBLE);
            double singlePrice = model.getCart().getSinglePrice();
            // Price tiers: 10 or more picks label_ten, 5 up to 10 label_five, 2 up to 5 label_two,
            // anything lower (including 0 or negative) label_one; e.g. 7.5 picks label_five.
            if (singlePrice >= 10) {
                holder.mLabelView.setImageResource(R.drawable.label_ten);
            } else if (singlePrice >= 5) {
                holder.mLabelView.setImageResource(R.drawable.label_five);
            } else if (singlePrice >= 2) {
                holder.mLabelView.setImageResource(R.drawable.label_two);
            } else {
                holder.mLabelView.setImageResource(R.drawable.label_one);
            }

            holder.mBuyCountView.setText("注数: ");

            // Time left is the wrapper's end time minus its system time; zero or a negative result
            // shows the finished text instead of a countdown.
            long time = model.getEndTime() - model.getSysTime();

            if (time > 0) {
                holder.mRemainingTimeView.setText("剩余开奖时间 : " + UTime.getRemainingTime(time));
            } else {
                holder.mRemainingTimeView.setText("已经开奖");
            }

            holder.mRemainingTimeView.setVisibility(View.VISIBLE);

        }else {
            holder.mBuyCountView.setText("个数: ");
        }
        // The count is turned into a string so setText gets text; an int would be taken as a
        // string resource id.
        holder.mBetSelectorUnEditCountView.setText(count + "");
        // Shows the single price only; the price multiplied by count is summed in getAllPrice.
        holder.mPriceView.setText(UtilText.getNeedSpanned("金额: " + UtilText.getNeedColorString("#e55c5c", "￥" + model.getCart().getSinglePrice())));
        // The flag is flipped on the model itself, then the whole list is recounted: all-checked
        // is true only when every entry is checked, e.g. 3 of 3 reports true, 2 of 3 false.
        holder.mCircleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.isCheck()) {
                    model.setCheck(false);
                    holder.mCircleView.setImageResource(R.drawable.btn_circle_uncheck);
                } else {
                    model.setCheck(true);
                    holder.mCircleView.setImageResource(R.drawable.btn_circle_check);
                }

                if (mICircleStatusChangeListener != null) {
                    mICircleStatusChangeListener.onAllCheck(getCircleIsCheckCount() == mCartWrapperArrayList.size() ? true : false);
                }

                if (mIPriceChangeListener != null) {
                    mIPriceChangeListener.onChange(getAllPrice(), getAllCheckBetCount());
                }

            }
        });

        // Lets_Go rows pass false and the wrapper's remainder to the selector dialog, other rows
        // pass true and -1; both start from the current cart count.
        holder.mBetSelectorUnEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopType.equals("Lets_Go")){
                    RockDialogHelper.showCommonBetSelectorDialog(mContext, false, model.getRemainder(), model.getCart().getGoodsCount(), new RockDialogHelper.IButtonSureListener() {
                        @Override
                        public void onButtonSure(int count) {
                            // Only the cart model and this row's text change; no request is sent
                            // here, so the new count lives in the shared list until something else
                            // submits it.
                            model.getCart().setGoodsCount(count);
                            holder.mBetSelectorUnEditCountView.setText(count + "");
                            if (mIPriceChangeListener != null) {
                                mIPriceChangeListener.onChange(getAllPrice(), getAllCheckBetCount());
                            }
                        }
                    });
                }else {
                    RockDialogHelper.showCommonBetSelectorDialog(mContext, true, -1, model.getCart().getGoodsCount(), new RockDialogHelper.IButtonSureListener() {
                        @Override
                        public void onButtonSure(int count) {
                            model.getCart().setGoodsCount(count);
                            holder.mBetSelectorUnEditCountView.setText(count + "");
                            if (mIPriceChangeListener != null) {
                                mIPriceChangeListener.onChange(getAllPrice(), getAllCheckBetCount());
                            }
                        }
                    });
                }

            }
        });

        // 拦截点击，避免触发条目点击
        holder.mBetSelectorUnEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Row click opens the goods detail page with the goods id under KEY_GOODS_ID.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_GOODS_ID", model.getGoods().getId());
                UtilChangePage.changeActivity(mContext, bundle, GoodsActivity.class);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mCartWrapperArrayList.size();
    }

    public ArrayList<CartWrapper> getCartWrapperArrayList() {
        return mCartWrapperArrayList;
    }

    /**
     * Sets every flag but neither refreshes rows nor notifies the listeners, so the caller has to
     * call notifyDataSetChanged and re-read the totals itself.
     */
    public void setAllCheckStatus(boolean isCheck) {
        for (CartWrapper model : mCartWrapperArrayList) {
            model.setCheck(isCheck);
        }
    }

    public int getCircleIsCheckCount() {
        int count = 0;
        for (CartWrapper model : mCartWrapperArrayList) {
            if (model.isCheck()) {
                count++;
            }
        }
        return count;
    }

    /**
     * An empty list counts as all checked, since 0 equals 0.
     */
    public boolean getIfCircleIsAllCheck() {
        return getCircleIsCheckCount() == mCartWrapperArrayList.size();
    }

    /**
     * Sums single price times count over checked entries, e.g. 2.5 x 3 plus 10 x 1 gives 17.5,
     * formatted to two decimals by UtilText.getDecimal. A total of zero or less, including nothing
     * checked, returns the plain string "0" without formatting.
     */
    public String getAllPrice() {
        double allPrice = 0d;
        for (CartWrapper model : mCartWrapperArrayList) {
            if (model.isCheck()) {
                allPrice += (model.getCart().getSinglePrice() * model.getCart().getGoodsCount());
            }
        }
        if (allPrice <= 0) {
            return "0";
        }

        return UtilText.getDecimal(allPrice, 2);
    }

    /**
     * Adds up the counts of checked entries only, e.g. checked counts 3 and 1 give 4.
     */
    public int getAllCheckBetCount() {
        int count = 0;
        for (CartWrapper model : mCartWrapperArrayList) {
            if (model.isCheck()) {
                count += model.getCart().getGoodsCount();
            }
        }
        return count;
    }

    /**
     * Returns a new list holding the same wrapper objects, so removing from it (as
     * deleteSelectCart does) leaves the adapter's list untouched.
     */
    public ArrayList<CartWrapper> getSelectCartsData() {
        ArrayList<CartWrapper> cartWrappers = new ArrayList<>();
        for (CartWrapper model : mCartWrapperArrayList) {
            if (model.isCheck()) {
                cartWrappers.add(model);
            }
        }
        return cartWrappers;
    }

    /**
     * Deletes entries one after another: each success removes the head entry from both the adapter
     * list and selectCarts, refreshes the rows and sends the next request, until selectCarts is
     * empty and onSuccess fires. selectCarts is consumed in place, so pass a separate list such as
     * getSelectCartsData returns, not the adapter's own. An error stops the chain and onFail gets
     * how many entries are still undeleted; entries already removed stay removed. A null or empty
     * list calls onUnSelectCart without any request. listener is called without a null check.
     */
    public void deleteSelectCart(final ArrayList<CartWrapper> selectCarts, final IDeleteFinishListener listener) {
        if (selectCarts != null && selectCarts.size() > 0) {

            // One request object serves the whole chain.
            final CartRequest cartRequest = new CartRequest();
            mICartModelResponse = new IModelResponse<Code>() {
                    @Override
                    public void onSuccess(Code object, ArrayList<Code> list, String message) {
                        // 删除当前的
                        mCartWrapperArrayList.remove(selectCarts.get(0));
                        // 删除指定item
                        selectCarts.remove(0);
                        // Refreshing after each removal makes the list shrink one row per
                        // confirmed delete.
                        notifyDataSetChanged();

                        if (selectCarts.size() > 0) {
                            cartRequest.deleteCartItem(selectCarts.get(0).getCart().getDetailId(), mICartModelResponse);
                        } else {
                            listener.onSuccess();
                        }

                    }

                    @Override
                    public void onError(String errorStr) {
                        listener.onFail(selectCarts.size());
                    }
                };

            // Starts the chain with the first entry; the rest are sent from onSuccess.
            cartRequest.deleteCartItem(selectCarts.get(0).getCart().getDetailId(), mICartModelResponse);

        } else {
            listener.onUnSelectCart();
        }
    }

    public void setIDeleteFinishListener(IDeleteFinishListener listener) {
        mIDeleteFinishListener = listener;
    }


    /**
     * Outcomes of deleteSelectCart: everything deleted, stopped with remainingCount entries left,
     * or nothing selected.
     */
    public interface IDeleteFinishListener {
        void onSuccess();

        void onFail(int remainingCount);

        void onUnSelectCart();
    }

    private ICircleStatusChangeListener mICircleStatusChangeListener;

    /**
     * Receives, after each circle tap, whether every entry is now checked.
     */
    public interface ICircleStatusChangeListener {
        void onAllCheck(boolean isAllCheck);
    }

    public void setICircleStatusChangeListener(ICircleStatusChangeListener listener) {
        mICircleStatusChangeListener = listener;
    }

    private IPriceChangeListener mIPriceChangeListener;

    /**
     * Receives the formatted total from getAllPrice and the checked count from getAllCheckBetCount
     * after a circle tap or a confirmed count change.
     */
    public interface IPriceChangeListener {
        void onChange(String totalPrice, int betCount);
    }

    public void setIPriceChangeListener(IPriceChangeListener listener) {
        mIPriceChangeListener = listener;
    }

    /**
     * Looks up each row view once when the holder is created, so binding does not search the
     * layout again.
     */
    class CartListHolder extends RecyclerView.ViewHolder {

        ImageView mCircleView;
        NetworkImageView mImageView;
        TextView mNameView;
        TextView mSubNameView;

        TextView mPriceView;

        View mBetSelectorUnEditView;
        TextView mBetSelectorUnEditCountView;
        Button mBetSelectorUnEditButton;

        ImageView mLabelView;
        TextView mBuyCountView;
        TextView mRemainingTimeView;

        public CartListHolder(View itemView) {
            super(itemView);

            mCircleView = (ImageView) itemView.findViewById(R.id.btn_circle);
            mImageView = (NetworkImageView) itemView.findViewById(R.id.image);
            mNameView = (TextView) itemView.findViewById(R.id.name);
            mSubNameView = (TextView) itemView.findViewById(R.id.sub_name);
            mPriceView = (TextView) itemView.findViewById(R.id.price);

            mBetSelectorUnEditView = itemView.findViewById(R.id.base_bet_selector_un_edit_layout);
            mBetSelectorUnEditCountView = (TextView) itemView.findViewById(R.id.base_bet_selector_un_edit_text);
            mBetSelectorUnEditButton = (Button) itemView.findViewById(R.id.base_bet_selector_un_edit_button);

            mLabelView = (ImageView) itemView.findViewById(R.id.label);
            mBuyCountView = (TextView) itemView.findViewById(R.id.buy_count_Label);
            mRemainingTimeView = (TextView) itemView.findViewById(R.id.remaining_time);

        }
    }

}
