/*
 * Binds one detail-page row for a text-only post: city, content with mentions, author, publish
 * time, like and collect controls, topic chips and gifts, all taken from the entity's dynamic. It
 * matches the text-and-image provider minus the photo section, with its own private copies of the
 * topic, footer and gift helpers. Optional parts are shown or hidden on every bind because holders
 * are recycled. The like and collect listeners mutate the shared DynamicEntity, so rebinding the
 * row keeps the toggled state and the adjusted like count.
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
import com.google.gson.reflect.TypeToken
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

//只有文字
class DynamicDetailTextProvideAdapter : BaseItemProvider<MultiDynamicEntity>() {
    /**
     * Row type id that the multi-type adapter uses to route text-only posts to this provider.
     */
    override val itemViewType: Int = ItemType.ITEM_TYPE_2_DYNAMIC_ONLY_TEXT


    override val layoutId: Int = R.layout.dynamic_detail_only_text_item

    override fun convert(helper: BaseViewHolder, item: MultiDynamicEntity) {
        val data = item!!.dynamic
        val mLikeBtn = helper.getView<ShineButton>(R.id.post_like_collect_btn)
        val mCollectBtn = helper.getView<ShineButton>(R.id.post_like_btn)
        val mTvContent = helper.getView<PlutoTextView>(R.id.tv_dynamic_content)
        val mTvCollectStatus = helper.getView<TextView>(R.id.tv_collect_status)
        val rvTopic = helper.getView<RecyclerView>(R.id.rv_topic)
        val mUser = helper.getView<PlutoCommonUserLayout>(R.id.pluto_user)
        val mCityParent = helper.getView<LinearLayout>(R.id.ll_city)
        val mCity = helper.getView<TextView>(R.id.tv_city)

        // Hides the city row when the city is empty, so a recycled row never shows an earlier
        // post's city.
        if (!StringUtils.isEmpty(data?.city)) {
            mCityParent!!.visibility = View.VISIBLE
            mCity!!.text = data?.city
        } else {
            mCityParent!!.visibility = View.GONE
        }

        mTvContent.setText(data!!.content, data.atPeopleJson)
        mUser.setUser(data.user, data.anonymousBoolean)
        helper.setText(
            R.id.tv_publish_time,
            context.getString(R.string.publish_time_to, DateUtils.getTime(data.createTime))
        )
        // Counters are painted from the entity before the like listener is attached; the listener
        // repaints them after each toggle.
        footerCountController(helper, data)
        mLikeBtn.isChecked = data.likeBoolean
        footerCollectController(mTvCollectStatus, data.collectBoolean)
        // On check, likeCount goes up by one and likeBoolean becomes true; on uncheck, both are
        // reversed, e.g. 7 goes to 8 and back to 7.
        mLikeBtn.setOnCheckStateChangeListener { view, checked ->
            if (checked) {
                data.likeCount = data.likeCount + 1
                data.likeBoolean = true
            } else {
                data.likeCount = data.likeCount - 1
                data.likeBoolean = false
            }
            footerCountController(helper, data)
        }
        mCollectBtn.isChecked = data.collectBoolean
        // The collect button is disabled when the author id equals SPUtil.getUserId().
        mCollectBtn.isEnabled = data.user.id != SPUtil.getUserId()
        mCollectBtn.setOnCheckStateChangeListener { view, checked ->
            data.collectBoolean = checked
            footerCollectController(mTvCollectStatus, checked)
        }
        mTvCollectStatus.text =
            context.getString(R.string.collected_count, data.collectCount.toString())
        // Zero collects hides the status label.
        if (data.collectCount == 0) {
            mTvCollectStatus.visibility = View.GONE
        } else {
            mTvCollectStatus.visibility = View.VISIBLE
        }
        // topics holds a JSON array string; an empty or null value hides the chip list.
        if (!TextUtils.isEmpty(data.topics)) {
            topicList(rvTopic!!, data.topics)
            rvTopic!!.visibility = View.VISIBLE
        } else {
            rvTopic!!.visibility = View.GONE
        }

        // With no gifts, the rl_item view returns, the gift strip is hidden and its adapter is
        // cleared, so stale gifts from a reused holder disappear.
        if (data.gifts != null) {
            setGift(helper, data.gifts!!, data.giftCount)
        } else {
            helper.getView<RelativeLayout>(R.id.rl_item).visibility = View.VISIBLE
            helper.getView<LinearLayout>(R.id.ll_gift).visibility = View.GONE
            helper.getView<RecyclerView>(R.id.rv_profile_gift).adapter = null
        }

    }


    /**
     * A new horizontal adapter is attached on each bind and fed the Gson-decoded list. The
     * TypeToken subclass keeps the generic element type, and malformed JSON makes fromJson throw.
     * A tapped chip opens the topic page for its topicId.
     */
    private fun topicList(rvTopic: RecyclerView, topicJson: String) {
        val dynamicTopicAdapter = TopicDTOAdapter(R.layout.dynamic_topic_item)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvTopic.layoutManager = layoutManager
        rvTopic.adapter = dynamicTopicAdapter
        val gson = Gson()
        val topics: MutableList<TopicJson> = gson.fromJson(topicJson, object : TypeToken<MutableList<TopicJson>>() {
            }.type)
        dynamicTopicAdapter.setNewData(topics)
        dynamicTopicAdapter.notifyDataSetChanged()
        dynamicTopicAdapter.setOnItemClickListener { adapter, view, position ->
            var data = adapter.data[position] as TopicJson
            Navigation.toTopicDynamicPage(data.topicId)
        }
    }

    /**
     * The collected state uses collect_yellow with the collected string; otherwise the label shows
     * the collect string in gray_BB.
     */
    private fun footerCollectController(mTvCollectStatus: TextView, isCollect: Boolean) {
        if (isCollect) {
            mTvCollectStatus.text = context.getString(R.string.collected)
            mTvCollectStatus.setTextColor(context.resources.getColor(R.color.collect_yellow))
        } else {
            mTvCollectStatus.text = context.getString(R.string.collect)
            mTvCollectStatus.setTextColor(context.resources.getColor(R.color.gray_BB))
        }
    }

    /**
     * Shows the label string instead of a number when a count is zero; e.g. likeCount 0 gives the
     * like word, while 3 gives "3".
     */
    private fun footerCountController(helper: BaseViewHolder, data: DynamicEntity) {
        helper.setText(
            R.id.tv_dynamic_comment_count,
            if (data.commentCount == 0) context.getString(R.string.comment) else data.commentCount.toString()
        )
        helper.setText(
            R.id.tv_dynamic_like_count,
            if (data.likeCount == 0) context.getString(R.string.action_like) else data.likeCount.toString()
        )
    }

    /**
     * The spacing decoration is added only if the list has none, so reuse does not stack gaps. The
     * header shows giftCount, which does not depend on how many gifts are listed.
     */
    private fun setGift(helper: BaseViewHolder, gifts: List<DynamicGiftDTO>, giftCount: Int) {
        val mDynamicGIftView = helper.getView<RelativeLayout>(R.id.rl_item)
        val mDynamicGIftItemView = helper.getView<LinearLayout>(R.id.ll_gift)
        val tvGiftCount = helper.getView<TextView>(R.id.tv_gift_count)
        val rvGift = helper.getView<RecyclerView>(R.id.rv_profile_gift)

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvGift.layoutManager = layoutManager
        if (rvGift.itemDecorationCount == 0) {
            rvGift.addItemDecoration(SpacesItemDecoration(context, 8f))
        }
        val giftAdapter = DynamicGiftIV(R.layout.dynamic_send_gift_user_item)
        rvGift.adapter = giftAdapter
        mDynamicGIftView!!.visibility = View.GONE
        mDynamicGIftItemView!!.visibility = View.VISIBLE
        tvGiftCount.text = context.getString(R.string.send_gift_count, giftCount.toString())
        giftAdapter.setNewData(gifts?.toMutableList())
    }

}
