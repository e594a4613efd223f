/*
 * Banner adapter that inflates an image-and-title layout for each page and fills it from each
 * BannerEntity's cover URL and title.
 */
package com.ralvovio.monster.page.adapter.banner;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralvovio.monster.R;
import com.ralvovio.monster.entity.find.BannerEntity;
import com.ralvovio.monster.util.glideUtil.GlideUtil;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageTitleAdapter extends BannerAdapter<BannerEntity, ImageTitleHolder> {
    public ImageTitleAdapter(List<BannerEntity> mDatas) {
        super(mDatas);
    }

    @Override
    public ImageTitleHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the banner's RecyclerView attaches the holder's
        // view itself.
        ImageTitleHolder holder = new ImageTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_image_title, parent, false));
        return holder;
    }

    @Override
    public void onBindView(ImageTitleHolder holder, BannerEntity data, int position, int size) {
        // The cover URL is handed to GlideUtil's loader with its third argument set to false.
        GlideUtil.Companion.loadImg(holder.imageView, data.getCover(), false);
        holder.title.setText(data.getTitle());
    }
}
