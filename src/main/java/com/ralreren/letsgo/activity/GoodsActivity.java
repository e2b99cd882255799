/*
 * Shows the detail page for one goods item and handles buying and collecting it. It reads the
 * goods id from the launching intent, has GoodsPresenter load the details and the collection
 * status, and offers public setter and hide methods for the banner, prices, draw timer, progress
 * and description; the presenter is given this activity when it is created. There are two purchase
 * modes, "Full_Payment" and "Lets_Go". The add button opens a quantity popup that posts to
 * CartRequest, while the buy buttons open a quantity dialog that sends a one-entry order list to
 * OrderConfirmActivity. Actions that need a login first start LoginActivity for a result with
 * their own request code, and onActivityResult runs that action again once the user is logged in.
 */
package com.ralreren.letsgo.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.ralreren.letsgo.R;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.base.BaseApplication;
import com.ralreren.letsgo.base.BaseRequest;
import com.ralreren.letsgo.data.Cart;
import com.ralreren.letsgo.data.CartWrapper;
import com.ralreren.letsgo.data.Code;
import com.ralreren.letsgo.data.Goods;
import com.ralreren.letsgo.helper.ActivityHelper;
import com.ralreren.letsgo.helper.GoodsBannerHolder;
import com.ralreren.letsgo.helper.RockBetSelector;
import com.ralreren.letsgo.helper.UserManager;
import com.ralreren.letsgo.helper.WeChatHelper;
import com.ralreren.letsgo.presenter.GoodsPresenter;
import com.ralreren.letsgo.request.CartRequest;
import com.ralreren.letsgo.testdata.TestImageDescription;
import com.ralreren.letsgo.util.UtilToast;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.util.UtilChangePage;
import gao.ghqlibrary.util.UtilPopConfig;
import gao.ghqlibrary.util.UtilText;
import gao.ghqlibrary.widget.PriceTextLayout;
import gao.ghqlibrary.widget.UnScrollListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GoodsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds this activity so that anonymous listeners and callbacks can pass it as a Context;
     * onCreate sets it before anything else uses it.
     */
    private GoodsActivity mInstance;

    private ConvenientBanner mBannerView;
    private TextView mNameView;
    private PriceTextLayout mPriceView;
    private PriceTextLayout mMarketPriceView;
    private TextView mSinglePriceView;
    private TextView mTimeView;
    private NumberProgressBar mProgressBar;
    /**
     * Counts the steps that setNumberProgressBar's timer has added so far; the timer stops once
     * this reaches the target.
     */
    private int mProgressCount = 0;
    private TextView mCountView;
    private TextView mDescriptionView;
    private TextView mLetsgoBuyBtn;
    private TextView mDefaultBuyBtn;
    private TextView mAddView;
    private TextView mCollectView;
    private TextView mShareView;
    private UnScrollListView mListView;

    private GoodsPresenter mGoodsPresenter;
    /**
     * Copy of the presenter's detail model, taken each time showPopBuyLayout fills the quantity
     * popup.
     */
    private Goods mGoodsDetailData;
    private String mGoodsId;

    private PopupWindow mSharePopupWindow;
    private PopupWindow mBuyCountPopupWindow;

    /**
     * Root of the quantity popup. initPopWidget inflates it again on every call, so the mPop*
     * views and mRockBetSelector below always belong to the latest popup.
     */
    private View mPopView;
    private RockBetSelector mRockBetSelector;

    private ImageView mPopFinish;
    private NetworkImageView mPopImage;
    private TextView mPopName;
    private TextView mPopPriceView;
    private Button mPopSure;
    /**
     * Either "Full_Payment" or "Lets_Go". showPopBuyLayout sets it and its confirm button passes
     * it to addToCart.
     */
    private String mShopType;

    /**
     * Request object that addToCart reuses; onResume creates its own for loading the cart.
     */
    private CartRequest mCartRequest = new CartRequest();

    public static final String KEY_GOODS_ID = "KEY_GOODS_ID";
    /**
     * Request code that ifCanAddToCart uses when it sends the user to log in; onActivityResult
     * then reopens the quantity popup in the mode stored in mIsDefaultBuy.
     */
    public static final int REQUEST_FROM_LOGIN = 100;

    /**
     * Tag values stored on mCollectView, so the collected state can be read from the view itself
     * by isCollect.
     */
    private final String STRING_COLLECT = "STRING_COLLECT";
    private final String STRING_UNCOLLECT = "STRING_UNCOLLECT";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        mInstance = this;

        mGoodsPresenter = new GoodsPresenter(mInstance);

        // The launching intent must carry a bundle under "KEY_BUNDLE"; the goods id is read from
        // that bundle, and it is null when the key is absent.
        mGoodsId = getIntent().getBundleExtra("KEY_BUNDLE").getString(KEY_GOODS_ID, null);
        showRequestLoading();

        initRockToolbar();
        initWidget();
        // Runs after initWidget, because the loaded data is written into the views bound there.
        refresh(mGoodsId);
    }

    //刷新
    public void refresh(String goodsId) {
        // Two separate presenter calls: one loads the goods details and the other checks whether
        // this goods is already in the user's collection.
        mGoodsPresenter.loadGoodsDetailData(goodsId);
        mGoodsPresenter.isExistCollection(goodsId);
    }

    @Override
    public void initRockToolbar() {
        super.initRockToolbar();
        mRockToolBarHelper.setLogo(R.drawable.action_back_white);
        mRockToolBarHelper.getLeftLogo().setOnClickListener(this);

        mRockToolBarHelper.setCenterName("商品介绍");
        mRockToolBarHelper.setCartIcon().setOnClickListener(this);
        mRockToolBarHelper.setSettingIcon().setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the cart or login screens. When logged
        // in, it reloads the "default" cart so that the toolbar badge stays current.
        if (UserManager.newInstance(mInstance).isLogin()) {
            CartRequest cartRequest = new CartRequest();
            cartRequest.loadCartsData(UserManager.newInstance(mInstance).getUserId(),
                    "default", new IModelResponse<CartWrapper>() {
                        @Override
                        public void onSuccess(CartWrapper model, ArrayList<CartWrapper> arrayList,
                                              String msg) {
                            // The badge shows the number of cart entries, not the total quantity;
                            // two entries with three items each show 2.
                            mRockToolBarHelper.setCartNum(arrayList.size());
                        }

                        @Override
                        public void onError(String str) {

                        }
                    });
        }
    }

    @Override
    protected void initWidget() {
        mBannerView = (ConvenientBanner) findViewById(R.id.banner);
        mNameView = (TextView) findViewById(R.id.name);
        mPriceView = (PriceTextLayout) findViewById(R.id.price);
        mMarketPriceView = (PriceTextLayout) findViewById(R.id.market_price);
        mSinglePriceView = (TextView) findViewById(R.id.single_price);
        mTimeView = (TextView) findViewById(R.id.time);
        mProgressBar = (NumberProgressBar) findViewById(R.id.progress_bar);

        mCountView = (TextView) findViewById(R.id.count);
        mDescriptionView = (TextView) findViewById(R.id.description);

        mAddView = (TextView) findViewById(R.id.add);
        mAddView.setOnClickListener(this);

        mCollectView = (TextView) findViewById(R.id.collect);
        mCollectView.setOnClickListener(this);

        mDefaultBuyBtn = (TextView) findViewById(R.id.default_buy);
        mLetsgoBuyBtn = (TextView) findViewById(R.id.letsgo_buy);
        mDefaultBuyBtn.setOnClickListener(this);
        mLetsgoBuyBtn.setOnClickListener(this);

        mShareView = (TextView) findViewById(R.id.share);
        mShareView.setOnClickListener(this);

        mListView = (UnScrollListView) findViewById(R.id.listView);
    }

    /**
     * Builds a new quantity popup for the chosen mode. Full payment allows up to 100. Lets_Go
     * allows at most the remaining bets, which is total minus taken: with a total of 500 and 460
     * taken, the limit is 40. This must run before showPopBuyLayout touches the mPop* fields.
     */
    public void initPopWidget(boolean isDefaultBuy) {

        Goods model = mGoodsPresenter.getGoodsDetailModel();
        int remainBebetCount = model.getTotalNumbers() - model.getHaveNumbers();

        mPopView = LayoutInflater.from(mInstance).inflate(R.layout.pop_buy_goods_count, null);

        if (isDefaultBuy) {
            mRockBetSelector = new RockBetSelector(
                    mPopView.findViewById(R.id.base_bet_selector_layout), 100);
        } else {
            mRockBetSelector = new RockBetSelector(
                    mPopView.findViewById(R.id.base_bet_selector_layout), remainBebetCount);
        }

        mPopFinish = (ImageView) mPopView.findViewById(R.id.btn_finish);
        mPopImage = (NetworkImageView) mPopView.findViewById(R.id.image);
        mPopName = (TextView) mPopView.findViewById(R.id.name);
        mPopSure = (Button) mPopView.findViewById(R.id.btn_sure);

        mPopPriceView = (TextView) mPopView.findViewById(R.id.price);
    }

    /**
     * Fills the list with the description images. Each row comes from ImageRecyclerAdapter.
     */
    public void setImageRecyclerView(ArrayList<TestImageDescription> arrayList) {
        ImageRecyclerAdapter adapter = new ImageRecyclerAdapter(arrayList);
        mListView.setAdapter(adapter);
    }

    /**
     * With progress 40 and count 60, the text reads "已完成40%  剩余60人次" (40% done, 60 entries left).
     */
    public void setCountView(int progress, int count) {
        mCountView.setText("已完成" + progress + "%" + "  剩余" + count + "人次");
    }

    public void hideCountView() {
        mCountView.setVisibility(View.GONE);
    }

    public void setName(String title) {
        mNameView.setText(title);
    }

    /**
     * Each URL becomes a banner page built by a GoodsBannerHolder. The two drawables are the
     * indicator's selected and unselected dots, and the indicator is aligned to the top.
     */
    public void setBanner(ArrayList<String> arrayList) {
        mBannerView.setPages(new CBViewHolderCreator<GoodsBannerHolder>() {
            @Override
            public GoodsBannerHolder createHolder() {
                return new GoodsBannerHolder();
            }
        }, arrayList)
                .setPageIndicator(new int[]{R.drawable.zhishiqi_light, R.drawable.zhishiqi_dark})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_TOP);
    }

    public void setFullPrice(double price) {
        mPriceView.setText(price);
    }

    public void hideFullPrice() {
        mPriceView.setVisibility(View.GONE);
    }

    public void setTimeView(String remainTime) {
        // If UtilText.isValidText rejects the time, for example when it is empty, the view shows
        // that the draw has already happened; otherwise it shows the remaining time after a label.
        if (!UtilText.isValidText(remainTime)) {
            mTimeView.setText("已经开奖");
        } else {
            mTimeView.setText("剩余开奖时间 : " + remainTime);
        }
    }

    public void hideTimeView() {
        mTimeView.setVisibility(View.GONE);
    }

    /**
     * A price of "2" becomes "单码 : 2元", meaning a unit price of 2 yuan.
     */
    public void setSinglePriceView(String price) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("单码 : ");
        stringBuffer.append(price);
        stringBuffer.append("元");
        mSinglePriceView.setText(stringBuffer);
    }

    public void hideSinglePriceView() {
        mSinglePriceView.setVisibility(View.GONE);
    }

    /**
     * The Lets_Go button stays visible but is grayed and cannot be clicked. The add handler checks
     * visibility, not whether the button is enabled.
     */
    public void setLetsgoBuyBtnDisable() {
        mLetsgoBuyBtn.setBackgroundResource(R.drawable.btn_gray_bg);
        mLetsgoBuyBtn.setEnabled(false);
    }

    public void hideFullBuyBtn() {
        mDefaultBuyBtn.setVisibility(View.GONE);
    }

    public void hideLetsGoBtn() {
        mLetsgoBuyBtn.setVisibility(View.GONE);
    }

    public void setMarketPrice(double price) {
        mMarketPriceView.setText(price);
    }

    /**
     * Animates the bar up to number. After 500 ms, a background Timer ticks every 40 ms and posts
     * one step to the UI thread. A target of 25 takes 25 ticks, about 500 + 24 × 40 = 1460 ms. If
     * the target is 0 or less, the first tick still adds one step, but the check then passes, sets
     * the bar to the target and cancels the timer.
     */
    public void setNumberProgressBar(final int number) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // Animate the progress bar one step at a time until it reaches number
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Progress views must only be changed on the UI thread, which is why each
                        // Timer tick goes through runOnUiThread.
                        mProgressBar.incrementProgressBy(1);
                        mProgressCount = mProgressCount + 1;
                        if (mProgressCount >= number) {
                            // setProgress puts the bar exactly at the target after the
                            // step-by-step increments, and cancel stops any further ticks.
                            mProgressBar.setProgress(number);
                            timer.cancel();
                        }
                    }
                });
            }
        }, 500, 40);
    }

    public void hideNumberProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    public void setDescription(String content) {
        // The content is turned into a Spanned by UtilText.getNeedSpanned, so any markup it
        // carries is shown with styling rather than as plain text.
        mDescriptionView.setText(UtilText.getNeedSpanned(content));
    }

    /**
     * The purchase mode chosen last: true means full payment, false means Lets_Go. It is kept so
     * that onActivityResult can resume in the same mode after a login.
     */
    private boolean mIsDefaultBuy = false;

    @Override
    public void onClick(View view) {
        // Dispatches clicks by view id. The three toolbar ids come from the views that
        // initRockToolbar wired to this listener.
        switch (view.getId()) {
            case R.id.base_toolbar_left_logo:
                finish();
                break;
            case R.id.base_toolbar_cart_layout:
                Bundle bundle = new Bundle();
                bundle.putString("KEY_FROM_WHERE", "VALUE_FROM_NOT_TAB");
                // Passes REQUEST_FROM_GOODS_ACTIVITY_CART_MENU as the request code.
                // onActivityResult handles that code by opening CartActivity again when the user
                // is logged in.
                ActivityHelper.changeActivity(mInstance, CartActivity.class, bundle,
                        REQUEST_FROM_GOODS_ACTIVITY_CART_MENU);
                break;
            case R.id.base_toolbar_setting_icon:
                UtilToast.showToast("click");
                break;
            case R.id.add:
                // The mode is decided by which buy button is visible. If Lets_Go is hidden, only
                // full payment is possible; if full payment is hidden, only Lets_Go. When both are
                // visible, a dialog lets the user choose.
                if (mLetsgoBuyBtn.getVisibility() == View.GONE) {
                    mIsDefaultBuy = true;
                    ifCanAddToCart(mIsDefaultBuy);
                } else if (mDefaultBuyBtn.getVisibility() == View.GONE) {
                    mIsDefaultBuy = false;
                    ifCanAddToCart(mIsDefaultBuy);
                } else {
                    final NiftyDialogBuilder dialogBuilder = new NiftyDialogBuilder(mInstance);
                    dialogBuilder
                            .withTitle(null)
                            .withMessage("请选择购买方式")
                            .withMessageColor("#FFFFFFFF")
                            .isCancelableOnTouchOutside(true)
                            .withEffect(Effectstype.RotateBottom)
                            .withDuration(300)
                            .withButton1Text(getResources().getString(R.string.buy_type_full))
                            .withButton2Text("Lets购")
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mIsDefaultBuy = true;
                                    ifCanAddToCart(mIsDefaultBuy);
                                    dialogBuilder.dismiss();
                                }
                            }).setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Goods model = mGoodsPresenter.getGoodsDetailModel();
                            int remainBebetCount = model.getTotalNumbers() - model.getHaveNumbers();
                            // Lets_Go is refused when no bets remain. For example, a total of 100
                            // with 100 taken leaves 0, which shows the "limit reached" toast. The
                            // dialog closes in both cases.
                            if (remainBebetCount <= 0) {
                                UtilToast.showToast("已经达到了投注上限");
                            } else {
                                mIsDefaultBuy = false;
                                ifCanAddToCart(mIsDefaultBuy);
                            }
                            dialogBuilder.dismiss();
                        }
                    }).show();
                }


                break;
            case R.id.default_buy:
                clickBuyBtn(true);
                break;
            case R.id.letsgo_buy:
                clickBuyBtn(false);
                break;
            case R.id.collect:
                // The collect icon changes at once, before the server call. Deletion uses the
                // collection id that the presenter holds, not the goods id.
                if (isCollect()) {
                    setUnCollectStatus();
                    mGoodsPresenter.deleteCollection(mGoodsPresenter.getCollectionId());
                } else {
                    addCollect();
                }
                break;
            case R.id.share:
                // The share popup is rebuilt on every click, so it always uses the current goods
                // model.
                initSharePop();
                showSharePop();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the share popup from the presenter's current model. The two share layouts call
     * shareWebToWX with the same data, with the last flag set to true for the friend layout and
     * false for the other. Closing the popup in any way sets the window alpha back to 1.0, undoing
     * the 0.4 dimming from showSharePop.
     */
    public void initSharePop() {
        Goods model = mGoodsPresenter.getGoodsDetailModel();
        final String imageUrl = model.getMainImg();
        final String webUrl = model.getMainImg();
        final String title = model.getTitle();
        final String description = model.getSubtitle();
        View popView = LayoutInflater.from(mInstance).inflate(R.layout.pop_share, null);
        LinearLayout friendLayout = (LinearLayout) popView.findViewById(R.id.wechartFriend);
        LinearLayout lifeLayout = (LinearLayout) popView.findViewById(R.id.wechartLife);
        friendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeChatHelper.getInstance().shareWebToWX(imageUrl, webUrl, title, description, true);
            }
        });
        lifeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeChatHelper.getInstance().shareWebToWX(imageUrl, webUrl, title, description, false);
            }
        });
        TextView cancelView = (TextView) popView.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSharePopupWindow.dismiss();
            }
        });
        mSharePopupWindow = UtilPopConfig.getDefaultPopupWindow(mInstance, popView);
        mSharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                UtilPopConfig.setBackgroundAlpha(mInstance, 1.0f);
            }
        });
    }

    /**
     * Must be called after initSharePop, which creates mSharePopupWindow. It shows the popup at
     * the bottom of the screen and dims the rest of the window.
     */
    public void showSharePop() {
        mSharePopupWindow.showAtLocation(mShareView, Gravity.BOTTOM, 0, 0);
        UtilPopConfig.setBackgroundAlpha(mInstance, 0.4f);
    }

    public void addCollect() {
        // A logged-out user is sent to log in with the collect request code, and onActivityResult
        // calls this method again after the login. A logged-in user sees the collected state at
        // once, before the presenter's add call.
        if (!UserManager.newInstance(mInstance).isLogin()) {
            UtilChangePage.changeActivityForResult(mInstance, null, LoginActivity.class,
                    REQUEST_FROM_GOODS_ACTIVITY_COLLECT_BTN);
        } else {
            setCollectStatus();
            mGoodsPresenter.addCollection(mGoodsId);
        }
    }

    /**
     * Each code is unique (100 to 104), so onActivityResult can tell which action to resume after
     * the login screen returns.
     */
    public static final int REQUEST_FROM_GOODS_ACTIVITY_CART_MENU = 101;
    public static final int REQUEST_FROM_GOODS_ACTIVITY_FULL_PAY_BTN = 102;
    public static final int REQUEST_FROM_GOODS_ACTIVITY_LETS_GO_BTN = 103;
    public static final int REQUEST_FROM_GOODS_ACTIVITY_COLLECT_BTN = 104;

    /**
     * 点击购买按钮
     *
     * @param isDefaultBuy true 点击了全款 false 点击了letsgo
     */
    public void clickBuyBtn(final boolean isDefaultBuy) {
        // A logged-out user is sent to log in with a code for the button that was pressed, and
        // onActivityResult reopens this dialog in the same mode.
        if (!UserManager.newInstance(mInstance).isLogin()) {
            if (isDefaultBuy) {
                UtilChangePage.changeActivityForResult(mInstance, null, LoginActivity.class,
                        REQUEST_FROM_GOODS_ACTIVITY_FULL_PAY_BTN);
            } else {
                UtilChangePage.changeActivityForResult(mInstance, null, LoginActivity.class,
                        REQUEST_FROM_GOODS_ACTIVITY_LETS_GO_BTN);
            }
        } else {
            Goods model = mGoodsPresenter.getGoodsDetailModel();
            // The number of bets still available. It is the limit for the Lets_Go selector, while
            // full payment uses a fixed limit of 100.
            int remainBebetCount = model.getTotalNumbers() - model.getHaveNumbers();
            final NiftyDialogBuilder builder = new NiftyDialogBuilder(mInstance);
            builder.withTitle("请选择数量")
                    .isCancelable(false);
            if (isDefaultBuy) {
                builder.withMessage("单价: ￥" + mGoodsPresenter.getGoodsDetailModel().getItemPrice());
            } else {
                builder.withMessage("单注: ￥" + mGoodsPresenter.getGoodsDetailModel().getSinglePrice());
            }
            builder.withEffect(Effectstype.Shake)
                    .withDuration(500)
                    .withButton1Text("取消")
                    .setCustomView(R.layout.base_bet_selector, mInstance);
            RockBetSelector selector;
            if (isDefaultBuy) {
                selector = new RockBetSelector(builder.getCustomView(), 100);
            } else {
                selector = new RockBetSelector(builder.getCustomView(), remainBebetCount);
            }
            selector.setWidthAndHeight(120, 28);
            builder.setButton1Click(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    builder.dismiss();
                }
            })
                    .withButton2Text("确定")
                    .setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // On confirm, a single CartWrapper is built directly, without using
                            // the server cart. The quantity is taken from the selector at the
                            // moment of confirmation.
                            ArrayList<CartWrapper> arrayList = new ArrayList<>();
                            CartWrapper cartWrapper = new CartWrapper();
                            Goods goods = new Goods();
                            Cart cart = new Cart();
                            goods.setId(mGoodsId);
                            goods.setMainImg(mGoodsPresenter.getGoodsDetailModel().getMainImg());
                            goods.setTitle(mGoodsPresenter.getGoodsDetailModel().getTitle());
                            goods.setSubtitle(mGoodsPresenter.getGoodsDetailModel().getSubtitle());

                            cart.setGoodsCount(selector.getCount());
                            // The bet id is turned into a String by joining it with an empty
                            // string.
                            cart.setBeBetsId(mGoodsPresenter.getGoodsDetailModel().getBebetId() + "");
                            cart.setDetailId(-1003);
                            // The mode decides both the shop type and the unit price: the item
                            // price for full payment, and the single-bet price for Lets_Go.
                            if (isDefaultBuy) {
                                cart.setShopType("Full_Payment");
                                cart.setSinglePrice(mGoodsPresenter.getGoodsDetailModel().getItemPrice());
                            } else {
                                cart.setShopType("Lets_Go");
                                cart.setSinglePrice(mGoodsPresenter.getGoodsDetailModel().getSinglePrice());
                            }

                            cartWrapper.setGoods(goods);
                            cartWrapper.setCart(cart);
                            arrayList.add(cartWrapper);

                            builder.dismiss();

                            Bundle bundle = new Bundle();
                            // The list is put into the bundle as Serializable under
                            // "KEY_ArrayList" for OrderConfirmActivity.
                            bundle.putSerializable("KEY_ArrayList", arrayList);
                            UtilChangePage.changeActivity(mInstance, bundle, OrderConfirmActivity.class);
                        }
                    }).show();
        }
    }

    /**
     * Returns true only when the tag equals STRING_COLLECT. The tag is written by setCollectStatus
     * and setUnCollectStatus.
     */
    public boolean isCollect() {
        return mCollectView.getTag().equals(STRING_COLLECT);
    }

    /**
     * Sets the text color, the top icon and the tag together, so that the look and isCollect
     * always match.
     */
    public void setCollectStatus() {
        mCollectView.setTextColor(ContextCompat.getColor(mInstance, R.color.tab_color_check));
        Drawable drawable = ContextCompat.getDrawable(mInstance, R.drawable.ic_collect_check);
        mCollectView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        mCollectView.setTag(STRING_COLLECT);
    }

    public void setUnCollectStatus() {
        mCollectView.setTextColor(ContextCompat.getColor(mInstance, R.color.tab_color_uncheck));
        Drawable drawable = ContextCompat.getDrawable(mInstance, R.drawable.ic_collect_uncheck);
        mCollectView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        mCollectView.setTag(STRING_UNCOLLECT);
    }

    //查看是否能够添加进购物车
    public void ifCanAddToCart(boolean isDefaultBuy) {
        // A logged-out user is sent to log in with REQUEST_FROM_LOGIN and the "VALUE_LOGIN"
        // channel. After the login, onActivityResult opens the popup using mIsDefaultBuy, which
        // the caller set before calling this method.
        if (UserManager.newInstance(mInstance).isLogin()) {
            showPopBuyLayout(isDefaultBuy);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CHANNEL", "VALUE_LOGIN");
            UtilChangePage.changeActivityForResult(mInstance, bundle, LoginActivity.class, REQUEST_FROM_LOGIN);
        }
    }

    /**
     * Opens the add-to-cart quantity popup. initPopWidget must run first because it binds every
     * mPop* view used below. The name is copied from the page's name view. The price label shows
     * the unit price for the chosen mode. The window is dimmed while the popup is shown and reset
     * to 1.0 when it closes.
     */
    public void showPopBuyLayout(boolean isDefaultBuy) {

        initPopWidget(isDefaultBuy);

        mGoodsDetailData = mGoodsPresenter.getGoodsDetailModel();
        mPopName.setText(mNameView.getText());

        if (isDefaultBuy) {
            mShopType = "Full_Payment";
            mPopPriceView.setText("金额 : ￥" + mGoodsDetailData.getItemPrice());
        } else {
            mShopType = "Lets_Go";
            mPopPriceView.setText("金额 : ￥" + mGoodsDetailData.getSinglePrice());
        }

        mPopImage.setImageUrl(mGoodsDetailData.getMainImg(), BaseRequest.getImageLoader());

        mBuyCountPopupWindow = UtilPopConfig.getDefaultPopupWindow(mInstance, mPopView);

        mBuyCountPopupWindow.showAtLocation(mNameView, Gravity.BOTTOM, 0, 0);
        UtilPopConfig.setBackgroundAlpha(mInstance, 0.4f);
        mBuyCountPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                UtilPopConfig.setBackgroundAlpha(mInstance, 1.0f);
            }
        });

        mPopFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBuyCountPopupWindow.dismiss();
            }
        });

        mPopSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading indicator shown here is hidden in both callbacks of addToCart. The
                // count is read from the selector only when the user confirms.
                showHandleLoading();
                addToCart(mGoodsPresenter.getGoodsDetailModel().getBebetId() + "",
                        UserManager.newInstance(mInstance).getUserId(), mGoodsId,
                        mRockBetSelector.getCount() + "", mShopType);
            }
        });
    }

    /**
     * Sends the add request with every value as a string. Success and failure both close the
     * popup, show a toast and hide the loading indicator, so the screen is never left stuck on
     * loading.
     */
    public void addToCart(String beBetsId, String roleId, String goodsId,
                          String goodsCount, String shopType) {
        mCartRequest.addToCart(beBetsId, roleId, goodsId, goodsCount, shopType, new IModelResponse<Code>() {
            @Override
            public void onSuccess(Code model, ArrayList<Code> arrayList, String msg) {
                mBuyCountPopupWindow.dismiss();
                UtilToast.showToast("成功添加进购物车");
                hideHandleLoading();
            }

            @Override
            public void onError(String str) {
                mBuyCountPopupWindow.dismiss();
                UtilToast.showToast("添加购物车失败");
                hideHandleLoading();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_FROM_LOGIN) {
            if (UserManager.newInstance(mInstance).isLogin()) {
                showPopBuyLayout(mIsDefaultBuy);
            }
        } else if (requestCode == REQUEST_FROM_GOODS_ACTIVITY_CART_MENU) {
            if (UserManager.newInstance(mInstance).isLogin()) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_FROM_WHERE", "VALUE_FROM_NOT_TAB");
                UtilChangePage.changeActivity(mInstance, bundle, CartActivity.class);
            }
        } else if (requestCode == REQUEST_FROM_GOODS_ACTIVITY_FULL_PAY_BTN) {
            mIsDefaultBuy = true;
            if (UserManager.newInstance(mInstance).isLogin()) {
                clickBuyBtn(mIsDefaultBuy);
            }
        } else if (requestCode == REQUEST_FROM_GOODS_ACTIVITY_LETS_GO_BTN) {
            mIsDefaultBuy = false;
            if (UserManager.newInstance(mInstance).isLogin()) {
                clickBuyBtn(mIsDefaultBuy);
            }
        } else if (requestCode == REQUEST_FROM_GOODS_ACTIVITY_COLLECT_BTN) {
            if (UserManager.newInstance(mInstance).isLogin()) {
                addCollect();
            }
        }
    }

    /**
     * Supplies one row per TestImageDescription for the description list. Each row shows the
     * item's image and a fixed caption.
     */
    public class ImageRecyclerAdapter extends BaseAdapter {
        ArrayList<TestImageDescription> arrayList;

        public ImageRecyclerAdapter(ArrayList<TestImageDescription> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TestImageDescription model = arrayList.get(position);
            ImageRecyclerHolder holder;
            // A new row is inflated only when there is no view to reuse. The row's holder is saved
            // in its tag, so a reused row skips the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(mInstance).inflate(R.layout.item_goods_image_description, null);
                holder = new ImageRecyclerHolder();
                holder.mImageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.mTextView = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (ImageRecyclerHolder) convertView.getTag();
            }
            // The image is loaded from the item's URL through the application's Volley helper,
            // with bg_default_logo as the default drawable.
            BaseApplication.getNetVolley().loadImage(model.getUrl(), holder.mImageView,
                    R.drawable.bg_default_logo, -1);
            holder.mTextView.setText("这里是图片介绍");
            return convertView;
        }

        class ImageRecyclerHolder {
            ImageView mImageView;
            TextView mTextView;
        }
    }
}
