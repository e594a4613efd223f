/*
 * Loads images for a zoomable preview screen through Glide, for a preview library that calls this
 * loader through its IZoomMediaLoader interface. Static images get a round-corner, full-size,
 * fully disk-cached request whose outcome is reported back to the library's target, while GIFs are
 * handed to GlideUtil. The other two calls tie Glide's request pausing and memory cache to the
 * preview's lifecycle.
 */
package com.ralvovio.monster.util.media.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralvovio.monster.R;
import com.ralvovio.monster.util.glideUtil.GlideUtil;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

public class PreviewImageLoader implements IZoomMediaLoader {
    @Override
    public void displayImage(Fragment fragment, String url, ImageView imageView, final MySimpleTarget simpleTarget) {
        Log.d("加载图片的地址",url);
        // Target.SIZE_ORIGINAL asks for the source's own pixel size instead of the ImageView's, so
        // zooming has full detail to show.
        Glide.with(fragment).load(url).apply(GlideUtil.Companion.roundOptions()).override(Target.SIZE_ORIGINAL).diskCacheStrategy(DiskCacheStrategy.ALL).addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                simpleTarget.onLoadFailed(R.mipmap.ic_ban_img_placeloader);
                // Returning false lets Glide still apply its own failure handling to the target
                // after the preview target has been told.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                simpleTarget.onResourceReady();
                return false;
            }
        }).into(imageView);
    }

    @Override
    public void displayGifImage(Fragment fragment, String url, ImageView imageView, MySimpleTarget target) {
        target.onResourceReady();
        GlideUtil.Companion.loadRoundImg(fragment.getContext(),imageView,url,true);
    }

    @Override
    public void onStop(Fragment fragment) {
        Glide.with(fragment).onStop();
    }

    @Override
    public void clearMemory(Context c) {
        Glide.get(c).clearMemory();
    }
}
