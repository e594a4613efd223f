/*
 * Shows a paged feed of dynamic entries in a RecyclerView and, for non-VIP users, inserts native
 * express ads into it. init reads the fragment arguments and sets up the list, the scroll tracking
 * and the ad manager. requestTask then chooses a DynamicModel call by type and observes
 * dynamicList: page 0 replaces the adapter data, and later pages are appended. Pull-to-refresh
 * resets pageIndex and the lastDynamicId cursor, load-more increments pageIndex, and EventBus
 * events can reload the list or swap in an edited entry. Each loaded ad batch is rendered one ad
 * at a time, and each ad goes into a computed slot in the adapter data.
 */
package com.ralvovio.monster.page.main.fragment

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseFragment
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.event.DynamicEvent
import com.ralvovio.monster.entity.event.StringEvent
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.media.DynamicPhoto
import com.ralvovio.monster.entity.multientity.MultiDynamicEntity
import com.ralvovio.monster.interfaxx.MediaPlayerStatusListener
import com.ralvovio.monster.model.DynamicModel
import com.ralvovio.monster.page.adapter.index.IndexMultiAdapter
import com.ralvovio.monster.util.DeviceUtils
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.SystemUtil
import com.ralvovio.monster.util.ad.ViewUtils
import com.ralvovio.monster.util.dialog.DynamicImageBrowseUtil
import com.ralvovio.monster.util.media.voice.VoiceMediaPlayerController
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.ralvovio.monster.util.string.SpannableUtil
import com.ralvovio.monster.weight.loading.MultiStateView
import com.ralvovio.monster.weight.view.PlutoLinearLayoutManager
import com.qq.e.ads.nativ.express2.AdEventListener
import com.qq.e.ads.nativ.express2.MediaEventListener
import com.qq.e.ads.nativ.express2.NativeExpressAD2
import com.qq.e.ads.nativ.express2.NativeExpressADData2
import com.qq.e.ads.nativ.express2.VideoOption2
import com.qq.e.comm.util.AdError
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.greenrobot.eventbus.Subscribe

/**
 * Also acts as the ad load listener for mADManager, so onNoAD and onLoadSuccess are called back on
 * this fragment.
 */
class DynamicFragment : BaseFragment(), NativeExpressAD2.AdLoadListener {

    lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapter: IndexMultiAdapter
    lateinit var mDynamicModel: DynamicModel
    lateinit var mADManager: NativeExpressAD2
    /**
     * Zero-based page number sent with every list request; it also places ads, because
     * processAdData offsets ad slots by pageIndex pages.
     */
    var pageIndex = 0
    /**
     * Screen width converted to dp in init, then passed to the ad manager as the ad width.
     */
    var windowX = 0
    var TAG = "信息流广告"
    /**
     * Read from the fragment arguments and stored as the root view's tag.
     */
    var position = -1
    /**
     * Cursor passed to getDynamicList, set to the id of the last entry of each delivered page;
     * Long.MAX_VALUE marks "start from the top" and is restored on refresh.
     */
    var lastDynamicId: Long = Long.MAX_VALUE
    var userId: Long = -1
    /**
     * Selects which DynamicModel request requestTask makes, and must match the type of incoming
     * DynamicEvent and StringEvent messages for them to apply.
     */
    var type = ""
    /**
     * Adapter index of the last tapped item, used by dynamicEvent to replace that row; it stays -1
     * until an item is tapped.
     */
    var clickDynamicPosition = -1
    /**
     * First visible adapter position, updated on every scroll; the -1 start value makes
     * onTask4RefreshAnd2Top do nothing until the list has scrolled.
     */
    var viewTopItem = -1

    /**
     * Filled with each ad's slot index when that ad renders successfully.
     */
    val mAdViewPositionMap: MutableMap<NativeExpressADData2, Int> = HashMap()

    private val mAdDataList: MutableList<NativeExpressADData2> = ArrayList()
    private var mIsLoading = true
    /**
     * True while the list can still scroll upward, meaning the first item is not fully at the top.
     */
    var isScroll = false
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerEventBus()
    }

    override fun init(savedInstanceState: Bundle?) {
        windowX =
            requireActivity().window.windowManager.defaultDisplay.width
        // The ad size API takes dp, so the pixel width is converted here before initAD uses it.
        windowX = DeviceUtils.px2dp(requireActivity(), windowX)
        Log.d("窗体宽度", windowX.toString() + "")
        arguments?.let {
            this.position = it.getInt("fragment_position")
            this.userId = it.getLong("fragment_user_id")
            // The non-null assertion throws if the fragment was created without a fragment_type
            // argument.
            this.type = it.getString("fragment_type")!!
            rootView.tag = position
        }
        // The model must exist before processRequest and requestTask use it.
        mDynamicModel = ViewModelProvider(this)[DynamicModel::class.java]
        Log.d("当前dynamic", position.toString() + "")
        processRequest(
            mDynamicModel,
            view?.findViewById<MultiStateView>(R.id.multiStateView),
            view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh)
        )
        mRecyclerView = rootView.findViewById(R.id.recycler_view)
        mAdapter = IndexMultiAdapter(type)
        val linearLayoutManager = PlutoLinearLayoutManager(context)
        mRecyclerView.addItemDecoration(
            SpacesItemDecoration(
                context,
                8f
            )
        )
        mRecyclerView.layoutManager = linearLayoutManager
        mRecyclerView.adapter = mAdapter
        mRecyclerView.setBackgroundColor(requireActivity().resources.getColor(R.color.rv_common_bg))
        //去除动画效果
        (mRecyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Recorded so onTask4RefreshAnd2Top can tell whether the list is at its top.
                viewTopItem = linearLayoutManager.findFirstVisibleItemPosition()
                isScroll = mRecyclerView.canScrollVertically(-1)
            }
        })
        // Runs last because initAD reads windowX, which is computed at the start of init.
        initAD()
    }

    private fun initAD() {
        // The ad position id depends on whether the device runs EMUI.
        var gduAPPID = if (SystemUtil.isEmui()) {
            "GDT_POS_ID_EMUI_PLACEHOLDER"
        } else {
            "GDT_POS_ID_PLACEHOLDER"
        }
        mADManager = NativeExpressAD2(activity, gduAPPID, this)
        // 设置广告的宽高，以dp为单位
        mADManager.setAdSize(windowX, ViewGroup.LayoutParams.WRAP_CONTENT)
        val videoOption2: VideoOption2 =
            ViewUtils.getVideoOption2()
        mADManager.setVideoOption2(videoOption2)
    }

    private fun startLoadAd(num: Int) {
        // Ads are requested only when the stored user is not a VIP; otherwise no ad callbacks ever
        // happen.
        if (!SpannableUtil.isVip(SPUtil.getUser())) {
            //只有非vip才会加载广告
            mADManager.loadAd(num)
        }
    }

    override fun requestTask() {

        // Every request, including load-more and refresh, asks for a batch of three ads.
        startLoadAd(3)
        Log.d("动态POSITION", position.toString() + "")
        // Topic, topic-history and user lists turn pull-to-refresh off, so only load-more reaches
        // them; the collect and default branches leave refresh as it is.
        when (type) {
            "fragment_type_2_topic" -> {
                // 其他动态 --圈子首页
                view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh)!!.setEnableRefresh(false)
                mDynamicModel.dynamicToTopic(
                    userId,
                    type,
                    pageIndex
                )
            }
            "fragment_type_2_user" -> {
                // 发布动态-new
                view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh)!!.setEnableRefresh(false)
                mDynamicModel.getUserDynamicList(
                    userId,
                    pageIndex,
                    mAdapter.data.size == 0
                )
            }
            "fragment_type_2_topic_record" -> {
                //圈子首页-历史动态
                view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh)!!.setEnableRefresh(false)
                mDynamicModel.dynamicToTopic(
                    userId,
                    type,
                    pageIndex
                )
            }
            "fragment_type_2_collect" -> {
                //我的收藏
                mDynamicModel.getMyCollectDynamic(
                    pageIndex,
                    mAdapter.data.size == 0
                )
            }
            else -> {
                // 加载动态(全部/历史/关注等)
                mDynamicModel.getDynamicList(
                    type,
                    lastDynamicId,
                    pageIndex,
                    mAdapter.data.size == 0
                )
            }

        }
        // Registered on each requestTask call, with this fragment as the lifecycle owner.
        mDynamicModel.dynamicList.observe(this) { multiDynamicEntities: MutableList<MultiDynamicEntity> ->
            //拿到本页最后一条数据的id
            if (multiDynamicEntities.isNotEmpty()) {
                // The non-null assertion requires every delivered entity to carry a dynamic; ad
                // rows are never in this list, because ads are added to the adapter only.
                val lastDynamicId = multiDynamicEntities.last().dynamic!!.id
                this.lastDynamicId = lastDynamicId
            }
            if (pageIndex == 0) {
                // A first page shorter than PAGE_LOADING_SIZE means there is nothing more to
                // fetch, so load-more is disabled; a full page enables it.
                if (multiDynamicEntities.size < PlutoConstant.PAGE_LOADING_SIZE) {
                    view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh)!!
                        .setEnableLoadMore(false)
                } else {
                    view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh)!!
                        .setEnableLoadMore(true)
                }
                // Page 0 replaces everything, which also drops any ads that were inserted earlier.
                mAdapter.setNewData(multiDynamicEntities)
            } else {
                mAdapter.addData(multiDynamicEntities)
            }
        }
    }

    override fun setUpListener() {
        // Only views registered here trigger the child click listener below.
        mAdapter.addChildClickViewIds(
            R.id.like_shine_button, R.id.bb_like, R.id.ib_like,
            R.id.iv_photo,
            R.id.iv_item_photo,
            R.id.audio_play,
            R.id.item_dynamic,
            R.id.iv_more,
            R.id.tv_cp_wall,
            R.id.tv_join_in
        )
        mAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>?, view: View, position: Int ->
            val dynamicEntity =
                (adapter?.data?.get(position) as MultiDynamicEntity).dynamic
            when (view.id) {
                R.id.like_shine_button, R.id.bb_like, R.id.ib_like -> {
                    // The like flag is flipped locally before the request is sent, so the row
                    // shows the new state at once.
                    dynamicEntity!!.likeBoolean = !dynamicEntity.likeBoolean
                    mDynamicModel.likeDynamic(dynamicEntity.id)
                }
                R.id.iv_photo -> {
                    val view = view as ImageView
                    val dynamicPhotos: List<DynamicPhoto>? = dynamicEntity!!.dynamicPhotos
                    if (dynamicPhotos != null) {
                        // Opens the photo browser at index 0 over the entry's photos, with the
                        // tapped ImageView passed in; nothing happens if the entry has no photos.
                        DynamicImageBrowseUtil.previewPicture(
                            view,
                            requireActivity(),
                            0,
                            dynamicPhotos
                        )
                    }
                }
                R.id.audio_play -> {
                    audioPlay(dynamicEntity!!, view)
                }
                R.id.tv_join_in -> {
                    val dynamicUrlEntity = dynamicEntity!!.dynamicUrlEntity
                    if (dynamicUrlEntity != null) {
                        val name = dynamicUrlEntity.title
                        val url = dynamicUrlEntity.url
                        Navigation.toHtmlPage(name, url, "load_url")
                    }
                }
                R.id.iv_more -> {
                    Navigation.toMoreActionFragment(
                        "dynamic",
                        dynamicEntity,
                        null, null, childFragmentManager
                    )
                }
                R.id.tv_cp_wall -> {
                    var cpTitle = getString(R.string.cp_wall_title)
                    Navigation.toOtherDynamic("fragment_type_2_wall", cpTitle)
                }
            }
        }
        mAdapter.setOnItemClickListener { adapter, _, position ->
            clickDynamicPosition = position
            val dynamic = (adapter.data[position] as MultiDynamicEntity).dynamic
            if (dynamic != null) {
                Navigation.toDynamicDetailPage(type, dynamic)
            }
        }
        view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh)!!.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageIndex++
                requestTask()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh restarts both the page number and the id cursor, so the next response is
                // treated as page 0 and replaces the list.
                pageIndex = 0
                lastDynamicId = Long.MAX_VALUE
                requestTask()
            }
        })
    }

    @Subscribe
    fun dynamicEvent(dynamicEvent: DynamicEvent) {
        // Applies only to events for this fragment's type, and only after an item has been tapped;
        // the edited entity is stored as item type 5.
        if (dynamicEvent.type == type && clickDynamicPosition >= 0) {
            mAdapter.data[clickDynamicPosition] =
                MultiDynamicEntity(dynamicEvent.dynamicEntity, null, itemType = 5)
            mAdapter.notifyDataSetChanged()
        }
        Log.i("dynamicEvent", "--------------")
    }

    @Subscribe
    fun refreshDynamic(event: StringEvent) {
        // An event naming this type reloads with the current pageIndex and cursor, while "all"
        // resets paging first, but only for the user and dynamic_new lists.
        if (event.content == type) {
            requestTask()
        } else if (event.content == "all" &&
            (
                    type == "fragment_type_2_user" ||
                            type == "dynamic_new"
                    )
        ) {
            pageIndex = 0
            lastDynamicId = Long.MAX_VALUE
            requestTask()
        }
    }

    private fun audioPlay(dynamicEntity: DynamicEntity, rootView: View) {
        // Finds the row that contains the tapped view so its icon and time label can be reached;
        // if none is found, the tapped view itself is searched.
        val itemView = mRecyclerView.findContainingItemView(rootView) ?: rootView
        val iv = itemView.findViewById<ImageView>(R.id.audio_play_iv)
        val tv = itemView.findViewById<TextView>(R.id.audio_play_tv)
        VoiceMediaPlayerController.play(
            context,
            dynamicEntity.mediaInfo.media_path,
            dynamicEntity.mediaInfo.mediaTime,
            true,
            object : MediaPlayerStatusListener() {
                // Swaps in the animated drawable and starts it; the cast assumes that resource is
                // an AnimationDrawable.
                override fun onStart() {
                    iv.setBackgroundResource(R.drawable.audio_play_animation)
                    val background = iv.background
                    (background as AnimationDrawable).start()
                }

                override fun onStop() {
                    iv.setBackgroundResource(R.mipmap.yinpu_00000) //停止动画时恢复静止图片
                    tv.text = getString(
                        R.string.time_subscript,
                        dynamicEntity.mediaInfo.mediaTime.toString() + ""
                    )
                }

                // Shows the countdown value given by the player in place of the full duration.
                override fun lastTime(lastTime: Int) {
                    tv.text = getString(R.string.time_subscript, lastTime.toString() + "")
                }

                // Same reset as onStop: static icon and the full media duration.
                override fun onPlayComplete() {
                    iv.setBackgroundResource(R.mipmap.yinpu_00000) //停止动画时恢复静止图片
                    tv.text = getString(
                        R.string.time_subscript,
                        dynamicEntity.mediaInfo.mediaTime.toString() + ""
                    )
                }
            }
        )
    }

    override fun onNoAD(p0: AdError) {
        mIsLoading = false
        val message = String.format("onNoAD: error code : %d, error msg %s", p0.errorCode, p0.errorMsg)
        Log.d("信息流广告","加载失败:"+message)
    }

    override fun onLoadSuccess(p0: MutableList<NativeExpressADData2>) {
        Log.d(type + "信息流广告", "加载成功:onLoadSuccess: dataSize = " + p0.size + "")
        mIsLoading = false
        // Starts the ad chain at the adapter's current item count with ad index 0.
        processAdData(mAdapter.itemCount, p0.iterator(), 0);
    }

    /**
     * Renders ads one at a time: the next ad is taken from the iterator only after the current one
     * reports render success or failure, so insertions happen in order. Slot = pageIndex *
     * PAGE_LOADING_SIZE + 6 + adIndex * 6. On page 0 the slots are 6, 12 and 18; on page 1 they
     * start at PAGE_LOADING_SIZE + 6. The chain stops at the first slot at or past the end of the
     * data, and the remaining ads are not rendered.
     */
    internal fun processAdData(startingPosition: Int, iterator: Iterator<NativeExpressADData2>, adIndex: Int) {
        // adIndex从0开始，每隔6条插入一条广告

        if (iterator.hasNext()) {
            val data: NativeExpressADData2 = iterator.next()
            val adPosition = pageIndex * PlutoConstant.PAGE_LOADING_SIZE + 6 + adIndex * 6
            if (adPosition < mAdapter.data.size) {

                data.setAdEventListener(object : AdEventListener {
                    override fun onExposed() {
                        Log.i("onExposed", "onImpression, position:$adPosition")
                    }

                    override fun onClick() {
                        Log.i("onClick", "onClick, position:$adPosition")
                    }

                    override fun onAdClosed() {
                    }

                    override fun onRenderSuccess() {
                        Log.i("onRenderSuccess", "onRenderSuccess, position:$adPosition")
                        mAdViewPositionMap[data] = adPosition
                        // Checked again because the list may have been replaced or shortened
                        // between render() and this callback.
                        if (adPosition >= mAdapter.data.size) {
                            return
                        }
                        // The ad row holds the ad data in the fifth slot with item type 5, which
                        // shifts every later row down by one.
                        mAdapter.addData(adPosition, MultiDynamicEntity(null, null, null, null, data, 5))
                        mAdapter.notifyItemInserted(adPosition)
                        processAdData(startingPosition, iterator, adIndex + 1)
                    }

                    override fun onRenderFail() {
                        Log.i("onRenderFail", "onRenderFail, position:$adPosition")
                        // A failed render skips this ad but still moves on to the next slot.
                        processAdData(startingPosition, iterator, adIndex + 1)
                    }
                })
                data.setMediaListener(object : MediaEventListener {
                    override fun onVideoCache() {
                        Log.i("onVideoCache", "onVideoCache, position:$adPosition")
                    }

                    override fun onVideoStart() {
                        Log.i("onVideoStart", "onVideoStart, position:$adPosition")
                    }

                    override fun onVideoResume() {
                        Log.i("onVideoResume", "onVideoResume, position:$adPosition")
                    }

                    override fun onVideoPause() {
                        Log.i("onVideoPause", "onVideoPause, position:$adPosition")
                    }

                    override fun onVideoComplete() {
                        Log.i("onVideoComplete", "onVideoComplete, position:$adPosition")
                    }

                    override fun onVideoError() {
                        Log.i("onVideoError", "onVideoError, position:$adPosition")
                    }
                })
                Log.i("TAG", data.toString() + "  eCPM level = " + data.getECPMLevel() + "  Video duration: " + data.getVideoDuration())
                // Starts rendering; the listeners set above continue the chain from their
                // callbacks.
                data.render();
            }

        }

    }

    /**
     * When scrolled down (first visible index above 0, or index 0 only partly shown), this jumps
     * to the top. When already at the very top, it triggers a refresh with its animation. Before
     * any scroll it does nothing.
     */
    fun onTask4RefreshAnd2Top() {
        if (viewTopItem > 0) {
            mRecyclerView.scrollToPosition(0)
        } else if (viewTopItem == 0) {
            if (isScroll) {
                mRecyclerView.scrollToPosition(0)
            } else {
                view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh)!!
                    .autoRefresh()
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.dynamic_list_layout
    }
}
