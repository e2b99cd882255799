/*
 * Drives the home fragment: it fills the banner with a fixed set of image addresses and loads the
 * bets list through a request manager. init attaches one response to that manager. The response's
 * success handler stores the list and passes it straight to the fragment's recycler view, and the
 * manager's finish callback hides the loading indicator. Errors are ignored, so a failed load
 * leaves the list as it was and only hides loading.
 */
package com.ralreren.letsgo.presenter;

import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.data.BetsList;
import com.ralreren.letsgo.fragment.FragmentHome;
import com.ralreren.letsgo.request.BetsRequest;
import com.ralreren.letsgo.testdata.HomeCommon;
import com.ralreren.letsgo.testrequest.TestHomeRequest;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.network.AsyncRequest;
import gao.ghqlibrary.network.AsyncRequestCommon;
import gao.ghqlibrary.network.AsyncRequestManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentHomePresenter {

    private AsyncRequestManager mRequestManager;
    private AsyncRequestCommon mBetsListResponse;

    private FragmentHome mFragmentHome;
    private ArrayList<BetsList> mBetsListArrayList;
    private HomeCommon mHomeCommonData;
    private TestHomeRequest mHomeRequest = new TestHomeRequest();
    private BetsRequest mBetsRequest = new BetsRequest();

    public FragmentHomePresenter(FragmentHome fragmentHome) {
        mFragmentHome = fragmentHome;
        init();
    }

    private void init() {
        mRequestManager = new AsyncRequestManager(new AsyncRequest.IFinishRequest() {
            @Override
            public void onFinish(AsyncRequest.RequestState state) {
                mFragmentHome.hideRequestLoading();
            }
        });

        // The response is raw, so the list arrives untyped and is stored as the BetsList list as
        // it is.
        mBetsListResponse = new AsyncRequestCommon(new IModelResponse() {
            @Override
            public void onSuccess(Object object, ArrayList list, String message) {
                mBetsListArrayList = list;
                mFragmentHome.setRecyclerView(mBetsListArrayList);
            }
            @Override
            public void onError(String errorStr) {

            }
        });

        mRequestManager.attach(mBetsListResponse);
    }

    public void loadHomeData() {
        // Built from two configured hosts plus fixed paths, so no request is made, and the
        // fragment receives the addresses in this order.
        ArrayList<String> url = new ArrayList<>();
        url.add(AppConfig.getI3Ihaveu() + "image/auction/picture/000/106/320/path/4dcebf9f.jpg");
        url.add(AppConfig.getI3Ihaveu() + "image/auction/picture/000/106/322/path/2314a1ef.png");
        url.add(AppConfig.getI3Ihaveu() + "image/auction/picture/000/106/229/path/29a48432.png");
        url.add(AppConfig.getI0Ihaveu() + "image/auction/picture/000/106/045/path/904555e1.png");

        mFragmentHome.setBanner(url);
    }

    public void loadBetsList(JSONObject json, boolean showLoading) {
        // showLoading is passed through to the request, and the caller builds the json body.
        mBetsRequest.postBetsList(json, showLoading, mBetsListResponse);
    }

}
