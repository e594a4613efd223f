/*
 * Provides the RELATION_GAY row, which shows the entity's mutableList in a three-column grid. It
 * uses the single CommonRelationIV passed in at construction, so each bind of this row refills
 * that one adapter instance.
 */
package com.ralvovio.monster.page.adapter.relation

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.constant.type.ItemType
import com.ralvovio.monster.entity.multientity.MultiRelationEntity
import com.ralvovio.monster.page.adapter.user.relation.CommonRelationIV
import com.ralvovio.monster.util.rvline.PicsItemDecoration

class RelationGaysIV(mGaysAdapter: CommonRelationIV) : BaseItemProvider<MultiRelationEntity>() {

    val mAdapter = mGaysAdapter
    override val itemViewType = ItemType.RELATION_GAY
    override val layoutId = R.layout.include_relation_gays

    override fun convert(helper: BaseViewHolder, data: MultiRelationEntity) {
        val rv_gays = helper.getView<RecyclerView>(R.id.rv_gays)
        val lm = GridLayoutManager(context,3)
        // The check keeps a rebound view from stacking a second PicsItemDecoration. A new
        // GridLayoutManager, by contrast, is created on every bind.
        if (rv_gays.itemDecorationCount==0) rv_gays.addItemDecoration(PicsItemDecoration(context,3,8))
        rv_gays.layoutManager = lm
        rv_gays.adapter = mAdapter
        rv_gays.isNestedScrollingEnabled = false
        // The shared adapter's data is replaced on each bind with a copy of mutableList, or with
        // null when that list is null.
        mAdapter.setNewData(data!!.mutableList?.toMutableList())
    }
}
