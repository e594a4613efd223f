/*
 * Binds one received-comment notification to each row from a ReceiveCommentDTO, taking one of two
 * paths by replayType. With replayType 0 the item is a comment on a post, and the quoted line
 * shows the post's author and text. Any other replayType is a reply: the quoted line shows the
 * replied-to comment, and a second line, otherwise hidden, shows the parent post. After the
 * branch, shared code fills the header, time and body. It then shows the media-time row or the
 * photo by commentType, unless the item's visibility is 0.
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
import com.ralvovio.monster.entity.dto.comment.ReceiveCommentDTO
import com.ralvovio.monster.entity.dynamic.Comment
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.weight.layout.PlutoRelativeLayout
import com.ralvovio.monster.weight.view.PlutoTextView
import de.hdodenhof.circleimageview.CircleImageView

class ReceivedCommentIV(layoutRes: Int)
    : BaseQuickAdapter<ReceiveCommentDTO, BaseViewHolder>(layoutRes) {

    override fun convert(helper: BaseViewHolder, item: ReceiveCommentDTO) {

        val head = helper.getView<CircleImageView>(R.id.civ_head)
        val passiveDynamic = helper.getView<TextView>(R.id.tv_passive_dynamic)
        val contentLayout = helper.getView<PlutoTextView>(R.id.ptv_content)
        val replayLayout = helper.getView<TextView>(R.id.tv_replay)
        val timeLayout = helper.getView<RelativeLayout>(R.id.rl_time)
        val photoLayout = helper.getView<PlutoRelativeLayout>(R.id.rl_grid_photo)
        val photoFlag = helper.getView<ImageView>(R.id.iv_photo_bg)
        val photoImg = helper.getView<ImageView>(R.id.iv_photo)
        val timeMedia = helper.getView<TextView>(R.id.tv_countdown)
        // Both views are reset because rows are recycled. passiveDynamic is made visible again
        // only in the reply path.
        passiveDynamic.visibility = View.GONE
        replayLayout.visibility = View.VISIBLE

        // content becomes the header sentence and anonymousContent becomes the quoted line.
        // userName is reused for up to three different people along one path. Every path assigns
        // all three before they are read.
        var content: String?
        var userName: String?
        var anonymousContent: String?

        //动态评论
        if (item!!.replayType == 0) {
            // The header names the commenter, or the anonymous label when the comment itself is
            // anonymous.
            userName = if (item.isAnonymousBoolean) {
                context.getString(R.string.anonymout_user)
            } else {
                item.commentUser.name
            }
            content = context.getString(R.string.people_comment, userName)
            // userName now holds the post author, masked by the post's own flag. A deleted post
            // keeps the name prefix but swaps its text for dynamic_delete.
            if (item.dynamic.anonymousBoolean) {
                userName = context.getString(R.string.anonymout_user)
                anonymousContent = "$userName："+ if (item.dynamic.visibility == DynamicEntity.VISIBILITY_DELETE) context.getString(R.string.dynamic_delete)
                else item.dynamic.content
            } else {
                userName = item.dynamic.user.name
                anonymousContent = "$userName：" + if (item.dynamic.visibility == DynamicEntity.VISIBILITY_DELETE) context.getString(R.string.dynamic_delete)
                else item.dynamic.content
            }

            // The avatar follows the comment's flag, not the post's. Any gender other than
            // GENDER_MALE gets the female placeholder.
            if (item.isAnonymousBoolean){
                if (item.commentUser.gender == GenderCode.GENDER_MALE){
                    head.setImageResource(R.mipmap.ic_hiddenavatarmale)
                }else{
                    head.setImageResource(R.mipmap.ic_hiddenavatarfemale)
                }
            }else{
                Glide.with(head).load(item.commentUser.portrait).into(head)
            }

        } else {
            //评论回复
            userName = if (item.isAnonymousBoolean) {
                context.getString(R.string.anonymout_user)
            } else {
                item.commentUser.name
            }
            content = context.getString(R.string.people_replay, userName)
            // In a reply, the quoted author comes from replayComment and is masked by
            // replayComment's own flag. A deleted target comment shows comment_delete.
            if (item.replayComment.isAnonymousBoolean) {
                userName = context.getString(R.string.anonymout_user)

                anonymousContent = "$userName：" + if (item.replayComment.visibility == Comment.Visibility_DEL) context.getString(R.string.comment_delete)
                else item.replayComment.content
            } else {
                userName = item.replayComment.commentUser.name
                anonymousContent = "$userName：" + if (item.replayComment.visibility == Comment.Visibility_DEL) context.getString(R.string.comment_delete)
                else item.replayComment.content
            }

            if (item.isAnonymousBoolean){
                if (item.commentUser.gender == GenderCode.GENDER_MALE){
                    head.setImageResource(R.mipmap.ic_hiddenavatarmale)
                }else{
                    head.setImageResource(R.mipmap.ic_hiddenavatarfemale)
                }
            }else{
                Glide.with(head).load(item.commentUser.portrait).into(head)
            }

            // Only this path shows the second line. It quotes the parent post, with the author
            // masked whenever the post is anonymous.
            passiveDynamic.visibility = View.VISIBLE
            userName = if (item.dynamic.anonymousBoolean) context.getString(R.string.anonymout_user)
            else item.dynamic.user.name

            val dynamic = "$userName：${if (item.dynamic.visibility == DynamicEntity.VISIBILITY_DELETE) context.getString(R.string.dynamic_delete)
            else item.dynamic.content}"
            passiveDynamic.text = dynamic
        }
        // tv_username receives the whole header sentence built above, not just a name.
        helper.setText(R.id.tv_username, content)
        helper.setText(R.id.tv_Publish_time, context.getString(R.string.publish_time_to,
                DateUtils.getTime(item.createTime)))
        // Visibility 0 is rendered as deleted: the body becomes comment_delete and both media rows
        // are hidden. The quoted line is still filled.
        if (item.visibility == 0) {
            helper.setText(R.id.tv_content, context.getString(R.string.comment_delete))
            helper.setText(R.id.tv_passive_content, anonymousContent)
            timeLayout.visibility = View.GONE
            photoLayout.visibility = View.GONE
        } else {
            helper.setText(R.id.tv_content, item.content)
            helper.setText(R.id.tv_passive_content, anonymousContent)
            // The PlutoTextView receives the raw content together with atPeopleJson.
            contentLayout.setText(item.content, item.atPeopleJson)
            // commentType 2 shows the time row, with mediaTime formatted through time_suffix.
            // Otherwise the row is hidden, so recycled rows are cleared.
            if (item.commentType == 2){
                timeLayout.visibility = View.VISIBLE
                timeMedia.text = context.getString(R.string.time_suffix, item.mediaTime.toString())
            }else{
                timeLayout.visibility = View.GONE
            }
            // commentType 1 shows the photo row, hides the photoFlag overlay and loads photoPath
            // through GlideUtil.loadRoundImg. Any other value hides the row.
            if (item.commentType == 1){
                photoLayout.visibility = View.VISIBLE
                photoFlag.visibility = View.GONE
                val photoPath = item.photoPath
                GlideUtil.loadRoundImg(context, photoImg, photoPath, 4f, true,
                        false)
            }else{
                photoLayout.visibility = View.GONE
            }
        }
    }
}
