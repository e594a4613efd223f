/*
 * Runs a screen that shows the user's portrait and a three-column grid of avatar frames, and lets
 * the user preview, buy, wear or take off a frame and replace the portrait. requestTask asks
 * PropsModel for the frames. The avatarFrames observer picks a selection and routes it through
 * avatarCLick, which updates the preview, the selection flags and the two buttons. The buy, wear
 * and cancel buttons call the model, and the matching observers store the returned user with
 * SPUtil, post EventBus updates and refresh the screen. A portrait tap opens the picker,
 * onActivityResult uploads the chosen file, and success() submits the uploaded result as a user
 * edit.
 */
package com.ralvovio.monster.page.user.edit

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.ralvovio.library.PlutoConstant
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.constant.enumm.CosUploadEnum
import com.ralvovio.monster.entity.event.UpdateEvent
import com.ralvovio.monster.entity.user.AvatarFrameShop
import com.ralvovio.monster.interfaxx.UploadSortListener
import com.ralvovio.monster.model.PropsModel
import com.ralvovio.monster.page.adapter.props.AvatarFrameIV
import com.ralvovio.monster.util.EventBusUtil
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.util.imutil.SetImUserInfo
import com.ralvovio.monster.util.permission.PermissionUtil
import com.ralvovio.monster.util.rvline.PicsItemDecoration
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.util.txfile.TencentCosUploadUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import de.hdodenhof.circleimageview.CircleImageView
import java.net.MalformedURLException
import java.net.URL
import org.greenrobot.eventbus.EventBus

class EditAvatarPage : BaseActivity(),UploadSortListener {
    /**
     * The frame preview decodes dynamic frames with this shared parser, which init also
     * initializes with this activity.
     */
    private val parser = SVGAParser.shareParser()
    /**
     * Read once when the page is built; only the avatarFrames observer uses this snapshot, while
     * the other methods call SPUtil.getUser() again so they see users saved after a wear or
     * cancel.
     */
    val user = SPUtil.getUser()
    /**
     * Holds the frame last tapped or auto-selected; because it is lateinit, each use checks
     * isInitialized first, so wear and buy do nothing until a frame is chosen.
     */
    lateinit var avatarFrameShop: AvatarFrameShop
    lateinit var mAdapter:AvatarFrameIV
    lateinit var mModel:PropsModel
    /**
     * Set to "portrait" by a portrait tap and handed to the upload, which returns it to success();
     * any other value makes success() edit homepage_cover instead.
     */
    var uploadType = ""
    override fun getLayoutRes(): Int {
        return R.layout.edit_avatar_layout
    }

    override fun getTitleName(): CharSequence {
        return getString(R.string.edit_avatar)
    }

    /**
     * Creates mAdapter, which setUpListener and the observers rely on, so this has to run before
     * them.
     */
    override fun init() {
        setBlackTextStatusBar(false)
        initToolbar()
        mRxPermissions= RxPermissions(this)
        supportActionBar!!.setHomeAsUpIndicator(R.mipmap.ic_back_white)
        mModel= ViewModelProvider(this)[PropsModel::class.java]
        processRequest(mModel,findViewById(R.id.multiStateView),null)
        SVGAParser.shareParser().init(this)
        // Pull-to-refresh and load-more are both off, so the list changes only when requestTask
        // runs again, for example after a purchase.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(false)
        mAdapter= AvatarFrameIV(R.layout.avatar_frame_item)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager=GridLayoutManager(this,3)
        // The decoration is given the same span count of 3 as the grid manager.
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(PicsItemDecoration(this,3,4))
        findViewById<RecyclerView>(R.id.recycler_view).adapter=mAdapter
        initUserInfo()

    }
    private fun initUserInfo(){
        GlideUtil.loadImg(findViewById<CircleImageView>(R.id.iv_portrait),SPUtil.getUser().portrait,true)
    }
    /**
     * Clears the frame view first so an earlier animation or image does not stay behind. A dynamic
     * path is decoded as SVGA from its URL, and a decode error falls back to loading the same path
     * with Glide. A malformed URL shows a toast instead.
     */
    private fun reviewDynamicAvatar(path:String,isDynamic:Boolean){
        findViewById<SVGAImageView>(R.id.iv_portrait_frame).clear()
        if (isDynamic){
            try {
                parser.decodeFromURL(
                    URL(path),
                    object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            findViewById<SVGAImageView>(R.id.iv_portrait_frame).videoItem=videoItem
                            // Moves to frame 0 and starts playback.
                            findViewById<SVGAImageView>(R.id.iv_portrait_frame).stepToFrame(0, true)
                        }

                        override fun onError() {
                            GlideUtil.loadImg(findViewById<SVGAImageView>(R.id.iv_portrait_frame),path,true)
                        }
                    })
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                ToastUtil.errorToast(getString(R.string.load_error_retry))
            }
        }else{
            GlideUtil.loadImg(findViewById<SVGAImageView>(R.id.iv_portrait_frame),path,true)
        }

    }

    override fun setUpListener() {
        mAdapter.setOnItemClickListener { adapter, view, position ->
            avatarCLick(adapter.getItem(position) as AvatarFrameShop)
        }
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            buyAvatarFrame()
        }
        findViewById<Button>(R.id.btn_wear).setOnClickListener {
            wearAvatarFrame()
        }
        // The picker result comes back through onActivityResult, and uploadType routes the
        // finished upload to the portrait field.
        findViewById<CircleImageView>(R.id.iv_portrait).setOnClickListener {
            uploadType="portrait"
            PermissionUtil.permissionCamera(mRxPermissions,this,PlutoConstant.PHOTO_DEFAULT_COUNT,null,false)
        }
    }

    /**
     * Toggles the frame: if the selected id equals the worn id, the frame is cancelled, otherwise
     * it is worn. The cancelAvatarFrames or wearAvatarFrames observer then refreshes the page.
     */
    private fun wearAvatarFrame() {
        if (this::avatarFrameShop.isInitialized) {
            //已经戴上就取消
            if (avatarFrameShop.id == SPUtil.getUser().avatarFrameId) {
                mModel.cancelAvatarFrame(avatarFrameShop.id)
            } else {
                mModel.wearAvatarFrame(avatarFrameShop.id)
            }
        }
    }

    private fun buyAvatarFrame() {
        if (this::avatarFrameShop.isInitialized) {
            // The buyAvatarFrames observer reloads the list, and the avatarFrames observer then
            // reselects this frame by id.
            mModel.buyAvatarFrame(avatarFrameShop.id)
        }
    }
    private fun avatarCLick(item: AvatarFrameShop){
        avatarFrameShop=item
        val dynamicPath=if (item.avatarType.equals("dynamic_avatar")) item.dynamicPath else item.stillPath
        // The double negation reduces to whether avatarType is "dynamic_avatar", so the flag
        // matches the path chosen on the line above.
        reviewDynamicAvatar(dynamicPath,!item.avatarType.equals("dynamic_avatar").not())
        // Compares ids so exactly the tapped item is marked, even when it comes from a freshly
        // loaded list.
        for (shop in mAdapter.data) {
            shop.isSelected = shop.id == item.id
        }
        // A future effectiveTime means the frame is owned and still valid, so it can be worn and
        // renewed. Otherwise only a "permanent" buy type keeps Wear visible. For example,
        // effectiveTime 0 with "permanent" shows Wear and a Buy label.
        if (item.effectiveTime>System.currentTimeMillis()){
            findViewById<Button>(R.id.btn_wear).visibility=View.VISIBLE
            findViewById<Button>(R.id.btn_submit).text=getString(R.string.renew)
        }else{
            if (!StringUtils.isEmpty(item.avatarBuyType)&&item.avatarBuyType.equals("permanent")){
                findViewById<Button>(R.id.btn_wear).visibility=View.VISIBLE
            }else{
                findViewById<Button>(R.id.btn_wear).visibility=View.GONE
            }
            findViewById<Button>(R.id.btn_submit).text=getString(R.string.buy)
        }
        mAdapter.notifyDataSetChanged()
        //如果当前戴着就显示取消佩戴
        if (SPUtil.getUser().avatarFrameId== item.id) {
            findViewById<Button>(R.id.btn_wear).text=getString(R.string.cancel_wear)
        } else {
            findViewById<Button>(R.id.btn_wear).text=getString(R.string.wear)
        }
    }

    override fun requestTask() {
        mModel.getAvatarFrames_2()
    }
    /**
     * The updated user comes back through the model's user observer.
     */
    private fun submitEdit(type:String,content:String?){
        mModel.editSingleUser(type,content)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(resultCode){
            Activity.RESULT_OK->{
                // 188: photo picker result
                if (requestCode == 188) {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Only the first picked item is uploaded.
                    val media: LocalMedia = selectList[0]
                    var compressPath:String=""
                    // Uses the compressed file when there is one. Otherwise it uses the original
                    // path, or androidQToPath on Android Q and later.
                    if (media.isCompressed) {
                        compressPath = media.compressPath
                    } else {
                        compressPath = media.path
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                            compressPath = media.androidQToPath
                        }
                    }
                    // This activity is the upload listener, so success() or filed() receives the
                    // outcome, with uploadType passed back as the type.
                    TencentCosUploadUtil.upload(compressPath,this,SPUtil.getUser().id.toString(),
                        CosUploadEnum.UPLOAD_DYNAMIC_PHOTO,this,uploadType)
                }
            }
            // A result code of 1000 carries "type" and "content" extras; only "name" and
            // "signature" are submitted, and any other type is ignored.
            1000->{
                val type = data!!.getStringExtra("type")
                var content = data!!.getStringExtra("content")
                if (type=="name"){
                    submitEdit("name",content)
                }else if (type=="signature"){
                    submitEdit("signature",content)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun observeResult() {
        mModel.user.observe(
            this,
            { user ->
                SPUtil.saveUser(user)
                EventBus.getDefault().post(UpdateEvent(""))
                EventBus.getDefault().post(user)
                SetImUserInfo.setUserInfo(user)
                initUserInfo()
                mAdapter.notifyDataSetChanged()
            })

        mModel.wearAvatarFrames.observe(this, { user->
            initUserInfo()
            SPUtil.saveUser(user)
            // Prefers the dynamic frame URL when it is non-empty, and the preview call below
            // treats it as dynamic on the same condition.
            val dynamicAvatarFrame=if (!StringUtils.isEmpty(user.dynamicAvatarFrame)) user.dynamicAvatarFrame else user.stillAvatarFrame
            //刷新全面状态
            if (this::avatarFrameShop.isInitialized){
                // Running avatarCLick again makes the Wear button read "cancel" now that the saved
                // user wears this frame.
                avatarCLick(avatarFrameShop)
            }
            reviewDynamicAvatar(dynamicAvatarFrame,!StringUtils.isEmpty(user.dynamicAvatarFrame))
            EventBusUtil.updateUser(user)
           EventBus.getDefault().post(UpdateEvent(""))
        })
        mModel.cancelAvatarFrames.observe(this, { user->
            initUserInfo()
            SPUtil.saveUser(user)
            // No frame is worn after cancelling, so the preview is emptied rather than reloaded.
            findViewById<SVGAImageView>(R.id.iv_portrait_frame).clear()
            //刷新全面状态
            if (this::avatarFrameShop.isInitialized){
                avatarCLick(avatarFrameShop)
            }
            EventBusUtil.updateUser(user)
            EventBus.getDefault().post(UpdateEvent(""))
        })
        // Selection order: first the frame tapped earlier, matched by id, then the frame worn by
        // the snapshot user (-1 means none), then the first item.
        mModel.avatarFrames.observe(
            this,
            { list ->
                if (this::avatarFrameShop.isInitialized) {
                    //刷新页面的时候重新选中刚才点击的
                    for (shop in list) {
                        if (shop.id == avatarFrameShop.id) {
                            shop.isSelected = true
                            // avatarCLick still loops over the adapter's old data at this point,
                            // so the new list's flags are set directly in this loop before
                            // setNewData.
                            avatarCLick(shop)
                        } else {
                            shop.isSelected = false
                        }
                    }
                } else {
                    //默认选中已经佩戴的头像框
                    if (user.avatarFrameId != -1L) {
                        for (shop in list) {
                            if (shop.id == user.avatarFrameId) {
                                shop.isSelected = true
                                avatarCLick(shop)
                            } else {
                                shop.isSelected = false
                            }
                        }
                    } else if (list.isNotEmpty()) {
                        // With no frame worn and nothing tapped yet, the first item is selected.
                        // An empty list leaves nothing selected.
                        list.first().isSelected=true
                        avatarCLick(list.first())
                    }
                }
                // Replaces the adapter data with a copy of the list, keeping the isSelected flags
                // set above.
                mAdapter.setNewData(list?.toMutableList())
            })
        // A purchase changes ownership and expiry, so the whole frame list is fetched again.
        mModel.buyAvatarFrames.observe(this,{
            requestTask()
        })


    }

    override fun success(result: Any,type:String) {
        // "portrait" uploads edit the portrait field; every other type is submitted as
        // homepage_cover.
        if (type.equals("portrait")){
            submitEdit("portrait",result.toString())
        }else{
            submitEdit("homepage_cover",result.toString())
        }
    }

    override fun filed() {
        // A failed upload only shows a toast, and no edit is submitted.
        ToastUtil.errorToast(getString(R.string.upload_filed))
    }
}
