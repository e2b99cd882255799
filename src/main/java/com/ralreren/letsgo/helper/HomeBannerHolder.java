/*
 * Builds the pages of the home carousel. createView makes a center-cropped NetworkImageView and
 * stores it, and UpdateUI loads each page's URL into it through BaseRequest's shared image loader.
 * Unlike the goods holder, it sets no default image.
 */
package com.ralreren.letsgo.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.bigkoo.convenientbanner.holder.Holder;
import com.ralreren.letsgo.base.BaseRequest;

public class HomeBannerHolder implements Holder<String> {

    private NetworkImageView mNetworkImageView;

    @Override
    public View createView(Context context) {
        mNetworkImageView = new NetworkImageView(context);
        mNetworkImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return mNetworkImageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // This uses the view kept by createView, so it fails if createView has not run.
        mNetworkImageView.setImageUrl(data, BaseRequest.getImageLoader());
    }
}
