/*
 * Spaces the items of a grid RecyclerView evenly. Horizontal gaps are split across columns so that
 * every gap between neighbours equals spacing and the outer edges get none, and every row after
 * the first gets spacing above it.
 */
package com.ralvovio.monster.util.rvline;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvovio.monster.util.DeviceUtils;

public class PicsItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;

    /**
     * @param spanCount GridLayoutManager一行显示的列数
     * @param spacing dp
     */
    public PicsItemDecoration(Context context, int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = DeviceUtils.dp2px_2(context,spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Example with spanCount 3 and 30 px: the columns get left/right offsets of 0/20, 10/10
        // and 20/0, so each inner gap adds up to 30.
        outRect.left = spacing * column / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        if (position >= spanCount) {
            //top edge
            outRect.top = spacing;
        }
    }

}
