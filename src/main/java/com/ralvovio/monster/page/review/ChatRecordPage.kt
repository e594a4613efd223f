/*
 * Shows the chat history between a reporting user and the reported user, fetched in time-bounded
 * pages through Model. init builds the adapter, sets a window that ends now and starts three days
 * earlier, and sends the first query; each pull-to-refresh sends another. observeResult receives
 * each page, moves the window end and cursor key forward while the server reports more data, and
 * turns refresh off once it does not.
 */
package com.ralvovio.monster.page.review

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.entity.im.IMHistoryMsg
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.adapter.chat.ChatHistoryItem
import com.ralvovio.monster.util.toast.ToastUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class ChatRecordPage : BaseActivity() {

    lateinit var mAdapter : ChatHistoryItem
    lateinit var mModel : Model
    @JvmField
    var reportUser: User? = null

    @JvmField
    var passiveReportUser: User? = null

    /**
     * Both bounds are Unix seconds; todayTime is the window end and later becomes the time of the
     * last returned message.
     */
    var todayTime: Long = 0
    var yesterdayTime : Long = 0
    var imHistoryMsg : IMHistoryMsg? = null
    /**
     * Cursor key sent with each query; it stays empty until a response returns one.
     */
    var lastMsgKey = ""

    override fun getTitleName() : CharSequence {
        return if (!StringUtils.isEmpty(reportUser?.name)) {
            "${reportUser?.name}→${passiveReportUser?.name}"
        } else {
            "聊天记录"
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.chat_history_layout
    }

    override fun init() {
        initToolbar()
        mModel = ViewModelProvider(this).get(Model::class.java)
        processRequest(mModel,findViewById(R.id.multiStateView),findViewById(R.id.smart_refresh))
        // Both users must be set before init runs, otherwise the non-null assertions throw.
        mAdapter = ChatHistoryItem(R.layout.chat_history_item!!, reportUser!!,passiveReportUser!!)
        todayTime = System.currentTimeMillis() / 1000
        // The window start is 3*24*3600 = 259200 seconds before now, so a now of 1000000 gives
        // 740800.
        yesterdayTime = todayTime - 3*24*3600
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(false)
        queryHistory()
    }

    override fun setUpListener() {
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshListener {
            queryHistory()
        }
    }

    private fun queryHistory() {
        if (TextUtils.isEmpty(passiveReportUser?.id.toString())){
            ToastUtil.errorToast("请输入发送人id")
            return
        }
        if (TextUtils.isEmpty(reportUser?.id.toString())){
            ToastUtil.errorToast("请输入接收人id")
            return
        }
        showWaitDialog()
        mModel.getHistoryMsg(reportUser?.id.toString(), passiveReportUser?.id.toString(), yesterdayTime,todayTime,lastMsgKey)
    }

    override fun observeResult() {
        mModel.imHistoryMsg.observe(this) {
            hideWaitDialog()
            imHistoryMsg = it
            findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh()
            // complete 0 with a key means more history remains, and the next refresh queries up to
            // lastMsgTime with that key. Otherwise refresh is disabled, which leaves no way to
            // fetch again.
            if (it.complete==0&&it.lastMsgKey!=null){
                Log.d("哈哈哈","--------")
                todayTime = it.lastMsgTime.toLong()
                lastMsgKey = it.lastMsgKey
            }else{
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableRefresh(false)
            }
            if (it.errorCode == 0) {
                // Each page's msgList is handed over with setNewData rather than added to the
                // previous page.
                mAdapter.setNewData(it.msgList)
            } else {
                ToastUtil.errorToast("查询失败："+it.errorInfo)
                Log.d("查询失败",it.errorInfo)
            }
        }
    }

}
