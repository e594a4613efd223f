/*
 * Provides the screen for writing a comment or reply on a dynamic, with text, @-mentions, emoji
 * and at most one attachment: either a photo or a voice recording. `commentType` records which
 * attachment is present. `sendComment` uploads that attachment first, then the upload callback
 * `success` stores the remote path and calls `submit`, which passes everything to
 * `DynamicModel.publishComment`. `observeResult` then posts a `PublishCommentEvent` and closes the
 * page. Each text change rebuilds `atPeopleList` from the mention spans and refreshes the send and
 * toolbar buttons through `sendController` and `mediaController`. `toComment` must be set before
 * sending or pressing back, because those paths dereference it with `!!`.
 */
package com.ralvovio.monster.page.dynamic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.branezo.sample.method.MethodContext
import com.branezo.sample.method.Weibo
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.ralvovio.library.PlutoConstant
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.constant.enumm.CosUploadEnum
import com.ralvovio.monster.entity.config.ToComment
import com.ralvovio.monster.entity.dto.SpannableEntity
import com.ralvovio.monster.entity.event.AudioEvent
import com.ralvovio.monster.entity.event.PublishCommentEvent
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.interfaxx.UploadSortListener
import com.ralvovio.monster.model.DynamicModel
import com.ralvovio.monster.page.bottomsheet.RecordVoiceFragment
import com.ralvovio.monster.util.FilePathUtil
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.permission.PermissionUtil
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.util.txfile.TencentCosUploadUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.qcloud.tim.uikit.component.face.Emoji
import com.tencent.qcloud.tim.uikit.component.face.FaceFragment
import com.tencent.qcloud.tim.uikit.component.face.FaceManager

import kotlinx.android.synthetic.main.comment_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CommentPage : BaseActivity(), TextWatcher , UploadSortListener {

    lateinit var gson: Gson
    lateinit var mDynamicModel: DynamicModel

    /**
     * 1提交文字、图片,2提交文字、音频、
     */
    var commentType = 0

    lateinit var mFragmentManager : FragmentManager

    private val methodContext = MethodContext()

    /**
     * `mediaPath` and `photoPath` receive the uploaded results in `success`, while
     * `photoLocalPath` is the picked file on the device.
     */
    private var mediaPath = ""
    private var photoLocalPath = ""
    private var photoPath = ""
    var commentContent = ""
    /**
     * Rebuilt from the editor's spans on every text change by `atPeople`; at 5 entries the mention
     * button is disabled.
     */
    val atPeopleList = mutableListOf<SpannableEntity>()
    /**
     * Recording length in seconds; any value above 0 counts as having a voice attachment for the
     * send and toolbar rules.
     */
    var mediaTime = 0

    @JvmField
    var toComment: ToComment? = null

    lateinit var mFaceFragment : FaceFragment

    override fun setContentBefore() {
        setTranslucentStatus(false)
    }

    override fun init() {
        registerEventBus()
        mRxPermissions = RxPermissions(this)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        mDynamicModel = ViewModelProviders.of(this).get(DynamicModel::class.java)
        processRequest(mDynamicModel, null, null)

        methodContext.method = Weibo
        methodContext.init(et_comment_content)
        gson = Gson()
        mFaceFragment = FaceFragment()
        mFragmentManager = supportFragmentManager
        iv_cancel.visibility = View.VISIBLE
        // Send starts disabled and is enabled by `sendController` once there is non-blank text or
        // a recording.
        tv_send.isEnabled = false
        et_comment_content.isFocusable = true
        et_comment_content.isFocusableInTouchMode = true
        et_comment_content.requestFocus()
        et_comment_content.addTextChangedListener(this)

        // Without a target the heading keeps its layout default; type 0 addresses the author and
        // type 1 replies to a comment.
        if (toComment == null) return
        when (toComment!!.type) {
            0 ->
                tv_comment_type.text = getString(R.string.comment_to_author, toComment!!.replayUser.name)

            1 ->
                tv_comment_type.text = getString(R.string.comment_to_replay, toComment!!.replayUser.name)
        }
    }

    override fun setUpListener() {
        rl_comment_bg.setOnClickListener { this.onBackPressed() }

        tv_send.setOnClickListener { sendComment() }
        iv_add_voice.setOnClickListener {
            if (PermissionUtil.checkRecordAudioPermissions(mRxPermissions,this)) {
                RecordVoiceFragment.getInstance().show(supportFragmentManager, "")
            }
        }
        iv_cancel.setOnClickListener {
            // `mediaTime` is cleared before `sendController` so that send stays enabled only if
            // text remains.
            mediaTime = 0
            rl_audio_bar.visibility = View.GONE

            sendController()
            commentType = 0
            mediaController()
        }
        iv_add_image.setOnClickListener {
            PermissionUtil.permissionCamera(mRxPermissions,this,PlutoConstant.PHOTO_PUBLISH_COUNT,null,true)
        }

        iv_add_people.setOnClickListener {
            Navigation.toAttentionPage("at_people")
        }

        iv_cancel_comment_photo.setOnClickListener {
            // Clearing `photoLocalPath` lets `mediaController` re-enable the voice button.
            publish_comment_photo_layout.visibility = View.GONE
            photoLocalPath = ""
            commentType = 0
            mediaController()
        }

        iv_add_face.setOnClickListener {
            showFaceFragment()
        }
        et_comment_content.setOnTouchListener { v, event ->
            showSoftInput()
            // Returning false lets the EditText still handle the touch, for example to place the
            // cursor.
            false
        }
    }

    /**
     * Hides the keyboard, shows the emoji panel in `more_groups` and sets a fresh listener on the
     * shared `FaceFragment` each time.
     */
    private fun showFaceFragment() {
        hideSoftInput()
        more_groups.visibility = View.VISIBLE
        mFaceFragment.setListener(object : FaceFragment.OnEmojiClickListener {
            override fun onEmojiDelete() {
                val index = et_comment_content.selectionStart
                val editable = et_comment_content.text
                // A cursor at position 0 has nothing before it to delete.
                if (index <= 0) {
                    return
                }
                // Emoji are held as bracketed text, so a `]` before the cursor triggers a backward
                // scan to the nearest `[`. For "ok[ab]" with the cursor at 6, `[` is found at 2,
                // and `[ab]` is deleted whole if `FaceManager` knows it; otherwise only the `]` is
                // removed.
                if (editable[index - 1] == ']') {
                    var i = index - 2
                    var isFaceElement = false
                    while (i >= 0) {
                        if (editable[i] == '[') {
                            val faceKey = editable.subSequence(i, index)
                            if (FaceManager.isFaceChar(faceKey.toString())) {
                                editable.delete(i, index)
                                isFaceElement = true
                            }
                            break
                        }
                        --i
                    }
                    if (!isFaceElement) {
                        editable.delete(index - 1, index)
                    }
                } else {
                    editable.delete(index - 1, index)
                }
            }

            override fun onEmojiClick(emoji: Emoji) {
                val index = et_comment_content.selectionStart
                val emojiString = FaceManager.handlerEmojiText(emoji.filter)
                val editable = et_comment_content.text
                // Emoji text is appended at the end of the field, not inserted at the cursor.
                editable.append(emojiString)
            }

            override fun onCustomFaceClick(groupIndex: Int, emoji: Emoji) {
            }

        })
        // `commitAllowingStateLoss` lets the panel swap go through even after the activity's state
        // has been saved.
        mFragmentManager.beginTransaction().replace(R.id.more_groups, mFaceFragment)
            .commitAllowingStateLoss()
    }

    /**
     * 隐藏键盘
     */
    private fun hideSoftInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            et_comment_content.windowToken,
            0
        )
        et_comment_content.clearFocus()
    }

    /**
     * 显示键盘
     */
    private fun showSoftInput() {
        // Closing the emoji panel first keeps it and the keyboard from both taking the lower
        // screen.
        more_groups.visibility = View.GONE
        et_comment_content.requestFocus()
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(et_comment_content, 0)
    }

    private fun sendComment() {
        // The wait dialog is hidden only in `filed`; on success the page finishes instead.
        showWaitDialog()

        commentContent = et_comment_content.text.toString().trim()
        when(commentType) {
            // An attachment with blank text gets a placeholder text. The voice file is read from
            // the fixed music path, and the upload tag ("voice" or "photo") tells `success` which
            // field to fill.
            2 -> {
                if (TextUtils.isEmpty(commentContent)) commentContent = getString(R.string.voice_comment)
                TencentCosUploadUtil.upload(FilePathUtil.getMusicPath() + PlutoConstant.AUDIO_PATH,this, SPUtil.getUser().id.toString(),
                    CosUploadEnum.UPLOAD_DYNAMIC_VOICE,this,"voice")
            }
            1 -> {
                if (TextUtils.isEmpty(commentContent)) commentContent = getString(R.string.photo_comment)
                TencentCosUploadUtil.upload(photoLocalPath,this, SPUtil.getUser().id.toString(),
                    CosUploadEnum.UPLOAD_DYNAMIC_PHOTO,this,"photo")
            }
            else -> submit()
        }
    }

    private fun submit() {
        // Mentions are sent as Gson JSON of the span entities, or as an empty string when there
        // are none.
        val atPeople = if (atPeopleList.size > 0) gson.toJson(atPeopleList) else ""
        mDynamicModel.publishComment(commentType,toComment!!.dynamicId,toComment!!.type,toComment!!.replayCommentId,
            commentContent,mediaPath,mediaTime,photoPath,atPeople)
    }

    override fun observeResult() {
        // Each published result is broadcast with the comment type so other screens can update,
        // then this page closes.
        mDynamicModel.publishCommentResult.observe(this, Observer {
            EventBus.getDefault().post(PublishCommentEvent(toComment!!.type,it))
            ToastUtil.successToast(getString(R.string.publish_success))
            finish()
        })
    }

    @Subscribe
    public fun recordAudioEvent(item: AudioEvent) {
        // Only successful recordings attach; setting `mediaTime` above 0 makes `mediaController`
        // disable the photo button.
        if (item.isSuccess) {
            mediaTime = item.audioSecond
            initAudioBar()
            commentType = 2
            mediaController()
        }
    }

    @Subscribe
    public fun atPeopleEvent(user: User) {
        // A user who is already mentioned is ignored; span ids are stored as strings, so they are
        // compared as Long.
        for (item: SpannableEntity in atPeopleList) {
            if (item.id.toLong() == user.id) {
                return
            }
        }
        val spannableEntity = SpannableEntity(user.id.toString(), user.name)
        // Appending changes the text, which triggers `atPeople` to add the new span to
        // `atPeopleList`.
        et_comment_content.text.append(methodContext.newSpannable(spannableEntity)).append(" ")
    }

    private fun atPeople() {
        // The list is rebuilt rather than updated, so deleting a mention's text also drops it.
        // Start and end offsets are recorded on each span.
        atPeopleList.clear()
        val s = et_comment_content.text
        val spans : Array<SpannableEntity> = s.getSpans(0,  et_comment_content.length(), SpannableEntity::class.java)
        spans.let {
            for (span in it) {
                span.startIndex = s.getSpanStart(span)
                span.endIndex = s.getSpanEnd(span)
                atPeopleList.add(span)
            }
        }
        mediaController()
        Log.i("AT的人", atPeopleList.toString())
    }

    private fun initAudioBar() {
        rl_audio_bar.visibility = View.VISIBLE
        tv_audio_time.text = mediaTime.toString()
        sendController()
    }

    /**
     * `super` is not called; `eventController` posts `toComment` with its content cleared and then
     * finishes.
     */
    override fun onBackPressed() {
        eventController()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            // Only the first selected item is used. A compressed path is preferred; otherwise
            // Android Q and later use `androidQToPath`.
            val media: LocalMedia = selectList[0]
            if (media.isCompressed) {
                photoLocalPath = media.compressPath
            } else {
                photoLocalPath = media.path
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    photoLocalPath = media.androidQToPath
                }
            }
            commentType = 1
            publish_comment_photo_layout.visibility = View.VISIBLE
            Glide.with(iv_comment_photo).load(photoLocalPath).into(iv_comment_photo)
            mediaController()
        }

    }

    /**
     * Keeps photo and voice mutually exclusive: the image button is off while a recording exists,
     * and the voice button is off while a photo is picked.
     */
    private fun mediaController() {
        if (atPeopleList.size >= 5) {
            iv_add_people.setImageResource(R.mipmap.ic_at_disable)
            iv_add_people.isEnabled = false
        } else {
            iv_add_people.setImageResource(R.mipmap.ic_at)
            iv_add_people.isEnabled = true
        }

        if (mediaTime <= 0) {
            iv_add_image.setImageResource(R.mipmap.icon_toolbar_photos)
            iv_add_image.isEnabled = true
        } else {
            iv_add_image.setImageResource(R.mipmap.icon_toolbar_photos_disable)
            iv_add_image.isEnabled = false
        }

        if (StringUtils.isEmpty(photoLocalPath)) {
            iv_add_voice.setImageResource(R.mipmap.icon_toolbar_voice)
            iv_add_voice.isEnabled = true
        } else {
            iv_add_voice.setImageResource(R.mipmap.icon_toolbar_voice_disable)
            iv_add_voice.isEnabled = false
        }
    }

    private fun sendController() {
        val commentString = et_comment_content.text.toString()
        // A photo alone does not enable send. For example, text "   " with `mediaTime` 0 gives a
        // blank trimmed string, so send stays disabled.
        if (TextUtils.isEmpty(commentString.trim()) && mediaTime <= 0) {
            tv_send.setTextColor(resources.getColor(R.color.white_red))
            tv_send.isEnabled = false
        } else {
            tv_send.setTextColor(resources.getColor(R.color.colorAccent))
            tv_send.isEnabled = true
        }

    }

    private fun eventController() {
        val commentString = et_comment_content.text.toString()
        commentString.trim()
        toComment!!.content = ""
        EventBus.getDefault().post(toComment)
        finish()
    }

    override fun success(result: Any, type: String) {
        // Any tag other than "photo" is treated as the voice upload.
        if (type == "photo") {
            photoPath = result as String
        } else {
            mediaPath = result as String
        }
        submit()
    }

    override fun filed() {
        // Only the dialog is hidden and an error is shown; the attachment and text stay, so the
        // user can send again.
        hideWaitDialog()
        ToastUtil.errorToast(getString(R.string.upload_filed))
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Every keystroke rescans the mention spans, then updates the send button.
        atPeople()
        sendController()
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun getLayoutRes(): Int {
        return R.layout.comment_layout
    }


}
