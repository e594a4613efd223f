/*
 * Runs the drift-bottle screen: a user drops a bottle with text, picks up one of ten bottle views
 * to read and answer another user's bottle, and waits for or requests a refresh when none are
 * left. BottleModel does all server work. Its LiveData results come back through observeResult,
 * which replaces bottleUser and re-runs setDropCount and bottleCountController, as does the
 * EventBus handler getBottleUser. The bottleUser counts drive the screen: dropCount gates
 * dropping, pinkCount sets how many bottle views show, and lastRefreshTime chooses between an
 * immediate refresh and a countdown. Both popups share one popupWindow field.
 */
package com.ralvovio.monster.page.bottle

import android.content.Intent
import android.os.CountDownTimer
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.ViewModelProvider

import com.lxj.xpopup.XPopup
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.entity.bottle.DriftBottleEntity
import com.ralvovio.monster.entity.bottle.DriftDTO
import com.ralvovio.monster.entity.dto.UnReadCountEvent
import com.ralvovio.monster.entity.user.BottleUserInfo
import com.ralvovio.monster.entity.user.PushMessageCount
import com.ralvovio.monster.model.BottleModel
import com.ralvovio.monster.util.DeviceUtils
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.weight.popup.CommonPopupWindow
import com.ralvovio.monster.weight.view.MsgPointView
import com.ralvovio.monster.weight.view.PlutoCommonUserLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BottlePage : BaseActivity(), View.OnClickListener {
    /**
     * Created only in countDown; an earlier timer is cancelled before a new one replaces it, and
     * onDestroy cancels the last one so no tick touches the views after the activity is gone.
     */
    lateinit var mCountDownTimer: CountDownTimer

    /**
     * A plain field so the ARouter injector can assign it from the "user" extra; it stays null
     * until injected or until a model result or EventBus event supplies one.
     */
    @JvmField
    var bottleUser: BottleUserInfo? = null

    /**
     * Shared by the drop popup and the pick-up popup, so the popup buttons always dismiss
     * whichever was built last; read only after showEditBottlePopup or showPinkBottle has assigned
     * it.
     */
    lateinit var popupWindow: PopupWindow
    /**
     * Holds the ten bottle views in id order once bottleCountController has run with a user; while
     * it is empty, viewCount counts zero hidden views.
     */
    val list: MutableList<View> = ArrayList()
    lateinit var mModel: BottleModel

    override fun init() {
        registerEventBus()
        // The model is created before anything calls into it; with no injected user the help
        // dialog opens, the drop badge is empty and bottleCountController does nothing.
        mModel = ViewModelProvider(this).get(BottleModel::class.java)
        processRequest(mModel, null, null)
        initView()
        if (null == bottleUser) {
            showHelp()
        }
        setDropCount()
        bottleCountController()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun unReadEvent(unReadCount: UnReadCountEvent) {
        getUnreadCount()
    }

    override fun setUpListener() {

        findViewById<ImageView>(R.id.iv_help).setOnClickListener { showHelp() }

        findViewById<ImageView>(R.id.iv_drop).setOnClickListener {
            // Dropping needs a bottle user with both a name and a portrait; otherwise the help
            // dialog and an error toast replace the popup.
            if (StringUtils.isEmpty(bottleUser?.name) || StringUtils.isEmpty(
                    bottleUser?.userPortrait
                )
            ) {
                showHelp()
                ToastUtil.errorToast(getString(R.string.pls_set_bottle_user))
                return@setOnClickListener
            }
            // A dropCount of zero or less ends the tap with a toast instead of opening the edit
            // popup.
            if (bottleUser!!.dropCount <= 0) {
                ToastUtil.errorToast(getString(R.string.today_drop_over))
                return@setOnClickListener
            }
            showEditBottlePopup()
        }

        findViewById<LinearLayout>(R.id.ll_edit_info).setOnClickListener {
            // The fragment receives the current bottleUser, which may be null.
            BottleUserInfoFragment.getInstance(bottleUser).show(supportFragmentManager, "")
        }

        findViewById<ImageView>(R.id.my_replay_bottle).setOnClickListener {
            (findViewById(R.id.mpv_replay_count) as MsgPointView).setText("0")
            startActivity(Intent(this, ReplayBottlePage::class.java))
        }

        findViewById<LinearLayout>(R.id.ll_refresh).setOnClickListener {
            refreshBottleCount()
        }

        // Each bottle view routes to onClick, which hides the tapped view and asks the model for
        // one bottle.
        findViewById<ImageView>(R.id.iv_bottle_1).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_bottle_2).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_bottle_3).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_bottle_4).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_bottle_5).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_bottle_6).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_bottle_7).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_bottle_8).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_bottle_9).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_bottle_10).setOnClickListener(this)
    }

    override fun requestTask() {
        getUnreadCount()
    }

    private fun getUnreadCount() {
        // If mModel is not yet assigned the request is skipped instead of throwing.
        if (::mModel.isInitialized) {
            Log.d("getUnreadCount", "--------------------------------------------")
            mModel.getUnReadNoticeCount()
        }
    }

    /**
     * Makes the number of visible bottle views match pinkCount. With none left it hides all ten,
     * shows the refresh panel, and either requests a refresh at once or starts the countdown;
     * otherwise it hides the refresh panel and adjusts visibility.
     */
    private fun bottleCountController() {
        if (bottleUser != null) {
            // Rebuilt on each call so list order always matches ids 1 to 10, which the index loops
            // below rely on.
            list.clear()
            list.add(findViewById<ImageView>(R.id.iv_bottle_1))
            list.add(findViewById<ImageView>(R.id.iv_bottle_2))
            list.add(findViewById<ImageView>(R.id.iv_bottle_3))
            list.add(findViewById<ImageView>(R.id.iv_bottle_4))
            list.add(findViewById<ImageView>(R.id.iv_bottle_5))
            list.add(findViewById<ImageView>(R.id.iv_bottle_6))
            list.add(findViewById<ImageView>(R.id.iv_bottle_7))
            list.add(findViewById<ImageView>(R.id.iv_bottle_8))
            list.add(findViewById<ImageView>(R.id.iv_bottle_9))
            list.add(findViewById<ImageView>(R.id.iv_bottle_10))
            if (bottleUser!!.pinkCount <= 0) {
                for (i in 0..9) {
                    list[i].visibility = View.INVISIBLE
                }
                findViewById<RelativeLayout>(R.id.rl_refresh_bottle).visibility = View.VISIBLE
                // A lastRefreshTime at or before now requests the refresh immediately; a later one
                // waits for the countdown to call refreshBottleCount.
                if (bottleUser!!.lastRefreshTime <= System.currentTimeMillis()) {
                    refreshBottleCount()
                } else {
                    countDown()
                }
            } else {
                // Exactly pinkCount views are left visible; views already shown or hidden keep
                // their state where the count allows.
                findViewById<RelativeLayout>(R.id.rl_refresh_bottle).visibility =
                    View.INVISIBLE
                val bottleCount = bottleUser!!.pinkCount
                if (bottleCount > 0) {
                    // Views change in list order until shown equals the count. Example: pinkCount
                    // 3 with views 1, 2, 4, 6 and 9 visible hides views 1 and 2 and keeps 4, 6 and
                    // 9; pinkCount 4 with only view 5 visible also shows views 1, 2 and 3. A
                    // pinkCount above 10 shows all ten.
                    var shown = list.count { it.visibility == View.VISIBLE }
                    for (i in 0..9) {
                        if (shown > bottleCount && list[i].visibility == View.VISIBLE) {
                            list[i].visibility = View.INVISIBLE
                            shown--
                        } else if (shown < bottleCount && list[i].visibility != View.VISIBLE) {
                            list[i].visibility = View.VISIBLE
                            shown++
                        }
                    }
                }
            }
        }
    }

    private fun countDown() {
        // counts down to the next refresh, with a 3 second margin
        val millisInFuture: Long = (bottleUser!!.lastRefreshTime - System.currentTimeMillis()) + 3000
        // Cancelling first keeps two timers from both calling refreshBottleCount.
        if (::mCountDownTimer.isInitialized) {
            mCountDownTimer.cancel()
        }
        mCountDownTimer = object : CountDownTimer(millisInFuture, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the fraction, so 12,400 ms left shows as 12 seconds.
                val second = (millisUntilFinished / 1000).toInt()
                findViewById<TextView>(R.id.tv_time_second).text =
                    getString(R.string.timer_second, second.toString())
            }

            override fun onFinish() {
                cancel()
                // The refresh result comes back through the refreshBottleCount observer, which
                // runs bottleCountController again and can start a new countdown if the new
                // lastRefreshTime is still ahead.
                refreshBottleCount()
            }
        }
        mCountDownTimer.start()
    }

    private fun setDropCount() {
        (findViewById(R.id.mpv_pink_count) as MsgPointView).setText(bottleUser?.dropCount?.toString() ?: "")
    }

    @Subscribe
    fun getBottleUser(user: BottleUserInfo) {
        // A posted BottleUserInfo updates the screen the same way the model's user results do.
        bottleUser = user
        setDropCount()
        bottleCountController()
    }

    override fun observeResult() {
        // Three results here (driftResult, refreshBottleCount, bottleUserInfo) replace bottleUser
        // wholesale and redraw the badge and bottle views. A null result clears the user and
        // empties the badge but leaves the views as they were.
        mModel.driftResult.observe(this, { result: BottleUserInfo? ->
            bottleUser = result
            setDropCount()
            bottleCountController()
        })
        mModel.pinkBottleResult.observe(this, { result: DriftDTO ->
            if (result.bottle != null) {
                showPinkBottle(result.bottle)
            } else {
                Log.d("等待刷新", result.refresh.toString())
            }
        })
        // A failed pick-up still counts the hidden views, so a failed tap on the last bottle can
        // still trigger the reload.
        mModel.pinkBottleError.observe(this, { result: Throwable? -> viewCount() })

        mModel.refreshBottleCount.observe(
            this,
            { result: BottleUserInfo? ->
                bottleUser = result
                setDropCount()
                bottleCountController()
            })

        mModel.bottleUserInfo.observe(this, { result: BottleUserInfo? ->
            bottleUser = result
            setDropCount()
            bottleCountController()
        })

        mModel.pushMessageCount.observe(
            this,
            { result: PushMessageCount ->
                (findViewById(R.id.mpv_replay_count) as MsgPointView).setText(
                    result.bottleCount.toString()
                )
            })

        // After a reply is sent the hidden views are counted again.
        mModel.replayBottleResult.observe(this, { result: String? -> viewCount() })
    }

    // once all ten bottles are picked, reload the bottle user info
    private fun viewCount() {
        // Only INVISIBLE counts, matching how onClick and bottleCountController hide views, so
        // hiddenCount reaches 10 only once every view is hidden.
        val hiddenCount: Int = if (list.size > 0) {
            var count = 0
            for (i in list.indices) {
                if (list[i].visibility == View.INVISIBLE) {
                    count++
                    Log.d("temp", count.toString())
                }
            }
            count
        } else {
            0
        }
        if (hiddenCount == 10) {
            fetchBottleUserInfo()
        }
    }

    private fun refreshBottleCount() {
        mModel.refreshBottleCount()
    }

    private fun pinkBottle() {
        mModel.getBottleContent()
    }

    private fun dropBottle(text: String) {
        // Drops text-only bottles; the empty second argument and the "text" type are fixed here.
        mModel.driftBottle(text, "", "text")
    }

    private fun replayBottle(bottle: DriftBottleEntity, text: String) {
        // Replies to the picked bottle by its id, with -1L and "bottle" passed as fixed values;
        // success is reported through replayBottleResult.
        mModel.replayBottle(bottle.id, -1L, text, "bottle")
    }

    private fun fetchBottleUserInfo() {
        // The reloaded user arrives through the bottleUserInfo observer.
        mModel.getBottleUserInfo(false)
    }

    private fun showPinkBottle(item: DriftBottleEntity) {
        // Replacing popupWindow here makes the pick-up popup's buttons and any later dismiss act
        // on this popup; the view callback wires its contents to this bottle.
        popupWindow = CommonPopupWindow.Builder(this)
            .setView(R.layout.replay_bottle_layout)
            .setWidthAndHeight(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            .setBackGroundLevel(0.5f)
            .setViewOnclickListener { view: View, _: Int ->
                initPinkBottleView(
                    view,
                    item
                )
            }
            .setOutsideTouchable(true)
            .create()
        popupWindow.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode 1000 with type "name" is handled. It needs non-null data and a
        // BottleUserInfoFragment as the first fragment in supportFragmentManager, such as the one
        // shown from ll_edit_info.
        if (resultCode == 1000) {
            val type = data!!.getStringExtra("type")
            val result = data.getStringExtra("content")
            when (type) {
                "name" -> {
                    val fragment =
                        supportFragmentManager.fragments[0] as BottleUserInfoFragment
                    fragment.setName(result)
                }
            }
        }
    }

    private fun initPinkBottleView(view: View, item: DriftBottleEntity) {
        val dropBack = view.findViewById<Button>(R.id.btn_drop_back)
        val dropBottle = view.findViewById<Button>(R.id.btn_drop_bottle)
        val userLayout = view.findViewById<PlutoCommonUserLayout>(R.id.pluto_user)
        val content = view.findViewById<TextView>(R.id.tv_content)
        val etReplay = view.findViewById<EditText>(R.id.et_content)
        // The sender is shown reduced: the CP bar, portrait frame and background are hidden, and
        // portrait taps are disabled.
        userLayout.getmLLCpBar().visibility = View.GONE
        userLayout.getmIvPortrait().isEnabled = false
        // Before setUser draws it, the name and portrait from the bottle's user are copied onto
        // the item's own nested user object and cpName is blanked.
        val user = item.bottleUser.bottleUser
        user.name = item.bottleUser.name
        user.portrait = item.bottleUser.userPortrait
        user.cpName = ""
        userLayout.setUser(user, false)
        userLayout.getmIvPortraitFrame().visibility = View.GONE
        userLayout.getmPllBackground().visibility = View.GONE
        content.text = item.content
        // Throwing the bottle back sends nothing; it plays the drop animation and checks whether
        // every view is now hidden.
        dropBack.setOnClickListener {
            popupWindow.dismiss()
            dropBottleAnim()
            viewCount()
        }
        // A reply needs non-blank text after trimming; viewCount then runs when replayBottleResult
        // arrives rather than here.
        dropBottle.setOnClickListener {
            val contentStr = etReplay.text.toString().trim()
            if (!StringUtils.isEmpty(contentStr)) {
                popupWindow.dismiss()
                replayBottle(item, contentStr)
                dropBottleAnim()
            } else {
                ToastUtil.successToast(getString(R.string.pls_edit_content))
            }
        }
        userLayout.btnMore.setOnClickListener {
            // The more-actions sheet gets the bottle item with the "bottle" type and null for the
            // other arguments.
            Navigation.toMoreActionFragment(
                "bottle",
                null,
                null,
                null,
                supportFragmentManager,
                null,
                item
            )
        }
    }

    private fun editBottleUserInfo() {

    }

    private fun showEditBottlePopup() {
        popupWindow = CommonPopupWindow.Builder(this)
            .setView(R.layout.edit_bottle_layout)
            .setWidthAndHeight(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            .setBackGroundLevel(0.5f)
            .setViewOnclickListener { view: View, _: Int -> initPopupView(view) }
            .setOutsideTouchable(true)
            .create()
        // Pan mode moves the window rather than resizing it when the keyboard opens over the text
        // field.
        popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        popupWindow.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    private fun initPopupView(view: View) {
        val dropBottle = view.findViewById<Button>(R.id.btn_drop_bottle)
        val dropEdit = view.findViewById<Button>(R.id.btn_drop_edit)
        val etContent = view.findViewById<AppCompatEditText>(R.id.et_content)
        dropBottle.setOnClickListener {
            val content = etContent.text.toString().trim()
            if (!StringUtils.isEmpty(content)) {
                popupWindow.dismiss()
                dropBottleAnim()
                // The drop bottle image is shown so the animation has something to play on;
                // dropBottleAnim's end listener hides it again, and driftResult later refreshes
                // dropCount.
                findViewById<ImageView>(R.id.iv_drop_bottle).visibility = View.VISIBLE
                dropBottle(content)
            } else {
                ToastUtil.successToast(getString(R.string.pls_edit_content))
            }
        }
        dropEdit.setOnClickListener { popupWindow.dismiss() }
    }

    override fun getLayoutRes(): Int {
        return R.layout.bottle_layout
    }

    private fun showHelp() {
        // Both callbacks do nothing, so either button just closes the dialog.
        XPopup.Builder(this)
            .asConfirm(
                getString(R.string.use_help),
                getString(R.string.bottle_use_hint),
                { }, { })
            .bindLayout(R.layout.invite_dialog_layout)
            .setConfirmText(getString(R.string.ok))
            .setCancelText(getString(R.string.know))
            .show()
    }

    private fun initView() {
        // Example: a 2,000 px display height gives rl_lang a 1,500 px top margin, ll_pingzi a
        // (2,000 − 1,600) × 2 = 800 px bottom margin and iv_drop_bottle a 2,000 − 1,500 = 500 px
        // bottom margin.
        val height = window.windowManager.defaultDisplay.height
        val marginTop = (height * 0.75).toInt()
        val relativeLayoutParams =
            findViewById<RelativeLayout>(R.id.rl_lang).layoutParams as RelativeLayout.LayoutParams
        relativeLayoutParams.setMargins(0, marginTop, 0, 0)
        findViewById<RelativeLayout>(R.id.rl_lang).layoutParams = relativeLayoutParams

        val marginBottom = (height * 0.8).toInt()
        val llPingZiLayoutParams =
            findViewById<LinearLayout>(R.id.ll_pingzi).layoutParams as RelativeLayout.LayoutParams
        llPingZiLayoutParams.setMargins(0, 0, 0, (height - marginBottom) * 2)
        findViewById<LinearLayout>(R.id.ll_pingzi).layoutParams = llPingZiLayoutParams

        val ivDropBottleLayoutParams =
            findViewById<ImageView>(R.id.iv_drop_bottle).layoutParams as RelativeLayout.LayoutParams
        ivDropBottleLayoutParams.setMargins(0, 0, 0, height - marginTop)
        findViewById<ImageView>(R.id.iv_drop_bottle).layoutParams = ivDropBottleLayoutParams

        // The two looping animations start only after the margins are set.
        startAnim()
        startBalloonAnim()
    }

    private fun startAnim() {
        val location = IntArray(2)
        findViewById<RelativeLayout>(R.id.rl_lang).getLocationOnScreen(location)
        val fromX = location[0].toFloat()
        val fromY = location[1].toFloat()
        // The x delta stays the same at both ends, so the view moves only vertically, by 12 dp.
        val translateAnimation = TranslateAnimation(
            fromX,
            fromX,
            fromY,
            fromY + DeviceUtils.dp2px(this, 12f)
        )
        translateAnimation.duration = 2000
        translateAnimation.fillBefore = false
        translateAnimation.fillAfter = true
        translateAnimation.setFillEnabled(false)
        // REVERSE with INFINITE makes the view bob down and back, 2 s each way, until its
        // animation is cleared.
        translateAnimation.repeatMode = Animation.REVERSE
        translateAnimation.repeatCount = Animation.INFINITE
        findViewById<RelativeLayout>(R.id.rl_lang).animation = translateAnimation
        translateAnimation.startNow()
    }

    private fun startBalloonAnim() {
        val width = DeviceUtils.dp2px(this, 36f)
        val windowManagerWidth = window.windowManager.defaultDisplay.width
        val windowManagerHeight = window.windowManager.defaultDisplay.height
        // The balloon starts 36 dp left of its own position and crosses the full window width
        // while moving down half the window height over 24 s, then restarts from the start point.
        val translateAnimation = TranslateAnimation(
            -width.toFloat(),
            windowManagerWidth.toFloat(),
            0f,
            (windowManagerHeight / 2).toFloat()
        )
        translateAnimation.duration = 24000
        translateAnimation.fillBefore = false
        translateAnimation.fillAfter = false
        translateAnimation.setFillEnabled(false)
        translateAnimation.repeatMode = Animation.RESTART
        translateAnimation.repeatCount = Animation.INFINITE
        findViewById<ImageView>(R.id.iv_hot_air_balloon).animation = translateAnimation
        translateAnimation.startNow()
    }

    private fun dropBottleAnim() {
        // Shrinks the drop bottle to 20% around its centre, spins it a full turn and raises it a
        // third of the window height, e.g. 600 px on a 1,800 px display, all within one second.
        val scaleAnimation = ScaleAnimation(
            1.0f,
            0.2f,
            1.0f,
            0.2f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        scaleAnimation.duration = 1000
        scaleAnimation.repeatCount = 0
        scaleAnimation.repeatMode = Animation.RESTART

        val rotateAnimation = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rotateAnimation.duration = 1000
        rotateAnimation.repeatCount = 0
        rotateAnimation.repeatMode = Animation.RESTART

        val windowManagerHeight = window.windowManager.defaultDisplay.height
        val location = IntArray(2)
        findViewById<RelativeLayout>(R.id.rl_lang).getLocationOnScreen(location)
        val fromXDelta = location[0].toFloat()
        val fromYDelta: Float = location[1].toFloat()
        val translateAnimation = TranslateAnimation(
            fromXDelta,
            fromXDelta,
            0f,
            -(windowManagerHeight / 3).toFloat()
        )
        translateAnimation.duration = 1000
        translateAnimation.repeatMode = Animation.RESTART
        translateAnimation.repeatCount = 0

        // With false each child keeps its own interpolator; all three share the 1 s duration, so
        // they finish together.
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(rotateAnimation)
        animationSet.addAnimation(translateAnimation)
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Hiding the image at the end leaves it ready for the next drop, which makes it
                // visible again.
                findViewById<ImageView>(R.id.iv_drop_bottle).visibility = View.INVISIBLE
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })

        findViewById<ImageView>(R.id.iv_drop_bottle).startAnimation(animationSet)
    }

    override fun onClick(v: View?) {
        // Picking up needs the same name and portrait as dropping; then the tapped bottle is
        // hidden at once and one bottle is requested, with the outcome handled by pinkBottleResult
        // or pinkBottleError.
        if (StringUtils.isEmpty(bottleUser?.name) ||
            StringUtils.isEmpty(bottleUser?.userPortrait)
        ) {
            showHelp()
            ToastUtil.errorToast(getString(R.string.pls_set_bottle_user))
            return
        }
        v?.visibility = View.INVISIBLE
        pinkBottle()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::mCountDownTimer.isInitialized) {
            mCountDownTimer.cancel()
        }
    }
}
