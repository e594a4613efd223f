/*
 * Renders a reported chat history by placing each MsgListEntity on one of two sides. Messages
 * whose from_Account equals the reporting user's id fill the from block, and all others fill the
 * to block. Only the first msgBody element is read. Its msgContent is turned back into JSON and
 * parsed as TextContent or ListImageContent according to msgType. The sender label uses the
 * matching user's name when one applies, otherwise the raw account string.
 */
package com.ralvovio.monster.page.adapter.chat

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.im.ImageContent
import com.ralvovio.monster.entity.im.ListImageContent
import com.ralvovio.monster.entity.im.MsgListEntity
import com.ralvovio.monster.entity.im.TextContent
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.util.glideUtil.GlideUtil

class ChatHistoryItem(layoutResId: Int,reportUser: User,passiveReportUser:User) :
    BaseQuickAdapter<MsgListEntity, BaseViewHolder>(layoutResId) {
    /**
     * user is the reporting side and passiveUser the reported side. Because both are vars,
     * reassigning one changes only rows bound after that.
     */
    var user = reportUser
    var passiveUser = passiveReportUser
    /**
     * One Gson instance serves every bind, both for serializing and for parsing.
     */
    var gson = Gson()
    override fun convert(helper: BaseViewHolder, item: MsgListEntity) {
        val rl_to=helper.getView<RelativeLayout>(R.id.rl_to)
        val rl_from=helper.getView<RelativeLayout>(R.id.rl_from)
        val tvToName=helper.getView<TextView>(R.id.tv_to_name)
        val tvFromName=helper.getView<TextView>(R.id.tv_from_name)
        val tvToContent=helper.getView<TextView>(R.id.tv_to_content)
        val tvFromContent=helper.getView<TextView>(R.id.tv_from_content)
        val ivTo=helper.getView<ImageView>(R.id.iv_to)
        val ivFrom=helper.getView<ImageView>(R.id.iv_from)
        // from_Account is parsed with toLong, so a non-numeric account throws
        // NumberFormatException. A null account falls to the to side.
        if(item!=null&&item!!.from_Account!=null&&item!!.from_Account.toLong()==user.id){
            rl_from.visibility=View.VISIBLE
            rl_to.visibility=View.GONE
            // first() throws on an empty msgBody, so only a null body or a null first element
            // skips the content binding.
            if(item!=null&&item!!.msgBody!=null&&item!!.msgBody.first()!=null){
                // Re-serializing msgContent lets the same data be parsed into whichever typed
                // class msgType names.
                val json = gson.toJson(item!!.msgBody.first().msgContent)
                Log.d("jsonstring",json)
                val type = item!!.msgBody.first().msgType
                // When msgType is neither "TIMTextElem" nor "TIMImageElem", neither branch runs,
                // and a recycled row keeps the content visibility and text it had before.
                if(type=="TIMTextElem"){
                    tvFromContent.visibility=View.VISIBLE
                    ivFrom.visibility=View.GONE
                    val modelType = object : TypeToken<TextContent?>() {}.type
                    val msg: TextContent = gson.fromJson(json, modelType)
                    tvFromContent.text=msg.text
                }else if(type=="TIMImageElem"){
                    tvFromContent.visibility=View.GONE
                    ivFrom.visibility=View.VISIBLE
                    val modelType = object : TypeToken<ListImageContent?>() {}.type
                    val msg: ListImageContent = gson.fromJson(json, modelType)
                    // The URL comes from the second entry of imageInfoArray (index 1), so an array
                    // with fewer than two entries throws.
                    val url=(msg.imageInfoArray.get(1) as ImageContent).url
                    GlideUtil.loadImg(ivFrom,url,false)
                }
            }
            var fromname=item!!.from_Account
            // Here the account already matches user.id, so only the name check decides. For
            // example, "1001" with the name "Ann" shows Ann, while an empty name leaves "1001".
            if(fromname.toLong()==user.id&&!StringUtils.isEmpty(user.name))  fromname=user.name
            tvFromName.text = context.getString(R.string.to_name,fromname)
        }else{
            rl_from.visibility=View.GONE
            rl_to.visibility=View.VISIBLE
            if(item!=null&&item!!.msgBody!=null&&item!!.msgBody.first()!=null){
                val json = gson.toJson(item!!.msgBody.first().msgContent)
                val type = item!!.msgBody.first().msgType
                Log.d("jsonstring",json)
                if(type=="TIMTextElem"){
                    tvToContent.visibility=View.VISIBLE
                    ivTo.visibility=View.GONE
                    val modelType = object : TypeToken<TextContent?>() {}.type
                    val msg: TextContent = gson.fromJson(json, modelType)
                    tvToContent.text=msg.text
                }else if(type=="TIMImageElem"){
                    tvToContent.visibility=View.GONE
                    ivTo.visibility=View.VISIBLE
                    val modelType = object : TypeToken<ListImageContent?>() {}.type
                    val msg: ListImageContent = gson.fromJson(json, modelType)
                    val url=(msg.imageInfoArray.get(1) as ImageContent).url
                    GlideUtil.loadImg(ivTo,url,false)
                }

            }
            var fromname=item!!.from_Account
            // The account is replaced only when it equals passiveUser.id and that name is
            // non-empty. An account matching neither user shows as its raw string.
            if(fromname.toLong()==passiveUser.id&&!StringUtils.isEmpty(passiveUser.name))  fromname=passiveUser.name
            tvToName.text = context.getString(R.string.from_name,fromname)
        }
    }
}
