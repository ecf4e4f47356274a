/*
 * Fills banner pages with images that Picasso downloads from each DataBean's imageUrl.
 * onCreateHolder inflates a page holding one ImageView, and onBindView loads into it using the
 * context passed to the constructor. The item's title and viewType are not read here.
 */
package com.norridor.douprehos.EduUtils.MyBanner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norridor.douprehos.R;
import com.squareup.picasso.Picasso;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * 首页广告轮播：按网络地址加载图片
 */
public class ImageNetAdapter extends BannerAdapter<DataBean, ImageNetAdapter.ImageHolder> {

    private final Context mContext;

    public ImageNetAdapter(Context context, List<DataBean> datas) {
        super(datas);
        this.mContext = context;
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_image, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindView(ImageHolder holder, DataBean data, int position, int size) {
        // Picasso 不接受空地址
        if (!TextUtils.isEmpty(data.imageUrl)) {
            Picasso.with(mContext).load(data.imageUrl).into(holder.imageView);
        } else {
            // Clearing matters because holders are reused; without it, an item with no URL would
            // show the previous item's image.
            holder.imageView.setImageDrawable(null);
        }
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.ivBanner_image);
        }
    }
}
