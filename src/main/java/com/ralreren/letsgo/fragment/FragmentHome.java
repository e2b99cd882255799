/*
 * Home screen fragment. onViewCreated sets up the toolbar first and then the banner and the list.
 * initWidget gives loading to a FragmentHomePresenter built around this fragment, which asks for
 * the home data and for the current project's bets list. setBanner and setRecyclerView are the
 * public methods that put such results on screen. Each onResume asks MessageRequest for the unread
 * count and shows it on the toolbar's mail layout. Both setters use views looked up in initWidget,
 * so they must not run before it.
 */
package com.ralreren.letsgo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.ralreren.letsgo.R;
import com.ralreren.letsgo.adapter.HomeGoodsListAdapter;
import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.base.BaseFragment;
import com.ralreren.letsgo.data.BetsList;
import com.ralreren.letsgo.data.MessageCount;
import com.ralreren.letsgo.helper.HomeBannerHolder;
import com.ralreren.letsgo.presenter.FragmentHomePresenter;
import com.ralreren.letsgo.request.MessageRequest;

import gao.ghqlibrary.interfaces.IModelResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页: the banner and the open Lets_Go bets.
 */
public class FragmentHome extends BaseFragment {
    /**
     * Looked up in initWidget and null until it has run.
     */
    private ConvenientBanner mBannerView;
    private RecyclerView mRecyclerView;
    private FragmentHomePresenter mPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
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
        // A tap on the mail layout calls clickMailLayout; the search layout is set up after this
        // listener is attached.
        mRockToolBarHelper.getMailLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickMailLayout();
            }
        });
        mRockToolBarHelper.setSearchLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the count is refreshed after the user comes back from
        // another screen; an error reply leaves the last shown count as it is.
        new MessageRequest().getUnReadCount(new IModelResponse<MessageCount>() {
            @Override
            public void onSuccess(MessageCount object, ArrayList<MessageCount> arrayList, String msg) {
                mRockToolBarHelper.setMailLayout(object.getCount());
            }

            @Override
            public void onError(String errorStr) {
            }
        });
    }

    @Override
    protected void initWidget(View view) {
        mBannerView = (ConvenientBanner) view.findViewById(R.id.banner);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Each initWidget call makes a new presenter, so each view creation starts its own loads.
        mPresenter = new FragmentHomePresenter(this);
        // The loading indicator is shown before either request goes out.
        showRequestLoading();
        mPresenter.loadHomeData();
        Map<String, String> paramMap = new HashMap<>();
        // The bets request body is a one-key JSON object that maps pjId to AppConfig's project id.
        paramMap.put("pjId", AppConfig.getProjectId());
        mPresenter.loadBetsList(new JSONObject(paramMap), false);
    }

    public void setBanner(ArrayList<String> urls) {
        // The banner shows one page per url, each made by a new HomeBannerHolder; the two
        // drawables are the page indicator's images.
        mBannerView.setPages(new CBViewHolderCreator<HomeBannerHolder>() {
            @Override
            public HomeBannerHolder createHolder() {
                return new HomeBannerHolder();
            }
        }, urls)
                .setPageIndicator(new int[]{R.drawable.zhishiqi_light, R.drawable.zhishiqi_dark});
    }

    /**
     * Replies can come after MainActivity has replaced this fragment; they are dropped then.
     */
    public void setRecyclerView(ArrayList<BetsList> betsList) {
        if (getView() == null) {
            return;
        }
        // A null list becomes an empty one, and each call installs a new adapter instead of
        // updating the old one.
        mRecyclerView.setAdapter(new HomeGoodsListAdapter(getContext(), betsList == null ? new ArrayList<BetsList>() : betsList));
    }
}
