/*
 * Provides a bottom-sheet fragment whose subclasses supply a layout and override hooks. These are
 * called in a fixed order once the view exists. Event bus registration is opt-in and undone when
 * the view is destroyed. Request state handling and the wait dialog go through BaseProcessRequest.
 * round and setFullScreen resize the sheet and expand it fully.
 */
package com.ralvovio.monster.base

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cytevia.navigation.model.BaseViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralvovio.monster.weight.loading.MultiStateView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus

/**
 * 底部弹出页的基类：与 BaseFragment 相同的模板方法（init → setUpListener → requestTask → observeResult）
 */
abstract class BaseBottomFragment : BottomSheetDialogFragment() {

    abstract fun getLayoutRes(): Int

    open fun getTitleName(): CharSequence = ""

    open fun init(savedInstanceState: Bundle?) {}

    open fun setUpListener() {}

    open fun requestTask() {}

    open fun observeResult() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment returns the view for the framework to attach.
        return inflater.inflate(getLayoutRes(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is inflated by now, so hooks can look up child views.
        init(savedInstanceState)
        setUpListener()
        requestTask()
        observeResult()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Registration happens only if registerEventBus was called, so this check avoids
        // unregistering an object that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    open fun registerEventBus() {
        // EventBus throws if this class has no subscriber methods or is already registered, so
        // call it at most once per view.
        EventBus.getDefault().register(this)
    }

    fun showWaitDialog() {
        BaseProcessRequest.showWaitDialog(requireContext())
    }

    fun hideWaitDialog() {
        BaseProcessRequest.hideWaitDialog()
    }

    /** 通用的请求状态处理，重新请求时调用 requestTask */
    fun processRequest(viewModel: BaseViewModel, multiStateView: MultiStateView?, smartRefresh: SmartRefreshLayout?) {
        // The retry action re-runs requestTask.
        BaseProcessRequest.processRequest(requireContext(), this, viewModel, multiStateView, smartRefresh) { requestTask() }
    }

    /**
     * 弹出框透明（显出布局自己的圆角背景）并完全展开；height 为弹出框高度，
     * 默认屏幕高度的 3/4，也可传 ViewGroup.LayoutParams.WRAP_CONTENT / MATCH_PARENT
     */
    fun round(height: Int = resources.displayMetrics.heightPixels * 3 / 4) {
        // Returns without effect if the dialog or its sheet view does not exist yet.
        val sheet = sheet() ?: return
        sheet.setBackgroundColor(Color.TRANSPARENT)
        // Assigning the params back makes the new height take effect.
        sheet.layoutParams = sheet.layoutParams.apply { this.height = height }
        expand()
    }

    /** 弹出框占满屏幕 */
    fun setFullScreen() {
        round(ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun sheet(): View? = dialog?.findViewById(com.google.android.material.R.id.design_bottom_sheet)

    private fun expand() {
        val behavior = (dialog as? BottomSheetDialog)?.behavior ?: return
        // With skipCollapsed, dragging down hides the sheet instead of stopping at the collapsed
        // height.
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
