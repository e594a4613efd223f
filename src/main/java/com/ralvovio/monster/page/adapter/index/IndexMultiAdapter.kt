/*
 * Chooses the row layout for each entry of a feed and registers the providers that draw those
 * layouts, passing the feed's type string to most of them. getItemType checks each entity in a
 * fixed order. Entries that carry a topic or an ad are settled first, then wall-visibility
 * dynamics in the two wall-capable feed types, and last the dynamic type. The returned number
 * selects the registered provider with the same item type.
 */
package com.ralvovio.monster.page.adapter.index

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity
import com.ralvovio.monster.page.adapter.index.provider.TopicProviderAdapter
import com.ralvovio.monster.page.adapter.index.provider.dynaminc.DynamicADAdapter
import com.ralvovio.monster.page.adapter.index.provider.dynaminc.DynamicMatchVersionProvideAdapter
import com.ralvovio.monster.page.adapter.index.provider.dynaminc.DynamicTextAudioProvideAdapter
import com.ralvovio.monster.page.adapter.index.provider.dynaminc.DynamicTextImageProvideAdapter
import com.ralvovio.monster.page.adapter.index.provider.dynaminc.DynamicTextProvideAdapter
import com.ralvovio.monster.page.adapter.index.provider.dynaminc.DynamicTextUrlProvide
import com.ralvovio.monster.page.adapter.index.provider.dynaminc.DynamicTextVideoProviderAdapter
import com.ralvovio.monster.page.adapter.index.provider.dynaminc.DynamicWallProvideAdapter

class IndexMultiAdapter(type: String) : BaseProviderMultiAdapter<MultiDynamicEntity>() {

    /**
     * Kept so that getItemType can tell which feed this adapter serves, and it is never reassigned
     * after construction.
     */
    val fragmentType: String = type

    init {
        addItemProvider(TopicProviderAdapter())
        addItemProvider(DynamicTextProvideAdapter(type))
        addItemProvider(DynamicTextImageProvideAdapter(type)) //图文
        addItemProvider(DynamicTextAudioProvideAdapter(type)) //音频
        addItemProvider(DynamicTextVideoProviderAdapter(type)) //视频
        addItemProvider(DynamicMatchVersionProvideAdapter(type)) //匹配
        addItemProvider(DynamicTextUrlProvide(type)) //链接
        addItemProvider(DynamicADAdapter()) //广告
        addItemProvider(DynamicWallProvideAdapter(type)) // 壁纸类型
    }

    override fun getItemType(data: List<MultiDynamicEntity>, position: Int): Int {
        // Only plain dynamics reach this branch, and they must carry a dynamic, because the next
        // line throws on null.
        if ((data[position] as MultiDynamicEntity).topics == null && (data[position] as MultiDynamicEntity).adData == null) {
            val dynamicEntity: DynamicEntity = (data[position] as MultiDynamicEntity).dynamic!!
            // A wall dynamic gets 9 only in the two named feeds. In any other feed it falls
            // through to the dynamic-type mapping, so a wall dynamic with dynamicType 1 gets 3
            // there.
            if (dynamicEntity.visibility == DynamicEntity.VISIBILITY_WALL && !StringUtils.isEmpty(fragmentType)) {
                if (fragmentType == "dynamic_new" || fragmentType == "fragment_type_2_wall") {//动态 壁纸MBLOG
                    return 9
                }
            }
            when ((data[position] as MultiDynamicEntity).dynamic!!.dynamicType) {
                0 -> return 2
                1 -> return 3 //图文
                2 -> return 4
                3 -> return 8 //视频
                4 -> return 11
                // Type 5 and every unlisted type share 7.
                5 -> return 7 //返回一个匹配
                else -> {

                    return 7
                }
            }
        } else {
            // Ad data is checked before topics, so an entity that holds both is shown as an ad
            // with 10.
            if ((data[position] as MultiDynamicEntity).adData != null) {
                return 10 //广告
            }
            return 1 //话题
        }
    }
}
