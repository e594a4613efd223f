/*
 * Binds one detail-page row for a post that has text plus images. It fills in the city, the
 * content with mentions, the author, the publish time, the photos, the like and collect controls,
 * the topic chips and the gifts, all from the MultiDynamicEntity's dynamic. convert is the entry
 * point and calls the private helpers for topics, footer counts, the collect label and gifts. Row
 * views are recycled, so every optional part is explicitly shown or hidden on each bind. The like
 * and collect listeners write back into the same DynamicEntity, so a later rebind of that row
 * shows the toggled state and count.
 */
package com.ralvovio.monster.page.adapter.dynamic.detail

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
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
import com.ralvovio.monster.entity.dto.DynamicGiftDTO
import com.ralvovio.monster.entity.dto.TopicJson
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity
import com.ralvovio.monster.page.adapter.image.DynamicImageAdapter
import com.ralvovio.monster.page.adapter.label.TopicDTOAdapter
import com.ralvovio.monster.page.adapter.props.DynamicGiftIV
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.dialog.DynamicImageBrowseUtil
import com.ralvovio.monster.util.glideUtil.LoadImageWHUtil
import com.ralvovio.monster.util.media.MediaPictureUtil
import com.ralvovio.monster.util.rvline.PicsItemDecoration
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout
import com.ralvovio.monster.weight.view.PlutoTextView
import com.sackcentury.shinebuttonlib.ShineButton

//文字->图片
class DynamicDetailTextImageProvideAdapter() : BaseItemProvider<MultiDynamicEntity>() {
    /**
     * Layout inflated for rows whose type matches itemViewType below.
     */
    override val layoutId: Int = R.layout.dynamic_detail_text_image_item

    override val itemViewType: Int = ItemType.ITEM_TYPE_2_DYNAMIC_TEXT_IMAGE


    /**
     * Each optional section sets both its VISIBLE and GONE case, so a recycled holder never keeps
     * a previous post's city, photos, topics or gifts.
     */
    override fun convert(helper: BaseViewHolder, item: MultiDynamicEntity) {
        val data = item!!.dynamic
        val mLikeBtn = helper.getView<ShineButton>(R.id.post_like_collect_btn)
        val mCollectBtn = helper.getView<ShineButton>(R.id.post_like_btn)
        val mTvCollectStatus = helper.getView<TextView>(R.id.tv_collect_status)
        val mTvContent = helper.getView<PlutoTextView>(R.id.tv_dynamic_content)
        val ivPhoto = helper.getView<ImageView>(R.id.iv_photo)
        val rvPhoto = helper.getView<RecyclerView>(R.id.rv_photo)
        val tvGif = helper.getView<TextView>(R.id.tv_media_type)
        val mUser = helper.getView<PlutoCommonUserLayout>(R.id.pluto_user)
        val rvTopic = helper.getView<RecyclerView>(R.id.rv_topic)
        val mCityParent = helper.getView<LinearLayout>(R.id.ll_city)
        val mCity = helper.getView<TextView>(R.id.tv_city)

        if (!StringUtils.isEmpty(data?.city)) {
            mCityParent!!.visibility = View.VISIBLE
            mCity!!.text = data?.city
        } else {
            mCityParent!!.visibility = View.GONE
        }

        // The media label is reset first because the single-photo branch may turn it back on.
        tvGif.visibility = View.GONE
        mTvContent.setText(data!!.content, data.atPeopleJson)
        mUser.setUser(data.user, data.anonymousBoolean)
        helper.setText(
            R.id.tv_publish_time,
            context.getString(R.string.publish_time_to, DateUtils.getTime(data.createTime))
        )
        // A single photo uses the standalone ImageView. Any other size, including an empty list,
        // goes to the three-column grid, so zero photos shows an empty grid instead of hiding both
        // views.
        if (data.dynamicPhotos != null) {
            if (data.dynamicPhotos.size == 1) {
                val dto = data.dynamicPhotos[0]
                ivPhoto.visibility = View.VISIBLE
                rvPhoto.visibility = View.GONE
                // viewWHController sizes ivPhoto for this photo and returns a path; that path is
                // written back into dto only for images that are not long.
                val path = LoadImageWHUtil.viewWHController(context, ivPhoto, dto, false)
                if (!TextUtils.isEmpty(dto.type) && MediaPictureUtil.isGif(dto.type)) {
                    //gif 图片
                    tvGif.visibility = View.VISIBLE
                    helper.setText(R.id.tv_media_type, R.string.gif)
                }
                // This check runs after the GIF test, so a photo that is both a GIF and a long
                // image ends up labelled as a long picture, because this setText runs last.
                if (MediaPictureUtil.isLongImg(dto.width, dto.height))
                //长图
                {
                    tvGif.visibility = View.VISIBLE
                    helper.setText(R.id.tv_media_type, R.string.long_picture_image)
                }else{
                    dto.path = path
                }
            } else {
                val adapter = DynamicImageAdapter(R.layout.publish_image_item_layout)
                ivPhoto.visibility = View.GONE
                rvPhoto.visibility = View.VISIBLE
                rvPhoto.layoutManager = GridLayoutManager(context, 3)
                // Holders are reused, so the decoration is added only when none exists; otherwise
                // spacing would stack on every bind.
                if (rvPhoto.itemDecorationCount == 0) {
                    rvPhoto.addItemDecoration(PicsItemDecoration(context, 3, 4))
                }
                rvPhoto.adapter = adapter
                adapter.setNewData(data.dynamicPhotos?.toMutableList())
                // A click opens the browser at the tapped position over the whole photo list.
                // context must be an Activity or the cast throws.
                adapter.setOnItemClickListener { adapter, view, position ->
                    val imgView = view.findViewById<ImageView>(R.id.iv_item_photo)

                    var pictures = data.dynamicPhotos
                    DynamicImageBrowseUtil.previewPicture(
                        rvPhoto,
                        imgView,
                        context as Activity,
                        position,
                        pictures
                    )
                }
            }

        } else {
            ivPhoto.visibility = View.GONE
            rvPhoto.visibility = View.GONE
        }
        mCollectBtn.isChecked = data.collectBoolean
        // Collecting is disabled when the post's author id equals SPUtil.getUserId().
        mCollectBtn.isEnabled = data.user.id != SPUtil.getUserId()
        footerCollectController(mTvCollectStatus, data.collectBoolean)
        // Only flips the entity flag and repaints the label; collectCount is not changed here.
        mCollectBtn.setOnCheckStateChangeListener { view, checked ->
            data.collectBoolean = checked
            footerCollectController(mTvCollectStatus, checked)
        }
        mTvCollectStatus.text =
            context.getString(R.string.collected_count, data.collectCount.toString())
        // The status label is hidden entirely when nobody has collected the post.
        if (data.collectCount == 0) {
            mTvCollectStatus.visibility = View.GONE
        } else {
            mTvCollectStatus.visibility = View.VISIBLE
        }
        mLikeBtn.isChecked = data.likeBoolean

        footerCountController(helper, data)
        // Adjusts likeCount locally by one in either direction, e.g. 4 becomes 5 on check and goes
        // back to 4 on uncheck, then redraws the counters.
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
        // topics is a JSON array string and is parsed again on every bind; an empty or null string
        // hides the chip list.
        if (!TextUtils.isEmpty(data.topics)) {
            topicList(rvTopic!!, data.topics)
            rvTopic!!.visibility = View.VISIBLE
        } else {
            rvTopic!!.visibility = View.GONE
        }
        // When gifts is null, the gift strip is hidden, rl_item is shown and the gift list's
        // adapter is dropped, so a recycled row shows no stale gifts.
        if (data.gifts != null) {
            setGift(helper, data.gifts!!, data.giftCount)
        } else {
            helper.getView<RelativeLayout>(R.id.rl_item).visibility = View.VISIBLE
            helper.getView<LinearLayout>(R.id.ll_gift).visibility = View.GONE
            helper.getView<RecyclerView>(R.id.rv_profile_gift).adapter = null
        }

    }


    /**
     * Builds a fresh horizontal TopicDTOAdapter on every call and replaces the RecyclerView's
     * adapter. Gson decodes the string into TopicJson objects through the anonymous TypeToken,
     * which keeps the generic list type; a string that is not a JSON array of that shape makes
     * fromJson throw. Tapping a chip navigates to that topic's dynamic page by its topicId.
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
     * Only the label text and colour depend on isCollect: the collected string in collect_yellow,
     * or the collect string in gray_BB.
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
     * A zero count shows a word instead of the number: commentCount 0 gives the comment string,
     * while 12 gives "12". Likes follow the same rule.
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
     * Shows the gift strip and hides rl_item, the reverse of convert's null case. giftCount feeds
     * the header text separately from the list, so the header number need not match gifts.size. A
     * new DynamicGiftIV is created on each bind, while the spacing decoration is added only once
     * per RecyclerView, as for the photo grid.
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
