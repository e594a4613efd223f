package com.ralvovio.monster.weight.layout

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * 嵌在可滚动的父布局里用的 LinearLayoutManager：wrap_content 时按全部子项测量（自动测量），列表自身不截断
 */
class FullyLinearLayoutManager(context: Context) : LinearLayoutManager(context)
