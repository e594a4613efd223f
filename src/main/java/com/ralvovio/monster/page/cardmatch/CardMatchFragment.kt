/*
 * Shows a deck of user cards that can be swiped, and gates chat with a card's owner behind a
 * rewarded video ad. Card results from CardModel refill the shared list, which also backs the
 * swipe callback and the adapter. Swipes and the like/dislike buttons report an action per card
 * and reload once the deck is empty. Tapping the chat button first shows a one-time direct-chat
 * popup if that flag is set; otherwise it runs a chat-state check, loads and shows an ad, and
 * opens a conversation with currentUser only if a reward was granted.
 */
package com.ralvovio.monster.page.cardmatch

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseFragment
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.entity.user.UserCard
import com.ralvovio.monster.model.CardModel
import com.ralvovio.monster.page.adapter.CardMatchAdapter
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.data.ConvertPhotoListUtil
import com.ralvovio.monster.util.dialog.HintDialogUtil
import com.ralvovio.monster.util.media.MediaManager
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.weight.loading.MultiStateView
import com.ralvovio.monster.weight.swipecard.CardLayoutManager
import com.ralvovio.monster.weight.swipecard.CardSetting
import com.ralvovio.monster.weight.swipecard.CardTouchHelperCallback
import com.ralvovio.monster.weight.swipecard.OnSwipeCardListener
import com.ralvovio.monster.weight.swipecard.utils.ReItemTouchHelper
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo

/**
 *描述：找CP主页面，通过RecyclerView 实现卡片滑动功能
 */
class CardMatchFragment : BaseFragment(), RewardVideoADListener {
    lateinit var mModel: CardModel

    lateinit var recyclerView: RecyclerView
    lateinit var mIvLike: ImageView
    lateinit var mIvDisLike: ImageView
    lateinit var mAdapter: CardMatchAdapter


    /**
     * The same list instance is handed to CardTouchHelperCallback and to the adapter, so it must
     * be cleared and refilled in place rather than replaced.
     */
    var list: MutableList<UserCard> = ArrayList()


    lateinit var cardSetting: CardSetting

    lateinit var itemTouchHelper: ReItemTouchHelper

    lateinit var rewardVideoAD: RewardVideoAD

    /**
     * True from the chat-state request until the check fails, the video caches or the ad errors;
     * it blocks repeated chat taps in between.
     */
    var isLoading = false

    /**
     * Reset on every ad load, set by onReward and read in onADClose to decide whether the chat
     * page opens.
     */
    var isGetReward = false

    /**
     * Set when the video is cached, cleared on close or error.
     */
    var adLoaded = false

    /**
     * Remains uninitialized until the first non-empty card result, so readers must check
     * isInitialized first.
     */
    lateinit var currentUser: User

    override fun getTitleName(): CharSequence = getString(R.string.find_cp)

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        mModel = ViewModelProvider(this).get(CardModel::class.java)
        // Binds the model's request state to the multi-state view and refresh layout found in the
        // inflated view.
        processRequest(
            mModel,
            view?.findViewById<MultiStateView>(R.id.multiStateView),
            view?.findViewById<SmartRefreshLayout>(R.id.smart_refresh)
        )
        backFlag(false)
        initToolbar(view?.findViewById<View>(R.id.rl_header))
        recyclerView = rootView.findViewById(R.id.rv_card)
        mIvDisLike = rootView.findViewById(R.id.iv_dislike)
        mIvLike = rootView.findViewById(R.id.iv_like)

        recyclerView.itemAnimator = DefaultItemAnimator()
        mAdapter = CardMatchAdapter(R.layout.card_match_item)
        cardSetting = CardSetting()

        // Must run after cardSetting is created and the two button views are found, since it sets
        // the listener on cardSetting and click handlers on those views.
        setCardListener()

        // The layout manager receives this helper so that swipes and swipeManually act on the
        // shared list.
        itemTouchHelper = ReItemTouchHelper(CardTouchHelperCallback(recyclerView, list, cardSetting))
        recyclerView.layoutManager = CardLayoutManager(itemTouchHelper, cardSetting)
        recyclerView.adapter = mAdapter
        mAdapter.notifyDataSetChanged()


        // Pulses the chat button forever: scale goes 1.1 to 1.0 to 1.1 in each 500 ms cycle, on
        // both axes together.
        val objectAnimator = ObjectAnimator.ofFloat(view?.findViewById<View>(R.id.rl_chat), "scaleX", 1.1f, 1.0f, 1.1f)
        objectAnimator.repeatCount = ObjectAnimator.INFINITE
        val objectAnimator1 = ObjectAnimator.ofFloat(view?.findViewById<View>(R.id.rl_chat), "scaleY", 1.1f, 1.0f, 1.1f)
        objectAnimator1.repeatCount = ObjectAnimator.INFINITE

        val animatorSet = AnimatorSet()
        animatorSet.play(objectAnimator).with(objectAnimator1)
        animatorSet.duration = 500
        animatorSet.start()
    }


    private fun loadAD() {
        showWaitDialog()
        isGetReward = false
        // Passes this fragment as the listener, so the ad lifecycle continues in the callbacks at
        // the end of this class.
        rewardVideoAD = RewardVideoAD(requireContext(), "YOUR_REWARD_VIDEO_POS_ID", this, false)
        rewardVideoAD.loadAD()
    }

    override fun requestTask() {
        // The flag is true only when the adapter holds no cards yet.
        mModel.getCardList(mAdapter.data.size == 0)
    }

    private fun actionCard(cardId: Long, type: Int) {
        mModel.cardAction(cardId, type)
    }

    private fun checkChatState() {
        isLoading = true
        mModel.checkChatState()
    }

    override fun observeResult() {
        mModel.getCardListResult.observe(this, Observer {
            // Every result replaces the deck rather than appending to it, and currentUser is set
            // to the new first card.
            list.clear()
            hideWaitDialog()
            it?.forEach { item ->
                val userCard = ConvertPhotoListUtil.convertPhotoList(item)
                list.add(userCard)
            }
            if (list.isNotEmpty()) {
                currentUser = list[0].user
            }
            mAdapter.setNewData(list)
            mAdapter.notifyDataSetChanged()
            (view?.findViewById<View>(R.id.smart_refresh) as SmartRefreshLayout).setEnableLoadMore(false)
        })

        mModel.checkChatState.observe(this, Observer {
            // A successful chat-state check moves straight on to loading the reward ad.
            loadAD()
        })

        mModel.checkChatStateError.observe(this, Observer {
            isLoading = false
            hideWaitDialog()
        })

    }

    override fun setUpListener() {
        (view?.findViewById<View>(R.id.iv_my_card) as ImageView).setOnClickListener {
            startActivity(Intent(context, MyCardPage::class.java))
        }

        mAdapter.addChildClickViewIds(R.id.iv_audio_controller, R.id.iv_report)
        // Looks up the card at the tapped position, then either toggles its voice clip or opens
        // the report page with type 7 and the card id.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val mUserCard = adapter.data[position] as UserCard
            when (view.id) {
                R.id.iv_audio_controller -> mediaController(mUserCard.voicePath, view as ImageView)
                R.id.iv_report -> Navigation.toProcessReportFT(
                    7,
                    mUserCard.id,
                    childFragmentManager
                )
            }
        }

        (view?.findViewById<View>(R.id.smart_refresh) as SmartRefreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                requestTask()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestTask()
            }
        })

        (view?.findViewById<View>(R.id.rl_chat) as RelativeLayout).setOnClickListener {
            // While the direct-chat flag is saved as true, a tap shows only the popup; each later
            // tap goes through the guarded ad path below.
            if (SPUtil.getDirectChat()) {
                chat()
            } else {
                if (isLoading) {
                    return@setOnClickListener
                }
                if (!::currentUser.isInitialized) return@setOnClickListener
                // A chatWithState of 3 stops the flow with the prohibit-chat toast before any
                // request is made.
                if (currentUser.chatWithState == 3) {
                    ToastUtil.errorToast(getString(R.string.sorry_prohibit_chat))
                    return@setOnClickListener
                }
                checkChatState()
            }
        }
    }

    /**
     * 音频播放器
     *
     * @param audioPath 音频路径
     * @param img       播放按钮
     *
     */
    fun mediaController(audioPath: String, img: ImageView) {
        // The player is shared by all cards, so a tap on any card's button while audio plays stops
        // it rather than starting that card's clip.
        if (MediaManager.isPlaying()) {
            MediaManager.reset()
            MediaManager.release()
            img.setImageResource(R.mipmap.ic_card_play_audio)
        } else {
            MediaManager.reset()
            // The first callback frees the player and restores the play icon. The second starts
            // mPlayer and switches the button to the stop icon.
            MediaManager.playSound(context, audioPath, {
                MediaManager.release()
                img.setImageResource(R.mipmap.ic_card_play_audio)
            }, {
                //播放
                MediaManager.mPlayer.start()
                img.setImageResource(R.mipmap.ic_card_stop_audio)
            })
        }
    }


    private fun chat() {
        XPopup.Builder(requireContext())
            .asConfirm(getString(R.string.hint), getString(R.string.direct_chat_function_hint),
                object : OnConfirmListener{
                    override fun onConfirm() {
                        Navigation.toMallMainPage("open_vip")
                        // Confirming and cancelling both clear the flag, so the popup appears once
                        // for each time the flag is saved as true.
                        SPUtil.saveDirectChat(false)
                    }
                },object : OnCancelListener{
                    override fun onCancel() {
                        SPUtil.saveDirectChat(false)
                    }
                })
            .bindLayout(R.layout.invite_dialog_layout)
            .setConfirmText(getString(R.string.go_open))
            .setCancelText(getString(R.string.know))
            .show()
    }

    fun setCardListener() {
        cardSetting.setSwipeListener(object : OnSwipeCardListener<UserCard> {

            override fun onSwiping(
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                direction: Int,
                ratio: Float
            ) {
                // The icon on the swipe side grows while the other fades. At ratio 0.95 the scale
                // is 1 + 3 × 0.05 = 1.15 and the alpha is 1 − 5 × 0.05 = 0.75; at ratio 1.0 they
                // are 1.3 and 0.5.
                when (direction) {
                    ItemTouchHelper.LEFT -> {
                        //向左边滑动不喜欢
                        val scaleX: Float = 1f + 3 * (ratio - 0.9f)
                        mIvLike.alpha = 1f - 5 * (ratio - 0.9f)
                        mIvDisLike.alpha = 1f
                        mIvDisLike.scaleX = scaleX
                        mIvDisLike.scaleY = scaleX
                    }
                    ItemTouchHelper.RIGHT -> {
                        //向右滑动喜欢
                        val scaleX: Float = 1f + 3 * (ratio - 0.9f)
                        mIvDisLike.alpha = 1f - 5 * (ratio - 0.9f)
                        mIvLike.alpha = 1f
                        mIvLike.scaleX = scaleX
                        mIvLike.scaleY = scaleX
                    }
                    else -> {

                    }
                }
                // An exact ratio of 0.9 restores both icons, and an exact 1.0 resets the media
                // player.
                if(ratio == 0.9F) {
                    restoreView()
                } else if (ratio == 1F) {
                    MediaManager.reset()
                }
            }

            override fun onSwipedOut(
                viewHolder: RecyclerView.ViewHolder,
                t: UserCard,
                direction: Int
            ) {
                // After a card leaves, currentUser is taken from the head of the shared list,
                // which is the card the chat button will use.
                if (list.size > 0) {
                    Log.d("当前用户", list[0].user.name)
                    currentUser = list[0].user
                }
                restoreView()
                // Left reports type 0 and right reports type 1. A right swipe on a card whose
                // isLike is true also shows the match dialog with both portraits, sized to the
                // window's decor view.
                when (direction) {
                    ItemTouchHelper.LEFT -> {
                        //向左边滑动不喜欢
                        actionCard(t.id, 0)
                    }
                    ItemTouchHelper.RIGHT -> {
                        actionCard(t.id, 1)
                        //对方喜欢我弹框提醒
                        if (t.isLike) {
                            HintDialogUtil.matchSuccess(
                                context,
                                SPUtil.getUser().portrait,
                                t.user,
                                activity!!.window.decorView.width,
                                activity!!.window.decorView.height
                            )
                        }
                    }
                    else -> {
                    }
                }
            }

            // Fires when the deck runs out; the same request as a pull-to-refresh loads the next
            // set.
            override fun onSwipedClear() {
                requestTask();
            }
        })

        // The buttons swipe the top card only when the logged-in user has created card info;
        // otherwise the no-card warning appears.
        mIvDisLike.setOnClickListener {
            if (SPUtil.getUser().isHasCreateCardInfo) {
                itemTouchHelper.swipeManually(ItemTouchHelper.LEFT)
            } else {
                HintDialogUtil.warningNoCard(context)
            }
        }
        mIvLike.setOnClickListener {
            if (SPUtil.getUser().isHasCreateCardInfo) {
                itemTouchHelper.swipeManually(ItemTouchHelper.RIGHT)
            } else {
                HintDialogUtil.warningNoCard(context)
            }
        }
    }

    /**
     * Resets both icons to full alpha and unit scale after the scale and alpha changes made in
     * onSwiping.
     */
    private fun restoreView() {
        mIvLike.alpha = 1f
        mIvDisLike.alpha = 1f
        mIvLike.scaleX = 1f
        mIvLike.scaleY = 1f
        mIvDisLike.scaleX = 1f
        mIvDisLike.scaleY = 1f
    }

    override fun getLayoutRes(): Int = R.layout.card_match_layout

    /**
     * 通知刷新找cp列表
     */
    fun refresh() {
        (view?.findViewById<View>(R.id.smart_refresh) as SmartRefreshLayout).autoRefresh()
    }

    override fun onADLoad() {
        Log.d("广告加载", "成功-----")
    }

    /**
     * The ad is shown only if it has not been shown already and at least 1000 ms remain before it
     * expires. For example, with an expiry at 50,000 and a clock of 49,500, the check 49,500 <
     * 49,000 fails and the timeout toast appears.
     */
    override fun onVideoCached() {
        Log.d("广告加载", "视频缓存成功-----")
        hideWaitDialog()
        adLoaded = true
        if (!rewardVideoAD.hasShown()) {
            val delta = 1000L
            if (SystemClock.elapsedRealtime() < rewardVideoAD.expireTimestamp - delta) {
                rewardVideoAD.showAD()
            } else {
                ToastUtil.errorToast(getString(R.string.reward_ad_timeout))
                //广告已经过期了
            }
        }
        isLoading = false
    }

    override fun onADShow() {
        Log.d("广告加载", "广告展示-----")
    }

    override fun onADExpose() {
        Log.d("广告加载", "视频曝光-----")
    }

    override fun onReward(p0: MutableMap<String, Any>?) {
        Log.d("广告加载", "获得奖励-----")
        isGetReward = true
    }

    override fun onADClick() {
        Log.d("广告加载", "广告点击-----")
    }

    override fun onVideoComplete() {
        Log.d("广告加载", "播放完毕-----")
    }

    /**
     * Closing after a reward opens a one-to-one conversation whose id and title come from
     * currentUser; closing without a reward does nothing more.
     */
    override fun onADClose() {
        Log.d("广告加载", "关闭-----")
        adLoaded = false
        if (isGetReward) {
            val info = ConversationInfo()
            info.id = currentUser.id.toString()// 对方的id
            info.isGroup = false
            info.title = currentUser.name.toString() //对方 name
            Navigation.toChatPage(info)
        }
    }

    /**
     * Releases the isLoading guard and the wait dialog so the chat button can be tapped again.
     */
    override fun onError(p0: AdError?) {
        adLoaded = false
        hideWaitDialog()
        isLoading = false
        ToastUtil.errorToast(getString(R.string.reward_ad_timeout))
        Log.d("广告加载", "出错-----" + p0?.errorCode + "--" + p0?.errorMsg)
    }
}
