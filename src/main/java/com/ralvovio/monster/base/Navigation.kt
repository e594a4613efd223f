/*
 * Central entry points for opening the app's screens and bottom sheets. Most methods build an
 * ARouter route with a fixed path and put their arguments under fixed extra keys such as
 * "content", "type" or "id", so the target page has to read those same keys. The others show a
 * DialogFragment through the caller's FragmentManager with an empty tag, or start the chat
 * activity with an Intent. A few methods check the signed-in user read from SPUtil first: identity
 * 21 may open deleted or anonymous content, and a user's own item opens the action sheet instead
 * of the report sheet.
 */
package com.ralvovio.monster.base

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.monster.R
import com.ralvovio.monster.entity.bottle.DriftBottleEntity
import com.ralvovio.monster.entity.config.ToComment
import com.ralvovio.monster.entity.dynamic.Comment
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.index.Topic
import com.ralvovio.monster.entity.user.BottleUserInfo
import com.ralvovio.monster.entity.user.SayHeyEntity
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.page.bottomsheet.PayFragment
import com.ralvovio.monster.page.fragment.action.ActionDCFragment
import com.ralvovio.monster.page.fragment.action.ProcessReportFragment
import com.ralvovio.monster.page.fragment.action.ReportFragment
import com.ralvovio.monster.page.gift.GiftFragment
import com.ralvovio.monster.page.im.ChatActivity
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.toast.ToastUtil
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo

/**
 * Holds no state and no instance members; every entry point lives in the companion object and is
 * called as Navigation.toXxx.
 */
class Navigation {

    companion object {

        /**
         * 动态详情页
         */
        fun toDynamicDetailPage(type: String, dynamic: DynamicEntity?, dynamicId: Long = -1) {
            //已删除的动态只有身份为21的用户可以查看
            if (null != dynamic && dynamic.visibility == DynamicEntity.VISIBILITY_DELETE && SPUtil.getUser().identity != 21) {
                // A deleted dynamic stops here with a toast for any user whose identity is not 21.
                // A null dynamic skips this check.
                ToastUtil.errorToast(App.instance.getString(R.string.dynamic_delete))
                return
            }
            when {
                // A dynamicType of 3 opens the video detail route. Every other type, and a null
                // dynamic, opens the generic detail route with dynamic null and the given id; for
                // example, toDynamicDetailPage(t, null, 42) sends id 42 and no entity.
                dynamic?.dynamicType == 3 -> {
                    ARouter.getInstance().build("/dynamic/detailvideopage")
                        .withSerializable("dynamic", dynamic).withString("type", type)
                        .withLong("id", dynamicId).navigation()
                }

                else -> {
                    ARouter.getInstance().build("/dynamic/detail/page")
                        .withSerializable("dynamic", dynamic).withString("type", type)
                        .withLong("id", dynamicId).navigation()
                }
            }
        }

        /**
         * 跳转到评论页
         */
        fun toCommentPage(
            toComment: ToComment, comment: Comment?
        ) {
            // Only a deleted comment blocks navigation, and it does so without a message. A null
            // comment passes, and only toComment is sent to the page.
            if (null != comment && comment.visibility == Comment.Visibility_DEL) {//不可见
                return
            }
            ARouter.getInstance().build("/comment/page")
                .withSerializable("content", toComment).navigation()
        }

        /**
         * 其它人的主页页
         */
        fun toOtherHomePage(user: User, anonymous: Boolean = false) {
            //身份为21的用户或非匿名时才可进入
            if ((SPUtil.getUser().identity == 21) || !anonymous) {
                //不是自己
                if (user.id != SPUtil.getUserId()) {
                    // The user's own id never opens this page, and an anonymous author is
                    // reachable only for identity 21; both refusals return without any message.
                    ARouter.getInstance().build("/other/page").withSerializable(
                        "user",
                        user
                    ).navigation()
                }

            }
        }

        /**
         * 关注 或者 粉丝页
         */
        fun toAttentionPage(type: String) {
            // type is put in as a Serializable extra rather than as a String extra under "type".
            ARouter.getInstance().build("/attention/page")
                .withSerializable("type", type).navigation()
        }

        /**
         * 更多操作
         */
        fun toMoreActionFragment(
            type: String,
            dynamic: DynamicEntity?,
            comment: Comment?,
            user: User?,
            fragmentManager: FragmentManager,
            topic: Topic? = null,
            bottle: DriftBottleEntity? = null,
            sayHeyEntity: SayHeyEntity? = null,
        ) {
            // For "comment" and "dynamic", the owner's id is compared with the stored user id:
            // only the owner gets ActionDCFragment, and a null item or a null owner falls through
            // to ReportFragment. "topic", "bottle" and "say_het" always open ReportFragment, each
            // passing the extra entity it needs. Any other type opens ActionDCFragment with no
            // ownership check.
            when (type) {
                "comment" -> {
                    val userClient = comment?.commentUser
                    /**
                     * 自己的内容可操作，否则举报
                     */
                    if (null != comment && userClient != null && userClient.id == SPUtil.getUserId()) {
                        ActionDCFragment.getInstance(type, dynamic, comment, user)
                            .show(fragmentManager, "")
                    } else {
                        ReportFragment.getInstance(type, dynamic, comment, topic)
                            .show(fragmentManager, "")
                    }
                }

                "dynamic" -> {
                    val userClient = dynamic?.user
                    /**
                     * 自己的内容可操作，否则举报
                     */
                    if (null != dynamic && userClient != null && userClient.id == SPUtil.getUserId()) {
                        ActionDCFragment.getInstance(type, dynamic, comment, user)
                            .show(fragmentManager, "")
                    } else {
                        ReportFragment.getInstance(type, dynamic, comment, topic)
                            .show(fragmentManager, "")
                    }
                }

                "topic" -> {
                    ReportFragment.getInstance(type, dynamic, comment, topic)
                        .show(fragmentManager, "")
                }

                "bottle" -> {
                    ReportFragment.getInstance(type, dynamic, comment, topic, bottle)
                        .show(fragmentManager, "")
                }

                "say_het" -> {
                    ReportFragment.getInstance(type, dynamic, comment, topic, bottle, sayHeyEntity)
                        .show(fragmentManager, "")
                }

                else -> {
                    ActionDCFragment.getInstance(type, dynamic, comment, user)
                        .show(fragmentManager, "")
                }
            }


        }

        /**
         * 跳到话题动态
         *
         * @param topicId long
         */
        fun toTopicDynamicPage(topicId: Long) {
            ARouter.getInstance().build("/topic/dynamic").withLong(
                "content",
                topicId
            ).navigation()
        }

        /**
         * 处理举报
         */
        fun toProcessReportFT(
            reportType: Int,
            reportId: Long,
            fragmentManager: FragmentManager,
        ) {
            ProcessReportFragment.getInstance(reportType, reportId).show(fragmentManager, "")
        }

        /**
         * 聊天页
         *
         * @param conversationInfo     [ConversationInfo]
         */
        fun toChatPage(conversationInfo: ConversationInfo) {
            val chatInfo = ChatInfo()
            // 2：群聊 1：单聊
            chatInfo.type =
                if (conversationInfo.isGroup) 2 else 1
            chatInfo.id = conversationInfo.id
            // 单聊的话，昵称没有这么快添加进来，因此使用Title 作为昵称
            chatInfo.chatName = conversationInfo.title
            val intent = Intent(App.instance, ChatActivity::class.java)
            intent.putExtra("chatInfo", chatInfo)
            // ChatActivity is started from the application context, which is not an activity, so
            // FLAG_ACTIVITY_NEW_TASK is required for startActivity to be allowed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            App.instance.startActivity(intent)
        }

        /**
         * 匹配卡结果页面
         */
        fun toMatchCardResultPage(type: String) {
            ARouter.getInstance().build("/matchcard/resultpage")
                .withSerializable("type", type).navigation()
        }

        /**
         * 跳转到预览视频页面
         *
         * @param url String
         */
        fun toPreviewVideoPage(url: String) {
            // The video URL goes under the shared "content" key.
            ARouter.getInstance().build("/video/previewvideopage")
                .withString("content", url).navigation()
        }

        /**
         * 显示聊天记录
         *
         * @param reportUser               [User]
         * @param passiveReportUser        [User]
         */
        fun toPreviewChatHistory(reportUser: User, passiveReportUser: User) {
            ARouter.getInstance().build("/chat/record")
                .withSerializable("report_user", reportUser)
                .withSerializable("passive_report_user", passiveReportUser).navigation()
        }

        /**
         * 支付
         *
         * @param price                    Int
         * @param fragmentManager          [FragmentManager]
         */
        fun toPayFragment(price: Int, propsId: Long, fragmentManager: FragmentManager) {
            PayFragment.getInstance(price, propsId).show(fragmentManager, "")
        }

        /**
         * html页
         *
         * @param url                      String
         * @param type                     String
         */
        fun toHtmlPage(title: String, url: String, type: String) {
            // The URL goes under "content" and the page title under "title_name", next to "type".
            ARouter.getInstance().build("/html/page").withString(
                "type",
                type
            ).withString("title_name", title).withString(
                "content",
                url
            ).navigation()
        }

        fun toOtherDynamic(dynamicType: String, name: String) {
            // name goes under "content" and dynamicType under "type".
            ARouter.getInstance().build("/other/dynamic").withString(
                "type",
                dynamicType
            ).withString("content", name).navigation()
        }

        fun toPublish(topic: Topic) {
            // The whole Topic is passed as a Serializable under "content".
            ARouter.getInstance().build("/to/publish").withSerializable(
                "content",
                topic
            ).navigation()
        }

        fun toMallMainPage(type:String){
            ARouter.getInstance().build("/mall/main").withString("type",type).navigation()
        }

        fun toBottlePage(info: BottleUserInfo?){
            // info may be null and is passed as is, in which case the "user" extra is null.
            ARouter.getInstance().build("/bottle/page").withSerializable("user",info).navigation()
        }

        fun toGift(anonymousBoolean: Boolean, user: User, type: String, businessId: Long, supportFragmentManager:FragmentManager) {
            // The gift sheet is shown through the caller's FragmentManager, and all four values go
            // to GiftFragment.getInstance unchanged.
            GiftFragment.getInstance(anonymousBoolean, user, type, businessId).show(supportFragmentManager,"")
        }

        fun toReceiveGift(type: String, dynamicId: Long) {
            // dynamicId goes under "id", the same key the dynamic detail routes use.
            ARouter.getInstance().build("/receive/gift").withString(
                "type",
                type
            ).withLong("id", dynamicId).navigation()
        }

        fun toAddUrlPage(context: AppCompatActivity, resultCode:Int) {
            // navigation(activity, code) starts the route for a result, so the value named
            // resultCode acts as the request code that context later receives back with the
            // result.
            ARouter.getInstance().build("/add/url").navigation(context,
                resultCode)
        }
    }
}
