/*
 * Binds the hot-topic row of a multi-type feed. Items whose view type matches are routed to this
 * provider, and convert fills the inflated layout. Each row shows the entity's topics in a
 * horizontal list, and tapping a topic opens its dynamic page by id. One TopicAdapter, created
 * with the provider, is shared by every row it binds, so each convert call replaces that adapter's
 * data and click listener.
 */
package com.ralvovio.monster.page.adapter.index.provider

import android.content.Intent
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.constant.type.ItemType
import com.ralvovio.monster.entity.index.Topic
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity
import com.ralvovio.monster.page.adapter.index.TopicAdapter
import com.ralvovio.monster.page.dynamic.topic.MoreTopicPage

class TopicProviderAdapter : BaseItemProvider<MultiDynamicEntity>() {
    /**
     * Created once per provider, not per row, so setNewData in convert replaces whatever list the
     * adapter held before.
     */
    val topicAdapter = TopicAdapter(R.layout.index_topic_item)

    override val itemViewType: Int
        get() = ItemType.ITEM_TYPE_2_TOPIC
    override val layoutId: Int
        get() = R.layout.index_fragment

    override fun convert(helper: BaseViewHolder, data: MultiDynamicEntity) {
        val recyclerHot: RecyclerView = helper.getView(R.id.recyclerViewHot)
        // A fresh horizontal manager is built on every bind and attached to the recycled
        // RecyclerView below.
        val linearLayoutManager = LinearLayoutManager(context)

        val moreButton = helper.getView<TextView>(R.id.tv_hot_topic)

        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        //初始化热门话题 列表
        recyclerHot.layoutManager = linearLayoutManager
        recyclerHot.adapter = topicAdapter
        // The !! throws if the entity is null, while a null topics list is passed on as null.
        topicAdapter.setNewData(data!!.topics?.toMutableList())

        //热门话题的点击 监听
        topicAdapter.setOnItemClickListener { adapter, view, position ->
            //topic 列表
            val topic: Topic = adapter.data[position] as Topic
            // The position indexes the adapter's current data, so the id comes from the list set
            // by the latest bind.
            Navigation.toTopicDynamicPage(topic.id)
        }
        moreButton.setOnClickListener {
            // The "more" button always opens the same page, whatever topics the row shows.
            context.startActivity(Intent(context, MoreTopicPage::class.java))
        }

    }
}
