/*
 * Turns a LoadingStatusEntity into UI feedback for an activity: a MultiStateView state change, the
 * BaseActivity wait dialog, an error toast, or a jump back to the login page. process branches
 * first on the load status and then, for errors, on the result code, handing the FILED case to the
 * private multiStateViewController. pageIndex decides between the full-page MultiStateView and the
 * dialog, so only early pages change the view. The activity is cast to BaseActivity whenever the
 * dialog is shown or hidden, so callers must pass a BaseActivity.
 */
package com.ralvovio.monster.util.activity

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.constant.code.ResultCode
import com.ralvovio.monster.entity.base.LoadingStatusEntity
import com.ralvovio.monster.page.welcome.LoginPage
import com.ralvovio.monster.retrofit.ResultException
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.weight.loading.MultiStateView

class ActivityLoadingProcessUtil {

    companion object {

        fun process(it: LoadingStatusEntity, multiStateView: MultiStateView?, activity: AppCompatActivity) {
            when (it.status) {
                //开始加载
                LoadingStatusEntity.LOAD_START -> {
                    // With a view and pageIndex 0, the view gets state 3; with pageIndex 2 or a
                    // null view, the wait dialog is shown instead.
                    if (multiStateView != null && it.pageIndex <= 0) {
                        multiStateView.viewState = 3
                    } else {
                        (activity as BaseActivity).showWaitDialog()
                    }
                }
                //加载完成
                LoadingStatusEntity.LOAD_SUCCESS -> {
                    (activity as BaseActivity).hideWaitDialog()
                    // Success resets both indicators, because the start branch may have used
                    // either one.
                    multiStateView?.viewState = 0
                }
                //加载出错
                LoadingStatusEntity.LOAD_ERROR -> {
                    (activity as BaseActivity).hideWaitDialog()
                    // Every error shows its message first, whatever code-specific handling
                    // follows.
                    ToastUtil.errorToast(it.resultException.msg)
                    when (it.resultException.code) {
                        ResultCode.FILED -> {
                            multiStateView?.apply {
                                // Inside apply, this is the view, so the companion function must
                                // be called through this@Companion; nothing happens when the view
                                // is null.
                                this@Companion.multiStateViewController(it.resultException, it.pageIndex, this)
                            }
                        }
                        // The stored data is cleared and all tracked activities are finished
                        // before the login page starts, using the passed activity as the Intent
                        // context.
                        ResultCode.TOKEN_ERROR -> {
                            //和当前账号关联
                            SPUtil.instance().clear()
                            ActivityManagerUtil.getInstance().finishAllActivity()
                            val intent = Intent(activity, LoginPage::class.java)
                            activity.startActivity(intent)
                        }
                        ResultCode.REQUEST_DATA_EMPTY -> {
                            multiStateView?.apply {
                                // Only page 1 gets state 1; pageIndex 0 falls to state 0 here,
                                // even though the start branch treats 0 as a first page.
                                if (it.pageIndex == 1) {
                                    this.viewState = 1
                                } else {
                                    this.viewState = 0
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * 多状态控制器
         */
        private fun multiStateViewController(error: ResultException, pageIndex: Int, multiStateView: MultiStateView) {
            // A failure on page 1 or lower switches the view to state 1; later pages leave the
            // current state unchanged.
            if (pageIndex <= 1) {
                multiStateView.viewState = 1
            }

            val reloadView = multiStateView.getView(1)
            reloadView!!.setOnClickListener {
            }
        }
    }
}
