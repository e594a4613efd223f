/*
 * Lists chat-frame shop items in a three-column grid and opens a popup when one is tapped,
 * previewing that frame on two sample bubbles with a buy button and a wear/cancel button. The list
 * comes from PropsModel through requestTask and observeResult, and each purchase result triggers a
 * reload. init parses the user's current frame from the IM profile into selfChatFrameShop, which
 * picks the wear button label. Each popup gets a fresh chatConfig, and the four corner animations
 * are taken from the SVGAUtils cache or decoded from a URL. setSVGA then pushes them into eight
 * views that are cleared when the popup closes.
 */
package com.ralvovio.monster.page.props.ft

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.ralvovio.library.im.ChatConfig
import com.ralvovio.library.util.NinePatchBuilder
import com.ralvovio.library.util.SVGAUtils
import com.ralvovio.library.util.StringUtils
import com.ralvovio.library.weight.PlutoSVGAImageView
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseFragment
import com.ralvovio.monster.entity.props.ChatFrameShop
import com.ralvovio.monster.model.PropsModel
import com.ralvovio.monster.page.adapter.props.ChatFrameIV
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.imutil.SetImUserInfo
import com.ralvovio.monster.util.rvline.PicsItemDecoration
import com.ralvovio.monster.weight.popup.CommonPopupWindow
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.imsdk.TIMFriendshipManager
import kotlinx.android.synthetic.main.common_list_layout.*
import java.net.MalformedURLException
import java.net.URL

class ChatFrameFragment : BaseFragment() {
    /**
     * Created once in init and reused by every popup; initView resets only its fill color, so the
     * 12 px rounded corners persist.
     */
    lateinit var mGradientDrawable: GradientDrawable
    lateinit var mModel: PropsModel
    lateinit var mAdapter: ChatFrameIV
    lateinit var popupWindow: PopupWindow
    /**
     * 聊天框类
     */
    var chatConfig: ChatConfig = ChatConfig()
    /**
     * Null until init finds a non-empty "ChatCon" profile entry; afterwards it is edited locally
     * by the wear button, so labels stay in step without re-reading the profile.
     */
    var selfChatFrameShop: ChatConfig? = null
    /**
     * Corner views of the first preview bubble; assigned in initView and nulled on dismiss, so a
     * decode that finishes after the popup closes finds nothing to update.
     */
    private var svgaLT:PlutoSVGAImageView? = null
    private var svgaRT:PlutoSVGAImageView? = null
    private var svgaLB:PlutoSVGAImageView? = null
    private var svgaRB:PlutoSVGAImageView? = null

    /**
     * Corner views of the second bubble (msg_father2), fed the same entities as the first set.
     */
    private var svgaLT2:PlutoSVGAImageView? = null
    private var svgaRT2:PlutoSVGAImageView? = null
    private var svgaLB2:PlutoSVGAImageView? = null
    private var svgaRB2:PlutoSVGAImageView? = null
    /**
     * The shared parser; init calls init on it with the activity before any popup can decode.
     */
    private val parser: SVGAParser = SVGAParser.shareParser()
    val user = SPUtil.getUser()
    /**
     * Set by the item click before showDetail; initView and both button handlers read it.
     */
    lateinit var chatFrameShop: ChatFrameShop
    /**
     * Tags passed to loadSVGA to pick which corner slot of chatConfig receives the entity.
     */
    private val LT: String = "lt"
    private val RT: String = "rt"
    private val LB: String = "lb"
    private val RB: String = "rb"

    override fun getLayoutRes(): Int {
        return R.layout.common_list_layout
    }

    override fun init(savedInstanceState: Bundle?) {
        rootView!!.setTag(3)
        mRxPermissions = RxPermissions(requireActivity())
        mModel = ViewModelProvider(this).get(PropsModel::class.java)
        processRequest(mModel, multiStateView, null)
        SVGAParser.shareParser().init(requireActivity())
        // Pull-to-refresh and load-more are off; the list reloads only through requestTask, which
        // also runs after each purchase.
        smart_refresh.setEnableRefresh(false)
        smart_refresh.setEnableLoadMore(false)


        mAdapter = ChatFrameIV(R.layout.chat_frame_item)
        recycler_view.layoutManager = GridLayoutManager(requireActivity(),3)
        recycler_view.addItemDecoration(PicsItemDecoration(requireActivity(),3,4))
        recycler_view.adapter = mAdapter
        recycler_view.setPadding(12,12,12,0)

            mGradientDrawable = GradientDrawable()
            mGradientDrawable.shape = GradientDrawable.RECTANGLE // 设置矩形
            mGradientDrawable.cornerRadius = 12f

        val gson = Gson()
        // Skipped when the profile is null; the "ChatCon" bytes are turned into a String and
        // parsed by Gson as a ChatConfig.
        TIMFriendshipManager.getInstance().querySelfProfile()?.let {
            val customInfo = it.customInfo
            val bytes = customInfo["ChatCon"]
            if (bytes != null) {
                if (bytes.isNotEmpty()){
                    val toString = String(bytes)
                    val fromJson = gson.fromJson(toString, ChatConfig::class.java)
                    selfChatFrameShop = fromJson
                }
            }
        }

    }

    override fun setUpListener() {
        // The tapped item is stored first, because showDetail builds a popup whose views and
        // buttons read chatFrameShop.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            chatFrameShop = adapter.data[position] as ChatFrameShop
            showDetail()
        }
    }

    private fun showDetail() {
        // A new popup is built on every tap; initView runs from the builder's view callback with
        // the popup's content view.
        popupWindow = CommonPopupWindow.Builder(requireActivity())
            .setView(R.layout.show_chat_frame_detail_layout)
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setBackGroundLevel(0.5f)
            .setViewOnclickListener { view, layoutResId ->   //设置popupWindow的点击事件
                initView(view)
            }
            .setOutsideTouchable(true)
            .create() as PopupWindow
        popupWindow.showAtLocation(requireActivity().window.decorView, Gravity.CENTER, 0, 0)
        // Clearing all eight view references makes setSVGA skip them if an asynchronous decode
        // completes after dismissal.
        popupWindow.setOnDismissListener{
            svgaLT = null
            svgaRT = null
            svgaLB = null
            svgaRB = null

            svgaLT2 = null
            svgaRT2 = null
            svgaLB2 = null
            svgaRB2 = null
        }
    }

    private fun initView(view: View) {
        //拿到想展示的控件初始化
        val llBg: LinearLayout = view.findViewById<LinearLayout>(R.id.gift_bg)
        val tvTitle: TextView = view.findViewById<TextView>(R.id.tv_1)
        val tvContent: TextView = view.findViewById<TextView>(R.id.tv_2)
        val tvName: TextView = view.findViewById<TextView>(R.id.tv_3)
        val tvDay: TextView = view.findViewById<TextView>(R.id.tv_buy_time)
        val tvPrice: TextView = view.findViewById<TextView>(R.id.tv_price)
        val tvVipPrice: TextView = view.findViewById<TextView>(R.id.tv_vip_price)
        val messageFather = view.findViewById<FrameLayout>(R.id.msg_father)
        val msgFather2 = view.findViewById<FrameLayout>(R.id.msg_father2)
        svgaLT = view.findViewById<PlutoSVGAImageView>(R.id.iv_lt)
        svgaRT = view.findViewById<PlutoSVGAImageView>(R.id.iv_rt)
        svgaLB = view.findViewById<PlutoSVGAImageView>(R.id.iv_lb)
        svgaRB = view.findViewById<PlutoSVGAImageView>(R.id.iv_rb)
        svgaLT2 = view.findViewById<PlutoSVGAImageView>(R.id.iv_lt2)
        svgaRT2 = view.findViewById<PlutoSVGAImageView>(R.id.iv_rt2)
        svgaLB2 = view.findViewById<PlutoSVGAImageView>(R.id.iv_lb2)
        svgaRB2 = view.findViewById<PlutoSVGAImageView>(R.id.iv_rb2)
        val buyBtn = view.findViewById<Button>(R.id.btn_buy_chatframe)
        val setBtn = view.findViewById<Button>(R.id.btn_set_chatframe)
        //赋值初始化
        chatConfig = ChatConfig()
        chatConfig.setSvgLTPath(chatFrameShop.svgaLT)
        chatConfig.setSvgLBPath(chatFrameShop.svgaLB)
        chatConfig.setSvgRBPath(chatFrameShop.svgaRB)
        chatConfig.setSvgRTPath(chatFrameShop.svgaRT)
        // Runs after the svga view fields are assigned, because a cache hit can reach setSVGA
        // synchronously.
        loadLeftChatSVGA()
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        mGradientDrawable.setColor(Color.parseColor(chatFrameShop.giftTipColor))
        llBg.background = mGradientDrawable
        // The background arrives asynchronously; the same nine-patch drawable object becomes the
        // background of both bubbles.
        Glide.with(requireContext())
            .asBitmap()
            .load(chatFrameShop.bgImgUrl)
            .into(object  :SimpleTarget<Bitmap>(){
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val ninePatchDrawable = NinePatchBuilder(messageFather.resources, resource).addXCenteredRegion(2)
                        .addYCenteredRegion(2).build()
                    messageFather.background = ninePatchDrawable
                    msgFather2.background = ninePatchDrawable

                }
            })
        // A buyDay of 0 shows "forever"; 30 shows suffix_day formatted with "30".
        if (chatFrameShop.buyDay == 0){
            tvDay.text = getString(R.string.forever)
        }else{
            tvDay.text = getString(R.string.suffix_day,chatFrameShop.buyDay.toString())
        }
        // The bubbles show fixed sample text coloured with the item's textColor.
        tvTitle.text = "QAQ"
        tvContent.text = "买一个吧QAQ"
        tvTitle.setTextColor(Color.parseColor(chatFrameShop.textColor))
        tvContent.setTextColor(Color.parseColor(chatFrameShop.textColor))
        tvName.text = chatFrameShop.name
        // Strike-through is added to the existing paint flags.
        tvPrice.paint.flags = tvPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //中划线
        tvPrice.text = chatFrameShop.price.toString()
        tvVipPrice.text = getString(R.string.avatar_framevip_price,chatFrameShop.vipPrice.toString())
        // The buy request is sent and the popup closes at once; the result reaches the
        // buyChatFrames observer, which reloads the list.
        buyBtn.setOnClickListener {
            buyChatFrame()
            popupWindow.dismiss()
        }
        // With an empty avatarBuyType the layout's own visibility stands; "permanent" always shows
        // the button, and any other type shows it only while effectiveTime, compared as epoch
        // milliseconds, is still ahead.
        if(!TextUtils.isEmpty(chatFrameShop.avatarBuyType)){
            if(chatFrameShop.avatarBuyType.equals("permanent")){
                setBtn.visibility = View.VISIBLE
            }else{
                if (chatFrameShop.effectiveTime > System.currentTimeMillis()) setBtn.setVisibility(View.VISIBLE)
            }
        }
        // "Cancel wear" appears only when the cached worn background URL equals this item's
        // bgImgUrl; a null cache or an empty background gives "wear".
        if (selfChatFrameShop!=null){
            if(!StringUtils.isEmpty(selfChatFrameShop!!.getChatBG())){
                if(selfChatFrameShop!!.getChatBG().equals(chatFrameShop.bgImgUrl)){
                    setBtn.text = getString(R.string.cancel_wear)
                }else{
                    setBtn.text = getString(R.string.wear)
                }
            }else{
                setBtn.text = getString(R.string.wear)
            }
        }else{
            setBtn.text = getString(R.string.wear)
        }
        setBtn.setOnClickListener {
            // The action is chosen by comparing the button's current label with the "wear" string.
            if(setBtn.text == getString(R.string.wear)){
                if(this::chatFrameShop.isInitialized){
                    // Sends the chosen item to the IM profile, then records its background URL in
                    // the cache, creating the cache object if none was loaded.
                    SetImUserInfo.setChatConfig(chatFrameShop)
                    if(selfChatFrameShop==null){
                        selfChatFrameShop = ChatConfig()
                    }
                    // The cached worn background is updated so the next popup for this item
                    // shows "cancel wear" without reloading the profile.
                    selfChatFrameShop!!.setChatBG(chatFrameShop.bgImgUrl)
                }
            }else{
                // Cancelling sends an empty ChatFrameShop and blanks the cached background, so the
                // next popup shows "wear" again.
                SetImUserInfo.setChatConfig(ChatFrameShop())
                selfChatFrameShop?.setChatBG("")
            }
            popupWindow.dismiss()
        }
    }



    /**
     * Loads the shop list; the chatFrameShops observer delivers the result.
     */
    override fun requestTask() {
        mModel.chatFrameList()
    }

    private fun buyChatFrame() {
        mModel.buyChatFrame(chatFrameShop.id)
    }

    override fun observeResult() {
        // A null result is passed as null to setNewData.
        mModel.chatFrameShops.observe(this, Observer {
            mAdapter.setNewData(it?.toMutableList())
        })
        // Any emitted value, whatever its content, reloads the list.
        mModel.buyChatFrames.observe(this, Observer {
            requestTask()
        })
    }


    /**
     * 加载左右两边的svga  分4个svga加载   这样可以分开置换
     */
    private fun loadLeftChatSVGA(){
        // A corner with an empty path is never loaded, so its entity stays null and setSVGA skips
        // it.
        if(!StringUtils.isEmpty(chatConfig.getSvgLTPath()))loadSVGA(chatConfig.getSvgLTPath(),LT)
        if(!StringUtils.isEmpty(chatConfig.getSvgRTPath()))loadSVGA(chatConfig.getSvgRTPath(),RT)
        if(!StringUtils.isEmpty(chatConfig.getSvgLBPath()))loadSVGA(chatConfig.getSvgLBPath(),LB)
        if(!StringUtils.isEmpty(chatConfig.getSvgRBPath()))loadSVGA(chatConfig.getSvgRBPath(),RB)
    }
    /**
     * A cached entity is used synchronously; otherwise the path is decoded from the network and
     * cached. Only a URL construction failure is caught.
     */
    private fun loadSVGA(path: String, type: String) {
        try {
            val entity = SVGAUtils.getChatFrameEntity(path)
            if (entity != null) {
                if (type == LT) {
                    chatConfig.setSvgLT(entity)
                } else if (type == RT) {
                    chatConfig.setSvgRT(entity)
                } else if (type == LB) {
                    chatConfig.setSvgLB(entity)
                } else if (type == RB) {
                    chatConfig.setSvgRB(entity)
                }
                // The views are updated only when chatConfig.loadStatus() returns true.
                if (chatConfig.loadStatus()) setSVGA()
            } else {
                // Captures the current config so the callback can tell whether another popup has
                // replaced it meanwhile.
                val config = chatConfig
                // The path is appended to a fixed base URL; the result arrives in the callback
                // below.
                parser.decodeFromURL(URL("https://assets.example/$path"), object : SVGAParser.ParseCompletion {

                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        Log.d("加载成功LeftSVGA", "--------")
                        // The entity is cached before the staleness check, so a later popup for
                        // the same path hits the cache.
                        SVGAUtils.putChatFrameEntity(path, videoItem)
                        // A different chatConfig means another popup has opened since, so this
                        // result is not applied to it.
                        if (config !== chatConfig) return
                        if (type == LT) {
                            chatConfig.setSvgLT(videoItem)
                        } else if (type == RT) {
                            chatConfig.setSvgRT(videoItem)
                        } else if (type == LB) {
                            chatConfig.setSvgLB(videoItem)
                        } else if (type == RB) {
                            chatConfig.setSvgRB(videoItem)
                        }
                        if (chatConfig.loadStatus()) setSVGA()
                    }

                    // Decode errors are ignored; that corner stays empty.
                    override fun onError() {}
                })
            }
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
    }
    /**
     * Each non-null corner entity is set on its view in both bubbles. stepToFrame(0, true) moves
     * to the first frame and starts playing, and null views left by a dismissed popup are skipped.
     */
    private fun setSVGA() {
        if (chatConfig.getSvgLT() !== null && svgaLT != null) {
            svgaLT!!.setVideoItem(chatConfig.getSvgLT())
            svgaLT!!.stepToFrame(0, true)
        }
        if (chatConfig.getSvgLB() !== null && svgaLB != null) {
            svgaLB!!.setVideoItem(chatConfig.getSvgLB())
            svgaLB!!.stepToFrame(0, true)
        }
        if (chatConfig.getSvgRT() !== null && svgaRT != null) {
            svgaRT!!.setVideoItem(chatConfig.getSvgRT())
            svgaRT!!.stepToFrame(0, true)
        }
        if (chatConfig.getSvgRB() !== null && svgaRB != null) {
            svgaRB!!.setVideoItem(chatConfig.getSvgRB())
            svgaRB!!.stepToFrame(0, true)
        }
        // The second bubble's views get the same entity objects as the first bubble.
        if (chatConfig.getSvgLT() !== null && svgaLT2 != null) {
            svgaLT2!!.setVideoItem(chatConfig.getSvgLT())
            svgaLT2!!.stepToFrame(0, true)
        }
        if (chatConfig.getSvgLB() !== null && svgaLB2 != null) {
            svgaLB2!!.setVideoItem(chatConfig.getSvgLB())
            svgaLB2!!.stepToFrame(0, true)
        }
        if (chatConfig.getSvgRT() !== null && svgaRT2 != null) {
            svgaRT2!!.setVideoItem(chatConfig.getSvgRT())
            svgaRT2!!.stepToFrame(0, true)
        }
        if (chatConfig.getSvgRB() !== null && svgaRB2 != null) {
            svgaRB2!!.setVideoItem(chatConfig.getSvgRB())
            svgaRB2!!.stepToFrame(0, true)
        }
    }
}
