/*
 * Shows a mixed list of MultiRelationEntity rows with four item providers. The two
 * CommonRelationIV instances given to the constructor become the nested grids of the gays and gfs
 * rows.
 */
package com.ralvovio.monster.page.adapter.relation

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.ralvovio.monster.entity.multientity.MultiRelationEntity
import com.ralvovio.monster.page.adapter.user.relation.CommonRelationIV

class RelationMultiAdapter(mGfsAdapter: CommonRelationIV, mGaysAdapter: CommonRelationIV) : BaseProviderMultiAdapter<MultiRelationEntity>() {

    init {
        addItemProvider(RelationCPIV())
        addItemProvider(RelationGuardIV())
        addItemProvider(RelationGaysIV(mGaysAdapter))
        addItemProvider(RelationGFsIV(mGfsAdapter))
    }

    /**
     * The provider whose itemViewType equals this itemType binds the row.
     */
    override fun getItemType(data: List<MultiRelationEntity>, position: Int): Int {
        return data[position].itemType
    }
}
