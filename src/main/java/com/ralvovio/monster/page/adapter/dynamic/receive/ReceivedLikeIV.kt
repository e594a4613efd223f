/*
 * Binds one received-like notification to each row from a UserLike, branching on likeType.
 * LIKE_DYNAMIC is a like on a post: the header names the liker, the body quotes the post's author
 * and text, and the footer and media rows stay hidden. Every other likeType is treated as a like
 * on the comment in receiveCommentDTO. In that case the body quotes the liked comment, the footer
 * quotes what that comment answered, and the media rows follow commentType. Masking is decided by
 * comparing user ids with the post author when the post is anonymous.
 */
package com.ralvovio.monster.page.adapter.dynamic.receive

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvovio.monster.R
import com.ralvovio.monster.constant.code.GenderCode
import com.ralvovio.monster.entity.dynamic.Comment
import com.ralvovio.monster.entity.dynamic.UserLike
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.weight.layout.PlutoRelativeLayout
import com.ralvovio.monster.weight.view.PlutoTextView
import de.hdodenhof.circleimageview.CircleImageView

class ReceivedLikeIV(layoutRes: Int)
    : BaseQuickAdapter<UserLike, BaseViewHolder>(layoutRes){
    override fun convert(helper: BaseViewHolder, item: UserLike) {

        val head = helper.getView<CircleImageView>(R.id.civ_head)
        val passiveDynamic = helper.getView<TextView>(R.id.tv_passive_dynamic)
        val contentLayout = helper.getView<PlutoTextView>(R.id.ptv_content)
        val footerLayout = helper.getView<RelativeLayout>(R.id.rl_footer)
        val timeLayout = helper.getView<RelativeLayout>(R.id.rl_time)
        val photoLayout = helper.getView<PlutoRelativeLayout>(R.id.rl_grid_photo)
        val photoFlag = helper.getView<ImageView>(R.id.iv_photo_bg)
        val photoImg = helper.getView<ImageView>(R.id.iv_photo)
        val timeMedia = helper.getView<TextView>(R.id.tv_countdown)
        // Defaults for recycled rows. The footer is shown only for comment likes, and
        // passiveDynamic only when the liked comment is a reply.
        passiveDynamic.visibility = View.GONE
        footerLayout.visibility = View.GONE

        var topContent: String?
        var bottomContent: String?
        var topCommentName: String?
        when (item!!.likeType) {
            UserLike.LIKE_DYNAMIC//动态点赞
            -> {
                // Post likes always show the liker's real portrait and name. No anonymity check is
                // made on this path.
                Glide.with(head).load(item.likeUser.portrait).into(head)
                val likeUserName = item.likeUser.name
                val publishDynamicName = item.likeDynamic.user.name
                topContent = context.getString(R.string.people_like_dynamic, likeUserName)
                bottomContent = "$publishDynamicName："+ if (item.likeDynamic.visibility == DynamicEntity.VISIBILITY_DELETE) context.getString(R.string.dynamic_delete)
                else item.likeDynamic.content
                // mid carries atPeopleJson only while the post is not deleted. A deleted post
                // passes an empty string with the dynamic_delete text.
                var mid =""
                if (item.likeDynamic.visibility != DynamicEntity.VISIBILITY_DELETE){
                    mid = item.likeDynamic.atPeopleJson
                }
                // The body passed to contentLayout includes the "author：" prefix as well as the
                // post text.
                contentLayout.setText(bottomContent, mid)
                timeLayout.visibility = View.GONE
                photoLayout.visibility = View.GONE
                helper.setText(R.id.tv_username, topContent)
                helper.setText(R.id.tv_Publish_time,  context.getString(R.string.like_time_to,
                        DateUtils.getTime(item.createTime)))
            }
            else->{//评论点赞
                // idKey is the name shown for the liker in the header.
                var idKey = item.likeUser.name
                val recevicedCommentName = item.receiveCommentDTO.dynamic.user.name
                // The liker is masked only when they authored the post and the post is anonymous.
                // A liker whose id differs from dynamic.user.id is shown with the real portrait,
                // even on an anonymous post.
                if (item.likeUser.id == item.receiveCommentDTO.dynamic.user.id &&
                        item.receiveCommentDTO.dynamic.anonymousBoolean){
                    idKey = context.getString(R.string.anonymout_user)
                    if (item.likeUser.gender == GenderCode.GENDER_MALE){
                        head.setImageResource(R.mipmap.ic_hiddenavatarmale)
                    }else{
                        head.setImageResource(R.mipmap.ic_hiddenavatarfemale)
                    }
                }else{
                    Glide.with(head).load(item.likeUser.portrait).into(head)
                }
                // topCommentName is the post author's name used in the footer lines. It is masked
                // whenever the post is anonymous, whoever the liker is.
                topCommentName = if (item.receiveCommentDTO.dynamic.anonymousBoolean) context.getString(R.string.anonymout_user)
                else recevicedCommentName
                topContent = context.getString(R.string.people_like_comment, idKey)
                // The liked comment's author prefix is commentUser.name and is never masked. When
                // visibility is 0 the text becomes comment_delete and mid stays an empty string.
                bottomContent = "${item.receiveCommentDTO.commentUser.name}："+ if (item.receiveCommentDTO.visibility==0) context.getString(R.string.comment_delete)
                else item.receiveCommentDTO.content
                var mid =""
                if (item.receiveCommentDTO.visibility != 0){
                    mid = item.receiveCommentDTO.atPeopleJson
                }
                contentLayout.setText(bottomContent, mid)
                footerLayout.visibility = View.VISIBLE
                // With replayType 0 the footer quotes the post. Otherwise it quotes the replied-to
                // comment, and passiveDynamic additionally quotes the post.
                if (item.receiveCommentDTO.replayType == 0){
                    val recevicedComment = "$topCommentName："+if (item.receiveCommentDTO.dynamic.visibility==DynamicEntity.VISIBILITY_DELETE) context.getString(R.string.dynamic_delete)
                    else item.receiveCommentDTO.dynamic.content
                    helper.setText(R.id.tv_passive_content, recevicedComment)
                }else{
                    // When the post is anonymous and its author wrote the replied-to comment, the
                    // anonymous label is written into the entity's commentUser.name. This changes
                    // the model object itself, so later binds of the same item read the label.
                    if (item.receiveCommentDTO.dynamic.anonymousBoolean &&
                            item.receiveCommentDTO.dynamic.user.id == item.receiveCommentDTO.replayComment.commentUser.id){
                        item.receiveCommentDTO.replayComment.commentUser.name = context.getString(R.string.anonymout_user)
                    }
                    val recevicedComment = "${item.receiveCommentDTO.replayComment.commentUser.name}："+if (item.receiveCommentDTO.replayComment.visibility==Comment.Visibility_DEL) context.getString(R.string.comment_delete)
                    else item.receiveCommentDTO.replayComment.content
                    helper.setText(R.id.tv_passive_content, recevicedComment)
                    passiveDynamic.visibility = View.VISIBLE
                    val recevicedDynamic = "$topCommentName："+ if (item.receiveCommentDTO.dynamic.visibility==DynamicEntity.VISIBILITY_DELETE) context.getString(R.string.dynamic_delete)
                    else item.receiveCommentDTO.dynamic.content
                    passiveDynamic.text = recevicedDynamic
                }
                helper.setText(R.id.tv_username, topContent)
                helper.setText(R.id.tv_Publish_time,  context.getString(R.string.like_time_to,
                        DateUtils.getTime(item.createTime)))
                // A liked comment with visibility 0 hides both media rows.
                if (item.receiveCommentDTO.visibility == 0) {
                    timeLayout.visibility = View.GONE
                    photoLayout.visibility = View.GONE
                }else{
                    // commentType 2 shows the time row from mediaTime through time_suffix. Any
                    // other value hides it.
                    if (item.receiveCommentDTO.commentType == 2){
                        timeLayout.visibility = View.VISIBLE
                        timeMedia.text = context.getString(R.string.time_suffix, item.receiveCommentDTO.mediaTime.toString())
                    }else{
                        timeLayout.visibility = View.GONE
                    }

                    // commentType 1 shows the photo row, hides the photoFlag overlay and loads
                    // photoPath through GlideUtil.loadRoundImg. Any other value hides the row.
                    if (item.receiveCommentDTO.commentType == 1) {
                        photoLayout.visibility = View.VISIBLE
                        photoFlag.visibility = View.GONE
                        val photoPath = item.receiveCommentDTO.photoPath
                        GlideUtil.loadRoundImg(context, photoImg, photoPath, 4f, true,
                                false)
                    }else{
                        photoLayout.visibility = View.GONE
                    }
                }
            }
        }
    }

}
