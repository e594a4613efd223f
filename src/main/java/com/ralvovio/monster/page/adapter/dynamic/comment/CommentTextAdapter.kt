/*
 * Binds top-level comments of a dynamic into rows that can also preview one reply and show the
 * reply count. convert fills the author header and time, then either shows a deleted placeholder
 * and stops, or sets the content with its at-people data, the like count, a voice or image block
 * chosen by commentType, and the reply preview. The preview line starts with the reply author's
 * name, coloured and clickable through getSpannableString. When the adapter is built with
 * isReportBoolean, a final step hides the reply area and shows the report reason bar instead.
 */
package com.ralvovio.monster.page.adapter.dynamic.comment

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.dynamic.Comment
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.weight.layout.PlutoRelativeLayout
import com.ralvovio.monster.weight.textview.SpannableLinkMovementMethod
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout
import com.ralvovio.monster.weight.view.PlutoTextView
import com.sackcentury.shinebuttonlib.ShineButton

/**
 * isReportBoolean puts every row into report mode, where the top bar shows item.reason, the more
 * button shows and the reply area is hidden.
 */
class CommentTextAdapter(
    resLayout: Int,
    val isReportBoolean: Boolean = false
) : BaseQuickAdapter<Comment, BaseViewHolder>(resLayout) {

    override fun convert(helper: BaseViewHolder, item: Comment) {
        val tvPublishTime = helper.getView<TextView>(R.id.tv_publish_time)             //评论发布时间
        val tvLikeCount = helper.getView<TextView>(R.id.tv_like_count)                 //评论点赞个数
        val likeButton = helper.getView<ShineButton>(R.id.btn_like)                     //点赞按钮
        val clChildCommentLayout = helper.getView<LinearLayout>(R.id.ll_child_comment_layout)//子评论外层布局
        val tvChildCommentContent = helper.getView<TextView>(R.id.tv_child_comment_content)    //子评论评论内容
        val tvAllReplay = helper.getView<TextView>(R.id.tv_all_replay)                 //展开评论文字
        val viewVoice = helper.getView<RelativeLayout>(R.id.view_voice)                //语音评论布局
        val viewVoicePlay = helper.getView<PlutoRelativeLayout>(R.id.view_voice_play)         //语音评论播放布局
        val ivVoicePlay = helper.getView<ImageView>(R.id.iv_voice_play)                //语音播放控件
        val ivVoiceImg = helper.getView<ImageView>(R.id.iv_voice_play_img)             //图片评论
        val commonUser = helper.getView<PlutoCommonUserLayout>(R.id.common_user)
        val tvCommentContent = helper.getView<PlutoTextView>(R.id.pluto_text_view)             //文字评论
        val tvVoiceTime = helper.getView<TextView>(R.id.tv_voice_time)
        val ivMore = commonUser.findViewById<ImageView>(R.id.btn_more)
        commonUser.setUser(item.commentUser, item.isAnonymousBoolean)
        tvPublishTime.text = context.getString(
            R.string.publish_time_to,
            DateUtils.getTime(item.createTime)
        )
        //已删除状态
        if (item.visibility == Comment.Visibility_DEL) {
            // PlutoTextView's setText takes the text and an at-people payload; the deleted
            // placeholder passes an empty payload.
            tvCommentContent.setText(context.getString(R.string.comment_delete), "")
            viewVoice.visibility = View.GONE
            ivVoicePlay.visibility = View.GONE
            viewVoicePlay.visibility = View.GONE
            tvChildCommentContent.visibility = View.GONE
            clChildCommentLayout.visibility = View.GONE
            likeButton.visibility = View.GONE
            // Deleted rows keep the more button visible, unlike the normal path below, which hides
            // it.
            ivMore.visibility = View.VISIBLE
            return
        }
        // Both are reset because a recycled row may come from a deleted comment, which hides the
        // like button and shows the more button.
        likeButton.visibility = View.VISIBLE
        ivMore.visibility = View.GONE
        tvCommentContent.setText(item.content, item.atPeopleJson)
        // Zero or fewer likes show an empty label instead of a number.
        if (item.likeCount > 0) {
            tvLikeCount.text = item.likeCount.toString()
        } else {
            tvLikeCount.text = ""
        }
        //子评论中的用户名可点击，文字本身不响应点击和长按
        tvChildCommentContent.movementMethod = SpannableLinkMovementMethod.getInstance()
        tvChildCommentContent.isFocusable = false
        tvChildCommentContent.isClickable = false
        tvChildCommentContent.isLongClickable = false
        // commentType 2 shows the voice block with mediaTime in the time_suffix format; other
        // types hide it.
        if (item.commentType == 2) {
            viewVoice.visibility = View.VISIBLE
            tvVoiceTime.text = context.getString(R.string.time_suffix, item.mediaTime.toString())
        } else {
            viewVoice.visibility = View.GONE
        }

        // commentType 1 shows the image block with the voice play icon hidden and loads
        // getPhotoPath through GlideUtil with a corner radius of 4.
        if (item.commentType == 1) {
            viewVoicePlay.visibility = View.VISIBLE
            ivVoicePlay.visibility = View.GONE
            GlideUtil.loadRoundImg(
                context,
                ivVoiceImg,
                item.getPhotoPath(), 4.toFloat(), true, false
            )
        } else {
            viewVoicePlay.visibility = View.GONE
        }
        // replayCount alone decides whether the reply area and its count text appear; childComment
        // is a single preview reply, and when it is null the area still shows, with only the count
        // text.
        if (item.replayCount > 0) {
            clChildCommentLayout.visibility = View.VISIBLE
            tvAllReplay.text = context.getString(
                R.string.all_replay_count,
                item.replayCount.toString()
            )
            if (item.childComment != null) {
                tvChildCommentContent.visibility = View.VISIBLE
                // A deleted preview reply shows the placeholder instead of its content.
                if (item.childComment.visibility == Comment.Visibility_DEL) {
                    val content = context.getString(R.string.comment_delete)
                    val beReplayUser = item.childComment.commentUser
                    tvChildCommentContent.text =
                        getSpannableString(beReplayUser, content, item.childComment.isAnonymousBoolean)
                } else {
                // Image and voice replies are previewed by a fixed label, e.g. commentType 1 shows
                // image_comment; other types keep their text content.
                var content = item.childComment.content
                if (item.childComment.commentType == 1) {
                    content = context.getString(R.string.image_comment)
                } else if (item.childComment.commentType == 2) {
                    content = context.getString(R.string.voice_comment)
                }
                // The prefix names the preview reply's own author, made anonymous by that reply's
                // own flag.
                val beReplayUser = item.childComment.commentUser
                tvChildCommentContent.text =
                    getSpannableString(beReplayUser, content, item.childComment.isAnonymousBoolean)
                }
            } else {
                tvChildCommentContent.visibility = View.GONE
            }
        } else {
            clChildCommentLayout.visibility = View.GONE
        }
        // Restores the stored like state before the toggle listener is attached; unlike
        // ChildCommentAdapter, no click listener is set here.
        likeButton.isChecked = item.isLikeBoolean
        // Each toggle changes the count and the liked flag locally and updates the label; a count
        // of 0 or less shows as empty.
        likeButton.setOnCheckStateChangeListener { view: View?, checked: Boolean ->
            if (checked) {
                item.likeCount = item.likeCount + 1
            } else {
                item.likeCount = item.likeCount - 1
            }
            if (item.likeCount > 0) {
                tvLikeCount.text = item.likeCount.toString()
            } else {
                tvLikeCount.text = ""
            }
            item.isLikeBoolean = checked
        }
        //被举报评论显示举报原因
        val rlTopLayout = helper.getView<LinearLayout>(R.id.ll_top_bar)
        // Both views are looked up inside the top bar, so the layout must nest tv_description and
        // iv_description in ll_top_bar.
        val tvDescription = rlTopLayout.findViewById<TextView>(R.id.tv_description)
        val ivDescription = rlTopLayout.findViewById<ImageView>(R.id.iv_description)
        // Runs after the normal setup, so it overrides the reply area and the more button set
        // above; deleted rows return earlier and never reach this block.
        if (isReportBoolean) {
            clChildCommentLayout.visibility = View.GONE
            rlTopLayout.visibility = View.VISIBLE
            tvDescription.text = context.getString(R.string.report_reason, item.reason)
            ivDescription.setImageResource(R.mipmap.ic_mblog_menus_report)
            //被举报隐藏子评论
            clChildCommentLayout.visibility = View.GONE
            ivMore.visibility = View.VISIBLE
            tvCommentContent.setText(item.content, item.atPeopleJson)
        } else {
            // Outside report mode the top bar is hidden on every normal bind.
            rlTopLayout.visibility = View.GONE
        }
    }

    //设置评论回复样式
    private fun getSpannableString(
        user: User,
        content: String,
        isAnonymousBoolean: Boolean
    ): SpannableString {
        // Builds the name, a full-width colon, then the content, with colour and click covering
        // indices 0 up to the name length; e.g. a 3-character name with content hi gives a
        // 6-character string whose first 3 characters are styled.
        var length = 0
        var string: String? = null
        if (isAnonymousBoolean) {
            string = context.getString(R.string.anonymout_user) + "：" + content
            length = context.getString(R.string.anonymout_user).length
        } else {
            string = user.name + "：" + content
            length = user.name.length
        }
        val spannableString = SpannableString(string)
        val span = ForegroundColorSpan(Color.parseColor("#5b7a9c"))
        if (length == 10) {
            Log.e("wssb", length.toString())
        }
        spannableString.setSpan(span, 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // Clicking opens the user's home page only when the name is not anonymous; updateDrawState
        // keeps the colour and removes the link underline.
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                //判断是否是匿名者
                if (!isAnonymousBoolean) {
                    Navigation.toOtherHomePage(user, isAnonymousBoolean)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#5b7a9c")
                ds.isUnderlineText = false
            }
        }
        // The click span is reached through the SpannableLinkMovementMethod set on the preview
        // view in convert.
        spannableString.setSpan(clickableSpan, 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return spannableString
    }
}
