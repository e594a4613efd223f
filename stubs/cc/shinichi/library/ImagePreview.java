/*
 * Stand-in for BigImageViewPager (cc.shinichi.library), which no reachable registry serves: the
 * members the app calls (a customised copy: ImageInfo.noSavePicture), written from its callers.
 * A full-screen pager over the images: the thumbnail first, then the original, with the progress
 * layout shown while the original loads; an indicator, close and download buttons.
 */
package cc.shinichi.library;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.bean.ImageInfo;
import cc.shinichi.library.view.listener.OnDownloadClickListener;
import cc.shinichi.library.view.listener.OnOriginProgressListener;

public class ImagePreview {

    /** the built-in progress layout: a ProgressBar and a TextView with the app's ids sh_progress_view, sh_progress_text */
    public static final int PROGRESS_THEME_CIRCLE_TEXT = -1;

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Activity activity;
    private int index;
    private List<ImageInfo> images = new ArrayList<ImageInfo>();
    private int zoomTransitionDuration;
    private boolean enableClickClose = true;
    private boolean enableDragClose;
    private boolean enableUpDragClose;
    private boolean enableDragCloseIgnoreScale;
    private boolean showCloseButton;
    private int closeIconResId = android.R.drawable.ic_menu_close_clear_cancel;
    private boolean showDownButton = true;
    private int downIconResId = android.R.drawable.ic_menu_save;
    private boolean showIndicator = true;
    private int indicatorShapeResId;
    private int errorPlaceHolder;
    private OnDownloadClickListener downloadClickListener;
    private int progressLayoutId;
    private OnOriginProgressListener progressListener;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageInfoList(List<ImageInfo> images) {
        this.images = new ArrayList<ImageInfo>(images);
        return this;
    }

    /**
     * This stub shows a plain ImageView that cannot zoom, so the duration has no effect. The
     * library's zoomable image uses it for its zoom animation.
     */
    public ImagePreview setZoomTransitionDuration(int duration) {
        zoomTransitionDuration = duration;
        return this;
    }

    public ImagePreview setEnableClickClose(boolean enable) {
        enableClickClose = enable;
        return this;
    }

    /** drag gestures close the real viewer; this one closes on tap, back or the close button */
    public ImagePreview setEnableDragClose(boolean enable) {
        enableDragClose = enable;
        return this;
    }

    public ImagePreview setEnableUpDragClose(boolean enable) {
        enableUpDragClose = enable;
        return this;
    }

    public ImagePreview setEnableDragCloseIgnoreScale(boolean ignore) {
        enableDragCloseIgnoreScale = ignore;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean show) {
        showCloseButton = show;
        return this;
    }

    public ImagePreview setCloseIconResId(int resId) {
        closeIconResId = resId;
        return this;
    }

    public ImagePreview setShowDownButton(boolean show) {
        showDownButton = show;
        return this;
    }

    public ImagePreview setDownIconResId(int resId) {
        downIconResId = resId;
        return this;
    }

    public ImagePreview setShowIndicator(boolean show) {
        showIndicator = show;
        return this;
    }

    public ImagePreview setIndicatorShapeResId(int resId) {
        indicatorShapeResId = resId;
        return this;
    }

    public ImagePreview setErrorPlaceHolder(int resId) {
        errorPlaceHolder = resId;
        return this;
    }

    public ImagePreview setDownloadClickListener(OnDownloadClickListener listener) {
        downloadClickListener = listener;
        return this;
    }

    public ImagePreview setProgressLayoutId(int layoutId, OnOriginProgressListener listener) {
        progressLayoutId = layoutId;
        progressListener = listener;
        return this;
    }

    public void start() {
        // With no activity or an empty list this stub returns without showing anything, while the
        // library's start() throws IllegalArgumentException. The library also opens its own
        // preview Activity rather than this full-screen Dialog.
        if (activity == null || images.isEmpty()) return;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        final ViewPager pager = new ViewPager(activity);
        final TextView indicator = new TextView(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = page(images.get(position), dialog);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + images.size());
            }
        });
        // An index past either end is clamped here to the first or last image, whereas the library
        // throws for an index at or beyond the list size.
        pager.setCurrentItem(Math.max(0, Math.min(index, images.size() - 1)), false);
        root.addView(pager);
        indicator.setText((pager.getCurrentItem() + 1) + "/" + images.size());
        indicator.setTextColor(Color.WHITE);
        if (indicatorShapeResId != 0) indicator.setBackgroundResource(indicatorShapeResId);
        indicator.setVisibility(showIndicator && images.size() > 1 ? View.VISIBLE : View.GONE);
        root.addView(indicator, params(Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        if (showCloseButton) {
            ImageView close = button(closeIconResId);
            close.setOnClickListener(v -> dialog.dismiss());
            root.addView(close, params(Gravity.BOTTOM | Gravity.START));
        }
        if (showDownButton) {
            final ImageView down = button(downIconResId);
            down.setOnClickListener(v -> download(down, pager.getCurrentItem()));
            root.addView(down, params(Gravity.BOTTOM | Gravity.END));
        }
        dialog.setContentView(root);
        dialog.show();
    }

    private View page(ImageInfo info, final Dialog dialog) {
        FrameLayout page = new FrameLayout(activity);
        final ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (enableClickClose) image.setOnClickListener(v -> dialog.dismiss());
        page.addView(image);
        final View progress = progressLayout();
        if (progress != null) page.addView(progress, params(Gravity.CENTER));
        Glide.with(activity).load(info.getThumbnailUrl()).into(image);
        Glide.with(activity).load(info.getOriginUrl()).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                image.setImageDrawable(resource);
                done(progress);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (errorPlaceHolder != 0 && image.getDrawable() == null) image.setImageResource(errorPlaceHolder);
                done(progress);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return page;
    }

    private void done(View progress) {
        if (progress == null) return;
        if (progressListener != null) {
            progressListener.progress(progress, 100);
            progressListener.finish(progress);
        }
        progress.setVisibility(View.GONE);
    }

    private View progressLayout() {
        if (progressLayoutId == 0) return null;
        if (progressLayoutId != PROGRESS_THEME_CIRCLE_TEXT) return View.inflate(activity, progressLayoutId, null);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        bar.setId(appId("sh_progress_view"));
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setId(appId("sh_progress_text"));
        box.addView(bar, new LinearLayout.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels / 3,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        box.addView(text);
        return box;
    }

    private int appId(String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    private void download(View view, int position) {
        if (downloadClickListener != null) {
            downloadClickListener.onClick(activity, view, position);
            if (downloadClickListener.isInterceptDownload()) return;
        }
        final Activity a = activity;
        final String url = images.get(position).getOriginUrl();
        new Thread(() -> {
            boolean saved = false;
            try {
                File file = Glide.with(a).downloadOnly().load(url).submit().get();
                saved = MediaStore.Images.Media.insertImage(a.getContentResolver(), file.getAbsolutePath(),
                        file.getName(), null) != null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            final boolean ok = saved;
            a.runOnUiThread(() -> Toast.makeText(a, ok ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show());
        }, "image-preview-save").start();
    }

    private ImageView button(int resId) {
        ImageView b = new ImageView(activity);
        b.setImageResource(resId);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        b.setPadding(pad, pad, pad, pad);
        return b;
    }

    private static FrameLayout.LayoutParams params(int gravity) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }
}
