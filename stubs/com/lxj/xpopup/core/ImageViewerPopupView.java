/*
 * Stand-in for XPopup (com.lxj.xpopup, 2.x API), which no reachable registry serves: the
 * members the app calls, written from its callers.
 * A full-screen pager over the images, loaded by the caller's loader; a tap closes it. Each page
 * change asks the caller for the matching source view.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerPopupView extends BasePopupView {

    private final List<Object> urls;
    private final boolean showSaveButton;
    private final OnSrcViewUpdateListener srcViewUpdateListener;
    private final XPopupImageLoader loader;
    private ImageView srcView;
    private int position;

    public ImageViewerPopupView(Context context, ImageView srcView, int position, List<Object> urls,
                                boolean showSaveButton, OnSrcViewUpdateListener srcViewUpdateListener,
                                XPopupImageLoader loader) {
        super(context);
        this.srcView = srcView;
        this.position = position;
        this.urls = new ArrayList<Object>(urls);
        this.showSaveButton = showSaveButton;
        this.srcViewUpdateListener = srcViewUpdateListener;
        this.loader = loader;
    }

    /** the view the current image came from */
    public ImageViewerPopupView updateSrcView(ImageView srcView) {
        // Only stored here; the library uses the source view for the opening and closing
        // animation, which this stub does not play.
        this.srcView = srcView;
        return this;
    }

    @Override
    protected boolean fullScreen() {
        return true;
    }

    @Override
    protected View createContent() {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int i) {
                // A plain ImageView, so the image can't be pinch-zoomed, unlike the library, which
                // shows each page in a zoomable photo view.
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (loader != null) loader.loadImage(i, urls.get(i), image);
                image.setOnClickListener(v -> dismiss());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int i, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(position, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                position = i;
                if (srcViewUpdateListener != null) srcViewUpdateListener.onSrcViewUpdate(ImageViewerPopupView.this, i);
            }
        });
        // No page indicator is added, though the library shows one over the images.
        root.addView(pager);
        if (showSaveButton) {
            TextView save = new TextView(context);
            save.setText("保存");
            save.setTextColor(Color.WHITE);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            save.setPadding(pad, pad, pad, pad);
            save.setOnClickListener(v -> XPopupUtils.saveBmpToAlbum(context, loader, urls.get(position)));
            root.addView(save, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
        return root;
    }
}
