/*
 * Shows one type of message as a pull-to-refresh list. onCreate reads the title and type from the
 * "KEY_BUNDLE" bundle inside the launching intent, then sets up the toolbar and the list, and
 * initWidget starts the first load. refresh asks MessageRequest for messages of that type and
 * refills mMessageArrayList in place. The inner adapter reads that same list for its row count and
 * rows. Each row's "more" view sends a read request for its message.
 */
package com.ralreren.letsgo.activity.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreren.letsgo.R;
import com.ralreren.letsgo.base.AppConfig;
import com.ralreren.letsgo.base.BaseActivity;
import com.ralreren.letsgo.data.Message;
import com.ralreren.letsgo.request.MessageRequest;
import com.ralreren.letsgo.util.UtilToast;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import gao.ghqlibrary.interfaces.IModelResponse;
import gao.ghqlibrary.util.ListUtil;

import java.util.ArrayList;

public class MessageThisTypeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Both keys are read from the nested "KEY_BUNDLE" bundle, not from the intent's own extras, so
     * the launcher must put them there.
     */
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_TYPE = "KEY_TYPE";
    private String mTitleStr;
    private int mType;

    private MessageRequest mMessageRequest = new MessageRequest();

    /**
     * Shared by refresh and MessageAdapter. It is only cleared and refilled, never replaced, so
     * the adapter always sees the current items.
     */
    private ArrayList<Message> mMessageArrayList = new ArrayList<>();

    private PullLoadMoreRecyclerView mRecyclerView;
    private MessageAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_message_this_type);

        // The title must be read before initRockToolbar, which puts it in the toolbar's center.
        mTitleStr = getIntent().getBundleExtra("KEY_BUNDLE").getString(KEY_TITLE);
        mType = getIntent().getBundleExtra("KEY_BUNDLE").getInt(KEY_TYPE);

        initRockToolbar();
        initWidget();
    }

    @Override
    public void initRockToolbar() {
        super.initRockToolbar();
        mRockToolBarHelper.setCenterName(mTitleStr);
        mRockToolBarHelper.setLogo(R.drawable.action_back_white);
        // Taps on the toolbar's setting icon are routed to onClick below.
        mRockToolBarHelper.setSettingIcon().setOnClickListener(this);
    }

    @Override
    protected void initWidget() {
        mRecyclerView = (PullLoadMoreRecyclerView)findViewById(R.id.recyclerView);
        mAdapter = new MessageAdapter();
        mRecyclerView.setLinearLayout();
        mRecyclerView.setAdapter(mAdapter);
        // Pull-up loading is switched off, so only a pull-down refresh reloads the list, and that
        // replaces its whole contents.
        mRecyclerView.setPushRefreshEnable(false);
        mRecyclerView.setColorSchemeResources(AppConfig.ARRAY_REFRESH_COLOR_ID);
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // The first load starts here, after the adapter is attached, because refresh drives
        // mRecyclerView's refresh indicator.
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            default:
                break;
        }
    }

    public void refresh(){
        mRecyclerView.setRefreshing(true);
        mMessageRequest.getMessageList(mType, new IModelResponse<Message>() {
            @Override
            public void onSuccess(Message object, ArrayList<Message> list, String msg) {
                // An empty or rejected reply keeps the messages already shown; only the indicator
                // is stopped.
                if(ListUtil.isValidList(list)){
                    // Removing the list from itself empties it while keeping the same instance the
                    // adapter reads.
                    mMessageArrayList.removeAll(mMessageArrayList);
                    mMessageArrayList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
                // Called on both success and error so the refresh indicator stops either way.
                mRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(String errorStr) {
                mRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder>{

        @Override
        public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MessageThisTypeActivity.this).inflate(R.layout.item_message, parent, false);
            return new MessageHolder(view);
        }

        @Override
        public void onBindViewHolder(MessageHolder holder, int position) {
            // Final so the click listener below captures this row's message. The listener is set
            // again on every bind, so a recycled row acts on its new message.
            final Message model = mMessageArrayList.get(position);
            holder.mTimeView.setText(model.getDateTime());
            holder.mInfoView.setText(model.getText());
            holder.mWatchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toast follows at once. readMessage is given no callback here, so the
                    // toast does not wait for the server's reply.
                    mMessageRequest.readMessage(model.getId());
                    UtilToast.showToast("消息已经读取");
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reports zero rows when ListUtil rejects the list.
            return ListUtil.isValidList(mMessageArrayList)
                    ?mMessageArrayList.size():
                    0;
        }

        class MessageHolder extends RecyclerView.ViewHolder{

            TextView mTimeView;
            TextView mInfoView;
            TextView mWatchView;

            /**
             * Looks up the time, text and "more" views once per inflated row so later binds reuse
             * them.
             */
            public MessageHolder(View itemView) {
                super(itemView);
                mTimeView = (TextView) itemView.findViewById(R.id.time);
                mInfoView = (TextView) itemView.findViewById(R.id.info);
                mWatchView = (TextView) itemView.findViewById(R.id.more);
            }
        }
    }
}
