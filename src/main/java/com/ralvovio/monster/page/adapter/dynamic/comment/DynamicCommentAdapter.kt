/*
 * Item provider for a multi-type list: rows of the dynamic-comment view type inflate
 * dynamic_comment_layout, and their nested RecyclerView is filled through the CommentTextAdapter
 * passed in by the caller.
 */
package com.ralvovio.monster.page.adapter.dynamic.comment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.constant.type.ItemType
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity

class DynamicCommentAdapter(commentTextAdapter: CommentTextAdapter) :
    BaseItemProvider<MultiDynamicEntity>() {

    lateinit var mCommentTextAdapter: CommentTextAdapter

    init {
        mCommentTextAdapter = commentTextAdapter
    }

    /**
     * 多布局使用
     */
    override val itemViewType = ItemType.ITEM_TYPE_2_DYNAMIC_COMMENT

    override val layoutId = R.layout.dynamic_comment_layout

    /**
     * Each bind sets a new LinearLayoutManager, attaches the same shared adapter, then replaces
     * all its data with this row's comments cast to a MutableList.
     */
    override fun convert(helper: BaseViewHolder, data: MultiDynamicEntity) {
        val item = data
        val rvComment = helper.getView(R.id.rv_comment) as RecyclerView
        rvComment.layoutManager = LinearLayoutManager(context)
        rvComment.adapter = mCommentTextAdapter
        mCommentTextAdapter.setNewData(item.comments as MutableList<com.ralvovio.monster.entity.dynamic.Comment>?)
    }
}
