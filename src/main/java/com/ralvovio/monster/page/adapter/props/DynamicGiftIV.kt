package com.ralvovio.monster.page.adapter.props

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.ralvovio.library.shimmer.Shimmer
import com.ralvovio.library.shimmer.ShimmerTextView
import com.ralvovio.library.util.StringUtils
import com.ralvovio.library.weight.PlutoSVGAImageView
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.dto.DynamicGiftDTO
import com.ralvovio.monster.util.glideUtil.GlideUtil
import de.hdodenhof.circleimageview.CircleImageView
import java.net.MalformedURLException
import java.net.URL

/**
 * Binds a ranked row of gift senders. The name shimmers while the sender's VIP time has not
 * passed, and the first three adapter positions get top-1 to top-3 rank icons. The avatar frame
 * prefers an animated SVGA frame decoded through one shared SVGAParser. It falls back to the still
 * image when decoding fails or the URL is malformed, and it is hidden when there is neither.
 * Because decoding is asynchronous, the frame view is tagged with the URL it was bound for. A
 * callback only applies its result while the tag still matches, so a recycled view doesn't get
 * another row's frame.
 */
class DynamicGiftIV(layoutResId: Int) : BaseQuickAdapter<DynamicGiftDTO, BaseViewHolder>(layoutResId) {

    /**
     * One parser instance serves every row of this adapter.
     */
    private val parser: SVGAParser = SVGAParser.shareParser()
    override fun convert(helper: BaseViewHolder, item: DynamicGiftDTO) {
        val tvName = helper.getView<ShimmerTextView>(R.id.tv_name)
        // The Shimmer is cached in the TextView's tag, so a recycled view reuses its own Shimmer.
        // Cancelling it first stops any animation left from the previous item.
        val rowShimmer = tvName.getTag(R.id.tv_name) as? Shimmer ?: Shimmer().also { tvName.setTag(R.id.tv_name, it) }
        rowShimmer.cancel()
        val ivRank = helper.getView<ImageView>(R.id.iv_rank)
        val avatar = helper.getView<CircleImageView>(R.id.shop_avatar)
        val avatarFrame = helper.getView<PlutoSVGAImageView>(R.id.shop_avatar_frame)
        // The tag must be set before decodeFromURL is called, so the callbacks below can tell
        // whether this view has since been rebound to a different URL.
        avatarFrame.setTag(R.id.shop_avatar_frame, item.dynamicAvatarFrame)
        tvName.text = item!!.sendName
        //是否显示发光
        if (item.vipTime >= System.currentTimeMillis()) {
            tvName.setTextColor(context.resources.getColor(R.color.red750))
            rowShimmer.start(tvName)
        } else {
            tvName.setTextColor(context.resources.getColor(R.color.text_color_4a4a4a))
            rowShimmer.cancel()
        }
        GlideUtil.loadImg(avatar, item.sendPortrait, false)
        //头像框 优先显示动态头像框
        if (!StringUtils.isEmpty(item.dynamicAvatarFrame)) {
            avatarFrame.visibility = View.VISIBLE
            try {
                // The URL constructor throws MalformedURLException before any decode starts, which
                // the catch turns into the still-frame fallback.
                this.parser.decodeFromURL(URL(item.dynamicAvatarFrame), object : SVGAParser.ParseCompletion {
                    override fun onError() {
                        // A stale callback returns without effect. For example, if the view was
                        // rebound to URL B while URL A was still decoding, A's result is dropped.
                        if (avatarFrame.getTag(R.id.shop_avatar_frame) != item.dynamicAvatarFrame) return
                        GlideUtil.loadImg(avatarFrame, item.stillAvatarFrame, true)
                    }

                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        if (avatarFrame.getTag(R.id.shop_avatar_frame) != item.dynamicAvatarFrame) return
                        avatarFrame.setVideoItem(videoItem)
                        // Shows the decoded animation at its first frame.
                        avatarFrame.stepToFrame(0, true)
                    }


                })
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                GlideUtil.loadImg(avatarFrame, item.stillAvatarFrame, true)
            }
        } else if (!StringUtils.isEmpty(item.stillAvatarFrame)) {
            avatarFrame.visibility = View.VISIBLE
            GlideUtil.loadImg(avatarFrame, item.stillAvatarFrame, true)
        } else {
            avatarFrame.visibility = View.GONE
        }
        // adapterPosition is read at bind time, so ranks follow list order: positions 0, 1 and 2
        // get icons, and position 3 onward hides the icon.
        if (helper.adapterPosition == 0) {
            ivRank.visibility = View.VISIBLE
            ivRank.setImageResource(R.mipmap.bg_rank_case_icon_top1)
        } else if (helper.adapterPosition == 1) {
            ivRank.visibility = View.VISIBLE
            ivRank.setImageResource(R.mipmap.bg_rank_case_icon_top2)
        } else if (helper.adapterPosition == 2) {
            ivRank.visibility = View.VISIBLE
            ivRank.setImageResource(R.mipmap.bg_rank_case_icon_top3)
        } else {
            ivRank.visibility = View.GONE
        }
    }

}
