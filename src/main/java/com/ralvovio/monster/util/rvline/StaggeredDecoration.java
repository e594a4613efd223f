package com.ralvovio.monster.util.rvline;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Unlike the other decorations, space is used as raw pixels with no dp conversion.
 */
public class StaggeredDecoration extends RecyclerView.ItemDecoration {
    private int space =0;
    private int pos;

    public StaggeredDecoration(int space) {//定义一个space变量
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top =space;//对顶部进行一些偏移
        pos = parent.getChildAdapterPosition(view);//获取item 的positon
        int col = pos;
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            col = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }

        // An even span index is treated as the left column and an odd one as the right. Outer edges get
        // the full space and inner edges get half each, so the middle gap also equals space.
        if (col%2 ==0){
            outRect.left =space;
            outRect.right =space/2;
        }
        if (col%2 ==1){
            outRect.left =space/2;
            outRect.right =space;
        }

    }

}
