/*
 * Shows the user's portrait next to a three-column grid of avatar frames, previews the chosen
 * frame as an SVGA animation or a still image, and lets the user buy, wear or cancel a frame or
 * replace the portrait. requestTask loads the frames, and the avatarFrames observer picks one and
 * passes it to avatarCLick. avatarCLick stores it in avatarFrameShop and sets the preview and both
 * buttons. Buy, wear and cancel go through PropsModel, and their LiveData results save the user
 * with SPUtil, post EventBus events and redraw the preview. A new portrait goes from the gallery
 * (request 188) through onActivityResult and a COS upload to success, then submitEdit, then the
 * user observer.
 */
package com.ralvovio.monster.page.props.ft

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.base.BaseFragment
import com.ralvovio.monster.constant.enumm.CosUploadEnum
import com.ralvovio.monster.entity.event.UpdateEvent
import com.ralvovio.monster.entity.user.AvatarFrameShop
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.interfaxx.UploadSortListener
import com.ralvovio.monster.model.PropsModel
import com.ralvovio.monster.page.adapter.props.AvatarFrameIV
import com.ralvovio.monster.util.EventBusUtil
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.glideUtil.GlideEngine
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.util.imutil.SetImUserInfo
import com.ralvovio.monster.util.rvline.PicsItemDecoration
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.util.txfile.TencentCosUploadUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import java.net.MalformedURLException
import java.net.URL
import com.ralvovio.monster.R
import kotlinx.android.synthetic.main.edit_avatar_layout.*
import org.greenrobot.eventbus.EventBus

class AvatarFragment : BaseFragment(), UploadSortListener{
    /**
     * The shared parser must be given a context with init before any decode; init does this before
     * anything can be previewed.
     */
    private val parser = SVGAParser.shareParser()
    lateinit var mModel: PropsModel
    lateinit var mAdapter: AvatarFrameIV
    /**
     * Read once when the fragment is created, so a frame worn or cancelled later is not seen here,
     * unlike the SPUtil.getUser() calls made elsewhere.
     */
    val user = SPUtil.getUser()
    /**
     * Set only by avatarCLick; every reader checks isInitialized first, so buttons do nothing
     * until a frame has been selected.
     */
    lateinit var avatarFrameShop: AvatarFrameShop
    /**
     * Set to "portrait" when the portrait is tapped; success sends any other value to the
     * homepage_cover field.
     */
    var uploadType = ""
    override fun init(savedInstanceState: Bundle?) {
        rootView.tag = 1
        mRxPermissions = RxPermissions(requireActivity())
        mModel = ViewModelProvider(this).get(PropsModel::class.java)
        processRequest(mModel, multiStateView, null)
        parser.init(requireActivity())
        // Pull and load-more are off; the list is fetched by requestTask and fetched again only
        // after a purchase.
        smart_refresh.setEnableRefresh(false)
        smart_refresh.setEnableLoadMore(false)
        mAdapter = AvatarFrameIV(R.layout.avatar_frame_item)
        recycler_view.layoutManager = GridLayoutManager(requireActivity(), 3)
        recycler_view.addItemDecoration(
            PicsItemDecoration(
                requireActivity(),
                3,
                4
            )
        )
        recycler_view.adapter = mAdapter
        initUserInfo()
    }

    private fun initUserInfo() {
        val view = iv_portrait
        GlideUtil.loadImg(view, SPUtil.getUser().portrait, true)

    }

    /**
     * Always clears the frame view first, so a failed load never leaves the old frame showing. For
     * a dynamic frame the SVGA is decoded from the URL and shown from frame 0. A decode error
     * falls back to loading the same path with Glide, and a malformed URL shows a toast and leaves
     * the view empty.
     */
    private fun reviewDynamicAvatar(path: String, isDynamic: Boolean) {
        iv_portrait_frame.clear()
        if (isDynamic) {
            try {
                val url = URL(path)
                parser.decodeFromURL(url, object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        iv_portrait_frame.setVideoItem(videoItem)
                        iv_portrait_frame.stepToFrame(0, true)
                    }

                    override fun onError() {
                        GlideUtil.loadImg(iv_portrait_frame, path, true)
                    }
                })
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                ToastUtil.errorToast(getString(R.string.load_error_retry))
            }
        } else {
            GlideUtil.loadImg(iv_portrait_frame, path, true)
        }
    }


    override fun setUpListener() {
        mAdapter.setOnItemClickListener { adapter, _, i ->
            val item = adapter.getItem(i) as AvatarFrameShop
            avatarCLick(item)
        }
        btn_submit.setOnClickListener {
            buyAvatarFrame()
        }
        btn_wear.setOnClickListener {
            wearAvatarFrame()
        }
        iv_portrait.setOnClickListener {
            uploadType = "portrait"
            // Opens the gallery for one compressed, non-GIF image; the result comes back to
            // onActivityResult with request code 188.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .isGif(false)
                .hideBottomControls(false)//是否显示uCrop工具栏，默认不显示
                .isCompress(true)
                .minimumCompressSize(512)//小于512kb的图片不压缩
                .selectionData(null)
                .forResult(188)
        }
    }

    /**
     * Toggles the selection: if it is the frame the saved user already wears it is cancelled,
     * otherwise it is worn.
     */
    private fun wearAvatarFrame() {
        if (this::avatarFrameShop.isInitialized){
            if (avatarFrameShop.id == SPUtil.getUser().avatarFrameId){
                mModel.cancelAvatarFrame(avatarFrameShop.id)
            }else{
                mModel.wearAvatarFrame(avatarFrameShop.id)
            }
        }
    }

    private fun buyAvatarFrame() {
        if (this::avatarFrameShop.isInitialized)
            mModel.buyAvatarFrame(avatarFrameShop.id)
    }

    /**
     * Makes item the current selection, previews it, marks it alone as selected and sets the
     * buttons. Frame still valid: wear is shown and submit reads renew. Frame expired or never
     * bought: wear is shown only for avatarBuyType "permanent" and submit reads buy. For example,
     * effectiveTime 0 with "permanent" shows wear and buy.
     */
    private fun avatarCLick(item: AvatarFrameShop) {
        avatarFrameShop = item
        val avatarFrame: String
        if (item.avatarType == "dynamic_avatar") {
            avatarFrame = item.dynamicPath
            reviewDynamicAvatar(avatarFrame, true)
        } else {
            avatarFrame = item.stillPath

            reviewDynamicAvatar(avatarFrame, false)
        }
        for (shop in mAdapter.data) {
            shop.isSelected = shop.id == item.id
        }
        // effectiveTime is compared as epoch milliseconds.
        if (item.effectiveTime > System.currentTimeMillis()) {
            btn_wear.visibility = View.VISIBLE
            btn_submit.text = getString(R.string.renew)
        } else {
            if (!StringUtils.isEmpty(item.avatarBuyType) && item.avatarBuyType == "permanent") {
                btn_wear.visibility = View.VISIBLE
            } else {
                btn_wear.visibility = View.GONE
            }
            btn_submit.text = getString(R.string.buy)
        }
        mAdapter.notifyDataSetChanged()
        // The wear label comes from the saved user, so it reads cancel wear only when this frame
        // is the one worn.
        if (SPUtil.getUser().avatarFrameId == item.id) {
            btn_wear.text = getString(R.string.cancel_wear)
        } else {
            btn_wear.text = getString(R.string.wear)
        }
    }

    override fun requestTask() {
        mModel.getAvatarFrames_2()
    }

    /**
     * The updated user comes back through the mModel.user observer.
     */
    private fun submitEdit(type: String, content: String) {
        mModel.editSingleUser(type, content)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result with code 1000 must carry type and content extras or the !! throws;
        // only name and signature are submitted, and other types are dropped.
        if (resultCode != Activity.RESULT_OK) {
            if (resultCode == 1000) {
                val type = data!!.getStringExtra("type")!!
                val content = data.getStringExtra("content")!!
                if (type == "name") {
                    submitEdit("name", content)
                } else if (type == "signature") {
                    submitEdit("signature", content)
                }
            }
        } else if (requestCode == 188) {
            // Only the first selection is used; the compressed file is preferred, then the Android
            // Q path, then the raw path.
            val selectList = PictureSelector.obtainMultipleResult(data)
            val media = selectList[0]
            val compressPath = if (media.isCompressed) {
                media.compressPath
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                media.androidQToPath
            } else {
                media.path
            }
            // This fragment is the listener, so the upload ends in success or filed.
            TencentCosUploadUtil.upload(
                compressPath,
                requireActivity(),
                SPUtil.getUser().id.toString(),
                CosUploadEnum.UPLOAD_DYNAMIC_PHOTO,
                this,
                uploadType)
        }
    }

    override fun observeResult() {
        // Saves the edited user, notifies other screens and the IM profile, then reloads the
        // portrait; a null user throws at the !!.
        mModel.user.observe(this, { user: User? ->
            SPUtil.saveUser(user)
            EventBus.getDefault().post(UpdateEvent(""))
            EventBus.getDefault().post(user)
            SetImUserInfo.setUserInfo(user!!)
            initUserInfo()
            mAdapter.notifyDataSetChanged()
        })

        // avatarCLick runs first so the buttons match the new state; its preview of the selected
        // frame is then replaced by the frame the user now wears, with the dynamic one preferred.
        mModel.wearAvatarFrames.observe(this) { user: User ->
            initUserInfo()
            SPUtil.saveUser(user)
            val avatarFrame: String
            if (!StringUtils.isEmpty(user.dynamicAvatarFrame)) {
                avatarFrame = user.dynamicAvatarFrame
            } else {
                avatarFrame = user.stillAvatarFrame
            }
            if (this::avatarFrameShop.isInitialized){
                avatarCLick(avatarFrameShop)
            }
            reviewDynamicAvatar(avatarFrame, !StringUtils.isEmpty(user.dynamicAvatarFrame))
            EventBusUtil.updateUser(user)
            EventBus.getDefault().post(UpdateEvent(""))
        }
        // avatarCLick runs after the view is cleared, so it previews the selected frame again
        // while its label turns back to wear.
        mModel.cancelAvatarFrames.observe(this) { user: User ->
            initUserInfo()
            SPUtil.saveUser(user)
            iv_portrait_frame.clear()
            if (this::avatarFrameShop.isInitialized){
                avatarCLick(avatarFrameShop)
            }
            EventBusUtil.updateUser(user)
            EventBus.getDefault().post(UpdateEvent(""))
        }
        // Selection order: the frame already selected, else the frame worn when the fragment was
        // created (avatarFrameId not -1), else the first item. If no id matches, nothing is
        // selected and the buttons keep their last state.
        mModel.avatarFrames.observe(this) { list: List<AvatarFrameShop> ->
            if (this::avatarFrameShop.isInitialized){
                for (shop in list) {
                    if (shop.id == avatarFrameShop.id) {
                        shop.isSelected = true
                        avatarCLick(shop)
                    } else {
                        shop.isSelected = false
                    }
                }
            }else{
                if (user.avatarFrameId != -1L){
                    for (shop in list) {
                        if (shop.id == user.avatarFrameId) {
                            shop.isSelected = true
                            avatarCLick(shop)
                        } else {
                            shop.isSelected = false
                        }
                    }
                }else{
                    // The first frame is picked only if the list has one, and this branch runs only
                    // when no frame is picked and avatarFrameId is -1.
                    list.firstOrNull()?.let { shopFirst ->
                        shopFirst.isSelected = true
                        avatarCLick(shopFirst)
                    }
                }
            }
            // Flags are set before the list reaches the adapter, so the grid draws the selection
            // at once.
            mAdapter.setNewData(list?.toMutableList())
        }
        // Reloading the list makes the observer reselect the frame just bought, so its buttons
        // reflect the new effectiveTime.
        mModel.buyAvatarFrames.observe(this) {
            requestTask()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.edit_avatar_layout
    }
    override fun success(
        result: Any,
        type: String) {
        // The uploaded file's result, as a string, becomes the new value of the chosen field.
        if (type == "portrait") {
            submitEdit("portrait", result.toString())
        }else{
            submitEdit("homepage_cover", result.toString())
        }
    }

    /**
     * Upload failure only shows a toast; nothing is submitted.
     */
    override fun filed() {
        ToastUtil.errorToast(getString(R.string.upload_filed))
    }
}
