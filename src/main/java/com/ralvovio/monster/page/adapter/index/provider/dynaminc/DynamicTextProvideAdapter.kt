/*
 * Binds a text-only feed post, as the provider for ITEM_TYPE_2_DYNAMIC_ONLY_TEXT rows using
 * dynamic_only_text_item. convert fills in the city, status label, text with mentions, author,
 * time, counts, like state and topics, all taken from the DynamicEntity inside the
 * MultiDynamicEntity. The like listener changes likeCount on that entity, and
 * footerCountController redraws the counts from it. topicList parses the topics JSON into a
 * horizontal strip that opens a topic page on tap.
 */
package com.ralvovio.monster.page.adapter.index.provider.dynaminc

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.constant.type.ItemType
import com.ralvovio.monster.entity.dto.TopicJson
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity
import com.ralvovio.monster.page.adapter.label.TopicDTOAdapter
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout
import com.ralvovio.monster.weight.view.PlutoTextView
import com.sackcentury.shinebuttonlib.ShineButton

class DynamicTextProvideAdapter(var frammentType: String) : BaseItemProvider<MultiDynamicEntity>() {

    override val itemViewType: Int
    override val layoutId: Int

    /**
     * The hosting adapter picks this provider for items of this view type and inflates this layout
     * for them.
     */
    init {
        this.itemViewType = ItemType.ITEM_TYPE_2_DYNAMIC_ONLY_TEXT
        this.layoutId = R.layout.dynamic_only_text_item
    }

    override fun convert(helper: BaseViewHolder, dynamic: MultiDynamicEntity) {
        // The city and pinned checks read the entity with ?., but the later branches use !!, so a
        // null entity throws NullPointerException before anything else is bound.
        val dynamicEntity = dynamic!!.dynamic
        val likeButton = helper.getView<ShineButton>(R.id.like_shine_button)
        val dynamicDescription = helper.getView<PlutoTextView>(R.id.tv_dynamic_description)
        val recyclerTopic = helper.getView<RecyclerView>(R.id.rv_dynamic_topic)
        val plutoCommonUserLayout = helper.getView<PlutoCommonUserLayout>(R.id.pluto_user)
        //从哪个城市发布动态
        val ll_city = helper.getView<LinearLayout>(R.id.ll_city)
        val tv_city = helper.getView<TextView>(R.id.tv_city)
        // Shown only when StringUtils.isEmpty reports a city, and hidden otherwise, so a recycled
        // row never keeps the previous post's city.
        if (!StringUtils.isEmpty(dynamicEntity?.city)) {
            ll_city.visibility = View.VISIBLE
            tv_city.text = dynamicEntity?.city
        } else {
            ll_city.visibility = View.GONE
        }
        // 动态置顶或者审核中的标注
        val top_bar = helper.getView<LinearLayout>(R.id.ll_top_bar)
        val top_text = top_bar.findViewById<TextView>(R.id.tv_top_description)
        val iv_description = top_bar.findViewById<ImageView>(R.id.iv_description)
        // The order of the checks decides the label. Pinned wins only on the fragment_type_2_user
        // page. The report page shows the reason, formatted into report_reason, regardless of
        // visibility. Everything else falls through to the review or deleted states.
        if (frammentType == "fragment_type_2_user" && dynamicEntity?.visibility == DynamicEntity.VISIBILITY_TOP) {
            top_bar.visibility = View.VISIBLE
            top_text.text = context.getString(R.string.top_dynamic)
            iv_description.setImageResource(R.mipmap.ic_hl_timeline_title_promotions)

        } else if (frammentType == "fragment_type_report_dynamic") {
            top_bar.visibility = View.VISIBLE
            top_text.text = context.getString(R.string.report_reason, dynamicEntity!!.reason)
            iv_description.setImageResource(R.mipmap.ic_mblog_menus_report)

        } else {
            if (dynamicEntity!!.visibility == DynamicEntity.VISIBILITY_REVIEW_STATUS) {
                // 审核中
                top_bar.visibility = View.VISIBLE
                top_text.text = context.getString(R.string.review_wait)
                iv_description.setImageResource(R.mipmap.ic_mblog_menus_report)

            } else if (dynamicEntity.visibility == DynamicEntity.VISIBILITY_DELETE) {
                // 已删除
                top_bar.visibility = View.VISIBLE
                top_text.text = context.getString(R.string.deleted)
                iv_description.setImageResource(R.mipmap.ic_mblog_menus_report)

            } else {
                // Must be hidden here, because a recycled row could still show an earlier post's
                // label.
                top_bar.visibility = View.GONE
            }
        }

        dynamicDescription.setText(dynamicEntity!!.content, dynamicEntity.atPeopleJson)
        plutoCommonUserLayout.setUser(dynamicEntity.user, dynamicEntity.anonymousBoolean)
        helper.setText(R.id.tv_publish_time, context.getString(R.string.publish_time_to, DateUtils.getTime(dynamicEntity.createTime)))
        // The counts are drawn before the checked state is restored and before this bind's
        // listener is attached.
        footerCountController(helper, dynamicEntity)
        likeButton.isChecked = dynamicEntity.likeBoolean

        // Each toggle changes the entity's likeCount by one and redraws the footer. For example, a
        // count of 3 becomes 4 on check and goes back to 3 on uncheck.
        likeButton.setOnCheckStateChangeListener { view, checked ->
            if (checked) {
                dynamicEntity.likeCount = dynamicEntity.likeCount + 1
            } else {
                // 取消点赞
                dynamicEntity.likeCount = dynamicEntity.likeCount - 1
            }
            footerCountController(helper, dynamicEntity)
        }

        // A null or empty topics string hides the strip instead of parsing it.
        if (!TextUtils.isEmpty(dynamicEntity.topics)) {
            topicList(recyclerTopic, dynamicEntity.topics)
            recyclerTopic.visibility = View.VISIBLE
        } else {
            recyclerTopic.visibility = View.GONE
        }
    }

    /**
     * 动态内容话题列表展示
     *
     * @param recyclerView
     * @param topic
     */
    private fun topicList(recyclerView: RecyclerView, topic: String) {

        val dynamicTopicAdapter = TopicDTOAdapter(R.layout.dynamic_topic_item)

        //布局管理器
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = dynamicTopicAdapter
        // Gson needs the TypeToken to build a typed TopicJson list. Malformed JSON throws
        // JsonSyntaxException out of the bind.
        val topicList = Gson().fromJson<MutableList<TopicJson>>(topic, object : TypeToken<MutableList<TopicJson>>() {

        }.type)
        dynamicTopicAdapter.setNewData(topicList)
        dynamicTopicAdapter.notifyDataSetChanged()
        // Opens the topic page for the topicId at the tapped position in the adapter's data.
        dynamicTopicAdapter.setOnItemClickListener { adapter, view, position ->
            val topicJson = adapter.data[position] as TopicJson
            val id = topicJson.topicId
            Navigation.toTopicDynamicPage(id)
        }
    }

    /**
     * Zero shows the label word in place of the number. For example, likeCount 0 shows the
     * action_like text and 2 shows "2".
     */
    private fun footerCountController(helper: BaseViewHolder, data: DynamicEntity) {
        //评论
        helper.setText(R.id.comment, if (data.commentCount == 0) context.getString(R.string.comment) else data.commentCount.toString())
        // 点赞
        helper.setText(R.id.tv_like, if (data.likeCount == 0) context.getString(R.string.action_like) else data.likeCount.toString())
    }


}
