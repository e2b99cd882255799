/*
 * Loads the signed-in user's cart and hands it to the cart fragment. The constructor builds a
 * request manager with a finish callback that updates the fragment, plus one response attached to
 * that manager; loadCartData sends the cart request with that response. The success handler only
 * stores the returned list, and the finish callback is the place where the list or the empty view
 * is shown. Errors raise a toast.
 */
package com.ralreren.letsgo.presenter;

import com.ralreren.letsgo.data.CartWrapper;
import com.ralreren.letsgo.fragment.FragmentCart;
import com.ralreren.letsgo.helper.UserManager;
import com.ralreren.letsgo.request.CartRequest;
import com.ralreren.letsgo.util.UtilToast;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.network.AsyncRequest;
import gao.ghqlibrary.network.AsyncRequestCommon;
import gao.ghqlibrary.network.AsyncRequestManager;

import java.util.ArrayList;

/**
 * Fragment購物車的presenter
 */
public class FragmentCartPresenter {

    private AsyncRequestManager mRequestManager;
    private AsyncRequestCommon mCartWrapperListResponse;
    private CartRequest mCartRequest = new CartRequest();
    private FragmentCart mFragmentCart;

    private ArrayList<CartWrapper> mCartArrayList;

    public FragmentCartPresenter(FragmentCart fragmentCart) {
        mFragmentCart = fragmentCart;
        init();
    }

    private void init() {
        mRequestManager = new AsyncRequestManager(new AsyncRequest.IFinishRequest() {
            @Override
            public void onFinish(AsyncRequest.RequestState state) {
                // A null list (no success yet, or an error) and an empty list both show the empty
                // view, and the loading view is hidden in either case.
                if(mCartArrayList == null || mCartArrayList.size() <= 0) {
                    mFragmentCart.showEmpty();
                } else {
                    mFragmentCart.setList(mCartArrayList);
                }
                mFragmentCart.hideRequestLoading();
            }
        });

        mCartWrapperListResponse = new AsyncRequestCommon(new IModelResponse<CartWrapper>() {
            @Override
            public void onSuccess(CartWrapper object, ArrayList<CartWrapper> list, String message) {
                mCartArrayList = list;
            }

            @Override
            public void onError(String errorStr) {
                UtilToast.showToast(errorStr);
            }
        });

        mRequestManager.attach(mCartWrapperListResponse);

    }

    public void loadCartData(String method) {
        // The user id comes from UserManager for the fragment's activity, and method is passed
        // unchanged to the cart request along with the attached response.
        mCartRequest.loadCartsData(UserManager.newInstance(mFragmentCart.getActivity()).getUserId(), method, mCartWrapperListResponse);
    }

}
