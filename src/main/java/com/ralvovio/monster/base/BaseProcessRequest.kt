/*
 * Turns a view model's loading-status updates into UI feedback. First-page loads get a full-page
 * state on a MultiStateView, and other loads get a blocking wait dialog. Errors lead to a toast,
 * an error popup, a retry-enabled error layout, an empty layout or a return to the login page,
 * depending on the result code. processRequest registers the observer and sends each status to a
 * branch; the error branches reuse errorTip and multiStateViewController. Every branch that starts
 * or ends work goes through showWaitDialog and hideWaitDialog, which share the one mAlertDialog
 * reference.
 */
package com.ralvovio.monster.base

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.cytevia.navigation.model.BaseViewModel
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.ralvovio.monster.R
import com.ralvovio.monster.constant.code.ResultCode
import com.ralvovio.monster.entity.base.LoadingStatusEntity
import com.ralvovio.monster.page.welcome.LoginPage
import com.ralvovio.monster.retrofit.ResultException
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.activity.ActivityManagerUtil
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.weight.loading.MultiStateView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * A single shared holder for the wait dialog. showWaitDialog first dismisses one still showing, and
 * hideWaitDialog dismisses it and clears the reference.
 */
object BaseProcessRequest {
    /**
     * Being internal, this reference can also be read or replaced directly by other code in the
     * same module.
     */
    internal var mAlertDialog: AlertDialog? = null

    /**
     * 处理请求
     *
     * @param owner owner
     * @param viewModel [BaseViewModel]
     * @param multiStateView [MultiStateView]
     * @param smartRefresh [SmartRefreshLayout]
     * @param requestTask requestTask 请求任务
     */
    fun processRequest(
        context: Context,
        owner: LifecycleOwner,
        viewModel: BaseViewModel,
        multiStateView: MultiStateView?,
        smartRefresh: SmartRefreshLayout?,
        requestTask: () -> Unit
    ) {
        // The observer is tied to owner's lifecycle, and every call adds one more observer, so
        // calling this twice with the same owner makes each status get handled twice.
        viewModel.loadingStatus.observe(owner) { entity ->
            when (entity.status) {
                // 加载中
                LoadingStatusEntity.LOAD_START -> {
                    // Only a first-page load (pageIndex 0 or below) with a MultiStateView gets the
                    // in-layout state 3. A paging load such as pageIndex 2, or any load without a
                    // MultiStateView, shows the modal wait dialog instead.
                    if (null != multiStateView && entity.pageIndex <= 0) {
                        multiStateView.viewState = 3
                    } else {
                        showWaitDialog(context)
                    }
                }

                // 加载成功
                LoadingStatusEntity.LOAD_SUCCESS -> {
                    hideWaitDialog()
                    multiStateView?.viewState = 0

                    smartRefresh?.apply {
                        finishRefresh()
                        finishLoadMore()
                        // Re-enabling load-more undoes the switch-off done for an empty first page
                        // in the REQUEST_DATA_EMPTY branch, so a later successful refresh can page
                        // again.
                        setEnableLoadMore(true)
                    }
                }

                // 加载出错
                LoadingStatusEntity.LOAD_ERROR -> {
                    hideWaitDialog()
                    val error = entity.resultException
                    // Codes not listed fall into the empty else and get no handling beyond the
                    // dialog already hidden above.
                    when (error.code) {
                        ResultCode.REQUEST_FAILED_BAN -> {
                            //提示错误信息
                            ToastUtil.errorToast(error.msg)
                        }

                        // The page returns to state 0 and the refresh animations stop before the
                        // popup opens; load-more is not re-enabled here, unlike the success and
                        // FILED branches.
                        ResultCode.REQUEST_FAILED_DIALOG -> {
                            //弹窗提示错误信息
                            multiStateView?.viewState = 0
                            smartRefresh?.apply {
                                finishRefresh()
                                finishLoadMore()
                            }
                            errorTip(context, error.msg)
                        }

                        ResultCode.FILED -> {
                            //界面出错，显示错误布局
                            multiStateView?.let {
                                // multiStateViewController switches to the error layout only for a
                                // first-page failure, but it wires the retry click in every case.
                                multiStateViewController(
                                    entity.resultException,
                                    entity.pageIndex,
                                    it,
                                    requestTask
                                )
                            }
                            smartRefresh?.apply {
                                finishRefresh()
                                finishLoadMore()
                                setEnableLoadMore(true)
                            }

                            ToastUtil.errorToast(error.msg)
                        }

                        // The state changes run only when multiStateView is non-null; smartRefresh
                        // is finished either way.
                        ResultCode.REQUEST_DATA_EMPTY -> { //没有更多数据
                            multiStateView?.run {
                                // Only pageIndex exactly 0 shows the empty layout and switches
                                // load-more off. A later page, such as pageIndex 3, keeps the
                                // loaded content in state 0. A negative pageIndex, which
                                // LOAD_START treats as a first page, also takes the else path
                                // here.
                                if (entity.pageIndex == 0) {
                                    multiStateView.viewState = 2
                                    smartRefresh?.setEnableLoadMore(false)
                                } else {
                                    multiStateView.viewState = 0
                                }
                            }
                            smartRefresh?.apply {
                                finishRefresh()
                                finishLoadMore()
                            }
                        }

                        // The stored token and user id are cleared and the next start is marked as
                        // a first start, all before the login page is opened.
                        ResultCode.TOKEN_ERROR -> {
                            SPUtil.saveIsFirstStart(true)
                            SPUtil.saveToken("")
                            SPUtil.saveUserId(-1)
                            //跳转到登录页
                            ActivityManagerUtil.getInstance().finishAllActivity()
                            context.startActivity(Intent(context, LoginPage::class.java))
                            ToastUtil.errorToast(error.msg)
                        }

                        else -> {}
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * 显示提示dialog
     *
     * @param context          上下文
     * @param content          显示文本
     */
    fun errorTip(context: Context, content: String) {
        // The confirm callback is empty and no cancel callback is given, so pressing either button
        // runs no code of this class.
        XPopup.Builder(context).asConfirm(context.getString(R.string.error_title), content,
            object : OnConfirmListener {
                override fun onConfirm() {}
            }).bindLayout(R.layout.error_dialog_layout).apply {
            setConfirmText(context.getString(R.string.ok))
            setCancelText(context.getString(R.string.think_again))
        }.show()
    }

    /**
     * 多状态视图显示
     *
     * @param error error
     * @param pageIndex pageIndex
     * @param multiStateView [MultiStateView]
     * @param requestTask requestTask
     */
    fun multiStateViewController(
        error: ResultException,
        pageIndex: Int,
        multiStateView: MultiStateView,
        requestTask: () -> Unit
    ) {
        if (pageIndex <= 0) {
            multiStateView.viewState = 1
        }
        // This listener replaces any earlier one on the same view, so only the latest requestTask
        // runs on retry; the !! throws if getView(1) returns null.
        multiStateView.getView(1)!!.setOnClickListener {
            requestTask()
        }
    }


    /**
     * 显示等待dialog
     *
     * @param context 上下文
     */
    fun showWaitDialog(context: Context) {
        // Dismissing the earlier dialog first keeps mAlertDialog pointing at the one dialog on
        // screen. Without it, the old dialog would lose its only reference here and stay open.
        hideWaitDialog()
        mAlertDialog =
            AlertDialog.Builder(context, R.style.NoBackgroundDialog).create()
        mAlertDialog?.run {
            setCancelable(false)
            // Returning true for the back and search keys consumes them, so neither key closes the
            // dialog.
            setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH
            }
            show()
            // The layout is set after show() because an AlertDialog installs its own content when
            // first shown, which would replace a view set earlier. If loading_lib lacks tv_msg,
            // the !! below throws.
            setContentView(R.layout.loading_lib)
            findViewById<TextView>(R.id.tv_msg)!!.text =
                context.getString(R.string.loading) // 设置加载信息
            setCanceledOnTouchOutside(true)
        }
    }

    /**
     * 显示等待dialog
     *
     * @param context 上下文
     * @param msg     信息
     */
    fun showWaitDialog(context: Context, msg: String) {
        hideWaitDialog()
        mAlertDialog =
            AlertDialog.Builder(context, R.style.NoBackgroundDialog).create()
        // ColorDrawable() with no argument has color 0, which is fully transparent.
        mAlertDialog!!.window!!.setBackgroundDrawable(ColorDrawable()) //透明背景
        mAlertDialog?.run {
            setCancelable(false)
            setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH
            }
            show()
            // The attributes are changed on a copy and written back, because the window applies
            // changes only when they are set again; a dimAmount of 0.1 gives a faint dim behind
            // the dialog.
            val lp = window!!.attributes
            lp.dimAmount = 0.1f // 轻微变暗  
            window!!.attributes = lp // 设置背景遮罩灰度  
            setContentView(R.layout.loading_lib)
            // Unlike the one-argument overload, this one shows the caller's msg instead of the
            // default loading text.
            findViewById<TextView>(R.id.tv_msg)!!.text = msg // 设置加载信息
            setCanceledOnTouchOutside(true)
        }
    }

    /**
     * 隐藏等待dialog
     */
    fun hideWaitDialog() {
        // isShowing is checked so that a dialog that is already gone is not dismissed again; the
        // reference is cleared in every case.
        mAlertDialog?.run { if (isShowing) dismiss() }
        mAlertDialog = null
    }

}
