/*
 * Builds the pages of the goods carousel. createView makes one center-cropped NetworkImageView
 * with a default logo drawable and keeps it in a field. UpdateUI loads the page's URL string into
 * that view through the shared image loader from BaseRequest, so createView must run first.
 */
package com.ralreren.letsgo.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.bigkoo.convenientbanner.holder.Holder;
import com.ralreren.letsgo.R;
import com.ralreren.letsgo.base.BaseRequest;

public class GoodsBannerHolder implements Holder<String> {

    private NetworkImageView mNetworkImageView;

    @Override
    public View createView(Context context) {
        mNetworkImageView = new NetworkImageView(context);
        mNetworkImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The logo is shown until the image from the URL has loaded.
        mNetworkImageView.setDefaultImageResId(R.drawable.bg_default_logo);
        return mNetworkImageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        mNetworkImageView.setImageUrl(data, BaseRequest.getImageLoader());
    }
}
