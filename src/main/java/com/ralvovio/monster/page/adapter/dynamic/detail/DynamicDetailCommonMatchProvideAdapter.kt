/*
 * Binds one common-match post row of a detail list from a MultiDynamicEntity: a fixed tip text
 * with the post's mention data, the author, the publish time, a like/collect footer and a
 * horizontal row of topic chips. convert reads the wrapped DynamicEntity and attaches listeners
 * that change that entity in place, so a new like count or collect flag stays on it when the row
 * is bound again. footerCountController and footerCollectController run both at bind time and from
 * those listeners, which keeps the footer labels in step with the entity. topicList decodes the
 * entity's topic JSON into chips that open the topic page when tapped.
 */
package com.ralvovio.monster.page.adapter.dynamic.detail

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.ralvovio.monster.R
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.constant.type.ItemType
import com.ralvovio.monster.entity.dto.TopicJson
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity
import com.ralvovio.monster.page.adapter.label.TopicDTOAdapter
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout
import com.ralvovio.monster.weight.view.PlutoTextView
import com.sackcentury.shinebuttonlib.ShineButton
import java.lang.reflect.Type

class DynamicDetailCommonMatchProvideAdapter : BaseItemProvider<MultiDynamicEntity>() {
    /**
     * Registers this provider for ITEM_TYPE_2_DYNAMIC_COMMON_MARCH items, so the multi-type
     * adapter binds rows of that type here.
     */
    override val itemViewType = ItemType.ITEM_TYPE_2_DYNAMIC_COMMON_MARCH
    override val layoutId = R.layout.dynamic_detail_common_match_item

    override fun convert(helper: BaseViewHolder, dynamic: MultiDynamicEntity) {
        val dynamicEntity: DynamicEntity? = dynamic.dynamic
        val dynamicLikeImg: ShineButton = helper.getView(R.id.dynamic_like_img)!!
        val dynamicCollectImg: ShineButton = helper.getView(R.id.dynamic_collect_img)!!
        val dynamicTextView: PlutoTextView = helper.getView(R.id.pluto_text_content)!!
        val dynamicCollectText: TextView = helper.getView(R.id.dynamic_collect_status_tv)!!
        val topicListView: RecyclerView = helper.getView(R.id.dynamic_topic_list)!!
        val plutoCommonUserLayout: PlutoCommonUserLayout = helper.getView(R.id.pluto_user)!!
        val tip: String = context.getString(R.string.no_compatible_tip)
        // From here on the entity is used as non-null, and the !! throws if the item carries no
        // DynamicEntity. The body shows the no_compatible_tip string rather than the post content;
        // only atPeopleJson comes from the entity.
        dynamicTextView.setText(tip, dynamicEntity!!.atPeopleJson)
        plutoCommonUserLayout.setUser(dynamicEntity.user, dynamicEntity.anonymousBoolean)

        helper.setText(
            R.id.dynamic_time_tv,
            context.getString(R.string.publish_time_to, DateUtils.getTime(dynamicEntity.createTime))
        )
        footerCountController(helper, dynamicEntity)
        dynamicLikeImg!!.isChecked = dynamicEntity.likeBoolean
        footerCollectController(dynamicCollectText, dynamicEntity.collectBoolean)

        // Each toggle moves likeCount by one on the entity itself and redraws both footer counts.
        // For example, a likeCount of 0 becomes 1 when checked, and the label changes from the
        // action_like string to "1"; unchecking returns it to 0 and the string.
        dynamicLikeImg.setOnCheckStateChangeListener { _, checked ->
            if (checked) {
                dynamicEntity.likeCount++
                dynamicEntity.likeBoolean = true
            } else {
                dynamicEntity.likeCount--
                dynamicEntity.likeBoolean = false
            }
            footerCountController(helper, dynamicEntity)
        }
        dynamicCollectImg!!.isChecked = dynamicEntity.collectBoolean
        // Collecting is disabled when the logged-in user id from SPUtil equals the author's id, so
        // users cannot collect their own post.
        dynamicCollectImg.isEnabled = dynamicEntity.user.id != SPUtil.getUserId()
        // Only the collect flag and its label change here; collectCount is left as it is.
        dynamicCollectImg.setOnCheckStateChangeListener { _, checked ->
            dynamicEntity.collectBoolean = checked
            footerCollectController(dynamicCollectText, checked)
        }
        // Visibility is reset on every bind because the same view may have been set to GONE by an
        // earlier bind below.
        dynamicCollectText.visibility = View.VISIBLE
        // For the author's own post, the collect/collected label set above is replaced by the
        // collection count, and a count of 0 hides it. The collect button is disabled in that
        // case, so its listener does not normally overwrite this text.
        val isSelfDynamic = dynamicEntity.user.id == SPUtil.getUserId()
        if (isSelfDynamic) {
            dynamicCollectText.text =
                    context.getString(R.string.collected_count, dynamicEntity.collectCount.toString())
            if (dynamicEntity.collectCount == 0) {
                dynamicCollectText.visibility = View.GONE
            }
        }

        // TextUtils.isEmpty treats both null and "" as empty, so topics are parsed only when the
        // string has content; otherwise the chip list is hidden.
        if (!TextUtils.isEmpty(dynamicEntity.topics)) {
            topicList(topicListView, dynamicEntity.topics)
            topicListView.visibility = View.VISIBLE
        } else {
            topicListView.visibility = View.GONE
        }
    }

    /**
     * Builds a fresh TopicDTOAdapter and horizontal layout manager on every call, fills the
     * adapter with the TopicJson list decoded from topicJson, and opens the topic page for the
     * tapped chip's topicId. Malformed JSON makes Gson throw here.
     */
    private fun topicList(topicRV: RecyclerView, topicJson: String?) {
        val adapter = TopicDTOAdapter(R.layout.dynamic_topic_item)
        val linear = LinearLayoutManager(context)
        linear.orientation = LinearLayoutManager.HORIZONTAL
        topicRV.layoutManager = linear
        topicRV.adapter = adapter
        val gs = Gson()
        // The TypeToken subclass keeps the List<TopicJson> element type at runtime, so Gson builds
        // TopicJson objects and not generic maps.
        val listType: Type = CommonMatchTopicListType().type
        val list: MutableList<TopicJson> = gs.fromJson(topicJson, listType)
        adapter.setNewData(list)
        adapter.notifyDataSetChanged()
        // The lambda's adapter parameter shadows the local adapter; its data is the list set just
        // above.
        adapter.setOnItemClickListener { adapter, _, position ->
            val item: TopicJson = adapter.data[position] as TopicJson
            Navigation.toTopicDynamicPage(item.topicId)
        }
    }

    /**
     * Shows the collected string in collect_yellow when collect is true, and otherwise the collect
     * string in gray_BB.
     */
    private fun footerCollectController(dynamicCollectText: TextView, collect: Boolean) {
        if (collect) {
            dynamicCollectText.text = context.getString(R.string.collected)
            dynamicCollectText.setTextColor(context.resources.getColor(R.color.collect_yellow))
        } else {
            dynamicCollectText.text = context.getString(R.string.collect)
            dynamicCollectText.setTextColor(context.resources.getColor(R.color.gray_BB))
        }
    }

    /**
     * Writes the comment and like counts as numbers, falling back to the comment or action_like
     * string when a count is exactly 0. For example, a commentCount of 3 shows "3", while 0 shows
     * the word.
     */
    private fun footerCountController(helper: BaseViewHolder, data: DynamicEntity) {
        helper.setText(
            R.id.dynamic_comment_tv,
            if (data.commentCount == 0) context.getString(R.string.comment) else data.commentCount.toString()
        )
            .setText(
                R.id.dynamic_like_tv, if (data.likeCount == 0) context.getString(R.string.action_like) else
                    data.likeCount.toString()
            )
    }
}
