/*
 * Lets the user compose a post from text plus one kind of attachment (photos, a voice clip, a
 * video or a link), along with topics, @-mentions, emoji, a city and two privacy flags, and sends
 * it through DynamicModel. mediaController is the hub: after any attachment, topic or mention
 * change it derives dynamicType and enables or disables the toolbar buttons so other attachment
 * kinds cannot be added. Pressing publish sends photos through a QR-code scan on a thread pool
 * first; when every scan finishes clean, a Handler message calls outliving on the main thread.
 * outliving uploads the media with a tag, success either chains a further upload or calls
 * publishDynamic, which serializes everything into strings for dynamicPublish, and observeResult
 * closes the page on a result. Settings, recorded audio, new topics and chosen users arrive as
 * EventBus posts.
 */
package com.ralvovio.monster.page.publish

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.branezo.sample.method.MethodContext
import com.branezo.sample.method.Weibo
import com.king.zxing.util.CodeUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.ralvovio.library.PlutoConstant
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.constant.enumm.CosUploadEnum
import com.ralvovio.monster.entity.ImageEntity
import com.ralvovio.monster.entity.dto.SpannableEntity
import com.ralvovio.monster.entity.dto.TopicJson
import com.ralvovio.monster.entity.event.AudioEvent
import com.ralvovio.monster.entity.event.PublishSettingEvent
import com.ralvovio.monster.entity.index.DynamicUrl
import com.ralvovio.monster.entity.index.Topic
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.interfaxx.UploadSortListener
import com.ralvovio.monster.interfaxx.listener.ThreadPoolStateListener
import com.ralvovio.monster.model.DynamicModel
import com.ralvovio.monster.page.adapter.image.PublishPreviewImageAdapter
import com.ralvovio.monster.page.adapter.label.AtPeopleAdapter
import com.ralvovio.monster.page.bottomsheet.RecordVoiceFragment
import com.ralvovio.monster.page.dynamic.topic.AddTopicPage
import com.ralvovio.monster.util.FilePathUtil
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.util.media.image.LocalImageLoader
import com.ralvovio.monster.util.permission.PermissionUtil
import com.ralvovio.monster.util.rvline.PicsItemDecoration
import com.ralvovio.monster.util.rvline.SpacesItemDecoration
import com.ralvovio.monster.util.thread.PlutoCachedThreadPool
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.util.txfile.TencentCosUploadUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.component.face.Emoji
import com.tencent.qcloud.tim.uikit.component.face.FaceFragment
import com.tencent.qcloud.tim.uikit.component.face.FaceManager
import com.tencent.qcloud.tim.uikit.component.video.CameraActivity
import com.tencent.qcloud.tim.uikit.entity.CameraPath
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.FileUtil

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.io.IOException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.publish_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Besides being the screen, the class is its own TextWatcher for the editor, its own upload
 * callback (success, filed), the AMap location listener and the state listener of its QR-scan
 * thread pool, so all of those callbacks read and write the fields declared at the end of the
 * class.
 */
class PublishPage : BaseActivity(), TextWatcher, UploadSortListener, AMapLocationListener,
    ThreadPoolStateListener {
    /**
     * Time of the last publish press in milliseconds; starting at 0 means the first press always
     * passes the 2-second check.
     */
    var firstClickTime = 0L
    /**
     * Created in init and used for the photo and video image JSON; publishDynamic makes a separate
     * Gson for topics, mentions and the link.
     */
    lateinit var gson: Gson
    override fun getTitleName(): CharSequence {
        return getString(R.string.send_dynamic)
    }

    override fun getLayoutRes(): Int {
        return R.layout.publish_layout
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_publish, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * A publish press less than 2000 ms after the previous one is refused, and the timestamp is
     * updated on refused presses too. Example: presses at 10000, 11500 and 13000 ms: the first
     * runs, the second is 1500 ms after it and is refused, and the third is again 1500 ms after
     * the refused one and is also refused. Photo posts (type 1) go through startThread's QR scan;
     * every other type goes straight to outliving.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {//right btn
        if (item.itemId == R.id.action_publish) {
            if (System.currentTimeMillis() - firstClickTime < 2000){
                ToastUtil.errorToast("点的太快啦~~")
            }else{
                if (dynamicType == 1){
                    startThread()
                }else {
                    outliving()
                }
            }
            firstClickTime = System.currentTimeMillis()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun init() {
        // The no-save tip appears on each open until the user presses its cancel button, which
        // stores the flag read here.
        if (!SPUtil.getPublishImageTip()) {
            showNoSaveTip()
        }
        share_url.visibility = View.GONE
        pluto_relative.fitsSystemWindows = true
        // mDynamicModel has to be set here because publishDynamic and observeResult both use it.
        mDynamicModel = ViewModelProvider(this).get(DynamicModel::class.java)
        processRequest(mDynamicModel, null, null)
        EventBus.getDefault().register(this)
        initToolbar()
        // The mention method is set before init attaches methodContext to the editor;
        // atPeopleEvent later appends text built by methodContext.newSpannable.
        methodContext.method = Weibo
        methodContext.init(et_content)
        gson = Gson()
        mRxPermissions = RxPermissions(this)
        mMediaPlayer = MediaPlayer()
        val defaultItemAnimator = DefaultItemAnimator()
        defaultItemAnimator.addDuration = 300
        defaultItemAnimator.removeDuration = 300
        // Photos are shown four to a row.
        rv_photos.layoutManager = GridLayoutManager(this@PublishPage, 4)
        rv_photos.addItemDecoration(
            PicsItemDecoration(
                this@PublishPage,
                4,
                4
            )
        )
        mPhotoAdapter = PublishPreviewImageAdapter(R.layout.publish_image_item_layout)
        rv_photos.adapter = mPhotoAdapter
        rv_photos.itemAnimator = defaultItemAnimator

        val defaultItemAnimator1 = DefaultItemAnimator()
        defaultItemAnimator1.addDuration = 300
        defaultItemAnimator1.removeDuration = 300
        mTopicAdapter = AtPeopleAdapter(R.layout.publish_label_item)
        val mLinearLayoutManager = LinearLayoutManager(this)
        mLinearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_topic.addItemDecoration(SpacesItemDecoration(this, 8f))
        rv_topic.layoutManager = mLinearLayoutManager
        rv_topic.adapter = mTopicAdapter
        rv_topic.itemAnimator = defaultItemAnimator1
        mFaceFragment = FaceFragment()
        mFragmentManager = supportFragmentManager
        // A topic supplied before the page opens is added last, because addTopic notifies
        // mTopicAdapter and mediaController touches toolbar views, and both must exist by then.
        topic?.let {
            addTopic(it)
        }
    }

    private fun location() {
        // Both location permissions are requested together; RxPermissions' request emits true only
        // when all of them are granted. Each press builds a new client for a single high-accuracy
        // fix with a 20-second HTTP timeout, and the outcome arrives in onLocationChanged.
        mRxPermissions
            .request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .subscribe { aBoolean ->
                if (aBoolean) {
                    mLocationClient = AMapLocationClient(this@PublishPage)
                    mLocationClient.setLocationListener(this)
                    val locationClientOption = AMapLocationClientOption()
                    locationClientOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                    locationClientOption.httpTimeOut = 20 * 1000
                    locationClientOption.isOnceLocation = true
                    mLocationClient.setLocationOption(locationClientOption)
                    mLocationClient.startLocation()
                } else {
                    tv_city.
                        setText(R.string.no_have_location_permission)
                }
            }
    }

    override fun setUpListener() {
        ll_location.setOnClickListener {
            location()
        }

        iv_close_location.setOnClickListener {
            // Clearing the location empties city and cityCode, which publishDynamic sends as they
            // are, and restores the prompt text, icon and colour.
            city = ""
            cityCode = ""
            tv_city.setText(R.string.where_are_you)
            iv_location.setImageResource(R.mipmap.ic_post_add_location)
            tv_city.setTextColor(resources.getColor(R.color.tab_norman_color))
            iv_close_location.visibility = View.GONE
        }

        //删除一个视频
        iv_video_remove.setOnClickListener {
            // photoList is cleared along with the video flag so the next mediaController pass
            // derives the type only from what remains.
            isHaveVideo = false
            photoList.clear()
            publish_video_layout.visibility = View.GONE
            mediaController()
        }

        //发布设置
        iv_publish_setting.setOnClickListener {
            PublishSettingPage.getInstance().show(supportFragmentManager,"")
        }

        et_content.addTextChangedListener(this)
        iv_add_voice.setOnClickListener {
            // The recorder opens only when the audio permission check returns true;
            // recordAudioEvent takes successful AudioEvent posts into the audio bar.
            if (PermissionUtil.checkRecordAudioPermissions(mRxPermissions, this@PublishPage)) {
                RecordVoiceFragment.getInstance().show(supportFragmentManager, "")
            }
        }

        iv_add_image.setOnClickListener {
            // The current photoList and PHOTO_PUBLISH_COUNT are passed to the picker;
            // onActivityResult replaces photoList with the PictureSelector result under request
            // code 188.
            PermissionUtil.permissionCamera(
                mRxPermissions,
                this@PublishPage,
                PlutoConstant.PHOTO_PUBLISH_COUNT,
                photoList,
                true
            )
        }

        iv_add_video.setOnClickListener { chooseVideoFrom() }

        iv_add_people.setOnClickListener {
            Navigation.toAttentionPage("at_people")
        }

        iv_add_topic.setOnClickListener {
            startActivity(Intent(this, AddTopicPage::class.java))
        }

        iv_add_url.setOnClickListener {
            // resultCode (200001) is passed to the link page, and onActivityResult treats a
            // returned result code equal to it as a chosen link.
            Navigation.toAddUrlPage(this, resultCode)
        }

        mPhotoAdapter.addChildClickViewIds(R.id.iv_photo_close)
        // Removing a photo edits photoList in place; once the list is empty, mediaController
        // switches the type away from 1 and re-enables voice, video and link.
        mPhotoAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_photo_close) {
                photoList.removeAt(position)
                mPhotoAdapter.notifyItemRemoved(position)
                mediaController()
            }
        }

        mPhotoAdapter.setOnItemClickListener { adapter, view, position ->
            val ivPhoto = view.findViewById<ImageView>(R.id.iv_photo)
            // The viewer opens on the adapter's data at the tapped position; the callback points
            // the popup back at the tapped thumbnail, and LocalImageLoader loads the local files.
            val asImageViewer = XPopup.Builder(this@PublishPage)
                .asImageViewer(
                    ivPhoto,
                    position,
                    adapter.data,
                    false,
                    false,
                    -1,
                    -1,
                    -1,
                    false,
                    { popupView: ImageViewerPopupView, _: Int -> popupView.updateSrcView(ivPhoto) },
                    LocalImageLoader()
                )
            asImageViewer.show()
        }

        mTopicAdapter.addChildClickViewIds(R.id.iv_close_topic)
        // Removing a topic lets mediaController re-enable the topic button once fewer than three
        // remain.
        mTopicAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_close_topic) {
                topics.removeAt(position)
                mTopicAdapter.notifyItemRemoved(position)
                mediaController()
            }
        }

        rl_audio_bar.setOnClickListener {
            audioPlayController()
        }

        iv_cancel.setOnClickListener {
            // A released MediaPlayer cannot be reused, so a fresh one replaces it; the countdown
            // is disposed only if interval has ever run, since that is where disposable is set.
            mMediaPlayer.release()
            mMediaPlayer = MediaPlayer()
            if (::disposable.isInitialized) disposable.dispose()
            rl_audio_bar.visibility = View.GONE
            isHaveAudio = false
            mediaController()
        }

        riv_video_cover.setOnClickListener {
            Navigation.toPreviewVideoPage(localVideoPath)
        }

        iv_url_close.setOnClickListener {
            dynamicUrl = null
            share_url.visibility = View.GONE
            mediaController()
        }

        //添加表情
        iv_add_face.setOnClickListener {
            showFaceFragment()
        }

        // Touching the editor hides the emoji panel and shows the keyboard; returning false lets
        // the EditText still handle the touch itself, such as placing the cursor.
        et_content.setOnTouchListener { _, _ ->
            showSoftInput()
            false
        }
    }

    //显示表情弹框
    private fun showFaceFragment() {
        // Hides the keyboard, shows the panel holding fl_container and places the emoji fragment
        // in it; commitAllowingStateLoss lets the replace go through even after the activity state
        // has been saved.
        hideSoftInput()
        more_groups.visibility = View.VISIBLE
        mFaceFragment.setListener(object : FaceFragment.OnEmojiClickListener {
            // Acts as a backspace that removes a whole emoji token. If the character before the
            // cursor is not ']', one character is deleted. Otherwise the loop walks left to the
            // nearest '[' and deletes the whole range only when FaceManager accepts it as an
            // emoji; finding no '[' or a range that is not an emoji deletes just the ']'. Example:
            // "hi[ab]" with the cursor at 6 scans from 4, finds '[' at 2 and tests "[ab]". With
            // the cursor at 0 nothing happens.
            override fun onEmojiDelete() {
                val index = et_content.selectionStart
                val editable = et_content.text!!
                if (index <= 0) {
                    return
                }
                if (editable[index - 1] != ']') {
                    editable.delete(index - 1, index)
                    return
                }
                //根据每个表情默认长度不同，找到左边第一个"["，然后判断是否是表情，是则删除
                var i = index - 2
                if (i >= 0) {
                    while (i >= 0) {
                        if (editable[i] == '[') {
                            val faceStr = editable.subSequence(i, index).toString()
                            if (FaceManager.isFaceChar(faceStr)) {
                                editable.delete(i, index)
                                return
                            }
                            break
                        }
                        i--
                    }
                }
                editable.delete(index - 1, index)
            }

            // The emoji span built from emoji.filter is appended to the end of the text, whatever
            // the cursor position.
            override fun onEmojiClick(emoji: Emoji) {
                val index = et_content.selectionStart
                val facesSpannable = FaceManager.handlerEmojiText(emoji.filter)
                (et_content.text as SpannableStringBuilder).append(facesSpannable)
            }

            // Custom faces are ignored.
            override fun onCustomFaceClick(position: Int, emoji: Emoji) {
                return
            }
        })
        mFragmentManager
            .beginTransaction()
            .replace(R.id.fl_container, mFaceFragment)
            .commitAllowingStateLoss()
    }

    //隐藏键盘
    private fun hideSoftInput() {
        // Hides the keyboard for the editor's window and drops the editor's focus;
        // showFaceFragment calls this before showing the panel.
        val mImm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        mImm.hideSoftInputFromWindow(et_content.windowToken, 0)
        et_content.clearFocus()
    }

    /**
     * Counterpart of showFaceFragment: the emoji panel is hidden before focus and the keyboard
     * return to the editor.
     */
    private fun showSoftInput() {
        more_groups.visibility = View.GONE
        et_content.requestFocus()
        val inputEt = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputEt.showSoftInput(et_content, 0)
    }

    private fun showNoSaveTip() {
        // The confirm button only closes the dialog; the cancel button (not_hint) stores the flag
        // that stops init from showing this tip again.
        XPopup.Builder(this)
            .asConfirm(
                getString(R.string.hint),
                getString(R.string.no_save_picture_tip),
                OnConfirmListener { },
                {
                    SPUtil.savePublishImageTip(true)
                }
            )
            .bindLayout(R.layout.invite_dialog_layout)
            .setConfirmText(getString(R.string.ok))
            .setCancelText(getString(R.string.not_hint))
            .show()

    }

    private fun chooseVideoFrom() {
        // Position 0 picks a video from the album and position 1 records with the camera, each
        // after its permission check; position 2, cancel, has no branch and only closes the list.
        val from = arrayOf("从本机相册选择", "现在拍摄", getString(R.string.cancel))
        XPopup.Builder(this@PublishPage)
            .asBottomList(
                getString(R.string.do_you_want),
                from
            ) { position: Int, _: String? ->
                when (position) {
                    0 -> PermissionUtil.permissionCameraVideo(mRxPermissions, this@PublishPage)
                    1 -> {
                        if (PermissionUtil.checkACSPermissions(mRxPermissions, this@PublishPage)) {
                            toCameraActivity()
                        }
                    }
                }
            }
            .bindItemLayout(R.layout.select_list_item)
            .show()
    }

    /**
     * Dispatches on dynamicType as mediaController left it. Text and link posts (0, and 4 through
     * else) publish at once; photos (1) upload photoList with tag "photo"; voice (2) uploads the
     * recording file with "voice"; video (3) uploads the cover first with "video_cover", and
     * success uploads the video after it. success switches on the tag, so a new type needs a
     * matching branch there. Types 1 to 3 show the wait dialog here; type 0 shows it in
     * publishDynamic once the text check passes.
     */
    private fun outliving() {
        when {
            dynamicType == 0 -> {
                publishDynamic()
            }
            dynamicType == 1 -> {
                showWaitDialog()
                TencentCosUploadUtil.upload(
                    photoList, this@PublishPage, SPUtil.getUser().id.toString(),
                    CosUploadEnum.UPLOAD_DYNAMIC_PHOTO, this, "photo"
                )
            }
            dynamicType == 2 -> {
                showWaitDialog()
                TencentCosUploadUtil.upload(
                    FilePathUtil.getMusicPath() + PlutoConstant.AUDIO_PATH, this@PublishPage, SPUtil.getUser().id.toString(),
                    CosUploadEnum.UPLOAD_DYNAMIC_VOICE, this, "voice"
                )
            }
            dynamicType == 3 -> {
                showWaitDialog()
                TencentCosUploadUtil.upload(
                    localVideoCoverPath,
                    this@PublishPage,
                    SPUtil.getUser().id.toString(), CosUploadEnum.UPLOAD_DYNAMIC_PHOTO, this,
                    "video_cover"
                )
            }
            else -> publishDynamic()
        }
    }

    /**
     * Builds the request from the current fields; an empty string means that part is absent. Only
     * a text post (0) demands text; other types fill in a default caption when the text is empty,
     * and a link post (4) may go out with none. images holds the uploaded photo list for type 1 or
     * a single ImageEntity for type 3, and duration comes in seconds from the recording or the
     * video.
     */
    private fun publishDynamic() {
        var content = et_content.text.toString().trim()
        var duration = 0
        if (dynamicType == 0){
            if (TextUtils.isEmpty(content)) {
                ToastUtil.errorToast(getString(R.string.pls_input_content))
                return
            } else {
                showWaitDialog()
            }
        }
        //图片动态
        var images = ""
        if (dynamicType == 1) {
            // map is used only for its side effect of stamping the current no-save choice on every
            // uploaded photo before serialization.
            uploadResult.map {
                it.noSavePicture = noSavePicture
            }
            images = gson.toJson(uploadResult)
            if (TextUtils.isEmpty(content)) {
                content = getString(R.string.share_pic)
            }
        }

        if (dynamicType == 2) {
            duration = audioEvent.audioSecond
            if (TextUtils.isEmpty(content)) {
                content = getString(R.string.share_voice)
            }
        }

        var videoCover = ""
        if (dynamicType == 3) {
            duration = videoTime
            if (TextUtils.isEmpty(content)) {
                content = getString(R.string.share_video)
            }
            // For a video only the cover size and the no-save flag are filled in; the cover URL
            // travels in videoCover and the video URL in mediaPath, both set by success.
            val imageEntity = ImageEntity(
                0,
                "",
                -1.toShort(),
                "",
                localWidth,
                localHeight,
                "",
                noSavePicture
            )
            images = gson.toJson(imageEntity)
            videoCover = this.videoCover
        }

        if (dynamicType == 4 && TextUtils.isEmpty(content)) {
            content = ""
        }
        val gson1 = Gson()
        var serializableTopic = ""
        // Each topic is reduced to its id and name.
        if (topics.size > 0) {
            val topicJsons = ArrayList<TopicJson>()
            for (topic in topics) {
                topicJsons.add(TopicJson(topic.id, topic.topicName))
            }
            serializableTopic = gson1.toJson(topicJsons)
        }

        var serializableAt = ""
        // atPeopleList was rebuilt from the editor's spans on the last text change.
        if (atPeopleList.size > 0) {
            serializableAt = gson1.toJson(atPeopleList)
        }

        var url = ""
        if (dynamicUrl != null) {
            url = gson1.toJson(dynamicUrl)
        }

        mDynamicModel.dynamicPublish(
            dynamicType,
            content,
            images,
            duration,
            mediaPath,
            videoCover,
            serializableTopic,
            serializableAt,
            url,
            anonymousBoolean,
            city,
            cityCode
        )
    }

    override fun observeResult() {
        // Any value posted here is shown as a success toast and closes the page.
        mDynamicModel.dynamicPublishResult.observe(this, {
            ToastUtil.successToast(it)
            finish()
        })
    }

    fun updatePhoto() {
        // Hands the new photoList to the adapter and lets mediaController switch the post to
        // photos.
        mPhotoAdapter.setNewData(photoList as MutableList<LocalMedia?>)
        mPhotoAdapter.notifyDataSetChanged()
        mediaController()
    }

    /**
     * Receives upload results by the tag outliving passed. Photo results are sorted by
     * ImageEntity's own ordering before publishing. Voice and video results are remote paths
     * stored in mediaPath. The cover result is stored in videoCover and starts the video upload,
     * whose own "video" callback publishes, so a video post needs two successful uploads in that
     * order.
     */
    override fun success(result: Any, type: String) {
        when (type) {
            "photo" -> {
                uploadResult = result as MutableList<ImageEntity>
                uploadResult.sort()
                publishDynamic()
            }
            "video" -> {
                mediaPath = result as String
                publishDynamic()
            }
            "voice" -> {
                mediaPath = result as String
                publishDynamic()
            }
            "video_cover" -> {//上传的视频封面成功了就上传视频
                videoCover = result as String
                TencentCosUploadUtil.upload(
                    localVideoPath, this@PublishPage, SPUtil.getUser().id.toString(),
                    CosUploadEnum.UPLOAD_DYNAMIC_VIDEO, this, "video"
                )
            }
        }
    }

    /**
     * Any upload failure, including the second step of a video, hides the dialog and stops there;
     * nothing is published and publish can be pressed again.
     */
    override fun filed() {
        hideWaitDialog()
        ToastUtil.errorToast(getString(R.string.upload_filed))
    }

    /**
     * 音频播放控制
     */
    private fun audioPlayController() {
        // Toggles playback. Stopping resets the player, restores the bar and stops the countdown.
        // Starting begins the animation and the countdown, then prepares the recording
        // synchronously and plays it.
        if (mMediaPlayer.isPlaying) {
            mMediaPlayer.reset()
            initAudioBar()
            disposable.dispose()
        } else {
            try {
                playAnimAudioBar()
                interval(audioEvent.audioSecond)
                mMediaPlayer.reset()
                mMediaPlayer.setDataSource(FilePathUtil.getMusicPath() + PlutoConstant.AUDIO_PATH)
                mMediaPlayer.prepare()
                // The natural end of the clip restores the idle bar and stops the countdown.
                mMediaPlayer.setOnCompletionListener { mp: MediaPlayer ->
                    mp.reset()
                    initAudioBar()
                    disposable.dispose()
                }
                // Returning false makes MediaPlayer call the completion listener afterwards, so an
                // error also restores the bar and stops the countdown.
                mMediaPlayer.setOnErrorListener { mp: MediaPlayer, _: Int, _: Int ->
                    mp.reset()
                    false
                }
                mMediaPlayer.start()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Derives dynamicType and the button states with the priority photos, then voice, then video,
     * then link, else text; each branch disables the other attachment buttons. Example: no photos,
     * no audio and a video present: the type is first set to 0, then 3, with photos, voice and
     * link disabled. Three topics or five mentions disable their buttons. Everything is recomputed
     * from the fields each time, so it can be called after any change.
     */
    private fun mediaController() {
        when {
            topics.size >= 3 -> {
                iv_add_topic.setImageResource(R.mipmap.ic_topic_disable)
                iv_add_topic.isEnabled = false
            }
            else -> {
                iv_add_topic.setImageResource(R.mipmap.ic_topic)
                iv_add_topic.isEnabled = true
            }
        }
        when {
            atPeopleList.size >= 5 -> {
                iv_add_people.setImageResource(R.mipmap.ic_at_disable)
                iv_add_people.isEnabled = false
            }
            else -> {
                iv_add_people.setImageResource(R.mipmap.ic_at)
                iv_add_people.isEnabled = true
            }
        }
        // Type 0 is only a starting value; the branches below overwrite it, including with 4 for a
        // link.
        if (photoList.size <= 0 && !isHaveAudio && !isHaveVideo) {
            dynamicType = 0
        }

        if (photoList.size > 0) {
            dynamicType = 1
            iv_add_voice.setImageResource(R.mipmap.icon_toolbar_voice_disable)
            iv_add_voice.isEnabled = false
            iv_add_video.setImageResource(R.mipmap.ic_publish_video_disable)
            iv_add_video.isEnabled = false
            iv_add_url.setImageResource(R.mipmap.ic_url_disable)
            iv_add_url.isEnabled = false
        } else {
            iv_add_voice.setImageResource(R.mipmap.icon_toolbar_voice)
            iv_add_voice.isEnabled = true
            iv_add_video.setImageResource(R.mipmap.ic_publish_video)
            iv_add_video.isEnabled = true
            iv_add_url.setImageResource(R.mipmap.ic_url)
            iv_add_url.isEnabled = true
            if (isHaveAudio) {
                dynamicType = 2
                iv_add_image.setImageResource(R.mipmap.icon_toolbar_photos_disable)
                iv_add_image.isEnabled = false
                iv_add_video.setImageResource(R.mipmap.ic_publish_video_disable)
                iv_add_video.isEnabled = false
                iv_add_url.setImageResource(R.mipmap.ic_url_disable)
                iv_add_url.isEnabled = false
            } else {
                iv_add_image.setImageResource(R.mipmap.icon_toolbar_photos)
                iv_add_image.isEnabled = true
                iv_add_video.setImageResource(R.mipmap.ic_publish_video)
                iv_add_video.isEnabled = true
                iv_add_url.setImageResource(R.mipmap.ic_url)
                iv_add_url.isEnabled = true

                if (isHaveVideo) {
                    dynamicType = 3
                    iv_add_image.setImageResource(R.mipmap.icon_toolbar_photos_disable)
                    iv_add_image.isEnabled = false
                    iv_add_voice.setImageResource(R.mipmap.icon_toolbar_voice_disable)
                    iv_add_voice.isEnabled = false
                    iv_add_url.setImageResource(R.mipmap.ic_url_disable)
                    iv_add_url.isEnabled = false
                } else {
                    iv_add_image.setImageResource(R.mipmap.icon_toolbar_photos)
                    iv_add_image.isEnabled = true
                    iv_add_voice.setImageResource(R.mipmap.icon_toolbar_voice)
                    iv_add_voice.isEnabled = true
                    iv_add_url.setImageResource(R.mipmap.ic_url)
                    iv_add_url.isEnabled = true
                    if (dynamicUrl != null) {
                        dynamicType = 4
                        iv_add_image.setImageResource(R.mipmap.icon_toolbar_photos_disable)
                        iv_add_image.isEnabled = false
                        iv_add_voice.setImageResource(R.mipmap.icon_toolbar_voice_disable)
                        iv_add_voice.isEnabled = false
                        iv_add_video.setImageResource(R.mipmap.ic_publish_video_disable)
                        iv_add_video.isEnabled = false
                    } else {
                        iv_add_image.setImageResource(R.mipmap.icon_toolbar_photos)
                        iv_add_image.isEnabled = true
                        iv_add_voice.setImageResource(R.mipmap.icon_toolbar_voice)
                        iv_add_voice.isEnabled = true
                        iv_add_video.setImageResource(R.mipmap.ic_publish_video)
                        iv_add_video.isEnabled = true
                    }
                }
            }
        }
    }

    /**
     * Ticks once a second on the main thread and shows second minus the ticks so far, so for a
     * 5-second clip the label reads 4, 3, 2 and so on. The stream has no end of its own;
     * disposable, replaced by each call, is how audioPlayController, the completion listener and
     * the cancel button stop it.
     */
    fun interval(second: Int) {
        var playedTime = 0
        Observable
            .interval(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(t: Long) {
                    tv_audio_time.text = getString(
                        R.string.time_subscript,
                        (second - ++playedTime).toString()
                    )
                }

                override fun onError(e: Throwable) {
                    initAudioBar()
                }

                override fun onComplete() {
                    initAudioBar()
                }
            })
    }

    @Subscribe
    fun publishSetting(item: PublishSettingEvent){
        // Only records the flags; publishDynamic applies them when the post is built.
        anonymousBoolean = item.isAnonymous
        noSavePicture = item.isNoSavePicture
    }

    @Subscribe
    fun recordAudioEvent(item: AudioEvent) {
        // Only successful recordings count. The event's audioSecond feeds the bar, the countdown
        // and the post duration, and the mediaController call inside initAudioBar turns the post
        // into type 2.
        if (item.isSuccess) {
            audioEvent = item
            isHaveAudio = true
            initAudioBar()
        }
    }

    //创建话题成功
    @Subscribe
    fun createTopicSuccess(topic: Topic){
        // A topic whose id is already listed is ignored, so repeated posts do not duplicate chips.
        for (datum in topics) {
            if (datum.id == topic.id) {
                return
            }
        }
        addTopic(topic)
    }

    //选择AT的人了
    @Subscribe
    fun atPeopleEvent(user: User){
        // A user already mentioned (span id parsed as a number equal to user.id) is ignored. The
        // new span and a trailing space are appended to the text, not to atPeopleList; the
        // resulting text change runs atPeople, which picks the span up from the editor.
        for (spannableEntity in atPeopleList) {
            if (spannableEntity.id.toLong() == user.id) {
                return
            }
        }
        val spannableEntity = SpannableEntity(user.id.toString(), user.name)
        (et_content.text as SpannableStringBuilder).append(methodContext.newSpannable(spannableEntity)).append(" ")

    }

    private fun addTopic(topic: Topic) {
        // Appends, refreshes the chips and lets mediaController check the three-topic limit.
        topics.add(topic)
        mTopicAdapter.setNewData(topics)
        mTopicAdapter.notifyDataSetChanged()
        mediaController()
    }

    private fun atPeople() {
        // Rebuilds the mention list from scratch on every text change by collecting the
        // SpannableEntity spans over the whole text and recording where each starts and ends, so
        // deleting a mention's text drops it from the list and can re-enable the @ button.
        atPeopleList.clear()
        val editable = et_content.text
        val end = et_content.length()
        val editables = editable!!.getSpans(0, end, SpannableEntity::class.java)
        val entityNames = editables
        for (entityName in entityNames) {
            entityName.startIndex = editable.getSpanStart(entityName)
            entityName.endIndex = editable.getSpanEnd(entityName)
            atPeopleList.add(entityName)
        }
        mediaController()
        Log.i("AT的人", atPeopleList.toString())
    }

    private fun initAudioBar() {
        // Idle state of the voice bar: the first animation frame and the full clip length.
        iv_anim.setBackgroundResource(R.mipmap.yinpu_00000)
        tv_audio_time.text = getString(R.string.time_subscript, audioEvent.audioSecond.toString())
        rl_audio_bar.visibility = View.VISIBLE
        mediaController()
    }

    private fun playAnimAudioBar() {
        // The animation drawable must be set as the background before it can be cast and started.
        iv_anim.setBackgroundResource(R.drawable.audio_play_animation)
        val animationDrawable = iv_anim.background as AnimationDrawable
        animationDrawable.start()
    }

    private fun toCameraActivity() {
        // The result comes back through a static callback on CameraActivity, set here before the
        // activity starts. onSuccess reads the cover, video, size and duration extras and fills
        // the same video fields as the album path in onActivityResult.
        val intent = Intent(this, CameraActivity::class.java)
        intent.putExtra("camera_type", 0x102)

        //录制视频返回结果
        CameraActivity.mCallBack = object : IUIKitCallBack {
            override fun onSuccess(data: Any) {
                val cameraPath = data as CameraPath
                val intent = cameraPath.data as Intent
                val fileImageUrl = intent.getStringExtra("camera_image_path")
                val fileVideoUrl = intent.getStringExtra("camera_video_path")
                val imageWidth = intent.getIntExtra("image_width", 0)
                val imageHeight = intent.getIntExtra("image_height", 0)
                val videoTime = intent.getLongExtra("video_time", 0)
                MessageInfoUtil.buildVideoMessage(
                    fileImageUrl, fileVideoUrl, imageWidth, imageHeight, videoTime
                )
                Log.e("拍摄的视频地址", fileVideoUrl!!)
                dynamicType = 3
                // Milliseconds to whole seconds, padded to two digits: 7400 ms becomes 7 and shows
                // "07"; 12000 ms shows "12"; three digits stay as they are.
                this@PublishPage.videoTime = (videoTime / 1000).toInt()
                val finalVideoTime = if (this@PublishPage.videoTime.toString().length == 1) {
                    "0" + this@PublishPage.videoTime
                } else {
                    this@PublishPage.videoTime.toString()
                }
                publish_video_layout.visibility = View.VISIBLE
                isHaveVideo = true
                localVideoPath = fileVideoUrl!!
                localVideoCoverPath = fileImageUrl!!
                localWidth = imageWidth
                localHeight = imageHeight
                mediaController()
                Glide.with(this@PublishPage).load(fileImageUrl).into(riv_video_cover)
                tv_video_time.text = getString(R.string.video_time_prefix, finalVideoTime)
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {}
        }
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Two results are handled. Request 188 with RESULT_OK carries PictureSelector's selection,
        // which replaces photoList. A returned result code equal to resultCode, with data, carries
        // the chosen link.
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("哈哈哈", "-------------")
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 188){
                photoList = PictureSelector.obtainMultipleResult(data)

                val localMedia = photoList.first()
                Log.d("缩略图", localMedia.toString())
                val pictureMimeType = localMedia.mimeType

                // Only the first item's MIME type is checked against 3GP, MP4, MPEG and AVI; if it
                // is a video, the list is emptied and that item becomes the video post.
                if (pictureMimeType == PictureMimeType.of3GP()
                    || pictureMimeType == PictureMimeType.ofMP4()
                    || pictureMimeType == PictureMimeType.ofMPEG()
                    || pictureMimeType == PictureMimeType.ofAVI()){
                    photoList.clear()
                    dynamicType = 3
                    videoTime = (localMedia.duration / 1000).toInt()
                    val finalVideoTime =
                        if (videoTime.toString().length == 1) "0$videoTime" else videoTime.toString()
                    publish_video_layout.visibility = View.VISIBLE
                    isHaveVideo = true
                    var bitmap: Bitmap? = null

                    localVideoPath = localMedia.realPath

                    val mmr = MediaMetadataRetriever()
                    try {
                        mmr.setDataSource(localMedia.realPath)
                        // getFrameAtTime takes microseconds, so the cover is the frame nearest 1
                        // µs into the video; the bitmap is passed to FileUtil.saveBitmap with
                        // "JCamera", and the returned path becomes the cover to upload.
                        bitmap = mmr.getFrameAtTime(1)

                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    } finally {
                        mmr.release()
                    }

                    val fileImageUrl: String = FileUtil.saveBitmap(
                        "JCamera",
                        bitmap
                    )

                    localVideoCoverPath = fileImageUrl

                    localWidth = localMedia.width
                    localHeight = localMedia.height

                    mediaController()
                    Glide.with(this@PublishPage).load(fileImageUrl).into(riv_video_cover)
                    tv_video_time.text = getString(R.string.video_time_prefix, finalVideoTime)

                }else{
                    updatePhoto()
                }
            }
        }else if (resultCode == this.resultCode && data != null) {
            // dynamicUrl makes mediaController choose type 4 and is serialized whole in
            // publishDynamic.
            share_url.visibility = View.VISIBLE
            dynamicUrl = data.getSerializableExtra("dynamic_url") as DynamicUrl
            GlideUtil.loadImg(iv_media_cover, dynamicUrl!!.cover, true)
            tv_title.text = dynamicUrl!!.title
            mediaController()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // content holds the trimmed text for the title counter and the back-key check; the counter
        // shows the trimmed length.
        content = et_content.text.toString().trim()
        if (!StringUtils.isEmpty(content)) {
            toolbar_title.text = getString(R.string.edit_dynamic, content.length.toString())
        } else {
            toolbar_title.text = getString(R.string.send_dynamic)
        }
        //计算有多少人被AT了
        atPeople()
    }

    override fun afterTextChanged(s: Editable?) {}
    override fun onDestroy() {
        // Removing queued what-0 messages keeps a QR-scan round that finished before teardown from
        // calling outliving afterwards; the location client is destroyed only if location was ever
        // requested.
        super.onDestroy()
        pluto_relative.fitsSystemWindows = false
        mMediaPlayer.release()
        if (::disposable.isInitialized) disposable.dispose()
        if (::mLocationClient.isInitialized)
            mLocationClient.onDestroy()

        mHandler.removeMessages(0)
    }

    /**
     * Success is errorCode 0. City and city code are cut out of the location's toString: the city
     * runs from just after "#city=" (6 characters) up to "#district", and the code from just after
     * "#cityCode=" (10 characters) up to "#adCode". A failure is only logged and leaves the
     * previous city in place.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (aMapLocation != null) {
            if (aMapLocation.errorCode == 0) {
                //可在其中解析AmapLocation获取相应内容。
                val sb = aMapLocation.toString()
                val cityStart = sb.indexOf("#city=")
                val cityEnd = sb.indexOf("#district")
                val codeStart = sb.indexOf("#cityCode=")
                val codeEnd = sb.indexOf("#adCode")
                city = sb.substring(cityStart + 6, cityEnd)
                tv_city.text = city
                iv_location.setImageResource(R.mipmap.ic_post_location)
                tv_city.setTextColor(resources.getColor(R.color.text_location_color))
                iv_close_location.visibility = View.VISIBLE
                cityCode = sb.substring(codeStart + 10, codeEnd)
                aMapLocation.city //城市信息
                aMapLocation.district //城区信息
                Log.i("定位信息", city + "--code:" + cityCode)
                Log.i("定位详情", city + "--code:" + sb)
            } else {
                //定位失败：
                Log.e(
                    "AmapError",
                    "location Error, ErrCode:" + aMapLocation.errorCode + ", errInfo:" + aMapLocation.errorInfo
                )
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back with non-empty text asks before leaving and consumes the key; confirming finishes
        // the page. Before the first text change content is uninitialized, so back leaves at once.
        if (keyCode == KeyEvent.KEYCODE_BACK && ::content.isInitialized) {
            if (!StringUtils.isEmpty(content)) {
                XPopup.Builder(this)
                    .asConfirm(
                        getString(R.string.hint), getString(R.string.exit_edit_hint),
                        { finish() }
                    ) {}
                    .bindLayout(R.layout.invite_dialog_layout)
                    .setConfirmText(getString(R.string.ok))
                    .setCancelText(getString(R.string.cancel))
                    .show()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Core size 0, unbounded maximum, 60 s idle timeout and a SynchronousQueue: each scan is
     * handed straight to an idle or new thread rather than queued, so all photos are scanned in
     * parallel. The page itself is passed as the pool's state listener.
     */
    internal var threadPoolExecutor = PlutoCachedThreadPool(
        0, Int.MAX_VALUE, 60, TimeUnit.SECONDS,
        SynchronousQueue(), this
    )

    /**
     * Per-round scan state, reset by startThread; scanCount is changed only in the synchronized
     * afterExecute.
     */
    var scanCount = 0
    var isHaveQRCode = false
    var isShowQRCodeHint = false

    /**
     * Starts one round: resets the counters and submits one scan per photo; publishing happens
     * later from afterExecute, not here.
     */
    private fun startThread(){
        if (photoList.isEmpty()) return
        scanCount = 0
        isHaveQRCode = false
        isShowQRCodeHint = false
        for (item in photoList) {
            checkQRCode(item)
        }
    }

    //在线程池中检查图片是否含有二维码
    private fun checkQRCode(item: LocalMedia){
        // Runs off the main thread. The path is the compressed file if there is one, otherwise the
        // original path, or androidQToPath from API level Q on. A non-empty parse result means a
        // QR code and sets the shared flag that afterExecute reads.
        threadPoolExecutor.execute {
            var s: String
            if (item.isCompressed) {
                s = item.compressPath
            } else {
                s = item.path
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                    s = item.androidQToPath
                }
            }
            val result = CodeUtils.parseCode(BitmapFactory.decodeFile(s))
            if (!StringUtils.isEmpty(result)){
                Log.d("线程","有二维码")
                isHaveQRCode = true
            }
        }

    }


    override fun terminated() {

    }

    //所有图片扫描完且没有二维码时才发布
    @Synchronized
    override fun afterExecute() {
        scanCount ++
        if (isHaveQRCode){
            runOnUiThread { haveQRCode() }
        }else{
            if (scanCount == photoList.size){
                // handleMessage switches on what, which a new Message leaves at 0; arg1 is not
                // read. Each round sends a copy, as a handled message is recycled.
                handlerMsg.arg1 = 0
                mHandler.sendMessage(Message.obtain(handlerMsg))
            }
        }
    }

    private fun haveQRCode() {
        // Runs on the main thread; the flag limits each round to one dialog. Both buttons only
        // close it, so the post is not sent.
        if (isShowQRCodeHint) return
        isShowQRCodeHint = true
        XPopup.Builder(this)
            .asConfirm(
                getString(R.string.hint), getString(R.string.have_qrcode_hint),
                OnConfirmListener { }
            )
            .bindLayout(R.layout.dialog_chat_tip_layout)
            .setConfirmText(getString(R.string.ok))
            .setCancelText(getString(R.string.hold_on_edit))
            .show()
    }

    /**
     * Created on the thread that builds the activity, so messages sent from scan threads run
     * outliving on that main thread.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    outliving()
                }
            }
        }
    }

    val handlerMsg = Message()

    private val methodContext = MethodContext()
    /**
     * Used both as the request code for the link page and as the result code that marks its reply.
     */
    val resultCode = 200001
    lateinit var mDynamicModel: DynamicModel
    lateinit var mLocationClient: AMapLocationClient
    lateinit var mPhotoAdapter: PublishPreviewImageAdapter
    lateinit var mTopicAdapter: AtPeopleAdapter
    lateinit var mFaceFragment: FaceFragment
    lateinit var mFragmentManager: FragmentManager
    var noSavePicture = false
    var anonymousBoolean = false
    /**
     * Cover size of the video, from the picker item or the camera extras.
     */
    var localHeight = 0
    var localWidth = 0
    /**
     * Remote cover path from the "video_cover" upload.
     */
    var videoCover = ""
    /**
     * Post kind: 0 text, 1 photos, 2 voice, 3 video, 4 link. Set by mediaController and the two
     * video paths; read by the publish button, outliving and publishDynamic.
     */
    var dynamicType = 0
    /**
     * Remote voice or video path set by success.
     */
    var mediaPath = ""
    /**
     * A public field, so a topic can be preset before init adds it.
     */
    @JvmField
    var topic: Topic? = null
    var photoList : MutableList<LocalMedia> = arrayListOf()
    var topics: MutableList<Topic> = ArrayList()
    var uploadResult: MutableList<ImageEntity> = ArrayList()
    /**
     * Video length in whole seconds.
     */
    var videoTime = 0
    var dynamicUrl: DynamicUrl? = null
    var isHaveVideo = false
    var localVideoPath = ""
    var localVideoCoverPath = ""
    /**
     * Mention spans with their positions, rebuilt by atPeople; the @ button is disabled at five.
     */
    val atPeopleList: MutableList<SpannableEntity> = ArrayList()
    /**
     * Empty when no location has been chosen or it was cleared.
     */
    var city = ""
    var cityCode = ""
    /**
     * Set on the first text change; onKeyDown checks isInitialized before reading it.
     */
    lateinit var content: String
    lateinit var mMediaPlayer: MediaPlayer
    var isHaveAudio = false
    /**
     * Set by recordAudioEvent; the audio bar methods read it and are reached only after a
     * recording exists.
     */
    lateinit var audioEvent: AudioEvent
    /**
     * The latest countdown subscription; each interval call replaces it.
     */
    lateinit var disposable: Disposable
}
