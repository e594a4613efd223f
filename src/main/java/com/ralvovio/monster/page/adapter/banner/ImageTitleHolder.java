/*
 * A banner item holder that finds the first ImageView and the first TextView inside the item
 * layout.
 */
package com.ralvovio.monster.page.adapter.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 轮播图一项：banner_image_title 布局里的图片与标题（按类型找第一个 ImageView / TextView）
 */
public class ImageTitleHolder extends RecyclerView.ViewHolder {

    public final ImageView imageView;
    public final TextView title;

    public ImageTitleHolder(@NonNull View view) {
        super(view);
        imageView = find(view, ImageView.class);
        title = find(view, TextView.class);
    }

    /**
     * Depth-first search that tests the view itself before its children and returns the first
     * match, or null if there is none, so either field can be null. isInstance also matches
     * subclasses, so a Button found first would be taken as the title.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
