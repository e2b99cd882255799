/*
 * Backs the goods detail page: it loads one item's details into the activity and tracks whether
 * the item is in the user's collection. Two responses attach to one request manager whose finish
 * callback hides the loading view. The goods response fills the banner, detail images, prices,
 * countdown and sales progress. The collection-status response stores the collection id.
 * addCollection and deleteCollection use their own one-off responses, and on failure they set the
 * collect button back to its earlier state; callers read mCollectionId through getCollectionId to
 * delete an entry.
 */
package com.ralreren.letsgo.presenter;

import com.ralreren.letsgo.activity.GoodsActivity;
import com.ralreren.letsgo.data.Code;
import com.ralreren.letsgo.data.CollectionExistStatus;
import com.ralreren.letsgo.data.Goods;
import com.ralreren.letsgo.request.CollectionRequest;
import com.ralreren.letsgo.request.GoodsRequest;
import com.ralreren.letsgo.testdata.TestImageDescription;
import com.ralreren.letsgo.util.UtilToast;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.network.AsyncRequest;
import gao.ghqlibrary.network.AsyncRequestCommon;
import gao.ghqlibrary.network.AsyncRequestManager;
import gao.ghqlibrary.util.UTime;

import java.util.ArrayList;

/**
 * 商品详情页的presenter
 */
public class GoodsPresenter {

    private AsyncRequestManager mRequestManager;
    private AsyncRequestCommon mGoodsResponse;
    private AsyncRequestCommon mCollectionExistStatusResponse;
    private GoodsRequest mGoodsRequest = new GoodsRequest();
    private CollectionRequest mCollectionRequest = new CollectionRequest();

    private Goods mGoodsDetailModel;
    private GoodsActivity mGoodsActivity;
    // -1003 marks "no collection id known yet"
    private int mCollectionId = -1003;

    private ArrayList<TestImageDescription> mTestImageDescriptionsList = new ArrayList<>();

    public GoodsPresenter(GoodsActivity activity) {
        mGoodsActivity = activity;
        init();
    }

    public Goods getGoodsDetailModel() {
        return mGoodsDetailModel;
    }

    /**
     * Stays -1003 until an existence check or addCollection succeeds.
     */
    public int getCollectionId() {
        return mCollectionId;
    }

    private void init() {
        mRequestManager = new AsyncRequestManager(new AsyncRequest.IFinishRequest() {
            @Override
            public void onFinish(AsyncRequest.RequestState state) {
                mGoodsActivity.hideRequestLoading();
            }
        });

        mGoodsResponse = new AsyncRequestCommon(new IModelResponse<Goods>() {
            @Override
            public void onSuccess(Goods object, ArrayList<Goods> list, String message) {
                mGoodsDetailModel = object;
                // bebetId decides below whether the per-share price, countdown, progress bar,
                // count view and lets-go button are shown.
                int bebetId = mGoodsDetailModel.getBebetId();

                mGoodsActivity.setName(mGoodsDetailModel.getTitle());

                ArrayList<String> imageUrls = mGoodsDetailModel.getSubImgs();
                // The main image goes in front of the sub images, so the banner starts with it.
                imageUrls.add(0, mGoodsDetailModel.getMainImg());

                for (String imageUrl : mGoodsDetailModel.getDetImgs()) {
                    // Each detail image becomes one entry whose url and description are both the
                    // image address.
                    TestImageDescription testImageDescription = new TestImageDescription();
                    testImageDescription.setUrl(imageUrl);
                    testImageDescription.setDescription(imageUrl);
                    mTestImageDescriptionsList.add(testImageDescription);
                }
                mGoodsActivity.setImageRecyclerView(mTestImageDescriptionsList);
                mGoodsActivity.setBanner(imageUrls);
                mGoodsActivity.setFullPrice(mGoodsDetailModel.getItemPrice());

                mGoodsActivity.setMarketPrice(mGoodsDetailModel.getMainPrice());

                // A bebetId of zero or less hides all five share-related views, including the
                // lets-go button.
                if (bebetId <= 0) {
                    mGoodsActivity.hideSinglePriceView();
                    mGoodsActivity.hideTimeView();
                    mGoodsActivity.hideNumberProgressBar();
                    mGoodsActivity.hideCountView();
                    mGoodsActivity.hideLetsGoBtn();
                } else {
                    mGoodsActivity.setSinglePriceView(mGoodsDetailModel.getSinglePrice() + "");

                    // The remaining time is end time minus the server's time, so the countdown
                    // follows the server clock; zero or less passes null to setTimeView.
                    long remainTime = mGoodsDetailModel.getEndTime() - mGoodsDetailModel.getSysTime();
                    if(remainTime > 0) {
                        mGoodsActivity.setTimeView(UTime.getRemainingTime(remainTime));
                    } else {
                        mGoodsActivity.setTimeView(null);
                    }
                    int currentSaleCount = mGoodsDetailModel.getHaveNumbers();
                    int totalCount = mGoodsDetailModel.getTotalNumbers();
                    int percent;
                    // Percent sold uses integer division: 3 sold of 400 gives 300/400 = 0, which
                    // is raised to 1 so that any sale shows on the bar. A total of zero or less
                    // gives 0 and avoids dividing by zero.
                    if(totalCount <= 0) {
                        percent = 0;
                    } else {
                        percent = currentSaleCount * 100 / totalCount;
                        if(currentSaleCount > 0 && percent == 0) {
                            percent = 1;
                        }
                    }
                    mGoodsActivity.setNumberProgressBar(percent);
                    // The second argument is the count still open, e.g. a total of 400 with 3 sold
                    // passes 397.
                    mGoodsActivity.setCountView(percent, totalCount - currentSaleCount);
                }

                mGoodsActivity.setDescription(mGoodsDetailModel.getContent());

                // These flag checks run after the bebetId branch, so they can hide the full-buy
                // views or the lets-go button whatever bebetId was.
                if(!mGoodsDetailModel.isItemBuy()) {
                    mGoodsActivity.hideFullBuyBtn();
                    mGoodsActivity.hideFullPrice();
                }

                if(!mGoodsDetailModel.isLetsBuy()) {
                    mGoodsActivity.hideLetsGoBtn();
                }

                // This runs for every item; when the sold count equals or passes the total, the
                // lets-go buy button is disabled.
                int remainBebetCount = mGoodsDetailModel.getTotalNumbers() - mGoodsDetailModel.getHaveNumbers();
                if (remainBebetCount <= 0) {
                    mGoodsActivity.setLetsgoBuyBtnDisable();
                }
            }

            @Override
            public void onError(String errorStr) {
                // Without the goods the page has nothing to show or buy, so it closes.
                UtilToast.showToast(errorStr);
                mGoodsActivity.finish();
            }
        });

        mCollectionExistStatusResponse = new AsyncRequestCommon(new IModelResponse<CollectionExistStatus>() {
            @Override
            public void onSuccess(CollectionExistStatus object, ArrayList<CollectionExistStatus> list, String message) {
                // Success is read as "already collected", and the id is kept so a later
                // getCollectionId returns it.
                mCollectionId = object.getCollectionId();
                mGoodsActivity.setCollectStatus();
            }

            @Override
            public void onError(String errorStr) {
                // Any error, not only a missing entry, shows the uncollected state.
                mGoodsActivity.setUnCollectStatus();
            }
        });


        mRequestManager.attach(mGoodsResponse);
        mRequestManager.attach(mCollectionExistStatusResponse);

    }

    public void loadGoodsDetailData(String id) {
        mGoodsRequest.loadGoodsData(id, mGoodsResponse);
    }

    public void isExistCollection(String goodsId) {
        mCollectionRequest.isExist(goodsId, mCollectionExistStatusResponse);
    }

    public void addCollection(String id) {
        // On success the activity's collect state is not touched; only failure resets it to
        // uncollected.
        mCollectionRequest.addCollection(id, new IModelResponse<CollectionExistStatus>() {
            @Override
            public void onSuccess(CollectionExistStatus object, ArrayList<CollectionExistStatus> list, String message) {
                UtilToast.showToast("已经成功收藏了该商品");
                // The new entry's id replaces -1003 or an older id, so a later delete targets this
                // entry.
                mCollectionId = object.getCollectionId();
            }

            @Override
            public void onError(String errorStr) {
                UtilToast.showToast("收藏商品失败");
                mGoodsActivity.setUnCollectStatus();
            }
        });
    }

    public void deleteCollection(int id) {
        // mCollectionId keeps its value after a successful delete; on failure the view goes back
        // to collected.
        mCollectionRequest.deleteCollection(id, new IModelResponse<Code>() {
            @Override
            public void onSuccess(Code object, ArrayList<Code> list, String message) {
                UtilToast.showToast("已经成功移除了收藏");
            }

            @Override
            public void onError(String errorStr) {
                UtilToast.showToast("移除收藏失败");
                mGoodsActivity.setCollectStatus();
            }
        });
    }
}
