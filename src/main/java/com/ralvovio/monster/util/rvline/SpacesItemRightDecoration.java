/*
 * Puts spacing to the right of every item and nothing on the other sides, which separates items
 * laid out in a row; the last item gets it too. The dp value becomes pixels once in the
 * constructor.
 */
package com.ralvovio.monster.util.rvline;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvovio.monster.util.DeviceUtils;

public class SpacesItemRightDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacesItemRightDecoration(Context context,float space) {
        this.spacing = DeviceUtils.dp2px_2(context,space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = 0;
        outRect.right = spacing;
        outRect.bottom = 0;
        outRect.top = 0;
    }
}
