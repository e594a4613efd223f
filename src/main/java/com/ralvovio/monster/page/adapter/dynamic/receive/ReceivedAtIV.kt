/*
 * Binds one @-mention notification to each list row. convert reads an AtInfoEntity and takes one
 * of two paths by atType. A mention in a post fills the row from initiativeUser and atDynamic and
 * hides both media rows. A mention in a comment reads atComment and may show a media-time row or a
 * rounded photo, depending on commentType. In both paths an anonymous source replaces the name
 * with the anonymous label and loads a gender placeholder instead of the portrait.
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
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.user.AtInfoEntity
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.weight.layout.PlutoRelativeLayout
import com.ralvovio.monster.weight.view.PlutoTextView
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The layout passed in must contain every view id that convert looks up, because all of them are
 * fetched before any branch runs.
 */
class ReceivedAtIV(layoutRes: Int)
    : BaseQuickAdapter<AtInfoEntity, BaseViewHolder>(layoutRes){

     override fun convert(helper: BaseViewHolder, item: AtInfoEntity) {
        val head = helper.getView<CircleImageView>(R.id.civ_head)
        val passiveDynamic = helper.getView<TextView>(R.id.tv_passive_dynamic)
        val contentLayout = helper.getView<PlutoTextView>(R.id.ptv_content)
        // Content is capped at four lines on every bind. The inner TextView is reached through the
        // PlutoTextView, not through the holder.
        contentLayout.findViewById<TextView>(R.id.tv_content).maxLines = 4
        val timeLayout = helper.getView<RelativeLayout>(R.id.rl_time)
        val photoLayout = helper.getView<PlutoRelativeLayout>(R.id.rl_grid_photo)
        val photoFlag = helper.getView<ImageView>(R.id.iv_photo_bg)
        val photoImg = helper.getView<ImageView>(R.id.iv_photo)
        val timeMedia = helper.getView<TextView>(R.id.tv_countdown)
        // Rows are recycled, so this view is reset first. The comment path hides it again, so it
        // ends hidden on every path in this adapter.
        passiveDynamic.visibility = View.GONE
        // Both paths share the publish time, which is formatted from createTime by
        // DateUtils.getTime.
        helper.setText(R.id.tv_Publish_time, context.getString(R.string.publish_time_to,
                DateUtils.getTime(item!!.createTime)))

        //动态at用户
        if (item.atType == AtInfoEntity.TYPE_DYNAMIC) {
            var userName = item.initiativeUser.name
            // Masking here follows the post's anonymous flag, not a flag on the user. The
            // placeholder is chosen by initiativeUser.gender, and any value other than GENDER_MALE
            // gets the female image.
            if (item.atDynamic.anonymousBoolean) {
                userName = context.getString(R.string.anonymout_user)
                if (item.initiativeUser.gender == GenderCode.GENDER_MALE){
                    head.setImageResource(R.mipmap.ic_hiddenavatarmale)
                }else{
                    head.setImageResource(R.mipmap.ic_hiddenavatarfemale)
                }
            } else {
                Glide.with(head).load(item.initiativeUser.portrait).into(head)
            }
            helper.setText(R.id.tv_username, userName)
            val atContent = context.getString(R.string.people_at_dynamic, userName)
            val content = item.atDynamic.content
            // Post mentions never show the media-time row or the photo row.
            timeLayout.visibility = View.GONE
            photoLayout.visibility = View.GONE
            // A deleted post shows the dynamic_delete text and passes an empty string in place of
            // atPeopleJson, so no mention data from the removed post is applied.
            if (item.atDynamic.visibility == DynamicEntity.VISIBILITY_DELETE) {
                contentLayout.setText(context.getString(R.string.dynamic_delete), "")
            } else {
                contentLayout.setText(content, item.atDynamic.atPeopleJson)
            }
            helper.setText(R.id.tv_passive_content, atContent)
        } else {
            //评论at用户
            var userName = item.initiativeUser.name
            // In the comment path, masking follows the comment's own isAnonymousBoolean.
            if (item.atComment.isAnonymousBoolean) {
                userName = context.getString(R.string.anonymout_user)
                if (item.initiativeUser.gender == GenderCode.GENDER_MALE){
                    head.setImageResource(R.mipmap.ic_hiddenavatarmale)
                }else{
                    head.setImageResource(R.mipmap.ic_hiddenavatarfemale)
                }
            } else {
                Glide.with(head).load(item.initiativeUser.portrait).into(head)
            }
            helper.setText(R.id.tv_username, userName)
            val atContent = context.getString(R.string.people_at_comment, userName)
            val content = item.atComment.content
            passiveDynamic.visibility = View.GONE
            // The text is assembled as commentUser name, then "：", then content, but the view
            // stays hidden.
            passiveDynamic.text = "${item.atComment.commentUser.name}："+"${item.atComment.content}"
            helper.setText(R.id.tv_passive_content, atContent)
            // A deleted comment replaces the body and hides both media rows, whatever its
            // commentType.
            if (item.atComment.visibility == Comment.Visibility_DEL) {
                contentLayout.setText(context.getString(R.string.comment_delete), "")
                timeLayout.visibility = View.GONE
                photoLayout.visibility = View.GONE
            } else {
                contentLayout.setText(content, item.atComment.atPeopleJson)
                // Each check sets visibility in both branches so a recycled row keeps no stale
                // state. For example, a mediaTime of 15 is passed to time_suffix as the string
                // "15".
                if (item.atComment.commentType == 2){
                    timeLayout.visibility = View.VISIBLE
                    timeMedia.text = context.getString(R.string.time_suffix, item.atComment.mediaTime.toString())
                }else{
                    timeLayout.visibility = View.GONE
                }
                // This branch shows the photo row, hides the photoFlag overlay and loads photoPath
                // through GlideUtil.loadRoundImg. Any commentType other than 1 or 2 leaves both
                // media rows hidden.
                if (item.atComment.commentType == 1) {
                    photoLayout.visibility = View.VISIBLE
                    photoFlag.visibility = View.GONE
                    val photoPath = item.atComment.photoPath
                    GlideUtil.loadRoundImg(context, photoImg, photoPath, 4f, true,
                            false)
                }else{
                    photoLayout.visibility = View.GONE
                }
            }
        }
    }
}
