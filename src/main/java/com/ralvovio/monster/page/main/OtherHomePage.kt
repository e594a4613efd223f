/*
 * Shows another user's profile: a header with portrait, background, counts, gender, constellation
 * and avatar frame, three tabs bound to that user's id, and actions to follow, greet, send a gift
 * and chat. The user arrives through the intent into the user field; init draws it at once if
 * present, builds the tabs from its id and wires the Model. requestTask then asks the Model for
 * fresh data, and its observer either closes the page or replaces user and redraws the header.
 * When the zooming app bar reports a rebound, the profile and the current tab are both reloaded.
 * Every app bar offset change also re-fades the gradient child views according to where they sit
 * on screen.
 */
package com.ralvovio.monster.page.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.ralvovio.library.PlutoConstant
import com.ralvovio.library.shimmer.Shimmer
import com.ralvovio.library.shimmer.ShimmerTextView
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.constant.code.GenderCode
import com.ralvovio.monster.constant.enumm.AttentionEnum
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.interfaxx.AppBarStateChangeListener
import com.ralvovio.monster.interfaxx.listener.AppbarBehaviorListener
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.gift.GiftFragment
import com.ralvovio.monster.page.gift.GiftWallFragment
import com.ralvovio.monster.page.main.fragment.DynamicFragment
import com.ralvovio.monster.page.main.fragment.RelationFragment
import com.ralvovio.monster.util.AnimUtil
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.data.MathUtil
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.util.view.ToolbarUtil
import com.ralvovio.monster.util.viewpager.MyPageTransformer
import com.ralvovio.monster.weight.behavior.AppbarZoomBehavior
import com.ralvovio.monster.weight.popup.CommonPopupWindow
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo

import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList

import kotlin.math.abs

class OtherHomePage : BaseActivity() {


    /**
     * Exposed as a plain field so the ARouter injector can assign it from the intent; each profile
     * response in requestTask replaces it, and most methods here dereference it with !!.
     */
    @JvmField
    var user: User? = null
    lateinit var mModel : Model

    lateinit var appbarZoomBehavior : AppbarZoomBehavior

    lateinit var mPagerAdapter: FragmentPagerItemAdapter

    /**
     * Filled from the children of ll_child_gradient in setUserData; planningOffset fades each of
     * them by its position on screen.
     */
    var  listChildViews :  MutableList<View> = ArrayList()

    /**
     * Logged-in user's id, read once when the activity is built and sent as the follower in
     * attentionTask.
     */
    var userId = SPUtil.getUserId()

    /**
     * Last tab selected in the pager; eventTransfer uses it to pick which fragment to reload.
     */
    var currentFragmentPosition: Int = 0

    /**
     * Stays -1 until init sets it to the number of tab items, which is 3.
     */
    var  pageSize : Int = -1

    private val shimmer = Shimmer()


    override fun init(){
        val toolbar = findViewById<Toolbar>(R.id.mine_toolbar)
        ToolbarUtil.paddingToMine(toolbar,this)

        // The Model is scoped to this activity, so every request and LiveData used below goes
        // through this one instance.
        mModel = ViewModelProvider(this).get(Model::class.java)
        processRequest(mModel, null, null)
        // Draws the header from the intent's user right away, before the network response arrives
        // and redraws it.
        if (user !=null){
                setUserData()
        }

        // Gives the shared SVGA parser a context; the parser field at the end of the class is this
        // same shared instance.
        SVGAParser.shareParser().init(this)

        findViewById<TextView>(R.id.tv_all_browse_gone).visibility = View.GONE
        findViewById<TextView>(R.id.tv_today_gone).visibility = View.GONE
        findViewById<TextView>(R.id.tv_edit_data).visibility = View.GONE


        // The app bar's CoordinatorLayout behaviour must be an AppbarZoomBehavior, or this cast
        // throws; its rebound listener is installed in setUpListener.
        val param = findViewById<AppBarLayout>(R.id.app_bar).layoutParams as CoordinatorLayout.LayoutParams
        appbarZoomBehavior = param.behavior as AppbarZoomBehavior

        mViewPager= findViewById(R.id.viewpager)

        // Three tabs at positions 0, 1 and 2, matching the fragment_position each bundle carries
        // and the indexes eventTransfer uses; the bundle builders dereference user!!, so init
        // throws if the intent brought no user.
        val pargerItenms = FragmentPagerItems.with(this)
                .add(getString(R.string.intimacy), RelationFragment::class.java, secretType("dynamic_new",0))
                .add(R.string.gift_wall, GiftWallFragment::class.java, putUid(1))
                .add(getString(R.string.dynamic), DynamicFragment::class.java, secretType("fragment_type_2_user",2))
                .create()

        mPagerAdapter = FragmentPagerItemAdapter(getSupportFragmentManager(), pargerItenms)
        // A limit equal to the page count (3) keeps every page instantiated, so getPage in
        // eventTransfer can find the fragments it casts.
        mViewPager.offscreenPageLimit = pargerItenms.size
        pageSize=pargerItenms.size
        mViewPager.adapter = mPagerAdapter
        findViewById<SmartTabLayout>(R.id.viewpager_tab).setViewPager(mViewPager)
        mViewPager.currentItem = 0
        mViewPager.setPageTransformer(false, MyPageTransformer(findViewById<SmartTabLayout>(R.id.viewpager_tab),1.0f))
        // Starting look for page 0: its tab title at full scale while tabs 1 and 2 are dimmed to
        // 0.3 alpha.
        setFirstTabScale(0,1.0f)
        setOtherTabAlpha(1)
        setOtherTabAlpha(2)
    }

    /**
     * Requests the profile with the "home" key; it runs from the base class and again after every
     * app bar rebound.
     */
    override fun requestTask(){
            mModel.getUserInfoV2(user!!.id,"home")
            // A description of "black" finishes the page and shows a toast saying the viewer is on
            // the other user's blacklist, before user is replaced, so no redraw happens; any other
            // response swaps in the new user and redraws the header.
            mModel.userInfoV2.observe(this,{userV2 ->

                if (!StringUtils.isEmpty(userV2.description) && userV2.description=="black"){
                    finish()
                    ToastUtil.errorToast("你在对方黑名单中，无法查看对方主页")
                    return@observe
                }
                user = userV2.user
                setUserData()

            })
    }


    /**
     * Sends a follow request (flag true) from the logged-in user to the viewed user; the returned
     * status is stored on user and drives the follow button's icon and text.
     */
    @SuppressLint("SetTextI18n")
    private fun attentionTask() {
        mModel.attentionUser(userId,user!!.id,true)
        mModel.attentionResult.observe(this,{result->
            user?.attentionStatus = result
            attentionStatus(result)
        })
    }

    /**
     * Sends the trimmed greeting; each emission of sayHey shows the success toast and dismisses
     * popupWindow, which sayHeyDialog has always created first because this is only reached from
     * that dialog's confirm button.
     */
    private fun sayHeyTask(content : String){
        mModel.sayHey(user!!.id,content)
        mModel.sayHey.observe(this,{
            ToastUtil.successToast(getString(R.string.say_hey_success))
            popupWindow.dismiss()
        })
    }



    /**
     * Reloads the fragment of the current tab: relation at 0 and dynamic at 2. The gift wall at 1
     * and any other index are left as they are, and the casts must match the classes registered in
     * init.
     */
    private fun eventTransfer() {
        when(currentFragmentPosition){
            0-> {
                val relationFragment = mPagerAdapter.getPage(0) as RelationFragment
                relationFragment.requestTask()
            }

            2->{
                val dynamicFragment = mPagerAdapter.getPage(2) as DynamicFragment
                dynamicFragment.requestTask()
            }

        }
    }

    @SuppressLint("RestrictedApi")
    override fun setUpListener(){


        findViewById<RelativeLayout>(R.id.rl_send_gift).setOnClickListener {
            // Opens the gift panel for the viewed user with the main-page type and -1; user!!
            // throws if no user is loaded.
            Navigation.toGift(false,user!!, GiftFragment.getTYPE_MAIN_PAGE(),-1,supportFragmentManager)
        }

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Only the selected index is tracked; eventTransfer reads it on the next rebound.
            override fun onPageSelected(position: Int) {    currentFragmentPosition = position  }
            override fun onPageScrollStateChanged(state: Int) {  }

        })

        appbarZoomBehavior.setListener( object  : AppbarBehaviorListener{

            // After the zoom behaviour reports its rebound is finished, both the header data and
            // the visible tab are reloaded.
            override fun reboundFinish() {
                requestTask()
                eventTransfer()
            }
        })

        findViewById<RelativeLayout>(R.id.rl_attention).setOnClickListener {
            attentionTask()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            Navigation.toMoreActionFragment("user",null,null,user,supportFragmentManager)
        }

        // COLLAPSED fades the toolbar info in over 150 ms, any intermediate state fades it out if
        // it is visible, and EXPANDED changes nothing.
        findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(object : AppBarStateChangeListener() {

            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State) {
                if (state != State.EXPANDED) {
                    if(state==State.COLLAPSED){
                        Log.i("折叠","-------")
                        AnimUtil.setShowAnimation(findViewById<LinearLayout>(R.id.ll_toolbar_info),150)

                    }else{
                        Log.i("运动中","-------")
                        if(findViewById<LinearLayout>(R.id.ll_toolbar_info).visibility== View.VISIBLE){
                            AnimUtil.setHideAnimation(findViewById<LinearLayout>(R.id.ll_toolbar_info),150)
                        }
                    }
                }
            }
        })

        // The offset arguments are ignored; planningOffset measures the views' screen positions
        // itself on each change.
        findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            planningOffset()
        }

        findViewById<LinearLayout>(R.id.rl_say_hey).setOnClickListener {
            sayHeyDialog()
        }

        findViewById<RelativeLayout>(R.id.rl_chat).setOnClickListener {
            chat()
        }
    }

    /**
     * The local user here is the logged-in user from SPUtil, shadowing the field. A vipTime at or
     * after the current time in milliseconds counts as active VIP and goes straight to
     * chatRequest; otherwise a confirm dialog offers the mall's "open_vip" page, and cancelling
     * does nothing.
     */
    private fun chat() {
        val user = SPUtil.getUser()
        if (user.vipTime>=System.currentTimeMillis()){
            chatRequest()
        }else{
             XPopup.Builder(this).asConfirm(getString(R.string.hint), getString(R.string.vip_chat_function_hint),
                    object :OnConfirmListener {
                        override fun onConfirm() {
                            Navigation.toMallMainPage("open_vip")
                        }
                    },
                    object :OnCancelListener{
                        override fun onCancel() {
                        }
                    })
                     .bindLayout(R.layout.invite_dialog_layout)
                    .setConfirmText(getString(R.string.go_open))
                    .setCancelText(getString(R.string.cancel))
                     .show()
        }

    }

    /**
     * While no profile is loaded it shows a please-wait toast; otherwise the Model's reply arrives
     * on stringResult, which observeResult turns into opening the chat.
     */
    private fun chatRequest() {
        if (user!=null)
             mModel.chatUser()
        else{
            ToastUtil.errorToast(getString(R.string.init_wait))
        }

    }

    /**
     * Any emission of stringResult builds a one-to-one conversation keyed by the viewed user's id
     * and titled with their name, then opens the chat page.
     */
    override fun observeResult(){
        mModel.stringResult.observe(this, Observer {

            val info = ConversationInfo()
            info.id = user!!.id.toString()
            info.isGroup = false
            info.title = user!!.name.toString()
            Navigation.toChatPage(info)

        })
    }


    /**
     * Replaced with a new window on each sayHeyDialog call; sayHeyTask and the dialog's cancel
     * button dismiss whichever one is current.
     */
    lateinit var popupWindow : PopupWindow

    /**
     * Builds a wrap-content popup with its background level set to 0.5, hands its view to
     * initDialogLayout to wire the buttons, and centres it over the window's decor view.
     */
    private fun sayHeyDialog() {

        popupWindow = CommonPopupWindow.Builder(this)
                .setView(R.layout.say_hey_dialog_layout)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.5f)
                .setViewOnclickListener { view: View, layoutResId: Int -> initDialogLayout(view) }
                .setOutsideTouchable(true)
                .create()
        popupWindow.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    /**
     * Cancel just dismisses the popup. Confirm trims the input first, so text that is only
     * whitespace counts as empty and shows the say-something toast instead of sending.
     */
    private fun initDialogLayout(view: View) {
        val tvContent = view.findViewById<EditText>(R.id.tv_content)
        val tvCancel = view.findViewById<TextView>(R.id.tv_dialog_cancel)
        val tvSure = view.findViewById<TextView>(R.id.tv_desc_dialog_sure)
        tvCancel.setOnClickListener {
            run {
                popupWindow.dismiss()
            }
        }
        tvSure.setOnClickListener {
            val content = tvContent.text.toString()
            val contentT = content.trim()
            if (!StringUtils.isEmpty(contentT)) {
                sayHeyTask(contentT)
            } else {
                ToastUtil.errorToast(getString(R.string.say_somting))
            }
        }
    }



    /**
     * Sizes the background image to the profile frame's current width and height before filling
     * the header from user.
     */
    private fun  setUserData(){

        // 设置背景高宽
        val userInfoBgHeight = findViewById<FrameLayout>(R.id.profile).height;
        val userInfoBgWidth = findViewById<FrameLayout>(R.id.profile).width;

        val lp = findViewById<ImageView>(R.id.iv_profile_bg).layoutParams
        lp.width = userInfoBgWidth;
        lp.height = userInfoBgHeight;
        findViewById<ImageView>(R.id.iv_profile_bg).layoutParams= lp

        // With an empty name it returns after the resize, so no image, text or follow state is
        // drawn.
        if (TextUtils.isEmpty(user!!.name)) return

            GlideUtil.loadImg(findViewById(R.id.user_portrait),user!!.portrait)

            GlideUtil.loadImg(findViewById(R.id.toolbar_user_portrait),user!!.portrait)


        // An empty homepageBG falls back to the library's default cover.
        if (TextUtils.isEmpty(user!!.homepageBG)) {
            GlideUtil.loadImg(findViewById(R.id.iv_profile_bg),PlutoConstant.DEFAULT_COVER,true)
        }else{
            GlideUtil.loadImg(findViewById(R.id.iv_profile_bg),user!!.homepageBG,true)
        }

        findViewById<ShimmerTextView>(R.id.tv_name).text = user!!.name

        findViewById<TextView>(R.id.user_id).text = getString(R.string.user_account,user!!.id.toString())

        findViewById<TextView>(R.id.toolbar_tv_name).text = user!!.name

        findViewById<TextView>(R.id.tv_signature).text = user!!.signature

        findViewById<TextView>(R.id.tv_attention_count).text = user!!.attentionCount.toString()

        findViewById<TextView>(R.id.tv_passive_attention_count).text = user!!.passiveAttentionCount.toString()

        findViewById<TextView>(R.id.toolbar_attention_count).text = getString(R.string.people_attention_count,user!!.passiveAttentionCount.toString())

        // Any gender other than GENDER_FEMALE gets the male background and icon.
        if (user!!.gender== GenderCode.GENDER_FEMALE){
            findViewById<LinearLayout>(R.id.ll_sex_bg).background= resources.getDrawable(R.drawable.mine_fragment_female_bg)
            findViewById<ImageView>(R.id.iv_sex).setImageResource(R.mipmap.ic_gender_female_white)
        }else{
            findViewById<LinearLayout>(R.id.ll_sex_bg).background= resources.getDrawable(R.drawable.mine_fragment_male_bg)
            findViewById<ImageView>(R.id.iv_sex).setImageResource(R.mipmap.ic_gender_male_white)
        }
        // Relationship status is a fixed text, not read from user.
        val feelingStatus="母胎solo"
        findViewById<TextView>(R.id.tv_feeling_status).text = feelingStatus

        findViewById<TextView>(R.id.tv_constellation).text = DateUtils.dateToConstellation(user!!.birthday)

        // Appends every child of the gradient layout to listChildViews on each call.
        val childCount=   findViewById<LinearLayout>(R.id.ll_child_gradient).childCount

        if (childCount>0){
            for (index in 0 until childCount)
                  listChildViews.add(findViewById<LinearLayout>(R.id.ll_child_gradient).getChildAt(index))
        }

        findViewById<TextView>(R.id.tv_like_count).text = getString(R.string.all_like_count_to_dynamic_comment,user!!.allLikeCount.toString())

        // -1 means no known follow state, so the follow button keeps whatever it already shows.
        if (user!!.attentionStatus!=-1) {
            attentionStatus(user!!.attentionStatus)
        }
        // An animated frame URL is decoded as SVGA, and a failed decode falls back to the still
        // frame through Glide. A malformed URL only prints the stack trace, leaving the view
        // visible with no frame. Without an animated frame, the still frame is shown if there is
        // one, otherwise the view is hidden.
        if (!StringUtils.isEmpty(user!!.dynamicAvatarFrame)){
            findViewById<SVGAImageView>(R.id.iv_portrait_frame).visibility= View.VISIBLE
            try {
               val URL= URL(user!!.dynamicAvatarFrame)
                parser.decodeFromURL(URL, object :
                    SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {

                            findViewById<SVGAImageView>(R.id.iv_portrait_frame).setVideoItem(videoItem)

                        // Jumps to frame 0 and, with true, starts playing from there.
                        findViewById<SVGAImageView>(R.id.iv_portrait_frame) .stepToFrame(0, true)
                    }

                    override fun onError() {
                        GlideUtil.loadImg(findViewById<SVGAImageView>(R.id.iv_portrait_frame),user!!.stillAvatarFrame,true)
                    }
                })
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }
        }else{
            if (!StringUtils.isEmpty(user!!.stillAvatarFrame)){
                findViewById<SVGAImageView>(R.id.iv_portrait_frame).visibility= View.VISIBLE
                GlideUtil.loadImg(findViewById<SVGAImageView>(R.id.iv_portrait_frame),user!!.stillAvatarFrame,true)
            }else{
                findViewById<SVGAImageView>(R.id.iv_portrait_frame).visibility= View.GONE
            }
        }


    }

    /**
     * Scales the tv_tab_title text inside the tab at index on both axes; every tab view must
     * contain that id.
     */
    private fun  setFirstTabScale(index : Int,scale : Float){
        val relationTabView = findViewById<SmartTabLayout>(R.id.viewpager_tab).getTabAt(index)
        val relationTitle = relationTabView.findViewById<TextView>(R.id.tv_tab_title)
        relationTitle.scaleX = scale
        relationTitle.scaleY = scale
    }

    @SuppressLint("ResourceAsColor")
    private fun attentionStatus(result: Int) {
        if (result == AttentionEnum.ATTENTION.status){
            findViewById<ImageView>(R.id.iv_attention_state).setImageResource(R.mipmap.skin_img_attention_true)
            findViewById<TextView>(R.id.tv_attention_state).setText(AttentionEnum.ATTENTION.description)
        }else if (result==AttentionEnum.CANCEL_ATTENTION.status){
            findViewById<ImageView>(R.id.iv_attention_state).setImageResource(R.mipmap.skin_img_attention_false)
            findViewById<TextView>(R.id.tv_attention_state).setText(AttentionEnum.CANCEL_ATTENTION.description)
        }else if(result== AttentionEnum.ATTENTION_EACH_OTHER.status){
            findViewById<ImageView>(R.id.iv_attention_state).setImageResource(R.mipmap.skin_img_attention_true)
            findViewById<TextView>(R.id.tv_attention_state).setText(AttentionEnum.ATTENTION_EACH_OTHER.description)
        }
    }

    /**
     * Dims the title of the tab at index to 0.3 alpha.
     */
    private fun setOtherTabAlpha(index: Int) {
        val weathWallTabView = findViewById<SmartTabLayout>(R.id.viewpager_tab).getTabAt(index)
        val weathWallTitle = weathWallTabView.findViewById<TextView>(R.id.tv_tab_title)
        weathWallTitle.alpha =0.3f
    }

     /**
      * Assigned in init; setUpListener adds a listener to it, so it must run after init.
      */
     lateinit var mViewPager: ViewPager

    /**
     * Tab arguments: a fragment_type string, the viewed user's id and the tab's position.
     */
    private fun secretType(type : String,position : Int) : Bundle{
        val creator = Bundler()
        creator.putString("fragment_type",type)
        creator.putLong("fragment_user_id",user!!.id)
        creator.putInt("fragment_position",position)
        return creator.get()
    }

    /**
     * Same as secretType but without a fragment_type, for the gift wall tab.
     */
    private fun putUid(position : Int) : Bundle{
        val creator = Bundler()
        creator.putLong("fragment_user_id",user!!.id)
        creator.putInt("fragment_position",position)
        return creator.get()
    }



    /**
     * The threshold line is three quarters of the toolbar height, computed in integer steps: a 202
     * px toolbar gives 202/4 = 50, times 3 = 150. A view exactly on the line (offset 0) keeps its
     * alpha. Below the line the offset is negative, so the numerator passed to division goes above
     * 100.
     */
    private fun planningOffset(){
        val toolbar = findViewById<Toolbar>(R.id.mine_toolbar)
        val heightA =  toolbar.height/4*3

        listChildViews.forEach { view ->

            val locations = IntArray(2)
            view.getLocationOnScreen(locations)

            // Distance from the view's top on screen up to the threshold line. With heightA 150
            // and the view at y 120, offset = 30 and the alpha is division(70, 100, 2).
            val offset = heightA - locations[1]

            if ( abs(offset)>0 ){
                view.alpha =  MathUtil.division(100-offset,100,2)
            }
        }


    }


    /**
     * Layout inflated for this page, which holds every view id looked up above.
     */
    override fun getLayoutRes(): Int {
       return R.layout.other_home_layout
    }

    /**
     * The shared SVGA parser instance, initialised with this activity in init and used to decode
     * the animated avatar frame.
     */
    private  val parser: SVGAParser = SVGAParser.shareParser()
}
