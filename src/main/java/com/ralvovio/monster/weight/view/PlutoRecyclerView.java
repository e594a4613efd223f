/*
 * A RecyclerView subclass that only forwards the three standard constructors to its superclass, so
 * it behaves like RecyclerView and can be declared in XML layouts.
 */
package com.ralvovio.monster.weight.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class PlutoRecyclerView extends RecyclerView {
    public PlutoRecyclerView(Context context) {
        super(context);
    }

    public PlutoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlutoRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
