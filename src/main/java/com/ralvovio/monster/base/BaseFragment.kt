/*
 * Gives fragments a lazy-load lifecycle. onCreateView inflates getLayoutRes into rootView, and
 * onViewCreated runs init and setUpListener at once but defers requestTask and observeResult until
 * the fragment is visible. isInitView marks a view that is built but not yet loaded. Whichever of
 * onViewCreated or setUserVisibleHint first sees the fragment visible with that flag set runs the
 * load once and clears the flag. The toolbar, wait-dialog and processRequest helpers act on the
 * parent AppCompatActivity or the fragment's context.
 */
package com.ralvovio.monster.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.cytevia.navigation.model.BaseViewModel
import com.ralvovio.monster.R
import com.ralvovio.monster.util.media.voice.VoiceMediaPlayerController
import com.ralvovio.monster.util.view.ToolbarUtil
import com.ralvovio.monster.weight.loading.MultiStateView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : Fragment() {
    lateinit var mContext: Context
    lateinit var mRxPermissions: RxPermissions
    lateinit var mToolbar: Toolbar
    lateinit var mToolbarTextTitle: TextView

    lateinit var rootView: View
    var isInitView = false
    var back: Boolean = true//默认返回键

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the layout params on the layout's root element are
        // not applied.
        rootView = inflater.inflate(getLayoutRes(), null)
        setHasOptionsMenu(true)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        useEvent()
    }

    /**
     * When a view is passed, it receives the toolbar padding instead of the toolbar itself. The
     * host must be an AppCompatActivity, or the cast below throws.
     */
    open fun initToolbar(view: View? = null) {
        mToolbar = rootView.findViewById(R.id.toolbar)
        if (view != null) {
            ToolbarUtil.padding(view, this.context)
        } else {
            ToolbarUtil.padding(mToolbar, this.context)
        }
        mToolbarTextTitle = rootView.findViewById(R.id.toolbar_title)
        mToolbarTextTitle.text = getTitleName()
        val activity = this.activity as AppCompatActivity
        // The fragment's toolbar becomes the host activity's action bar, so the navigation click
        // goes to the activity's back handling.
        activity.setSupportActionBar(mToolbar)
        activity.supportActionBar!!.setDisplayShowTitleEnabled(false)
        if (back) {
            activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            activity.supportActionBar!!.setHomeAsUpIndicator(R.mipmap.ic_back_black)
            mToolbar.setNavigationOnClickListener { activity.onBackPressed() }
        }
    }

    fun useEvent(): Boolean {
        return false
    }

    /**
     * 某些页面可能不需要注册，则可以重写此方法
     */
    open fun registerEventBus() {
        EventBus.getDefault().register(this)
    }

    abstract fun getLayoutRes(): Int

    open fun init(savedInstanceState: Bundle?) {

    }

    fun backFlag(flag: Boolean) {
        back = flag;
    }

    open fun getTitleName(): CharSequence {
        return ""
    }

    open fun setUpListener() {

    }

    open fun requestTask() {

    }

    open fun observeResult() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isInitView = true
        init(savedInstanceState)
        setUpListener()
        // If the fragment is already visible when its view is created, the load happens now;
        // otherwise it waits for setUserVisibleHint(true), typically sent by a pager.
        if (userVisibleHint) {
            requestTask()
            isInitView = false
            observeResult()
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A pager may call this before the view exists; isInitView is then false, so nothing loads
        // here and onViewCreated handles the load later. Clearing the flag afterwards stops the
        // load from repeating when the fragment becomes visible again.
        if (isVisibleToUser && isInitView) {
            //在这里进行懒加载
            requestTask()
            observeResult()
            isInitView = false
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // requireContext succeeds here because super.onAttach has already run.
        mContext = requireContext()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The flag is reset so setUserVisibleHint cannot start a load while no view exists; the
        // next onViewCreated sets it again.
        isInitView = false;
        VoiceMediaPlayerController.release()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        useEvent()
    }

    override fun onPause() {
        super.onPause()
        VoiceMediaPlayerController.onPause()
    }

    fun showWaitDialog() {
        // requireContext throws if the fragment is not attached to a context.
        BaseProcessRequest.showWaitDialog(requireContext())
    }

    fun showWaitDialog(msg: String) {
        BaseProcessRequest.showWaitDialog(requireContext(), msg)
    }

    fun hideWaitDialog() {
        BaseProcessRequest.hideWaitDialog()
    }

    /**
     * 通用的处理页面请求操作，重新请求时调用requestTask
     * [viewModel]父类
     * [multiStateView]最终显示类型
     * [smartRefresh]refresh显示
     */
    fun processRequest(viewModel: BaseViewModel, multiStateView: MultiStateView?, smartRefresh: SmartRefreshLayout?) {
        // The fragment is passed as the second argument where BaseActivity passes itself; retries
        // call requestTask again.
        BaseProcessRequest.processRequest(requireContext(), this, viewModel, multiStateView, smartRefresh) { requestTask() }
    }
}
