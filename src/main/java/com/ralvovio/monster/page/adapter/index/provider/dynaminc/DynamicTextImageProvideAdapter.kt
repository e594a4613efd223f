/*
 * Binds a feed post that has both text and pictures, as the provider for
 * ITEM_TYPE_2_DYNAMIC_TEXT_IMAGE rows inside a multi-type adapter. convert takes the DynamicEntity
 * out of the MultiDynamicEntity and then fills in the status label, city, text, author, time,
 * pictures, like state, counts and topics. The entity is the state shared by binding and clicks:
 * the like listener changes likeCount on it, and footerCountController redraws the counts from it.
 * topicList turns the topics JSON into a horizontal strip whose taps open the topic page.
 */
package com.ralvovio.monster.page.adapter.index.provider.dynaminc

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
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
import com.ralvovio.monster.entity.media.DynamicPhoto
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity
import com.ralvovio.monster.page.adapter.image.DynamicImageAdapter
import com.ralvovio.monster.page.adapter.label.TopicDTOAdapter
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.dialog.DynamicImageBrowseUtil
import com.ralvovio.monster.util.glideUtil.LoadImageWHUtil
import com.ralvovio.monster.util.media.MediaPictureUtil
import com.ralvovio.monster.util.rvline.PicsItemDecoration
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout
import com.ralvovio.monster.weight.view.PlutoTextView
import com.sackcentury.shinebuttonlib.ShineButton

/**
 * 有文字，有图片
 */
class DynamicTextImageProvideAdapter(var frammentType: String) : BaseItemProvider<MultiDynamicEntity>() {

    override val itemViewType: Int

    override val layoutId: Int

    /**
     * The hosting multi-type adapter routes items to this provider by itemViewType and inflates
     * layoutId for its rows, so both are fixed here once.
     */
    init {

        this.itemViewType = ItemType.ITEM_TYPE_2_DYNAMIC_TEXT_IMAGE

        this.layoutId = R.layout.dynamic_text_image_item
    }

    override fun convert(helper: BaseViewHolder, item: MultiDynamicEntity) {

        // The entity is treated as nullable: the pinned check reads it with ?., but the report
        // branch and every line after the status label use !!, so a null dynamic throws
        // NullPointerException there.
        val dynamic = item!!.dynamic
        // 动态置顶或者审核中的标注
        val top_bar = helper.getView<LinearLayout>(R.id.ll_top_bar)
        val top_text = top_bar.findViewById<TextView>(R.id.tv_top_description)
        val iv_description = top_bar.findViewById<ImageView>(R.id.iv_description)
        // Branch order sets the priority. The pinned label appears only on the
        // fragment_type_2_user page. The report page always shows the reason, whatever the
        // visibility. Every other case, including unpinned posts on the user page, falls through
        // to the review or deleted check.
        if (frammentType == "fragment_type_2_user" && dynamic?.visibility == DynamicEntity.VISIBILITY_TOP) {
            top_bar.visibility = View.VISIBLE
            top_text.text = context.getString(R.string.top_dynamic)
            iv_description.setImageResource(R.mipmap.ic_hl_timeline_title_promotions)
        } else if (frammentType == "fragment_type_report_dynamic") {
            top_bar.visibility = View.VISIBLE
            top_text.text = context.getString(R.string.report_reason, dynamic!!.reason)
            iv_description.setImageResource(R.mipmap.ic_mblog_menus_report)

        } else {
            if (dynamic!!.visibility == DynamicEntity.VISIBILITY_REVIEW_STATUS) {
                // 审核中
                top_bar.visibility = View.VISIBLE
                top_text.text = context.getString(R.string.review_wait)
                iv_description.setImageResource(R.mipmap.ic_mblog_menus_report)
            } else if (dynamic.visibility == DynamicEntity.VISIBILITY_DELETE) {
                // 已删除
                top_bar.visibility = View.VISIBLE
                top_text.text = context.getString(R.string.deleted)
                iv_description.setImageResource(R.mipmap.ic_mblog_menus_report)

            } else {
                // Hidden explicitly because the recycled row may still show a label from the item
                // it held before.
                top_bar.visibility = View.GONE
            }
        }

        val shineButton = helper.getView<ShineButton>(R.id.like_shine_button)
        // 文字
        val dynamicDescription = helper.getView<PlutoTextView>(R.id.tv_dynamic_description)
        // 单张图片
        val photoImage = helper.getView<ImageView>(R.id.iv_photo)
        // 多张图片
        val recyclerView = helper.getView<RecyclerView>(R.id.rv_photo)
        // Gif,长图
        val tv_media_type = helper.getView<TextView>(R.id.tv_media_type)
        // 话题列表
        val recyclerTopic = helper.getView<RecyclerView>(R.id.rv_dynamic_topic)
        // 用户信息
        val plutoCommonUserLayout = helper.getView<PlutoCommonUserLayout>(R.id.pluto_user)
        //从哪个城市发布动态
        val ll_city = helper.getView<LinearLayout>(R.id.ll_city)
        val tv_city = helper.getView<TextView>(R.id.tv_city)
        // The whole city row is hidden unless StringUtils.isEmpty reports a city, so a reused row
        // never keeps another post's city.
        if (!StringUtils.isEmpty(dynamic?.city)) {
            ll_city.visibility = View.VISIBLE
            tv_city.text = dynamic?.city
        } else {
            ll_city.visibility = View.GONE
        }
        // Reset on every bind, because only the single-picture branch shows it again. This keeps
        // multi-picture rows from keeping a recycled GIF or long-image tag.
        tv_media_type.visibility = View.GONE
        dynamicDescription.setText(dynamic!!.content, dynamic.atPeopleJson)
        plutoCommonUserLayout.setUser(dynamic.user, dynamic.anonymousBoolean)
        helper.setText(R.id.tv_publish_time, context.getString(R.string.publish_time_to, DateUtils.getTime(dynamic.createTime)))
        // 图片展示
        if (dynamic.dynamicPhotos != null) {
            // 只有一张图片
            if (dynamic.dynamicPhotos.size == 1) {
                // Exactly one photo uses the large ImageView and hides the grid. Any other count,
                // including an empty list, takes the grid branch.
                val dynamicPhoto = dynamic.dynamicPhotos[0] as DynamicPhoto
                photoImage.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                // 加载图片，计算宽高判定是否是长图片
                val path = LoadImageWHUtil.viewWHController(context, photoImage, dynamicPhoto, false)
                if (!TextUtils.isEmpty(dynamicPhoto.type) && MediaPictureUtil.isGif(dynamicPhoto.type)) {
                    tv_media_type.visibility = View.VISIBLE
                    helper.setText(R.id.tv_media_type, R.string.gif)
                }
                // 图片是长图
                if (MediaPictureUtil.isLongImg(dynamicPhoto.width, dynamicPhoto.height)) {
                    tv_media_type.visibility = View.VISIBLE
                    helper.setText(R.id.tv_media_type, R.string.long_picture_image)
                } else {
                    // This changes the DynamicPhoto in the item's own list, so later binds of the
                    // same post see the path returned by viewWHController.
                    dynamicPhoto.path = path
                }

            } else {
                // 动态图片
                val imageAdapter = DynamicImageAdapter(R.layout.publish_image_item_layout)
                photoImage.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                recyclerView.layoutManager = GridLayoutManager(context, 3)
                // The decoration stays on the RecyclerView through recycling, so it is added only
                // once. Adding one on each bind would pile up the spacing every time the row is
                // reused.
                if (recyclerView.itemDecorationCount == 0) {
                    val itemDecoration = PicsItemDecoration(context, 3, 4)
                    recyclerView.addItemDecoration(itemDecoration)
                }
                recyclerView.adapter = imageAdapter
                imageAdapter.setNewData(dynamic.dynamicPhotos?.toMutableList())
                imageAdapter.setOnItemClickListener { adapter, view, position ->
                    val itemPhotoImg = view.findViewById<ImageView>(R.id.iv_item_photo)
                    // Passes the tapped cell's ImageView, its position and the full photo list to
                    // the previewer. The cast fails unless the provider's context is an Activity.
                    DynamicImageBrowseUtil.previewPicture(recyclerView, itemPhotoImg, context as Activity, position, dynamic.dynamicPhotos)
                }
            }
        }

        shineButton.isChecked = dynamic.likeBoolean

        footerCountController(helper, dynamic)
        // Edits likeCount on the entity itself, then redraws the footer. For example, with
        // likeCount 0, checking makes it 1 and shows "1", and unchecking brings it back to 0 and
        // shows the action_like text.
        shineButton.setOnCheckStateChangeListener { view, checked ->
            if (checked) {
                dynamic.likeCount = dynamic.likeCount + 1
            } else {
                // 取消点赞
                dynamic.likeCount = dynamic.likeCount - 1
            }
            footerCountController(helper, dynamic)
        }

        // TextUtils.isEmpty is true for null as well as "", so both hide the topic strip.
        if (!TextUtils.isEmpty(dynamic.topics)) {
            topicList(recyclerTopic, dynamic.topics)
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
        // The TypeToken carries the generic list type so that Gson builds TopicJson elements.
        // Malformed JSON makes Gson throw JsonSyntaxException out of convert.
        val topicList = Gson().fromJson<MutableList<TopicJson>>(topic, object : TypeToken<MutableList<TopicJson>>() {

        }.type)
        dynamicTopicAdapter.setNewData(topicList)
        dynamicTopicAdapter.notifyDataSetChanged()
        // A tap reads the topic at that position from the adapter's current data and navigates by
        // its topicId.
        dynamicTopicAdapter.setOnItemClickListener { adapter, view, position ->
            val topicJson = adapter.data[position] as TopicJson
            val id = topicJson.topicId
            Navigation.toTopicDynamicPage(id)
        }
    }


    /**
     * A count of zero shows the label word instead of a number, so commentCount 0 shows the
     * comment string while 5 shows "5". It runs once per bind and again after each like toggle.
     */
    private fun footerCountController(helper: BaseViewHolder, data: DynamicEntity) {
        //评论
        helper.setText(R.id.comment, if (data.commentCount == 0) context.getString(R.string.comment) else data.commentCount.toString())
        // 点赞
        helper.setText(R.id.tv_like, if (data.likeCount == 0) context.getString(R.string.action_like) else data.likeCount.toString())
    }


}
