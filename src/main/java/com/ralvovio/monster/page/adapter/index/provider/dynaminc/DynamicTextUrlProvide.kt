/*
 * Binds one feed entry that carries a link preview to its row. The row shows the city, a status
 * banner, the text, the author, the publish time, the link's cover and title, the like and comment
 * counts, and a horizontal topic strip. convert reads MultiDynamicEntity.dynamic, fills each view,
 * and parses two JSON strings from the entry: dynamicUrl for the preview and topics for the strip.
 * The like button's listener changes likeCount on the same entity object and then calls
 * footerCountController again, so the counts on screen follow that object while the row is bound.
 * frammentType, set once from the constructor, decides which banner variants can appear.
 */
package com.ralvovio.monster.page.adapter.index.provider.dynaminc

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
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
import com.ralvovio.monster.entity.index.DynamicUrl
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity
import com.ralvovio.monster.page.adapter.label.TopicDTOAdapter
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout
import com.ralvovio.monster.weight.view.PlutoTextView
import com.sackcentury.shinebuttonlib.ShineButton

/**
 * Item provider for rows whose view type equals ITEM_TYPE_2_DYNAMIC_URL; the hosting multi-type
 * adapter calls convert for each such row it binds.
 */
class DynamicTextUrlProvide(type : String) : BaseItemProvider<MultiDynamicEntity>() {
    override val itemViewType = ItemType.ITEM_TYPE_2_DYNAMIC_URL
    override val layoutId = R.layout.dynamic_text_url_item

    /**
     * Parser for the dynamicUrl JSON in convert; topicList creates its own Gson instead of using
     * this one.
     */
    var gson = Gson()
    /**
     * Compared in convert against "fragment_type_2_user" and "fragment_type_report_dynamic"; with
     * any other value only the review-pending and deleted banners can appear.
     */
    var frammentType : String = ""

    init {
        frammentType = type
    }

    override fun convert(helper: BaseViewHolder, data: MultiDynamicEntity) {
        val item = data!!.dynamic
        val likeButton = helper.getView<ShineButton>(R.id.ib_like)
        val tvContent = helper.getView<PlutoTextView>(R.id.tv_content)
        val rvTopic = helper.getView<RecyclerView>(R.id.rv_topic)
        val user = helper.getView<PlutoCommonUserLayout>(R.id.pluto_user)
        val llCity = helper.getView<LinearLayout>(R.id.ll_city)
        val tvCity = helper.getView<TextView>(R.id.tv_city)
        val ivHidden = helper.getView<ImageView>(R.id.iv_hidden)
        val ivUrlCover = helper.getView<ImageView>(R.id.iv_url_cover)
        val tvUrlTitle = helper.getView<TextView>(R.id.tv_url_title)

        // Hidden on every bind; this provider never shows it.
        ivHidden.visibility = View.GONE

        // Rows are recycled, so both branches set visibility; an empty city hides the whole city
        // group instead of leaving a previous row's value on screen.
        if (!StringUtils.isEmpty(item?.city)) {
            llCity.visibility = View.VISIBLE
            tvCity.text = item?.city
        } else {
            llCity.visibility = View.GONE
        }

        val llTopBar = helper.getView<LinearLayout>(R.id.ll_top_bar)
        val tvTopBar =  llTopBar.findViewById<TextView>(R.id.tv_top_bar)
        val ivTopBar =  llTopBar.findViewById<ImageView>(R.id.iv_description)

        // Only the first matching branch applies: a pinned entry in the user fragment, then any
        // entry in the report fragment with its reason, then review pending, then deleted. For
        // example, a deleted entry listed in the report fragment shows the report reason, not the
        // deleted label.
        if (frammentType.equals("fragment_type_2_user") && (item != null && item.visibility == DynamicEntity.VISIBILITY_TOP)) {
            llTopBar.visibility = View.VISIBLE
            tvTopBar.text = context.getString(R.string.top_dynamic)
            ivTopBar.setImageResource(R.mipmap.ic_hl_timeline_title_promotions)
        } else if (frammentType.equals("fragment_type_report_dynamic")) {
            llTopBar.visibility = View.VISIBLE
            tvTopBar.text = context.getString(R.string.report_reason, item!!.reason)
            ivTopBar.setImageResource(R.mipmap.ic_mblog_menus_report)
        } else if (item!!.visibility == DynamicEntity.VISIBILITY_REVIEW_STATUS) {
            llTopBar.visibility = View.VISIBLE
            tvTopBar.text = context.getString(R.string.review_wait)
            ivTopBar.setImageResource(R.mipmap.ic_mblog_menus_report)
        } else if (item.visibility == DynamicEntity.VISIBILITY_DELETE) {
            llTopBar.visibility = View.VISIBLE
            tvTopBar.text = context.getString(R.string.deleted)
            ivTopBar.setImageResource(R.mipmap.ic_mblog_menus_report)
        } else {
            llTopBar.visibility = View.GONE
        }

        // Empty content hides the text view, so no blank gap is left above the link preview.
        if (!StringUtils.isEmpty(item.content)) {
            tvContent.visibility = View.VISIBLE
            tvContent.setText(item.content, item.atPeopleJson)
        } else {
            tvContent.visibility = View.GONE
        }

        user.setUser(item.user, item.anonymousBoolean)
        helper.setText(R.id.tv_publish_time, context.getString(R.string.publish_time_to, DateUtils.getTime(item.createTime)))
        // dynamicUrl is JSON text. A parse failure or null result is caught; the cover and title
        // are then cleared, and dynamicUrlEntity is left as it was.
        try {
            val dynamicUrl = gson.fromJson(item.dynamicUrl, DynamicUrl::class.java)
            val url_cover = dynamicUrl!!.cover
            GlideUtil.loadImg(ivUrlCover, url_cover, true)

            val url_title = dynamicUrl.title
            tvUrlTitle.text = url_title

            item.dynamicUrlEntity = dynamicUrl
        } catch (e: Exception) {
            Glide.with(ivUrlCover).clear(ivUrlCover)
            tvUrlTitle.text = ""
        }

        // Draws the stored counts for this bind before the like listener is attached, so the
        // footer is correct even if the button is never touched.
        footerCountController(helper, item)

        // Restores this entry's stored like state before the new listener is attached below.
        likeButton.isChecked = item.likeBoolean

        // Each toggle changes likeCount on the entity in place and redraws the footer. For
        // example, a count of 0 becomes 1 when checked and shows "1"; unchecking returns it to 0,
        // which shows the like label.
        likeButton.setOnCheckStateChangeListener { view, checked ->
            if (checked) {
                item.likeCount++
            } else {
                item.likeCount--
            }
            footerCountController(helper, item)
        }

        // topics is a JSON array string; an empty or null value hides the strip without parsing
        // anything.
        if (!TextUtils.isEmpty(item.topics)) {
            topicList(rvTopic, item.topics)
            rvTopic.visibility = View.VISIBLE
        } else {
            rvTopic.visibility = View.GONE
        }
    }

    /**
     * Parses topicJson into TopicJson items and shows them in a horizontal list. The layout
     * manager and the adapter are created anew on every call, so nothing from a previously bound
     * row remains. Tapping an item opens the topic page for that item's topicId.
     */
    private fun topicList(recyclerView: RecyclerView, topicJson: String) {
        val adapter = TopicDTOAdapter(R.layout.dynamic_topic_item)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter

        val gson = Gson()
        val topicDTOs: MutableList<TopicJson> = gson.fromJson(topicJson, object : TypeToken<MutableList<TopicJson>>() {}.type)
        adapter.setNewData(topicDTOs)
        adapter.notifyDataSetChanged()

        adapter.setOnItemClickListener { adapter, view, position ->
            val topicDTO: TopicJson = adapter.data[position] as TopicJson
            Navigation.toTopicDynamicPage(topicDTO.topicId)
        }
    }

    /**
     * A zero count shows a text label in place of the number; any other value is shown as digits,
     * e.g. 3 comments show "3" and 0 comments show the comment label.
     */
    private fun footerCountController(helper: BaseViewHolder, data: DynamicEntity) {
        helper.setText(R.id.tv_comment_count, if (data.commentCount == 0) context.getString(R.string.comment) else data.commentCount.toString())
        helper.setText(R.id.tv_like_count, if (data.likeCount == 0) context.getString(R.string.action_like) else data.likeCount.toString())
    }

}
