/*
 * Decides which row layout each entry in a dynamic's detail list uses, and registers the providers
 * that draw those rows. The constructor adds one provider per kind of row and passes the comment
 * text adapter on to the comment-list provider. For each position, getItemType turns the entity
 * into a number, and the provider library gives the row to the registered provider whose item type
 * equals that number. Topic entries are sorted out first, then entries of item type 5 by their
 * dynamic type.
 */
package com.ralvovio.monster.page.adapter.index

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity
import com.ralvovio.monster.page.adapter.dynamic.comment.CommentTextAdapter
import com.ralvovio.monster.page.adapter.dynamic.comment.DynamicCommentAdapter
import com.ralvovio.monster.page.adapter.dynamic.detail.DynamicDetailCommonMatchProvideAdapter
import com.ralvovio.monster.page.adapter.dynamic.detail.DynamicDetailTextAudioProvideAdapter
import com.ralvovio.monster.page.adapter.dynamic.detail.DynamicDetailTextImageProvideAdapter
import com.ralvovio.monster.page.adapter.dynamic.detail.DynamicDetailTextProvideAdapter
import com.ralvovio.monster.page.adapter.dynamic.detail.DynamicDetailTextUrlProvide
import com.ralvovio.monster.page.adapter.dynamic.detail.DynamicDetailTextVideoProviderAdapter
import com.ralvovio.monster.page.adapter.index.provider.TopicProviderAdapter

/**
 * Passing null as the initial data makes the adapter start with an empty list.
 */
class IndexDetailMultiAdapter(commentTextAdapter : CommentTextAdapter) : BaseProviderMultiAdapter<MultiDynamicEntity>(null) {

    init {
        addItemProvider(TopicProviderAdapter())
        addItemProvider(DynamicDetailTextProvideAdapter())
        addItemProvider(DynamicDetailTextImageProvideAdapter()) //图文
        addItemProvider(DynamicDetailTextAudioProvideAdapter()) //音
        addItemProvider(DynamicDetailCommonMatchProvideAdapter()) //匹配
        addItemProvider(DynamicDetailTextVideoProviderAdapter()) //视频
        addItemProvider(DynamicDetailTextUrlProvide()) //链接
        addItemProvider(DynamicCommentAdapter(commentTextAdapter)) //评论列表
    }


    override fun getItemType(data: List<MultiDynamicEntity>, position: Int): Int {
        // A non-null topics field wins over itemType and dynamic, so any topic entry gets 1.
        if ((data[position] as MultiDynamicEntity).topics == null) {
            when ((data[position] as MultiDynamicEntity).itemType) {
                5 -> {  //动态  动态类型 text_only    image_text    audio_text   video_text
                    // This line is reached only for item type 5, where dynamic must be set, and a
                    // null dynamic throws here. For example, dynamicType 3 gives 8 and dynamicType
                    // 4 gives 11.
                    when ((data[position] as MultiDynamicEntity).dynamic!!.dynamicType) {
                        0 -> return 2
                        1 -> return 3 //图文
                        2 -> return 4
                        3 -> return 8  //视频

                        4 -> return 11
                        else -> {
                            return 7
                        }
                    }
                }
                else -> {
                    // Every entity without topics and with an item type other than 5 gets 6,
                    // whatever its dynamic holds.
                    return 6
                }
            }
        } else {
            return 1 //话题
        }
    }
}
