/*
 * Makes room for the status bar above a view. After the view's first layout, its height grows by
 * the status bar height, and the same amount becomes top padding so the content sits below the
 * bar. Both methods do exactly the same thing.
 */
package com.ralvovio.monster.util.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ralvovio.monster.util.StatusBarUtil;

public class ToolbarUtil {

    public static void padding(final View view, final Context context){
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int height = StatusBarUtil.getStatusbarHeight(context);

                ViewGroup.LayoutParams params = view.getLayoutParams();
                // This reads the laid-out height, which is why it runs in the listener; for
                // example, 150px plus a 60px bar gives 210px.
                params.height = view.getHeight() + height;

                // Left, right and bottom padding are reset to zero here, not kept.
                view.setPadding(0,height,0,0);

                view.setLayoutParams(params);

                // Removing the listener stops the height from growing again on every later layout
                // pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public static void paddingToMine(final View view,final Context context){
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int height = StatusBarUtil.getStatusbarHeight(context);

                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = view.getHeight() + height;

                view.setPadding(0,height,0,0);

                view.setLayoutParams(params);

                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
}
