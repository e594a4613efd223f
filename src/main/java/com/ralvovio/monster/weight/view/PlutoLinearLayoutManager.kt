/*
 * Behaves like LinearLayoutManager, except that an IndexOutOfBoundsException thrown while laying
 * out children is logged and swallowed instead of ending the app.
 */
package com.ralvovio.monster.weight.view

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表数据被原地修改后布局时可能越界：记下日志，不让应用崩溃
 */
class PlutoLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e("PlutoLinearLayoutManager", "onLayoutChildren", e)
        }
    }
}
