/*
 * Builds Toasts around a view made in code: a rounded horizontal LinearLayout with an optional
 * icon and one line of text. Typeface, text size, icon tinting and queueing are static settings
 * read on every custom call. Config copies the current values, lets a caller change them, and
 * writes them back only on apply. custom returns the toast without showing it, and remembers it in
 * lastToast so that, with queueing off, building the next toast cancels it.
 */
package com.ralvovio.monster.util.toast;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 自定义样式的 Toast：圆角底色、可选图标，全局字体字号由 Config 设置
 */
public class PlutoToast {

    private static Typeface typeface = Typeface.DEFAULT;
    private static int textSize = 16;
    private static boolean tintIcon = true;
    private static boolean allowQueue = true;
    /**
     * The most recent toast built by custom, kept only so the next build can cancel it when
     * allowQueue is false.
     */
    private static Toast lastToast;

    public static Toast custom(Context context, CharSequence message, Drawable icon, int tintColor, int textColor,
                               int duration, boolean withIcon, boolean shouldTint) {
        float density = context.getResources().getDisplayMetrics().density;
        // 12dp converted to pixels. Example: density 3 gives 36px vertical padding and 72px
        // horizontal padding.
        int padding = (int) (12 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(24 * density);
        // When shouldTint is false the background uses a fixed default color and tintColor is
        // ignored.
        background.setColor(shouldTint ? tintColor : 0xCC353A3E);
        layout.setBackground(background);
        if (withIcon && icon != null) {
            ImageView iconView = new ImageView(context);
            // mutate keeps the color filter from reaching other drawables loaded from the same
            // resource. The icon is tinted with textColor, not tintColor.
            if (tintIcon) icon.mutate().setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            iconView.setImageDrawable(icon);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density));
            params.rightMargin = padding / 2;
            layout.addView(iconView, params);
        }
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(textColor);
        text.setTypeface(typeface);
        // TextView.setTextSize(float) reads the value as sp.
        text.setTextSize(textSize);
        layout.addView(text);

        // The cancel happens while building, before the caller shows the new toast.
        if (!allowQueue && lastToast != null) lastToast.cancel();
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(layout);
        lastToast = toast;
        return toast;
    }

    /** 全局设置：改完调用 apply() 生效 */
    public static class Config {
        /**
         * Config fields start from the current global values, so settings the caller leaves alone
         * are written back unchanged by apply.
         */
        private Typeface typeface = PlutoToast.typeface;
        private int textSize = PlutoToast.textSize;
        private boolean tintIcon = PlutoToast.tintIcon;
        private boolean allowQueue = PlutoToast.allowQueue;

        /**
         * Returns a new Config on every call, not a shared instance.
         */
        public static Config getInstance() {
            return new Config();
        }

        public Config tintIcon(boolean tintIcon) {
            this.tintIcon = tintIcon;
            return this;
        }

        public Config setToastTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Config setTextSize(int sizeSp) {
            this.textSize = sizeSp;
            return this;
        }

        public Config allowQueue(boolean allowQueue) {
            this.allowQueue = allowQueue;
            return this;
        }

        /**
         * Only toasts built after this call pick up the new values.
         */
        public void apply() {
            PlutoToast.typeface = typeface;
            PlutoToast.textSize = textSize;
            PlutoToast.tintIcon = tintIcon;
            PlutoToast.allowQueue = allowQueue;
        }
    }
}
