/*
 * Shows the cart. On each resume it shows the request overlay and asks FragmentCartPresenter to
 * load; showEmpty and setList are public so the loaded result can fill the view. setList builds a
 * CartListAdapter over the lines and wires its two listeners, so the all-check icon and the total
 * price and count follow row changes. Clicks on the all-check circle, delete and settle act on the
 * adapter's current selection, and settle hands the selected lines to OrderConfirmActivity in a
 * Bundle. Hosted by CartActivity, the toolbar logo becomes a back button.
 */
package com.ralreren.letsgo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.activity.CartActivity;
import com.ralreren.letsgo.activity.OrderConfirmActivity;
import com.ralreren.letsgo.adapter.CartListAdapter;
import com.ralreren.letsgo.base.BaseFragment;
import com.ralreren.letsgo.data.CartWrapper;
import com.ralreren.letsgo.presenter.FragmentCartPresenter;
import com.ralreren.letsgo.util.UtilToast;

import gao.ghqlibrary.util.UtilChangePage;

import java.util.ArrayList;

/**
 * 购物车: the cart tab, and the whole of CartActivity. Lines can be selected, counted, deleted
 * and settled.
 */
public class FragmentCart extends BaseFragment implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    /**
     * Bottom bar, visible only while the list has lines.
     */
    private View mBottomLayout;
    private ImageView mAllCheckView;
    private TextView mTotalPriceView;
    private Button mSettleButton;
    /**
     * Null before the first load and whenever the cart is empty; every click branch checks it
     * before use.
     */
    private CartListAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_cart, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRockToolbar();
        initWidget(view);
    }

    @Override
    public void initRockToolbar() {
        super.initRockToolbar();
        mRockToolBarHelper.setCenterName("购物车");
        // Opened from a goods page rather than the tab: give it a way back.
        if (getActivity() instanceof CartActivity) {
            // setLogo returns the logo view, so the listener goes straight on it; its clicks
            // arrive in onClick under base_toolbar_left_logo.
            mRockToolBarHelper.setLogo(R.drawable.action_back_white).setOnClickListener(this);
        }
    }

    @Override
    protected void initWidget(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Vertical list; its adapter is only set later, in setList.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mEmptyView = (TextView) view.findViewById(R.id.empty);
        mBottomLayout = view.findViewById(R.id.bottom_layout);
        mAllCheckView = (ImageView) view.findViewById(R.id.all_check);
        mAllCheckView.setOnClickListener(this);
        mTotalPriceView = (TextView) view.findViewById(R.id.total_price);
        mSettleButton = (Button) view.findViewById(R.id.settle_btn);
        mSettleButton.setOnClickListener(this);
        view.findViewById(R.id.delete_btn).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from order confirmation or a goods page shows the
        // cart as it now stands; each resume creates a new presenter.
        showRequestLoading();
        new FragmentCartPresenter(this).loadCartData("default");
    }

    public void showEmpty() {
        // Guards against a result that arrives after the view is destroyed, when the widget fields
        // belong to a dead view; the same check guards setList and afterDelete.
        if (getView() == null) {
            return;
        }
        // Drops the adapter as well as the rows, so the click branches that test mAdapter do
        // nothing while the cart is empty.
        mAdapter = null;
        mRecyclerView.setAdapter(null);
        mEmptyView.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.GONE);
    }

    public void setList(ArrayList<CartWrapper> list) {
        if (getView() == null) {
            return;
        }
        // Builds a fresh adapter on every call rather than updating the old one.
        mAdapter = new CartListAdapter(this, getContext(), list);
        mAdapter.setICircleStatusChangeListener(new CartListAdapter.ICircleStatusChangeListener() {
            @Override
            public void onAllCheck(boolean isAllCheck) {
                setAllCheckIcon(isAllCheck);
            }
        });
        mAdapter.setIPriceChangeListener(new CartListAdapter.IPriceChangeListener() {
            @Override
            public void onChange(String totalPrice, int betCount) {
                setTotal(totalPrice, betCount);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mEmptyView.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.VISIBLE);
        // Sets the icon and totals once from the adapter's state as it is now, since nothing here
        // waits for the listeners to report it.
        setAllCheckIcon(mAdapter.getIfCircleIsAllCheck());
        setTotal(mAdapter.getAllPrice(), mAdapter.getAllCheckBetCount());
    }

    private void setAllCheckIcon(boolean isAllCheck) {
        // Called on load, on all-check clicks and after deletes.
        mAllCheckView.setImageResource(isAllCheck ? R.drawable.btn_circle_check : R.drawable.btn_circle_uncheck);
    }

    /**
     * totalPrice arrives as ready text; betCount goes on the settle button, so with betCount 3 the
     * button reads 结算(3).
     */
    private void setTotal(String totalPrice, int betCount) {
        mTotalPriceView.setText("合计: ￥" + totalPrice);
        mSettleButton.setText("结算(" + betCount + ")");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Reached only when the host is CartActivity, the one case where this fragment was set
            // as the logo's listener.
            case R.id.base_toolbar_left_logo:
                getActivity().finish();
                break;
            case R.id.all_check:
                if (mAdapter != null) {
                    // Toggles from the adapter's own answer: if every line is checked, a click
                    // unchecks all; otherwise it checks all, even when some were already checked.
                    boolean isAllCheck = !mAdapter.getIfCircleIsAllCheck();
                    mAdapter.setAllCheckStatus(isAllCheck);
                    // Redraws every row because every check mark may have changed; the bottom bar
                    // lies outside the adapter, so it is updated by hand below.
                    mAdapter.notifyDataSetChanged();
                    setAllCheckIcon(isAllCheck);
                    setTotal(mAdapter.getAllPrice(), mAdapter.getAllCheckBetCount());
                }
                break;
            case R.id.delete_btn:
                if (mAdapter != null) {
                    // The adapter reports through the callback: onUnSelectCart when nothing is
                    // selected, onFail with the number left undeleted, so 2 shows 2件商品删除失败.
                    mAdapter.deleteSelectCart(mAdapter.getSelectCartsData(), new CartListAdapter.IDeleteFinishListener() {
                        @Override
                        public void onSuccess() {
                            afterDelete();
                        }

                        @Override
                        public void onFail(int remainingCount) {
                            UtilToast.showToast(remainingCount + "件商品删除失败");
                            // Also runs after a partial failure, because the lines that were
                            // removed still change the list and the totals.
                            afterDelete();
                        }

                        @Override
                        public void onUnSelectCart() {
                            UtilToast.showToast("请选择要删除的商品");
                        }
                    });
                }
                break;
            case R.id.settle_btn:
                if (mAdapter != null) {
                    ArrayList<CartWrapper> selectCarts = mAdapter.getSelectCartsData();
                    // An empty selection only shows a toast and never opens confirmation.
                    if (selectCarts.isEmpty()) {
                        UtilToast.showToast("请选择要结算的商品");
                    } else {
                        Bundle bundle = new Bundle();
                        // The list goes in by Serializable, so CartWrapper and every object it
                        // holds must be Serializable.
                        bundle.putSerializable(OrderConfirmActivity.KEY_ArrayList, selectCarts);
                        UtilChangePage.changeActivity(getActivity(), bundle, OrderConfirmActivity.class);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Re-reads the adapter after a delete: an empty list switches to the empty view, otherwise the
     * icon and totals are recomputed from the lines that are left.
     */
    private void afterDelete() {
        if (getView() == null) {
            return;
        }
        if (mAdapter.getItemCount() == 0) {
            showEmpty();
        } else {
            setAllCheckIcon(mAdapter.getIfCircleIsAllCheck());
            setTotal(mAdapter.getAllPrice(), mAdapter.getAllCheckBetCount());
        }
    }
}
