/*
 * Lists message categories fetched with MessageRequest.getMessageType("NORMAL"), with pull-down
 * refresh and no load-more. Each row shows an icon, name, info text and an unread badge. Tapping a
 * row opens MessageThisTypeActivity with request code 1. Any return with that code reloads the
 * list, so the unread counts shown are fetched again. One list field holds the data: refresh fills
 * it and the adapter reads it directly.
 */
package com.ralreren.letsgo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.activity.message.MessageThisTypeActivity;
import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.base.BaseApplication;
import com.ralreren.letsgo.data.MessageType;
import com.ralreren.letsgo.request.MessageRequest;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.util.ListUtil;
import gao.ghqlibrary.util.TextUtil;

import java.util.ArrayList;

public class MessageActivity extends BaseActivity {
    private PullLoadMoreRecyclerView mRecyclerView;
    private MessageTypeAdapter mAdapter;
    /**
     * The adapter reads this list directly. Refresh replaces its contents in place rather than
     * assigning a new list.
     */
    private ArrayList<MessageType> mMessageTypeArrayList = new ArrayList<>();
    private MessageRequest mMessageRequest = new MessageRequest();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initRockToolbar();
        initWidget();
    }

    @Override
    public void initRockToolbar() {
        super.initRockToolbar();
        mRockToolBarHelper.setCenterName("我的消息");
        mRockToolBarHelper.setLogo(R.drawable.action_back_white);
    }

    @Override
    protected void initWidget() {
        mRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.recyclerView);
        mAdapter = new MessageTypeAdapter();
        mRecyclerView.setLinearLayout();
        mRecyclerView.setAdapter(mAdapter);
        // Turns off the pull-up gesture, which is why onLoadMore does nothing.
        mRecyclerView.setPushRefreshEnable(false);
        mRecyclerView.setColorSchemeResources(AppConfig.ARRAY_REFRESH_COLOR_ID);
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                // nothing
            }
        });
        // The first load runs only after the adapter is attached, so the rows can show as soon as
        // the data arrives.
        refresh();
    }

    public void refresh() {
        // Shows the spinner for programmatic refreshes too. Both callbacks end it.
        mRecyclerView.setRefreshing(true);
        mMessageRequest.getMessageType("NORMAL", new IModelResponse<MessageType>() {
            @Override
            public void onSuccess(MessageType object, ArrayList<MessageType> list, String message) {
                // When ListUtil.isValidList rejects the result, the rows already shown stay, and
                // only the spinner stops.
                if(ListUtil.isValidList(list)) {
                    // Removing the list from itself empties it in place before the new items are
                    // added.
                    mMessageTypeArrayList.removeAll(mMessageTypeArrayList);
                    mMessageTypeArrayList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
                mRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(String errorStr) {
                // Errors only stop the spinner. No message is shown and the old rows stay.
                mRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used on row tap. resultCode is not checked, so any return from
        // that screen reloads.
        if(requestCode == 1) {
            refresh();
        }
    }

    class MessageTypeAdapter extends RecyclerView.Adapter<MessageTypeAdapter.MessageTypeHolder> {

        @Override
        public MessageTypeAdapter.MessageTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view =LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_message_type,parent,false);
            return new MessageTypeHolder(view);
        }

        @Override
        public void onBindViewHolder(MessageTypeAdapter.MessageTypeHolder holder, final int position) {
            final MessageType model = mMessageTypeArrayList.get(position);
            BaseApplication.getNetVolley().loadImage(model.getIcon(), holder.mImageView, R.drawable.bg_default_logo, -1);
            holder.mTitleView.setText(model.getName());

            // Reset on every bind because holders are reused. Without this, a badge from an
            // earlier row would show on a row with zero unread.
            holder.mCountView.setVisibility(View.INVISIBLE);
            int count = model.getUnReadNum();
            if(count > 0) {
                // The badge text comes from TextUtil.getTipCount and is shown only for a positive
                // count.
                holder.mCountView.setText(TextUtil.getTipCount(count));
                holder.mCountView.setVisibility(View.VISIBLE);
            }
            holder.mInfoView.setText(model.getInfo());

            // The click handler captures this row's model. Rebinding the holder replaces the
            // handler, so taps always use the current row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_TITLE", model.getName());
                    bundle.putInt("KEY_TYPE", model.getType());
                    gao.ghqlibrary.util.UtilChangePage.changeActivityForResult(MessageActivity.this, bundle, MessageThisTypeActivity.class, 1);
                }
            });
        }

        @Override
        public int getItemCount() {
            //如果列表不为空，返回它的长度，否则返回0
            return mMessageTypeArrayList != null && mMessageTypeArrayList.size() > 0 ? mMessageTypeArrayList.size() : 0;
        }

        /**
         * Looks up the row's views once per holder, including the badge view, so binding does no
         * view searches.
         */
        class MessageTypeHolder extends RecyclerView.ViewHolder {
            ImageView mImageView;
            TextView mTitleView;
            TextView mCountView;
            TextView mInfoView;

            public MessageTypeHolder(View itemView) {
                super(itemView);
                mImageView = (ImageView) itemView.findViewById(R.id.image);
                mTitleView = (TextView) itemView.findViewById(R.id.title);
                mCountView = (TextView) itemView.findViewById(R.id.default_circle_bg_red);
                mInfoView = (TextView) itemView.findViewById(R.id.info);
            }
        }
    }

}
