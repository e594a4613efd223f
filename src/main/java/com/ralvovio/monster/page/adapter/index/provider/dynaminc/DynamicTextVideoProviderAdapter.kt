/*
 * Binds one feed entry that has a video to its row. The row shows the city, the author, the text,
 * the publish time, a status banner, a cover in either a landscape or a portrait frame with a
 * duration badge, and the like and comment counts. convert takes the entry from
 * MultiDynamicEntity.dynamic and reads the video details from its mediaInfo. The orientation
 * branch sets both frames and both badges on every bind, so a recycled row never keeps the other
 * layout. The like button's listener edits likeCount on the same entity and calls
 * footerCountController to redraw the counts.
 */
package com.ralvovio.monster.page.adapter.index.provider.dynaminc

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.constant.type.ItemType
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.media.DynamicMediaInfo
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.weight.imageview.RoundImageView
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout
import com.ralvovio.monster.weight.view.PlutoTextView
import com.sackcentury.shinebuttonlib.ShineButton

/**
 * Item provider for rows whose view type equals ITEM_TYPE_2_DYNAMIC_TEXT_VIDEO, each bound through
 * convert.
 */
class DynamicTextVideoProviderAdapter (type : String) : BaseItemProvider<MultiDynamicEntity>() {
    override val itemViewType = ItemType.ITEM_TYPE_2_DYNAMIC_TEXT_VIDEO
    override val layoutId = R.layout.dynamic_text_video_item

    /**
     * Matched in convert against the user and report fragment names to choose the top banner.
     */
    var frammentType : String = ""

    init {
        frammentType = type
    }

    override fun convert(helper: BaseViewHolder, data: MultiDynamicEntity) {

        val item = data!!.dynamic
        val user = helper.getView<PlutoCommonUserLayout>(R.id.pluto_user)
        val tvContent = helper.getView<PlutoTextView>(R.id.tv_content)
        val rlLandscape = helper.getView<RelativeLayout>(R.id.rl_landscape)
        val rlPortrait = helper.getView<RelativeLayout>(R.id.rl_portrait)
        val ivPortraitCover = helper.getView<RoundImageView>(R.id.portrait_video_cover)
        val ivVideoCover = helper.getView<RoundImageView>(R.id.video_cover)
        val tvDurationPortrait = helper.getView<TextView>(R.id.tv_time_portrait)
        val tvDurationLandscape = helper.getView<TextView>(R.id.tv_time_landscape)
        val likeButton = helper.getView<ShineButton>(R.id.ib_like)
        val llCity = helper.getView<LinearLayout>(R.id.ll_city)
        val tvCity = helper.getView<TextView>(R.id.tv_city)

        // Both branches set visibility because rows are recycled; an empty city hides the whole
        // city group.
        if (!StringUtils.isEmpty(item?.city)) {
            llCity.visibility = View.VISIBLE
            tvCity.text = item?.city
        } else {
            llCity.visibility = View.GONE
        }

        user.setUser(item!!.user, item.anonymousBoolean)
        // Unlike the link row, this text view is never hidden, even when content is empty.
        tvContent.setText(item.content, item.atPeopleJson)
        helper.setText(R.id.tv_publish_time, context.getString(R.string.publish_time_to, DateUtils.getTime(item.createTime)))

        val llTopBar = helper.getView<LinearLayout>(R.id.ll_top_bar)
        val tvTopBar =  llTopBar.findViewById<TextView>(R.id.tv_top_bar)
        val ivTopBar =  llTopBar.findViewById<ImageView>(R.id.iv_description)

        // Same precedence as the link row: pinned in the user fragment, then the report reason in
        // the report fragment, then review pending, then deleted, otherwise hidden.
        if (frammentType.equals("fragment_type_2_user") && item.visibility == DynamicEntity.VISIBILITY_TOP) {
            llTopBar.visibility = View.VISIBLE
            tvTopBar.text = context.getString(R.string.top_dynamic)
            ivTopBar.setImageResource(R.mipmap.ic_hl_timeline_title_promotions)
        } else if (frammentType.equals("fragment_type_report_dynamic")) {
            llTopBar.visibility = View.VISIBLE
            tvTopBar.text = context.getString(R.string.report_reason, item.reason)
            ivTopBar.setImageResource(R.mipmap.ic_mblog_menus_report)
        } else if (item.visibility == DynamicEntity.VISIBILITY_REVIEW_STATUS) {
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

        val dynamicMediaInfo: DynamicMediaInfo = item.mediaInfo
        val durationTime = dynamicMediaInfo.mediaTime
        var  timeText = ""
        // Pads a single-character mediaTime with a leading zero: 5 gives "05", while 12 or 125 are
        // used as they are. The result is then placed into the video_time_prefix string.
        if (durationTime.toString().length == 1) {
            timeText = "0$durationTime"
        } else {
            timeText = durationTime.toString()
        }
        // Landscape applies only when width is strictly greater than height; a square video such
        // as 720 by 720 uses the portrait frame and badge.
        if (dynamicMediaInfo.width > dynamicMediaInfo.height) {
            rlLandscape.visibility = View.VISIBLE
            tvDurationLandscape.visibility = View.VISIBLE
            tvDurationPortrait.visibility = View.GONE
            rlPortrait.visibility = View.GONE
            val coverPath = dynamicMediaInfo.coverPath
            GlideUtil.loadImg(ivVideoCover, coverPath, false)
            tvDurationLandscape.text = context.getString(R.string.video_time_prefix, timeText)
        } else {
            rlLandscape.visibility = View.GONE
            rlPortrait.visibility = View.VISIBLE
            tvDurationLandscape.visibility = View.GONE
            tvDurationPortrait.visibility = View.VISIBLE
            val coverPath = dynamicMediaInfo.coverPath
            GlideUtil.loadImg(ivPortraitCover, coverPath, false)
            tvDurationPortrait.text = context.getString(R.string.video_time_prefix, timeText)
        }

        // Restores this entry's stored like state before the listener below is attached.
        likeButton.isChecked = item.likeBoolean

        // Each toggle adds or removes one from likeCount on the entity itself and redraws the
        // footer, e.g. 4 becomes 5 when checked and returns to 4 when unchecked.
        likeButton.setOnCheckStateChangeListener { view, checked ->
            if (checked) {
                item.likeCount++
            } else {
                item.likeCount--
            }
            footerCountController(helper, item)
        }

        // Draws the stored counts for this bind; after that, the listener above redraws them on
        // each toggle.
        footerCountController(helper, item)

    }

    /**
     * A zero count shows the comment or like label in place of the number; any other count is
     * shown as digits.
     */
    private fun footerCountController(helper: BaseViewHolder, data: DynamicEntity) {
        helper.setText(R.id.tv_comment_count, if (data.commentCount == 0) context.getString(R.string.comment) else data.commentCount.toString())
        helper.setText(R.id.tv_like_count, if (data.likeCount == 0) context.getString(R.string.action_like) else data.likeCount.toString())
    }


}
