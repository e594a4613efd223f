/*
 * Provides the RELATION_GF row, which shows the entity's mutableList in a three-column grid. The
 * nested adapter is the single CommonRelationIV passed in at construction, so every bind of this
 * row refills that same adapter instance.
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

class RelationGFsIV(mGfsAdapter: CommonRelationIV) : BaseItemProvider<MultiRelationEntity>() {

    var mAdapter = mGfsAdapter
    override val itemViewType = ItemType.RELATION_GF
    override val layoutId = R.layout.include_relation_gfs

    override fun convert(helper: BaseViewHolder, data: MultiRelationEntity) {
        val rv_gays = helper.getView<RecyclerView>(R.id.rv_gays)
        rv_gays.layoutManager = GridLayoutManager(context, 3)
        // Decorations pile up on a rebound RecyclerView, so one is added only when none is present
        // yet.
        if (rv_gays.itemDecorationCount==0) rv_gays.addItemDecoration(PicsItemDecoration(context,3,8))
        rv_gays.adapter = mAdapter
        rv_gays.isNestedScrollingEnabled = false
        // setNewData replaces the contents of the shared adapter on each bind. It gets a copy of
        // mutableList, or null when that list is null.
        mAdapter.setNewData(data!!.mutableList?.toMutableList())
    }
}
