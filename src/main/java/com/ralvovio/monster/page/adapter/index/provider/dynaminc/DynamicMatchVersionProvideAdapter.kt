/*
 * Binds a feed row of the match-version type, driven by convert. The row has a top bar chosen by
 * fragment type and visibility, and a body that always shows the fixed no-compatible tip with the
 * entity's at-people data. It also shows the author, publish time, comment and like counts, a like
 * button and an optional horizontal topic list. footerCountController writes both counters, and
 * the like listener calls it again so they follow the toggle. topicList parses the topics JSON
 * into a new TopicDTOAdapter. Likes change likeCount on the entity itself, so the value survives
 * rebinding of the same item.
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

class DynamicMatchVersionProvideAdapter(
    type: String
) : BaseItemProvider<MultiDynamicEntity>() {
    /**
     * Compared with fixed string keys in convert to pick the top bar; any other value hides it.
     */
    var frammentType: String = type

    override val itemViewType: Int
        get() = ItemType.ITEM_TYPE_2_DYNAMIC_COMMON_MARCH
    override val layoutId: Int
        get() = R.layout.dynamic_match_version_item

    override fun convert(
        helper: BaseViewHolder,
        dynamic: MultiDynamicEntity
    ) {
        val dynamicEntity = dynamic!!.dynamic
        val like: ShineButton = helper.getView(R.id.bb_like)
        val letterSpacingTextView = helper.getView<PlutoTextView>(R.id.tv_result_content)
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView_topic)
        val userLayout = helper.getView<PlutoCommonUserLayout>(R.id.pluto_user)

        val topBar = helper.getView<LinearLayout>(R.id.ll_top_bar)
        val topBarName = topBar.findViewById<TextView>(R.id.tv_description)
        val topBarIcon = topBar.findViewById<ImageView>(R.id.iv_description)

        // Pinned dynamics get a bar only in the user fragment; a null entity skips this branch.
        if (frammentType == "fragment_type_2_user" && dynamicEntity!=null&&dynamicEntity.visibility == DynamicEntity.VISIBILITY_TOP) {
            topBar.visibility = View.VISIBLE
            topBarName.text = context.getString(R.string.top_dynamic)
            topBarIcon.setImageResource(R.mipmap.ic_hl_timeline_title_promotions)
        } else if(frammentType == "fragment_type_report_dynamic"){
            topBar.visibility = View.VISIBLE
            // The report reason fills the placeholder of the report_reason string.
            topBarName.text = context.getString(R.string.report_reason, dynamicEntity!!.reason)
            topBarIcon.setImageResource(R.mipmap.ic_mblog_menus_report)
        } else {
            // Hiding explicitly matters because recycled holders may still show a bar set for an
            // earlier item.
            topBar.visibility = View.GONE
        }

        //适配用户， 补充 结果 内容
        letterSpacingTextView.setText(
            context.getString(R.string.no_compatible_tip),
            dynamicEntity!!.atPeopleJson
        )
        userLayout.setUser(dynamicEntity.user, dynamicEntity.anonymousBoolean)

        // createTime goes through DateUtils.getTime before being formatted into the publish-time
        // string.
        helper.setText(R.id.tv_publish_time, context.getString(R.string.publish_time_to, DateUtils.getTime(dynamicEntity.createTime)))

        //展示下面的评论，点赞的数量
        footerCountController(helper, dynamicEntity)

        //处理点赞动画
        like.setChecked(dynamicEntity.likeBoolean)
        // The listener is reattached on every bind and closes over this entity and holder. A
        // toggle moves the count by one, for example 5 becomes 6 on check and 5 again on uncheck,
        // then rewrites the footer.
        like.setOnCheckStateChangeListener { view, checked ->
            //将动态的点赞数量变化
            if (checked) {
                dynamicEntity.likeCount = dynamicEntity.likeCount+1
            } else {
                dynamicEntity.likeCount = dynamicEntity.likeCount-1
            }
            //展示下面的评论，点赞（如果已展示，会更新）
            footerCountController(helper, dynamicEntity)
        }
        //处理话题
        if (!TextUtils.isEmpty(dynamicEntity.topics)) {
            // Only a non-empty topics string is parsed; otherwise the list is hidden so a recycled
            // holder shows no stale topics.
            topicList(recyclerView, dynamicEntity.topics)
            recyclerView.visibility = View.VISIBLE
        } else {
            recyclerView.visibility = View.GONE
        }
    }

    /**
     * Builds a new adapter and layout manager on each call, replacing what the recycled
     * RecyclerView had. topicJson must be a JSON array of TopicJson objects, and Gson throws on
     * malformed text.
     */
    private fun topicList(recyclerView: RecyclerView, topicJson:String) {
        //初始化 话题适配器
        val topicTagsAdapter = TopicDTOAdapter(R.layout.dynamic_topic_item)
        val linearLayoutManager = LinearLayoutManager(context)

        //初始化
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = topicTagsAdapter

        //初始化标签列表
        val labelDtoList: MutableList<TopicJson> =
            Gson().fromJson(
                topicJson,
                object : TypeToken<MutableList<TopicJson>>() {}.type
            )
        topicTagsAdapter.setNewData(labelDtoList)
        topicTagsAdapter.notifyDataSetChanged()
        topicTagsAdapter.setOnItemClickListener { adapter, view, position ->
            val topicJson: TopicJson = adapter.data[position] as TopicJson
            // Navigation uses topicId from the tapped TopicJson, not its list position.
            Navigation.toTopicDynamicPage(topicJson.topicId)
        }

    }

    /**
     * A count of zero shows the label text instead of a number. For example, 0 likes shows the
     * action_like text and 3 likes shows "3"; any non-zero value, negative included, prints as a
     * number.
     */
    private fun footerCountController(
        helper: BaseViewHolder,
        data: DynamicEntity
    ) {

        //评论数量增减
        helper.setText(
            R.id.tv_comment_value,
            if (data.commentCount ==0 ) context.getString(R.string.comment) else data.commentCount.toString()
        )
        //点赞数量增减
        helper.setText(
            R.id.tv_like_value,
            if (data.likeCount ==0 ) context.getString(R.string.action_like) else data.likeCount.toString()
        )

    }


}
