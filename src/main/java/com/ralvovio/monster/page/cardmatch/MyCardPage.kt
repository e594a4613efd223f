/*
 * Shows and edits the signed-in user's match card: a profile header, two text summaries, a voice
 * clip, a background image, a photo wall and three match counters. Card data arrives through
 * Model's LiveData in observeResult, which replaces mUserCard and redraws the page through
 * setCardInfo; edits go back through submitCardInfo or deletePhoto. Picked images are first
 * scanned for QR codes on threadPoolExecutor, and afterExecute counts the finished scans, then
 * either warns or starts a Tencent COS upload. The upload's tagged success callback submits the
 * new URL or list. Leaving the page or reviewing the card first runs checkCardInfo, which warns
 * about missing parts.
 */
package com.ralvovio.monster.page.cardmatch

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.king.zxing.util.CodeUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.lxj.xpopup.XPopup
import com.ralvovio.library.PlutoConstant
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.constant.code.GenderCode
import com.ralvovio.monster.constant.enumm.CosUploadEnum
import com.ralvovio.monster.constant.type.DeletePhotoType
import com.ralvovio.monster.constant.type.ImageType
import com.ralvovio.monster.entity.ImageEntity
import com.ralvovio.monster.entity.event.AudioEvent
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.entity.user.UserCard
import com.ralvovio.monster.interfaxx.MediaPlayerStatusListener
import com.ralvovio.monster.interfaxx.UploadSortListener
import com.ralvovio.monster.interfaxx.listener.ThreadPoolStateListener
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.adapter.image.ImageAdapter
import com.ralvovio.monster.page.adapter.image.ImageViewAdapter
import com.ralvovio.monster.page.bottomsheet.RecordVoiceFragment
import com.ralvovio.monster.page.user.edit.EditUserDataPage
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.FilePathUtil
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.util.media.voice.VoiceMediaPlayerController
import com.ralvovio.monster.util.permission.PermissionUtil
import com.ralvovio.monster.util.thread.PlutoCachedThreadPool
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.util.txfile.TencentCosUploadUtil
import com.ralvovio.monster.weight.DateTimePicker
import com.ralvovio.monster.weight.imageview.RoundImageView
import com.ralvovio.monster.weight.popup.CommonPopupWindow
import com.ralvovio.monster.weight.view.PlutoLinearLayoutManager
import com.tbruyelle.rxpermissions2.RxPermissions

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Date
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.my_card_layout.*

import org.greenrobot.eventbus.Subscribe

/**
 * Listens to its own uploads through UploadSortListener (success and filed, matched by tag) and to
 * its scan pool through ThreadPoolStateListener (afterExecute).
 */
class MyCardPage : BaseActivity(), UploadSortListener ,ThreadPoolStateListener{

    /**
     * Mode flags for checkCardInfo: back finishes the activity and review opens the preview
     * window, in both cases once the checks pass or the user confirms.
     */
    val CHECK_TYPE_2_BACK: String = "back"
    val CHECK_TYPE_2_REVIEW: String = "review"

    lateinit var user: User

    lateinit var mModel: Model
    lateinit var mImageAdapter: ImageAdapter
    /**
     * Replaced whole by each LiveData result; its imageEntities list is the same object the wall
     * adapter shows.
     */
    var mUserCard: UserCard = UserCard()


    lateinit var mPhotoImageViewAdapter: ImageViewAdapter


    lateinit var mMediaPlayerStatusListener: MediaPlayerStatusListener

    /**
     * Backs the photo wall; holds initImageEntity as an add tile while the wall has room.
     */
    var selectedImgList: MutableList<ImageEntity> = mutableListOf()

    lateinit var initImageEntity: ImageEntity
    /**
     * Number of photos the next picker session may return; recomputed on each tap of the add tile.
     */
    var imgCount = PlutoConstant.PHOTO_WALL_COUNT

    lateinit var popupWindow: PopupWindow

    /**
     * Tells afterExecute where picked images go: true for the photo wall, false for the card
     * background.
     */
    var photoWallBoolean = true
    /**
     * Set from pool threads when any scanned image decodes to a QR code; cleared before each new
     * pick.
     */
    var isHaveQRCode: Boolean = false
    /**
     * Counts finished scan tasks so afterExecute can tell when the whole batch is done.
     */
    var scanCount: Int = 0
    /**
     * The last picker result; afterExecute compares scanCount with its size and uploads from it.
     */
    lateinit var list: List<LocalMedia>

    override fun getTitleName(): CharSequence = getString(R.string.my_match_card)

    override fun getLayoutRes() = R.layout.my_card_layout


    override fun init() {
        registerEventBus()
        // The model must exist before processRequest and before observeResult subscribes to its
        // LiveData.
        mModel = ViewModelProviders.of(this).get(Model::class.java)
        processRequest(mModel, multiStateView, null)
        initToolbar()
        // The cached user fills the header at once, before the server card arrives.
        user = SPUtil.getUser()
        mRxPermissions = RxPermissions(this)

        mImageAdapter = ImageAdapter(R.layout.card_image_item)
        // Add tile: a local drawable whose type is IMAGE_TYPE_LOCAL_RESOURCES. The item click
        // handler opens the picker only for entries of that type.
        initImageEntity = ImageEntity(
            -1L,
            "",
            R.mipmap.publish_icon_media_add,
            ImageType.IMAGE_TYPE_LOCAL_RESOURCES,
            0,
            0,
            "",
            false
        )

        // Until card data loads, the wall shows only this add tile.
        selectedImgList.add(initImageEntity)


        val linearLayoutManager = PlutoLinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        photo_recycler.layoutManager = linearLayoutManager
        photo_recycler.adapter = mImageAdapter

        // The adapter gets the list itself, so later in-place changes to selectedImgList show
        // after a notify.
        mImageAdapter.setNewData(selectedImgList as MutableList<ImageEntity?>)

        setUserInfo()


    }

    /**
     * 检测资料是否填写完整
     */
    private fun checkCardInfo(type: String) {
        // Each failing check writes its own bracketed label here, so message stays empty only when
        // every check passes.
        var message = ""
        if (StringUtils.isEmpty(mUserCard.summary)) {
            message = "[" + getString(R.string.self_summary) + "]"
        }

        if (StringUtils.isEmpty(mUserCard.loveSummary)) {
            message = "[" + getString(R.string.person_in_love) + "]"
        }

        if (StringUtils.isEmpty(mUserCard.voicePath)) {
            message = "[" + getString(R.string.voice_summary) + "]"
        }

        if (StringUtils.isEmpty(mUserCard.backgroundImg)) {
            message = "[" + getString(R.string.card_background_photo) + "]"
        }
        // The add tile is left out of the count (the list stays the wall's data), so that only real
        // photos are counted. The wall needs at least 3 photos.
        val photos = mUserCard.imageEntities?.minus(initImageEntity)
        if(photos == null || photos.size <= 2){
            message = "[" + getString(R.string.photo_wall_size_hint) + "]"
        }


        // With everything filled in, back finishes and review opens the preview without a prompt.
        if (StringUtils.isEmpty(message)) {
            if (type == CHECK_TYPE_2_BACK) {
                finish()
            } else {
                buildReviewWindow()
            }
        } else {
            var content = ""
            if (type == CHECK_TYPE_2_BACK) {
                content = getString(R.string.incomplete_edit_hint, message)
            } else {
                content = getString(R.string.not_review_tip, message)
            }
            // When something is missing, the dialog names it. Confirming still goes on with the
            // same action, and cancel keeps the user on the page.
            XPopup.Builder(this)
                .asConfirm(
                    getString(R.string.hint),
                    content
                ) {
                    if (type == CHECK_TYPE_2_BACK) {
                        finish()
                    } else {
                        buildReviewWindow()
                    }
                }.bindLayout(R.layout.dialog_chat_tip_layout)
                .setConfirmText(getString(R.string.ok))
                .setCancelText(getString(R.string.hold_on_edit))
                .show()
        }
    }

    /**
     * 检阅卡牌
     */
    fun buildReviewWindow() {

        // A new adapter is made per preview, so each preview shows the photo list as it is now.
        mPhotoImageViewAdapter = ImageViewAdapter(R.layout.card_image_item)

        val commonWindow = CommonPopupWindow.Builder(this)
            .setView(R.layout.review_card_match_item)
            .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .setBackGroundLevel(0.5f)
            .setViewOnclickListener { view, layoutResId ->

                val ivCardBackground: RoundImageView = view.findViewById(R.id.iv_card_background)
                val ivPortrait: CircleImageView = view.findViewById(R.id.iv_portrait)
                val llBackground: LinearLayout = view.findViewById(R.id.ll_background)
                val recyclerView: RecyclerView = view.findViewById(R.id.pluto_recycler_view)
                val ivAudioController: ImageView = view.findViewById(R.id.iv_audio_controller)
                val tvName: TextView = view.findViewById(R.id.tv_name)
                val tvConstellation: TextView = view.findViewById(R.id.tv_constellation)
                val tvSummary: TextView = view.findViewById(R.id.tv_summary)
                val tvPersonInLove: TextView = view.findViewById(R.id.tv_person_in_love)
                val ivGender: ImageView = view.findViewById(R.id.iv_gender)
                val btnClose: Button = view.findViewById(R.id.btn_review_card)

                // Without a user on the card the preview window opens with no data bound.
                if(mUserCard.user == null){
                    return@setViewOnclickListener
                }

                if(!StringUtils.isEmpty(mUserCard.backgroundImg)){
                    GlideUtil.loadImg(ivCardBackground, mUserCard.backgroundImg)
                }

                if(mUserCard.user != null){
                    if(!StringUtils.isEmpty(mUserCard.user!!.portrait)){
                        GlideUtil.loadImg(ivPortrait, mUserCard.user!!.portrait)
                    }
                }

                if(!StringUtils.isEmpty(mUserCard.user!!.name)){
                    tvName.text = mUserCard.user!!.name
                }
                tvConstellation.text = mUserCard.user!!.constellation
                tvSummary.text = mUserCard.summary
                tvPersonInLove.text = mUserCard.loveSummary

                // Only the three known gender codes restyle the preview; any other value keeps the
                // layout's default background and icon.
                val gender = mUserCard.user!!.gender
                if (gender == GenderCode.GENDER_FEMALE) {
                    llBackground.setBackgroundResource(R.drawable.card_gender_female)
                    ivGender.setImageResource(R.mipmap.ic_gender_female_white)
                } else if (gender == GenderCode.GENDER_MALE) {
                    llBackground.setBackgroundResource(R.drawable.card_gender_male)
                    ivGender.setImageResource(R.mipmap.ic_gender_male_white)
                } else if (gender == GenderCode.GENDER_MALE_OR_FEMALE) {
                    llBackground.setBackgroundResource(R.drawable.card_gender_female_or_male)
                    ivGender.setImageResource(R.mipmap.ic_gender_male_female_white)
                }


                val linearLayoutManager = LinearLayoutManager(this)
                linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

                recyclerView.layoutManager = linearLayoutManager
                recyclerView.adapter = mPhotoImageViewAdapter

                // The preview gets a new list without the add tile, so the card's own list is not
                // changed.
                mPhotoImageViewAdapter.setNewData(mUserCard.imageEntities?.minus(initImageEntity)?.toMutableList<ImageEntity?>())

                btnClose.setOnClickListener {
                    // The close button reads popupWindow only when tapped, after the assignment
                    // below has run.
                    popupWindow.dismiss()
                }
            }
            .setOutsideTouchable(true)
            .create()

        // The cast is kept so the close handler and later code can dismiss it as a plain
        // PopupWindow.
        popupWindow = commonWindow as PopupWindow

        // Anchored to the decor view and centred, so the preview covers the whole page.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0)
    }

    override fun requestTask() {
        // The wait dialog is closed by whichever observer receives the card.
        showWaitDialog()
        mModel.getCardInfo()
    }

    /**
     * 提交名片数据
     */
    fun submitCardInfo(
        editType: String,
        content: String,
        isShowLoading: Boolean = true
    ) {
        mModel.editCard(editType, content, isShowLoading)
    }


    /**
     * 删除照片
     */
    private fun deletePhoto(type: String, photoId: Long) {
        var tip = getString(R.string.deleteing)
        showWaitDialog(tip)
        var id = photoId
        // The background has no photo id, so -1 is sent for it whatever id the caller passed.
        if (type == DeletePhotoType.DELETE_PHOTO_2_CARD_BACKGROUND) {
            id = -1L
        }
        mModel.deletePhoto(type, id)
    }

    override fun observeResult() {
        // Result of an edit: the returned card replaces the local one and its user is cached, but
        // the header is not redrawn.
        mModel.userCard.observe(this, Observer {
            hideWaitDialog()
            mUserCard = it
            SPUtil.saveUser(it.user)
            setCardInfo()
        })

        // Result of a card fetch: besides the card, the header is rebuilt from the card's user,
        // which must be non-null here.
        mModel.getUserCard.observe(this, Observer {
            hideWaitDialog()
            mUserCard = it
            user = mUserCard.user!!
            setUserInfo()
            setCardInfo()
        })

        // Deletion returns the updated card, handled like an edit result.
        mModel.deletePhotoResult.observe(this, Observer {
            hideWaitDialog()
            mUserCard = it
            SPUtil.saveUser(it.user)
            setCardInfo()
        })
    }


    /**
     * 设置用户信息
     */
    private fun setUserInfo() {
        tv_name.text = user.name
        GlideUtil.loadImg(iv_portrait, user.portrait)
        // Birthday is a millisecond timestamp; the date label and the constellation are both
        // derived from it.
        val dateToYMD = DateUtils.getDateToYMD(user.birthday)
        val dateToConstellation = DateUtils.dateToConstellation(user.birthday)
        tv_birthday.text = dateToYMD
        tv_edit_constellation.text = dateToConstellation
        // Male and female get their own style; every other gender value falls to the mixed style.
        if(user.gender  == GenderCode.GENDER_MALE){
            ll_background.background = getDrawable(R.drawable.card_gender_male)
            iv_gender.setImageResource(R.mipmap.ic_gender_male_white)
        }else if(user.gender == GenderCode.GENDER_FEMALE){
            ll_background.background = getDrawable(R.drawable.card_gender_female)
            iv_gender.setImageResource(R.mipmap.ic_gender_female_white)
        }else{
            ll_background.background = getDrawable(R.drawable.card_gender_female_or_male)
            iv_gender.setImageResource(R.mipmap.ic_gender_male_female_white)
        }

    }


    /**
     * 设置名片信息
     */
    private fun setCardInfo() {
        tv_summary.text = mUserCard.summary
        tv_person_in_love.text = mUserCard.loveSummary
        // The background delete button only shows when there is a background to delete. The image
        // loads with the style suffix appended and 8f rounded corners.
        if (!StringUtils.isEmpty(mUserCard.backgroundImg)) {
            iv_cancel.visibility = View.VISIBLE
            GlideUtil.loadRoundCardBackgroundImg(this, iv_card_background, mUserCard.backgroundImg + PlutoConstant.LOAD_IMG_STYLE, 8f)
        } else {
            iv_cancel.visibility = View.GONE
            iv_card_background.setImageResource(R.mipmap.publish_icon_media_add)
        }

        // No copy is made: the add tile inserted below also lands in mUserCard.imageEntities.
        // checkCardInfo and the preview therefore subtract initImageEntity before using it.
        selectedImgList = mUserCard.imageEntities!!
        // The add tile goes first and only while the wall is below PHOTO_WALL_COUNT. The contains
        // check stops a second tile when the same list object comes back.
        if (selectedImgList.size < PlutoConstant.PHOTO_WALL_COUNT) {
            if (!selectedImgList.contains(initImageEntity)) {
                selectedImgList.add(0, initImageEntity)
            }
        }
        mImageAdapter.setNewData(selectedImgList as MutableList<ImageEntity?>)

        tv_match_success.text = mUserCard.matchSuccessNum.toString()
        tv_like_card.text = mUserCard.likedNum.toString()
        tv_card_like_me.text = mUserCard.likedMeNum.toString()
    }

    override fun setUpListener() {


        // Review runs the completeness check first; the preview opens from checkCardInfo.
        btn_review_card.setOnClickListener {
            checkCardInfo(CHECK_TYPE_2_REVIEW)
        }

        // Each counter opens the same result page with a different list key.
        ll_match_success.setOnClickListener {
            Navigation.toMatchCardResultPage("match_success")
        }

        ll_my_like.setOnClickListener {
            Navigation.toMatchCardResultPage("match_my_like")
        }

        ll_like_me.setOnClickListener {
            Navigation.toMatchCardResultPage("match_like_me")
        }

        // Both callbacks only reset the play icon, which the play click set to a stop icon.
        mMediaPlayerStatusListener = object : MediaPlayerStatusListener() {
            override fun onPlayComplete() {
                iv_play.setImageResource(R.mipmap.ic_music_play)
            }

            override fun onStop() {
                iv_play.setImageResource(R.mipmap.ic_music_play)
            }
        }


        iv_cancel.setOnClickListener {
            deletePhoto(DeletePhotoType.DELETE_PHOTO_2_CARD_BACKGROUND, -1)
        }

        iv_play.setOnClickListener {
            // With no voice recorded, a toast replaces playback.
            if (TextUtils.isEmpty(mUserCard.voicePath)) {
                var content = getString(R.string.pls_setting_voice)
                ToastUtil.errorToast(content)
                return@setOnClickListener
            }

            iv_play.setImageResource(R.mipmap.ic_music_stop)
            // Plays the card's remote voice URL; the status listener restores the icon when
            // playback ends or stops.
            VoiceMediaPlayerController.play(
                this, mUserCard.voicePath, -1, false,
                mMediaPlayerStatusListener
            )
        }

        iv_record.setOnClickListener {
            // The recorder opens only when the permission check returns true. The recording comes
            // back later through recordAudioEvent.
            if (PermissionUtil.checkRecordAudioPermissions(mRxPermissions, this)) {
                val recordVoiceFragment = RecordVoiceFragment.getInstance()
                recordVoiceFragment.show(
                    supportFragmentManager,
                    ""
                )
            }
        }

        // Profile edits happen on another page; onResume refetches the card on return.
        rl_user_info.setOnClickListener {
            startActivity(Intent(this, EditUserDataPage::class.java))
        }

        rl_summary.setOnClickListener {
            // The current text is passed so the input page starts from it. Request code 1000 ties
            // the reply to onActivityResult.
            var content =
                tv_summary.text.toString().trim()
            ARouter.getInstance().build("/user/inputPage")
                .withString("type", "summary")
                .withString("content", content)
                .navigation(this, 1000)
        }

        rl_person_in_love.setOnClickListener {
            var content =
                tv_person_in_love.text.toString().trim()
            ARouter.getInstance().build("/user/inputPage")
                .withString("type", "claim")
                .withString("content", content)
                .navigation(this, 1000)
        }

        iv_card_background.setOnClickListener {
            // Picking for the background: photoWallBoolean false makes afterExecute upload only
            // the first picked image under the card_photo tag.
            photoWallBoolean = false
            PermissionUtil.permissionCamera(mRxPermissions, this, PlutoConstant.PHOTO_DEFAULT_COUNT, null, true)
        }

        /**
         * 删除照片墙的照片
         */
        mImageAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Both child views delete the tapped entry from the wall by its id.
                R.id.iv_cancel, R.id.iv_media_play -> {
                    val imageEntity = adapter.data[position] as ImageEntity
                    deletePhoto(DeletePhotoType.DELETE_PHOTO_2_CARD_PHOTO_WALL, imageEntity.id)
                }
            }
        }

        /**
         * 进入图片选择页面
         */
        mImageAdapter.setOnItemClickListener { adapter, view, position ->

            val imageEntity = adapter.data[position] as ImageEntity
            // Only the add tile opens the picker; taps on real photos do nothing here.
            if (imageEntity.type == ImageType.IMAGE_TYPE_LOCAL_RESOURCES) {
                // Free slots are the wall limit minus the list size, plus one when the add tile
                // takes a slot. For example, with a limit of 9 and a list of 4 that includes the
                // tile, 9 - 4 + 1 = 6 photos may be picked.
                imgCount = PlutoConstant.PHOTO_WALL_COUNT - selectedImgList.size
                if (selectedImgList.contains(initImageEntity)) {
                    imgCount += 1
                }
                photoWallBoolean = true
                PermissionUtil.permissionCamera(mRxPermissions, this, imgCount, null, false)
            }

        }


        rl_select_birthday.setOnClickListener {
            showDatePick()
        }
    }

    /**
     * Posted by the recording sheet; registerEventBus in init subscribes this activity.
     */
    @Subscribe
    fun recordAudioEvent(item: AudioEvent) {
        if (item.isSuccess) {
            showWaitDialog()
            // The recorder writes to a fixed file under the music path. It is uploaded under the
            // voice tag, and success then submits the returned value.
            TencentCosUploadUtil.upload(
                FilePathUtil.getMusicPath() + PlutoConstant.AUDIO_PATH,
                this,
                SPUtil.getUser().id.toString(),
                CosUploadEnum.UPLOAD_DYNAMIC_VOICE,
                this,
                "voice"
            )
        }
    }

    /**
     * Routes upload results by the tag given to TencentCosUploadUtil.upload: photo, voice or
     * card_photo.
     */
    override fun success(result: Any, type: String) {
        when (type) {
            "photo" -> {
                selectedImgList = result as MutableList<ImageEntity>
                // oldList is the same list object, so the size test below sees the size before the
                // tile is added.
                var oldList = selectedImgList
                mImageAdapter.notifyDataSetChanged()
                // The JSON is built before the add tile goes back in, so the submitted wall holds
                // only uploaded photos.
                var json = Gson().toJson(selectedImgList)
                if (oldList.size < PlutoConstant.PHOTO_WALL_COUNT) {
                    selectedImgList.add(initImageEntity)
                }
                submitCardInfo("photo_wall", json, false)
            }

            "voice"->{
                submitCardInfo("voice", result as String, false)
            }

            "card_photo"->{
                mUserCard.backgroundImg = result as String
                submitCardInfo("background_img", mUserCard.backgroundImg, false)
            }
        }

    }

    /**
     * Upload failure callback: it clears the wait dialog and tells the user.
     */
    override fun filed() {
        hideWaitDialog()
        var content = getString(R.string.upload_filed)
        ToastUtil.errorToast(content)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Branches on resultCode first; picker results are then told apart by requestCode.
        when (resultCode) {

            Activity.RESULT_OK -> {
                when (requestCode) {

                    PictureConfig.CHOOSE_REQUEST -> {
                        // The QR flag is reset before the new batch, so an earlier detection
                        // cannot block this one.
                        isHaveQRCode = false
                        list = PictureSelector.obtainMultipleResult(data)
                        startThread(list)
                    }
                }
            }

            // This branch is reached when the returned result code is 1000. The type extra picks
            // which card field the content updates.
            1000 -> {
                val type = data!!.getStringExtra("type")
                val content =
                    data!!.getStringExtra("content")
                if (type == "summary") {
                    submitCardInfo("summary", content)
                } else if (type == "claim") {
                    submitCardInfo("love_summary", content)
                }
            }

        }

    }

    private fun startThread(list: List<LocalMedia>) {
        // An empty pick starts no scans, so afterExecute never fires and nothing uploads.
        if(list.isEmpty()){
            return
        }
        // Reset before any task is queued, so the counter matches this batch's list size.
        scanCount = 0
        for (item in list){
            checkQRCode(item)
        }
    }

    private fun checkQRCode(item: LocalMedia) {
        // Each image is scanned on its own pool task. The result only sets the shared flag;
        // counting is done in afterExecute.
        threadPoolExecutor.execute(Runnable {
            // Path choice: the compressed file when present, else the API 29+ copy path, else the
            // raw path. afterExecute repeats the same rule for the background upload.
            var path = if (item.isCompressed) {
                item.compressPath
            } else {
                if (Build.VERSION.SDK_INT >= 29) {
                    item.androidQToPath
                }else{
                    item.path
                }
            }
            var codePath = path
            if (!StringUtils.isEmpty(CodeUtils.parseCode(BitmapFactory.decodeFile(codePath)))) {
                Log.d("线程", "有二维码")
                isHaveQRCode = true
            }
        })
    }

    @Synchronized
    override fun afterExecute() {
        scanCount++
        if (isHaveQRCode) {
            // The warning dialog is posted to the UI thread, and no upload starts for a batch with
            // any QR code.
            if (scanCount == list.size) runOnUiThread { haveQRCode() }
        } else {
            if(scanCount == list.size){
                if (photoWallBoolean)
                    // Photo wall: the whole batch uploads under the photo tag, and success submits
                    // the resulting list.
                    TencentCosUploadUtil.upload(
                        list as MutableList<LocalMedia>,
                        this,
                        SPUtil.getUser().id.toString(),
                        CosUploadEnum.UPLOAD_DYNAMIC_PHOTO,
                        this,
                        "photo"
                    )
                else {
                    val item = list[0]
                    var path = if (item.isCompressed) {
                        item.compressPath
                    } else {
                        if (Build.VERSION.SDK_INT >= 29) {
                            item.androidQToPath
                        }else{
                            item.path
                        }
                    }
                    var codePath = path
                    TencentCosUploadUtil.upload(
                        codePath,
                        this,
                        SPUtil.getUser().id.toString(),
                        CosUploadEnum.UPLOAD_DYNAMIC_PHOTO,
                        this,
                        "card_photo"
                    )
                }
            }

        }
    }

    /**
     * Purely a warning: confirm does nothing, and the picked images are dropped since nothing
     * uploads.
     */
    private fun haveQRCode() {
        XPopup.Builder(this)
            .asConfirm(getString(R.string.hint), getString(R.string.have_qrcode_hint)
            ) {
                // 确定
            }.bindLayout(R.layout.dialog_chat_tip_layout)
            .setConfirmText(getString(R.string.ok))
            .setCancelText(getString(R.string.hold_on_edit))
            .show()
    }


    fun showDatePick() {
        val dateTimeReturn = object : DateTimePicker.ResultHandler {
            // Only the labels change here; the picked birthday is not submitted or saved from this
            // page.
            override fun handle(date: Date) {
                tv_birthday.text = DateUtils.getDateToYMD(date.time)
                val dateToConstellation = DateUtils.dateToConstellation(date.time)
                tv_edit_constellation.text = dateToConstellation
                tv_constellation.text = dateToConstellation
            }
        }

        DateTimePicker(
            this, dateTimeReturn,
            Date(315573853000L),
            Date(1230809053000L),
            DateTimePicker.Builder(this)
                .setTitle(getString(R.string.select_birthday))
                .setCancelTextColor(Color.RED)
                .setOkTextColor(Color.RED)
                .setTitleTextColor(resources.getColor(R.color.tab_norman_color))
                .setSelectedTextColor(resources.getColor(R.color.colorAccent))
                .setKeepLastSelected(true)
                .setShowYMDHMLabel(true)
                .setShowType(DateTimePicker.ShowType.DAY)
        ).show(Date(user.birthday))
    }


    override fun onResume() {
        super.onResume()
        // Refetches the card on every resume, so changes made on other pages appear on return.
        mModel.getCardInfo()
    }

    override fun onBackPressed() {
        // super is not called; checkCardInfo decides whether and when finish runs.
        checkCardInfo(CHECK_TYPE_2_BACK)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this activity from the pool, so scan tasks still running stop calling back into
        // it.
        threadPoolExecutor.removeListener()
    }

    override fun terminated() {

    }


    /**
     * Built at construction, before init, so it exists before any pick. Zero core threads, an
     * unbounded maximum, a 60-second keep-alive and a SynchronousQueue give one thread per waiting
     * task. Idle threads end after a minute. This activity is passed in as the state listener.
     */
    internal var threadPoolExecutor: PlutoCachedThreadPool = PlutoCachedThreadPool(0, Integer.MAX_VALUE,
        60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(),this)

}
