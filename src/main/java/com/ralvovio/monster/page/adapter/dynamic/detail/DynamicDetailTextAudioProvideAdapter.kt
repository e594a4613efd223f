/*
 * Binds one text-and-audio post row of a detail list from a MultiDynamicEntity: the city, the body
 * text with mentions, the audio duration, the author, the publish time, a collect/like footer,
 * topic chips and the list of gift senders. convert reads the wrapped DynamicEntity and attaches
 * listeners that change its like and collect fields in place. footerCollectController and
 * footerCountController redraw the footer at bind time and after each toggle. topicList decodes
 * the topic JSON into chips that open the topic page. setGift fills the gift row through the
 * single mGiftAdapter held by the provider, so every bound row shares that adapter.
 */
package com.ralvovio.monster.page.adapter.dynamic.detail

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.constant.type.ItemType
import com.ralvovio.monster.entity.dto.DynamicGiftDTO
import com.ralvovio.monster.entity.dto.TopicJson
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity
import com.ralvovio.monster.page.adapter.label.TopicDTOAdapter
import com.ralvovio.monster.page.adapter.props.DynamicGiftIV
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout
import com.ralvovio.monster.weight.view.PlutoTextView
import com.sackcentury.shinebuttonlib.ShineButton
import java.lang.reflect.Type

class DynamicDetailTextAudioProvideAdapter : BaseItemProvider<MultiDynamicEntity>() {
    /**
     * One adapter instance serves the whole provider. Each setGift call points the current row's
     * RecyclerView at it and replaces its data, so the most recent bind decides what it holds.
     */
    var mGiftAdapter = DynamicGiftIV(R.layout.dynamic_send_gift_user_item)
    override val itemViewType = ItemType.ITEM_TYPE_2_DYNAMIC_TEXT_AUDIO
    override val layoutId = R.layout.dynamic_detail_text_voice_item

    override fun convert(helper: BaseViewHolder, item: MultiDynamicEntity) {
        val dynamic: DynamicEntity? = item.dynamic
        val dynamicLikeImg: ShineButton = helper.getView(R.id.dynamic_like_img)!!
        val dynamicCollectImg: ShineButton = helper.getView(R.id.dynamic_collect_img)!!
        val dynamicTextView: PlutoTextView = helper.getView(R.id.pluto_text_content)!!
        val dynamicCollectText: TextView = helper.getView(R.id.dynamic_collect_status_tv)!!
        val topicListView: RecyclerView = helper.getView(R.id.dynamic_topic_list)!!
        val plutoCommonUserLayout: PlutoCommonUserLayout = helper.getView(R.id.pluto_user)!!
        val cityContainerLL: LinearLayout = helper.getView(R.id.dynamic_user_city_ll)!!
        val cityTV: TextView = helper.getView(R.id.dynamic_city_tv)!!
        // A null or empty city hides the whole city container. dynamic?.city is read before the !!
        // below, so a missing entity does not fail at this point.
        if (!StringUtils.isEmpty(dynamic?.city)) {
            cityContainerLL.visibility = View.VISIBLE
            cityTV.text = dynamic?.city
        } else {
            cityContainerLL.visibility = View.GONE
        }
        // From here on dynamic is used as non-null, and the !! throws if the item carries no
        // DynamicEntity.
        dynamicTextView.setText(dynamic!!.content, dynamic.atPeopleJson)
        // audio duration label
        helper.setText(
            2131363580,
            context.getString(R.string.time_suffix, dynamic.mediaInfo.mediaTime.toString())
        )
        val plutoCommonUserLayoutDynamicDetail: PlutoCommonUserLayout = plutoCommonUserLayout
        plutoCommonUserLayoutDynamicDetail.setUser(dynamic.user, dynamic.anonymousBoolean)

        helper.setText(
            R.id.dynamic_time_tv,
            context.getString(R.string.publish_time_to, DateUtils.getTime(dynamic.createTime))
        )
        // The collect button is disabled when the author id equals the logged-in user id from
        // SPUtil, so users cannot collect their own posts.
        dynamicCollectImg.isChecked = dynamic.collectBoolean
        dynamicCollectImg.isEnabled = dynamic.user.id != SPUtil.getUserId()
        footerCollectController(dynamicCollectText, dynamic.collectBoolean)
        // Toggling changes only collectBoolean and the label; collectCount is not updated.
        dynamicCollectImg.setOnCheckStateChangeListener { _, checked ->
            dynamic.collectBoolean = checked
            footerCollectController(dynamicCollectText, checked)
        }
        // For the user's own post, this replaces the collect/collected label set just above with
        // the collection count. A count of 0 hides it.
        dynamicCollectText.visibility = View.VISIBLE
        if (dynamic.user.id == SPUtil.getUserId()) {
            dynamicCollectText.text =
                    context.getString(R.string.collected_count, dynamic.collectCount.toString())
            if (dynamic.collectCount == 0) {
                dynamicCollectText.visibility = View.GONE
            }
        }
        // The counts are drawn once before the like listener is attached, and again from that
        // listener after every toggle.
        footerCountController(helper, dynamic)
        dynamicLikeImg.isChecked = dynamic.likeBoolean
        // Each toggle shifts likeCount by one on the entity. A post at 5 likes shows 6 after
        // checking and 5 again after unchecking.
        dynamicLikeImg.setOnCheckStateChangeListener { _, checked ->
            if (checked) {
                dynamic.likeCount++
                dynamic.likeBoolean = true
            } else {
                dynamic.likeCount--
                dynamic.likeBoolean = false
            }
            footerCountController(helper, dynamic)
        }
        // TextUtils.isEmpty covers both null and "", so only non-empty topic JSON is parsed;
        // otherwise the chip list is hidden.
        if (!TextUtils.isEmpty(dynamic.topics)) {
            topicList(topicListView, dynamic.topics)
            topicListView.visibility = View.VISIBLE
        } else {
            topicListView.visibility = View.GONE
        }
        // When gifts is null, setGift is skipped and the gift views keep whatever state the layout
        // or an earlier bind left them in.
        if (dynamic.gifts != null) {
            // toMutableList hands the gift adapter a new list rather than the entity's own list.
            val gifts: MutableList<DynamicGiftDTO> = dynamic.gifts!!.toMutableList()
            setGift(helper, gifts, dynamic.giftCount)
        }
    }

    /**
     * Creates a new TopicDTOAdapter and horizontal layout manager on each call, fills the adapter
     * from the decoded topic JSON, and opens the topic page for the tapped chip. Malformed JSON
     * makes Gson throw here.
     */
    private fun topicList(topicRV: RecyclerView, topicJson: String?) {
        val adapter = TopicDTOAdapter(R.layout.dynamic_topic_item)
        val linear = LinearLayoutManager(context)
        linear.orientation = LinearLayoutManager.HORIZONTAL
        topicRV.layoutManager = linear
        topicRV.adapter = adapter
        val gs = Gson()
        // TextAudioTopicListType carries the List<TopicJson> type, so Gson creates TopicJson
        // elements instead of generic maps.
        val listType: Type = TextAudioTopicListType().type
        val list: MutableList<TopicJson> = gs.fromJson(topicJson, listType)
        adapter.setNewData(list)
        adapter.notifyDataSetChanged()
        adapter.setOnItemClickListener { adapter, _, position ->
            val item: TopicJson = adapter.data[position] as TopicJson
            Navigation.toTopicDynamicPage(item.topicId)
        }
    }

    /**
     * Sets the label to the collected string in collect_yellow when collect is true, and otherwise
     * to the collect string in gray_BB.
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
     * Shows the comment and like counts as numbers, except that a count of exactly 0 shows the
     * comment or action_like string instead. Any other value, including a negative one, is printed
     * as a number.
     */
    private fun footerCountController(helper: BaseViewHolder, data: DynamicEntity) {
        helper.setText(
            R.id.dynamic_comment_tv,
            if (data.commentCount == 0) context.getString(R.string.comment) else data.commentCount
                .toString()
        )
            .setText(
                R.id.dynamic_like_tv, if (data.likeCount == 0) context.getString(R.string.action_like)
                else data.likeCount.toString()
            )
    }

    /**
     * Shows the gift sender list. It hides the gift wrap, shows the user container, writes the
     * send_gift_count label from giftCount and hands the list to mGiftAdapter. giftCount is passed
     * separately and is not the list size.
     */
    private fun setGift(helper: BaseViewHolder, gifts: MutableList<DynamicGiftDTO>, giftCount: Int) {
        val giftWrap: RelativeLayout = helper.getView(R.id.dynamic_gift_wrap)!!
        val giftContainer: LinearLayout = helper.getView(R.id.dynamic_gift_user_container)!!
        val giftNum: TextView = helper.getView(R.id.dynamic_gift_count)!!
        val recyclerView: RecyclerView = helper.getView(R.id.item_virtual_rv)!!
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = linearLayoutManager
        // The decoration is added only while the RecyclerView has none, so rebinding the same view
        // does not stack extra 8.0f spacing.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(SpacesItemDecoration(context, 8.0f))
        }
        // Assigning the shared adapter here attaches it to this row's RecyclerView.
        recyclerView.adapter = mGiftAdapter
        giftWrap.visibility = View.GONE
        giftContainer.visibility = View.VISIBLE
        giftNum.text = context.getString(R.string.send_gift_count, giftCount.toString())
        mGiftAdapter.setNewData(gifts)
    }
}
