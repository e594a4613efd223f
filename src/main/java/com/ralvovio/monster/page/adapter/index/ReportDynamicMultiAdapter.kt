/*
 * Picks the row layout for each dynamic in the list of reported content and registers five dynamic
 * providers, giving each the same type string. Unlike the feed adapters, it has no topic, ad or
 * wall rows, so each entity is sorted by its dynamic type alone.
 */
package com.ralvovio.monster.page.adapter.index

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity
import com.ralvovio.monster.page.adapter.index.provider.dynaminc.DynamicMatchVersionProvideAdapter
import com.ralvovio.monster.page.adapter.index.provider.dynaminc.DynamicTextAudioProvideAdapter
import com.ralvovio.monster.page.adapter.index.provider.dynaminc.DynamicTextImageProvideAdapter
import com.ralvovio.monster.page.adapter.index.provider.dynaminc.DynamicTextProvideAdapter
import com.ralvovio.monster.page.adapter.index.provider.dynaminc.DynamicTextVideoProviderAdapter

/**
 * 我的举报-> 举报内容1
 */

class ReportDynamicMultiAdapter(type : String) : BaseProviderMultiAdapter<MultiDynamicEntity>() {

    init {
        addItemProvider(DynamicTextProvideAdapter(type))
        addItemProvider(DynamicTextImageProvideAdapter(type)) //图文
        addItemProvider(DynamicTextAudioProvideAdapter(type)) //音
        addItemProvider(DynamicTextVideoProviderAdapter(type))//  视频
        addItemProvider(DynamicMatchVersionProvideAdapter(type)) //匹配
    }

    /**
     * Every entity must carry a dynamic, and a null one throws. Dynamic type 4 has no case here,
     * so like any other unlisted value it maps to 7.
     */
    override fun getItemType(data: List<MultiDynamicEntity>, position: Int): Int {
        when ((data[position] as MultiDynamicEntity).dynamic!!.dynamicType) {
            0 -> return 2
            1 -> return 3 //图文
            2 -> return 4
            3 -> return 8  //视频
            else -> {
                return 7
            }
        }
    }
}
