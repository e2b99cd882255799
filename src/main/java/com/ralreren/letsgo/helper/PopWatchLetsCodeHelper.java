/*
 * Shows an array of code strings in a popup, five per row, with an exit button. The constructor
 * inflates the layout, attaches an adapter over the array and builds the popup. showPop centres
 * the popup and dims the activity to 0.4 alpha. The dismiss listener restores alpha 1 however the
 * popup closes, including through hidePop. The context must be an Activity because of the casts.
 */
package com.ralreren.letsgo.helper;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralreren.letsgo.R;

import gao.ghqlibrary.util.UtilPopConfig;

public class PopWatchLetsCodeHelper {

    private Context mContext;

    private String[] mArrayStr;

    private PopupWindow mWatchLetsPopWindow;
    private View mRootView;
    private RecyclerView mRecyclerView;
    private Button mButton;
    private View mAnchorView;

    public PopWatchLetsCodeHelper(Context context, String[] arrayStr, View anchorView) {
        mContext = context;
        mArrayStr = arrayStr;
        mAnchorView = anchorView;
        // The layout is inflated without a parent because it becomes the popup's content view.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.pop_watch_lets_code, null);

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mButton = (Button) mRootView.findViewById(R.id.btn_exit);

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePop();
            }
        });

        // There are five columns, so 12 codes fill three rows with two cells in the last row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        mRecyclerView.setAdapter(new WatchLetsCodeAdapter());

        mWatchLetsPopWindow = UtilPopConfig.getDefaultPopupWindow(context, mRootView);
        mWatchLetsPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dimming from showPop, so the screen is not left dark after the popup
                // closes.
                UtilPopConfig.setBackgroundAlpha((Activity) mContext, 1f);
            }
        });
    }

    /**
     * Binds mArrayStr directly. The array is not copied, so changes to it appear only after the
     * views are rebound.
     */
    public class WatchLetsCodeAdapter extends RecyclerView.Adapter<WatchLetsCodeAdapter.WatchLetsCodeHolder> {

        @Override
        public WatchLetsCodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_pop_watch_lets_code, parent, false);
            return new WatchLetsCodeHolder(view);
        }

        @Override
        public void onBindViewHolder(WatchLetsCodeHolder holder, int position) {
            String s = mArrayStr[position];
            holder.mTextView.setText(s);
        }

        @Override
        public int getItemCount() {
            // A null array would throw here, and an empty one shows no cells.
            return mArrayStr.length > 0 ? mArrayStr.length : 0;
        }

        class WatchLetsCodeHolder extends RecyclerView.ViewHolder {
            TextView mTextView;

            public WatchLetsCodeHolder(View itemView) {
                super(itemView);
                mTextView = (TextView) itemView.findViewById(R.id.text);
            }
        }
    }

    public void hidePop() {
        mWatchLetsPopWindow.dismiss();
    }

    public void showPop() {
        // Gravity.CENTER with zero offsets places the popup at the centre of the anchor's window.
        // The anchor view only supplies that window.
        mWatchLetsPopWindow.showAtLocation(mAnchorView, Gravity.CENTER, 0, 0);
        UtilPopConfig.setBackgroundAlpha((Activity) mContext, 0.4f);
    }
}
