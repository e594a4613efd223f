/*
 * Binds the reply comments of one dynamic into list rows, with load-more support from
 * BaseQuickAdapter's LoadMoreModule. convert fills the author header and time, then either shows a
 * deleted placeholder and stops, or shows the like count, a voice or image block chosen by
 * commentType, and the content. A reply to another comment gets a coloured, clickable name prefix
 * built by getSpannableString and passed through FaceManager.handlerEmojiText. Like toggles change
 * the bound Comment in place, while the click itself goes to the CommentLikeListener given at
 * construction.
 */
package com.ralvovio.monster.page.adapter.dynamic.comment

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.dynamic.Comment
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.listener.CommentLikeListener
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.weight.layout.PlutoRelativeLayout
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout
import com.ralvovio.monster.weight.view.PlutoTextView
import com.sackcentury.shinebuttonlib.ShineButton
import com.tencent.qcloud.tim.uikit.component.face.FaceManager

/**
 * In this class the activity is used only to initialise each row's ShineButton, and the dynamic
 * only decides whether the replied-to user is shown as anonymous.
 */
class ChildCommentAdapter(
    resLayout: Int,
    activity: FragmentActivity,
    commentLikeListener: CommentLikeListener,
    dynamic: DynamicEntity,
) : BaseQuickAdapter<Comment, BaseViewHolder>(resLayout), LoadMoreModule {

    var mActivity: FragmentActivity = activity

    //当前评论所属
    val commentDynamic: DynamicEntity = dynamic

    /**
     * Gets every like-button click with that row's Comment; the local count change happens
     * separately in the check-state listener.
     */
    var mCommentLikeListener: CommentLikeListener = commentLikeListener

    override fun convert(helper: BaseViewHolder, item: Comment) {
        val tvPublishTime = helper.getView<TextView>(R.id.tv_publish_time)             //评论发布时间
        val tvLikeCount = helper.getView<TextView>(R.id.tv_like_count)                 //评论点赞个数
        val likeButton = helper.getView<ShineButton>(R.id.btn_like)                     //点赞按钮
        // Runs on every bind.
        likeButton.init(mActivity)
        val tvCommentContent = helper.getView<PlutoTextView>(R.id.tv_comment_content)          //评论内容
        val viewVoice = helper.getView<RelativeLayout>(R.id.view_voice)                //语音评论布局
        val viewVoicePlay = helper.getView<PlutoRelativeLayout>(R.id.view_voice_play)         //语音评论播放布局
        val ivVoicePlay = helper.getView<ImageView>(R.id.iv_voice_play)                //语音播放控件
        val ivVoiceImg = helper.getView<ImageView>(R.id.iv_voice_play_img)             //图片评论
        val tvVoiceTime = helper.getView<TextView>(R.id.tv_voice_time)
        val commonUser = helper.getView<PlutoCommonUserLayout>(R.id.common_user)
        val ivMore = commonUser.findViewById<ImageView>(R.id.btn_more)
        commonUser.setUser(item.commentUser, item.isAnonymousBoolean)
        // DateUtils.getTime turns createTime into text that is placed into the publish_time_to
        // format resource.
        tvPublishTime.text = context.getString(
            R.string.publish_time_to,
            DateUtils.getTime(item.createTime)
        )
        //已删除状态
        if (item.visibility == Comment.Visibility_DEL) {
            // Deleted comments keep only the author header and time; the return skips the like,
            // media and reply-prefix setup below.
            tvCommentContent.setText(context.getString(R.string.comment_delete))
            viewVoice.visibility = View.GONE
            ivVoicePlay.visibility = View.GONE
            viewVoicePlay.visibility = View.GONE
            likeButton.visibility = View.GONE
            ivMore.visibility = View.GONE
            return
        }
        // Shown again here because rows are recycled and a deleted comment bound earlier in this
        // view hides it.
        likeButton.visibility = View.VISIBLE
        // Zero or fewer likes show an empty label instead of a number.
        if (item.likeCount > 0) {
            tvLikeCount.text = item.likeCount.toString()
        } else {
            tvLikeCount.text = ""
        }
        // commentType 2 shows the voice block with mediaTime in the time_suffix format; any other
        // type hides it.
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
                item.getPhotoPath(), 4f, true, false
            )
        } else {
            viewVoicePlay.visibility = View.GONE
        }
        // Restores the stored like state; the listener below then keeps likeCount and
        // isLikeBoolean in step with each toggle, e.g. checking a comment with 3 likes makes 4 and
        // unchecking brings it back to 3.
        likeButton.isChecked = item.isLikeBoolean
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
        // Forwards the click with this row's Comment to the listener passed to the constructor.
        likeButton.setOnClickListener {
            mCommentLikeListener.clicked(item)
        }
        //如果评论是回复
        if (item.commentTopId != 0L) {
            // The replied-to name is hidden only when the dynamic is anonymous and the replied-to
            // user is the dynamic's own author.
            val isAnonymousBoolean =
                commentDynamic.anonymousBoolean && commentDynamic.user.id == item.passiveCommentUser.id
            val beCommentUser = item.passiveCommentUser
            val content: String = item.content
            tvCommentContent.setText(
                FaceManager.handlerEmojiText(
                    getSpannableString(
                        beCommentUser,
                        content,
                        isAnonymousBoolean
                    )
                )
            )
        } else {
            // Top-level comments show their plain content with no name prefix and without
            // FaceManager.
            tvCommentContent.setText(item.content)
        }
    }

    //设置评论回复样式
    private fun getSpannableString(
        user: User,
        content: String,
        isAnonymousBoolean: Boolean
    ): SpannableString {
        // The styled range starts at index 2 and ends at length, which adds 3 to a real name's
        // length and 4 to the anonymous label's length, so it depends on where the replay_to
        // resource places the name; e.g. a 5-character name gives the range 2 to 8.
        var length: Int
        var string: String? = null
        if (isAnonymousBoolean) {
            string = context.getString(R.string.replay_to, context.getString(R.string.anonymout_user)) + content
            length = context.getString(R.string.anonymout_user).length + 4
        } else {
            string = context.getString(R.string.replay_to, user.name) + content
            length = user.name.length + 3
        }
        val spannableString = SpannableString(string)
        val span = ForegroundColorSpan(Color.parseColor("#5b7a9c"))
        spannableString.setSpan(span, 2, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // Clicking opens the user's home page only for a non-anonymous name; updateDrawState keeps
        // the same colour as the colour span and removes the default link underline.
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
        spannableString.setSpan(clickableSpan, 2, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return spannableString
    }
}
