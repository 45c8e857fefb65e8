/*
 * Shows a banner carousel of local drawable images, where each data item is a drawable resource id
 * that onBindView sets into the row's ImageView.
 */
package com.bridafen.prettyup.video.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridafen.prettyup.video.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * onCreateHolder inflates one item_my_banner view per page, and the view holder keeps its
 * ImageView so that binding needs no view lookup.
 */
public class BannerImageAdapter extends BannerAdapter<Integer, BannerImageAdapter.BannerViewHolder> {

    public BannerImageAdapter(List<Integer> datas) {
        super(datas);
    }

    @Override
    public void onBindView(BannerViewHolder holder, Integer data, int position, int size) {
        holder.imageView.setImageResource(data);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The false flag inflates the view without attaching it to the parent, leaving the attach
        // step to the RecyclerView.
        View view = inflater.inflate(R.layout.item_my_banner, parent, false);
        BannerViewHolder bannerViewHolder = new BannerViewHolder(view);
        return bannerViewHolder;
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.iv_item);
        }
    }

}
