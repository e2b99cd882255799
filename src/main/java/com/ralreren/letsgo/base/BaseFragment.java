package com.ralreren.letsgo.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.ralreren.letsgo.activity.MessageActivity;
import com.ralreren.letsgo.helper.RockToolBarHelper;

import gao.ghqlibrary.base.BaseActivity;
import gao.ghqlibrary.util.UtilChangePage;

/**
 * Base of the app's fragments. The loading calls go to the host activity, which finds the
 * overlay views in the fragment's layout; they do nothing once the fragment has left its host.
 */
public abstract class BaseFragment extends Fragment {
    protected RockToolBarHelper mRockToolBarHelper;

    protected abstract void initWidget(View view);

    /**
     * The fragment's view must already be in the activity, since the helper looks the toolbar up
     * there.
     */
    public void initRockToolbar() {
        mRockToolBarHelper = new RockToolBarHelper(getActivity());
    }

    public void showRequestLoading() {
        if (getView() != null) {
            ((BaseActivity) getActivity()).showRequestLoading();
        }
    }

    public void hideRequestLoading() {
        if (getView() != null) {
            ((BaseActivity) getActivity()).hideRequestLoading();
        }
    }

    public void showHandleLoading() {
        if (getView() != null) {
            ((BaseActivity) getActivity()).showHandleLoading();
        }
    }

    public void hideHandleLoading() {
        if (getView() != null) {
            ((BaseActivity) getActivity()).hideHandleLoading();
        }
    }

    public void clickMailLayout() {
        UtilChangePage.changeActivity(getActivity(), null, MessageActivity.class);
    }
}
