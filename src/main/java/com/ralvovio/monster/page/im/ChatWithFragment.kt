/*
 * Shows the instant-messaging conversation list. On init it registers for unread counts, raw
 * incoming messages and EventBus events, hides the built-in title bar, builds the long-press menu
 * and logs into the IM service. Only a successful login (or a later pull-to-refresh) runs initMsg,
 * which loads the list, wires click handling and sets up offline push. initSuccess gates
 * loadResult, so the content or empty state is switched only after initMsg has run. Deleting a
 * one-to-one conversation first sends a custom "delete_conversation" signal to the peer, and
 * opening a conversation whose last message is that signal removes it instead of opening the chat.
 */
package com.ralvovio.monster.page.im

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView.OnItemClickListener
import android.widget.ListView
import android.widget.PopupWindow
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.App
import com.ralvovio.monster.base.BaseFragment
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.event.PushRegSuccessEvent
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.page.notification.NotificationHelper
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.imutil.GenerateTestUserSig
import com.ralvovio.monster.util.imutil.SetImUserInfo
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.weight.loading.MultiStateView
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMOfflinePushSettings
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout
import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction
import com.tencent.qcloud.tim.uikit.entity.SignalingMsg
import com.tencent.qcloud.tim.uikit.interfaxx.LoadChatListener
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as both the unread-count watcher and the raw message listener, so the SDK calls
 * updateUnread and onNewMessages on it between init and onDestroy.
 */
class ChatWithFragment : BaseFragment(), ConversationManagerKit.MessageUnreadWatcher, TIMMessageListener {

    /**
     * Stays false until initMsg sets it, so the call to loadResult made from initPopMenuAction
     * during init returns without touching the state view.
     */
    private var initSuccess = false

    /**
     * These three are rebuilt on every long press in showItemPopMenu; the item click handler and
     * the delayed dismiss both use the window reference.
     */
    private var mConversationPopList: ListView? = null
    private var mConversationPopWindow: PopupWindow? = null
    private var mConversationPopAdapter: PopDialogAdapter? = null
    /**
     * Filled by initPopMenuAction with the pin entry at index 0 and the delete entry at index 1.
     * showItemPopMenu renames the pin entry in place, so its label carries over between presses.
     */
    private val mConversationPopActions: MutableList<PopMenuAction> = ArrayList()

    /**
     * Used both to serialize outgoing SignalingMsg objects and to parse the JSON body of incoming
     * custom messages.
     */
    val gson = Gson()
    /**
     * Must be assigned before loginIM reads user.id; initMsg reads it again from SPUtil so a
     * refresh picks up the stored profile.
     */
    lateinit var user: User


    override fun getLayoutRes(): Int {
        return R.layout.chat_with_fragment
    }

    override fun init(savedInstanceState: Bundle?) {
        // The listeners registered in the next lines are removed again in onDestroy.
        registerEventBus()
        user = SPUtil.getUser()

        //收到未读消息的回调
        ConversationManagerKit.getInstance().addUnreadWatcher(this)

        TIMManager.getInstance().addMessageListener(this)    // 消息监听器

        // Called only for its side effect of creating the group-chat instance; the result is
        // discarded.
        GroupChatManagerKit.getInstance() // 创建群相关实例

        // The title bar lives inside ConversationLayout, so it is found through that view before
        // being hidden.
        titleBarLayout = requireView().findViewById<ConversationLayout>(R.id.conversation_layout)
            .findViewById(R.id.conversation_title)
        titleBarLayout.visibility = View.GONE

        // Runs before login, so the menu actions already exist when the list appears.
        initPopMenuAction()
        //登录IM
        loginIM()

        // A pull-to-refresh reruns the whole of initMsg, which reinitializes the layout, the click
        // listeners and the push configuration; the spinner is cleared in the initDefault success
        // callback.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            initMsg()
        }
    }

    lateinit var titleBarLayout: TitleBarLayout

    /**
     * Runs after a successful login and on each refresh. It pushes the stored user profile to IM,
     * loads the conversation list and registers offline push.
     */
    private fun initMsg() {
        user = SPUtil.getUser()
        SetImUserInfo.setUserInfo(user)

        requireView().findViewById<ConversationLayout>(R.id.conversation_layout)
            .initDefault(object : LoadChatListener {
                override fun success() {
                    // The view can be gone by the time the load callback arrives; this check keeps
                    // requireView from throwing in that case.
                    if (view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh) != null) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing =
                            false
                    }
                    // Updates the empty or content state once the list has actually loaded.
                    loadResult()
                }
            })

        //设置点击事件
        initClickListener()


        //设置列表颜色
        requireView().findViewById<ConversationLayout>(R.id.conversation_layout)
            .conversationList.adapter?.apply {
                // Colors are applied only when the list already has an adapter, because of the
                // safe call on adapter.
                setItemBackgroundColor(requireActivity().resources.getColor(R.color.white))
                setmTitleColor(requireActivity().resources.getColor(R.color.text_color_4a4a4a))
            }


        // Set right after initDefault is called, not in its success callback, so loadResult calls
        // from updateUnread can run before the first load finishes.
        initSuccess = true

        // Enables offline push through the older TIMManager API, then registers the V2 push config
        // below.
        val set = TIMOfflinePushSettings()
        set.isEnabled = true // 是否开启离线推送
        TIMManager.getInstance().setOfflinePushSettings(set)

        Log.d("是否允许推送", set.isEnabled.toString())





        Log.d("regId", SPUtil.getMiPushRegId())
        // The registration id and certificate id both come from SPUtil; pushRegSuccess registers
        // again when a new registration id is posted.
        val regId = SPUtil.getMiPushRegId()
        val map = SPUtil.getMiPushCerId()
        V2TIMManager.getOfflinePushManager()
            .setOfflinePushConfig(V2TIMOfflinePushConfig(map, regId),
                object : V2TIMCallback {
                    override fun onSuccess() {
                        Log.d("TIM离线推送注册", "成功")
                    }

                    override fun onError(code: Int, desc: String?) {
                        Log.d("TIM离线推送注册", "失败$desc")
                    }
                })
    }


    /**
     * Runs on the main thread whenever a PushRegSuccessEvent is posted, pairing the event's regId
     * with the fixed id in map rather than the stored certificate id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pushRegSuccess(item: PushRegSuccessEvent) {
        val map = 15212L
        V2TIMManager.getOfflinePushManager()
            .setOfflinePushConfig(V2TIMOfflinePushConfig(map, item.regId),
                object : V2TIMCallback {
                    override fun onSuccess() {
                        Log.d("TIM离线推送注册", "成功")
                    }

                    override fun onError(code: Int, desc: String?) {
                        Log.d("TIM离线推送注册", "失败")
                    }
                })
    }


    /**
     * 设置点击事件回调
     */
    private fun initClickListener() {
        //会话列表界面点击事件

        requireView().findViewById<ConversationLayout>(R.id.conversation_layout).apply {
            // A tap either opens the chat or, if the peer has deleted the conversation, removes
            // it.
            conversationList.setOnItemClickListener { view, position, conversationInfo ->
                Log.d("hhh", conversationInfo.id)
                startChatActivity(conversationInfo, position)
            }

            // A long press opens the pin/delete menu at the pressed item.
            conversationList.setOnItemLongClickListener { view, position, conversationInfo ->
                startPopShow(view, position, conversationInfo)
            }
        }
    }

    private fun startPopShow(view: View, position: Int, conversationInfo: ConversationInfo) {
        // Places the menu at the item's vertical center. For example, an item with y 300 and
        // height 120 gives 360, and x is the item's left edge.
        val y = view.height / 2 + view.y
        showItemPopMenu(position, conversationInfo, view.x, y)
    }

    /**
     * 设置长按菜单
     */
    private fun initPopMenuAction() {
        // Order matters, because the popup list position is used directly as an index into
        // mConversationPopActions.
        val items = java.util.ArrayList<PopMenuAction>()
        var action = PopMenuAction()
        action.actionName =
            resources.getString(R.string.chat_top)
        // Receives the position and ConversationInfo that showItemPopMenu passes to onActionClick.
        action.setActionClickListener { i, o ->
            requireView().findViewById<ConversationLayout>(R.id.conversation_layout)
                .setConversationTop(i, o as ConversationInfo)
        }
        items.add(action)
        action = PopMenuAction()
        action.setActionClickListener { i, o ->
            val data = (o as ConversationInfo)
            sendDelMsg(i, data)
        }
        action.actionName =
            resources.getString(R.string.chat_delete)
        items.add(action)
        // Clearing first keeps repeated calls from adding duplicate entries.
        mConversationPopActions.clear()
        mConversationPopActions.addAll(items)

        loadResult()
    }

    /**
     * Group conversations and conversations with no last message are removed locally at once. For
     * a one-to-one conversation whose last message is already a delete signal, the local entry is
     * removed without sending anything. Otherwise the signal is sent, and the entry is removed
     * only if the send succeeds; on failure a toast is shown and the conversation stays.
     */
    private fun sendDelMsg(position: Int, item: ConversationInfo) {
        if (item.isGroup) {
            delete(position, item)
        } else {
            var isDeleteMessage = false
            if (item.lastMessage == null) {
                delete(position, item)
            } else {
                // 2 为自定义消息
                if (item.lastMessage != null && item.lastMessage.timMessage.elemType == 2) {
                    val customElem = item.lastMessage.timMessage.customElem
                    val data: ByteArray = customElem.data
                    // The custom element bytes are decoded with the platform default charset into
                    // the JSON body.
                    val str = String(data)  //消息json
                    Log.d("消息内容", str)
                    val msgChatBean: SignalingMsg? = parseSignalingMsg(str)
                    // Unparsable JSON, or any order other than "delete_conversation", falls
                    // through to sending a new signal.
                    if (msgChatBean != null && !StringUtils.isEmpty(msgChatBean.order)
                        && msgChatBean.order == "delete_conversation"
                    ) {
                        delete(position, item)
                        isDeleteMessage = true
                    }
                }
                if (!isDeleteMessage) {
                    val sendId = SPUtil.getUserId().toString()
                    val msg = gson.toJson(SignalingMsg(sendId, "delete_conversation"))
                    // The arguments are: the receiver id, taken from the conversation id with the
                    // "c2c_c2c_" prefix removed; no group id; priority 0; onlineUserOnly false;
                    // and no offline push info.
                    V2TIMManager.getMessageManager()
                        .sendMessage(
                            MessageInfoUtil
                                .buildDeleteMessage(msg).timMessage,
                            item.id.replace("c2c_c2c_", ""),
                            null,
                            0,
                            false,
                            null,
                            object : V2TIMSendCallback<V2TIMMessage?> {
                                override fun onProgress(progress: Int) {}
                                override fun onSuccess(t: V2TIMMessage?) {
                                    // Local removal waits until the server has accepted the
                                    // signal.
                                    delete(position, item)
                                }


                                override fun onError(code: Int, desc: String?) {
                                    ToastUtil.errorToast("删除会话失败")
                                }

                            })
                }
            }


        }
    }

    /**
     * 删除会话
     *
     * @param position
     * @param data
     */
    private fun delete(position: Int, data: ConversationInfo) {
        // Removes the entry at position from ConversationLayout's list.
        requireView().findViewById<ConversationLayout>(R.id.conversation_layout)
            .deleteConversation(position, data)
    }

    /**
     * 显示长按菜单
     *
     * @param position
     * @param conversationInfo
     * @param x
     * @param y
     */
    private fun showItemPopMenu(
        position: Int,
        conversationInfo: ConversationInfo,
        x: Float,
        y: Float
    ) {
        // With no actions, nothing is shown.
        if (mConversationPopActions.size == 0) {
            return
        }
        val menuLayout =
            LayoutInflater.from(activity).inflate(R.layout.pop_menu_layout, null)
        val lv = menuLayout.findViewById<ListView>(R.id.pop_menu_list)
        mConversationPopList = lv
        // The adapter's data source is mConversationPopActions, so the clicked index selects the
        // matching action.
        lv.onItemClickListener = OnItemClickListener { _, _, index, _ ->
            val menu = mConversationPopActions[index]
            menu.actionClickListener?.onActionClick(position, conversationInfo)
            mConversationPopWindow!!.dismiss()
        }

        // Labels are compared by text. A pinned conversation turns "chat_top" into
        // "quit_chat_top", and a later press on an unpinned one turns it back, so the same entry
        // toggles both ways.
        for (menu in mConversationPopActions) {
            if (conversationInfo.isTop) {
                if (menu.actionName == resources.getString(R.string.chat_top)) {
                    menu.actionName =
                        resources.getString(R.string.quit_chat_top)
                }
            } else {
                if (menu.actionName == resources.getString(R.string.quit_chat_top)) {
                    menu.actionName = resources.getString(R.string.chat_top)
                }
            }
        }
        mConversationPopAdapter = PopDialogAdapter()
        mConversationPopList!!.adapter = mConversationPopAdapter
        mConversationPopAdapter!!.setDataSource(mConversationPopActions)
        mConversationPopWindow =
            PopWindowUtil.popupWindow(menuLayout, rootView, x.toInt(), y.toInt())
        // Closes the menu automatically 10000 ms (10 seconds) after it is shown.
        rootView.postDelayed({ mConversationPopWindow!!.dismiss() }, 10000)
    }


    /**
     * 启动会话界面
     *
     * @param conversationInfo 会话信息
     */

    private fun startChatActivity(conversationInfo: ConversationInfo, position: Int) {

        // If the last message is a delete signal, a toast is shown, the conversation is removed
        // locally and navigation is skipped.
        var isDeleteMessage = false
        if (conversationInfo.lastMessage != null && conversationInfo.lastMessage.timMessage != null) {
            // 2 为自定义消息
            if (conversationInfo.lastMessage.timMessage.elemType == 2) {
                val customElem = conversationInfo.lastMessage.timMessage.customElem
                val data: ByteArray = customElem.data
                val str = String(data)  //消息json
                Log.d("消息内容", str)
                val msgChatBean: SignalingMsg? = parseSignalingMsg(str)
                if (msgChatBean != null && !StringUtils.isEmpty(msgChatBean.order)
                    && msgChatBean.order == "delete_conversation"
                ) {
                    ToastUtil.errorToast("对方已删除会话，无法继续和对方聊天")
                    delete(position, conversationInfo)
                    isDeleteMessage = true
                }
            }
        }

        if (!isDeleteMessage) {
            Navigation.toChatPage(conversationInfo)
        }


    }


    /**
     * Returns null for malformed JSON, which callers treat as "not a delete signal".
     */
    private fun parseSignalingMsg(str: String): SignalingMsg? {
        return try {
            gson.fromJson(str, object : TypeToken<SignalingMsg?>() {}.type)
        } catch (e: JsonParseException) {
            null
        }
    }

    private fun loginIM() {
        // Logs in with the user id as a string and a signature generated from that same id.
        TUIKit.login(
            user.id.toString(),
            GenerateTestUserSig.genTestUserSig(user.id.toString()),
            object : IUIKitCallBack {
                override fun onSuccess(data: Any?) {
                    Log.i("腾讯IM", "登录成功-----")
                    // If the fragment is detached when login completes, the list is not loaded.
                    if (activity != null) {
                        initMsg()
                    }
                }

                // On failure the error is only logged, so initMsg does not run and initSuccess
                // stays false until a pull-to-refresh calls initMsg.
                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                    Log.i("腾讯IM", "登录失败-----错误码：$errCode--失败信息：$errMsg")
                }
            })
    }

    /**
     * 结果加载
     */
    private fun loadResult() {
        // Does nothing until initMsg has run.
        if (!initSuccess) {
            return
        }

        if (view?.findViewById<ConversationLayout>(R.id.conversation_layout) != null) {
            val itemCount = requireView().findViewById<ConversationLayout>(R.id.conversation_layout)
                .conversationList.adapter!!.itemCount
            // Any item count above zero shows the content state; for example, 0 conversations
            // shows the empty state.
            if (itemCount > 0) {
                // 0 为内容状态
                requireView().findViewById<MultiStateView>(R.id.multiStateView).setViewState(0)
            } else {
                // 2 为空状态
                requireView().findViewById<MultiStateView>(R.id.multiStateView).setViewState(2)
            }
        }
    }

    /**
     * 收到未读消息更新回调
     *
     * @param count 未读数
     */
    override fun updateUnread(count: Int) {
        // Called by ConversationManagerKit when the unread total changes, and reused here to
        // refresh the content or empty state.
        Log.d("未读消息数", count.toString())
        loadResult()
    }


    /**
     * Looks only at the first message in the batch. A notification is posted only when
     * App.frontDeskBoolean is false, the sender id differs from the stored user id and the
     * conversation type name is not "Group".
     */
    override fun onNewMessages(msgs: MutableList<TIMMessage>?): Boolean {
        val first = msgs?.first()
        if (!App.frontDeskBoolean) {
            if (first?.sender?.toLongOrNull() != SPUtil.getUserId()) {
                Log.d("通知消息类型", first!!.conversation.type.name)
                if (first.conversation.type.name != "Group") {
                    NotificationHelper.createNotification(App.instance, first)
                }
            }
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the watcher and listener that init registered.
        ConversationManagerKit.getInstance().removeUnreadWatcher(this)
        TIMManager.getInstance().removeMessageListener(this)

    }

}
