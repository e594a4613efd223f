/*
 * Runs the screen where a user edits their profile: nickname, signature, emotional state,
 * birthday, homepage cover and avatar frame. The user is first read from SPUtil and drawn by
 * setUserInfo. Each edit goes through submitEdit to the shared Model. The observer in
 * observeResult then saves the returned user, broadcasts an UpdateEvent and redraws. Text edits
 * come back from the routed input page through onActivityResult. Cover images are picked, uploaded
 * through TencentCosUploadUtil, and their result reaches success() via UploadSortListener. Emotion
 * choices and user changes arrive as EventBus events.
 */
package com.ralvovio.monster.page.user.edit

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.ralvovio.library.PlutoConstant
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.base.Navigation
import com.ralvovio.monster.constant.code.GenderCode
import com.ralvovio.monster.constant.enumm.CosUploadEnum
import com.ralvovio.monster.entity.ServerConfig
import com.ralvovio.monster.entity.event.StringEvent
import com.ralvovio.monster.entity.event.UpdateEvent
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.interfaxx.UploadSortListener
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.props.RechargeDiamondsPage
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.util.imutil.SetImUserInfo
import com.ralvovio.monster.util.permission.PermissionUtil
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.util.txfile.TencentCosUploadUtil
import com.ralvovio.monster.util.view.ToolbarUtil
import com.ralvovio.monster.weight.DateTimePicker
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.edit_user_data_layout.*

import java.net.MalformedURLException
import java.net.URL
import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class EditUserDataPage : BaseActivity(), UploadSortListener {

    /**
     * Created in init; every edit and the server config request go through it.
     */
    lateinit var mModel: Model
    /**
     * One shared SVGA parser, used to decode the dynamic avatar frame from its URL.
     */
    private val parser = SVGAParser.shareParser()
    /**
     * Tag passed along with a picture upload. It stays empty until the cover row is tapped, which
     * sets it to "homepage_background".
     */
    var uploadType = ""

    override fun getLayoutRes(): Int {
        return R.layout.edit_user_data_layout
    }

    override fun getTitleName(): CharSequence {
        return getString(R.string.edit_self_data)
    }

    lateinit var user: User

    /**
     * The order matters. The bus is registered before any event can arrive, and the model exists
     * before processRequest wires it. The user must be loaded before setUserInfo, because that
     * method reads the lateinit user.
     */
    override fun init() {
        registerEventBus()
        initToolbar()
        ToolbarUtil.padding(findViewById(R.id.toolbar), this)
        mModel = ViewModelProvider(this).get(Model::class.java)
        processRequest(mModel, null, null)
        mRxPermissions = RxPermissions(this@EditUserDataPage)
        user = SPUtil.getUser()
        setUserInfo()
    }

    override fun setUpListener() {
        rl_my_props.setOnClickListener {
            Navigation.toMallMainPage("props_mall")
        }
        rl_my_wallet.setOnClickListener {
            startActivity(Intent(this, RechargeDiamondsPage::class.java))
        }
        rl_open_vip.setOnClickListener {
            Navigation.toMallMainPage("open_vip")
        }
        // Both text rows open the same input page with request code 1000, a type of "name" or
        // "signature", and the current trimmed text. The answer is handled in the 1000 branch of
        // onActivityResult.
        ll_modify_name.setOnClickListener {
            ARouter.getInstance().build("/user/inputPage")
                    .withString("type", "name")
                    .withString("content", findViewById<TextView>(R.id.tv_nick_name).text.toString().trim())
                    .navigation(this@EditUserDataPage, 1000)
        }

        ll_modify_signature.setOnClickListener {
            ARouter.getInstance().build("/user/inputPage")
                    .withString("type", "signature")
                    .withString("content", findViewById<TextView>(R.id.tv_signature).text.toString().trim())
                    .navigation(this@EditUserDataPage, 1000)
        }
        ll_emotion.setOnClickListener {
            // The picked state comes back as a StringEvent and is handled by getEmotionState.
            ChooseEmotionStateFT.getInstance(user.emotionalState).show(supportFragmentManager, "")
        }
        ll_birthday.setOnClickListener {
            showDatePick()
        }
        user_portrait.setOnClickListener {
            Navigation.toMallMainPage("avatar_frame")
        }

        // Sets uploadType first so that the later upload is tagged as a cover, then asks for
        // camera permission and opens the picker.
        ll_edit_cover.setOnClickListener {
            uploadType = "homepage_background"
            PermissionUtil.permissionCamera(mRxPermissions, this@EditUserDataPage, PlutoConstant.PHOTO_DEFAULT_COUNT, null, true)

        }
    }


    /**
     * Only sends the change; the screen updates when mModel.user emits the server's copy.
     */
    private fun submitEdit(type: String, content: String) {
        mModel.editSingleUser(type, content)
    }

    override fun requestTask() {
        mModel.getServerConfig()
    }

    override fun observeResult() {
        // Each returned user is persisted, announced to other listeners, pushed to the IM profile
        // and redrawn, so local storage and the UI follow the server.
        mModel.user.observe(this) {
            user = it
            SPUtil.saveUser(user)
            EventBus.getDefault().post(UpdateEvent(""))
            SetImUserInfo.setUserInfo(it)
            setUserInfo()
        }
        mModel.serverConfigResult.observe(this) {
            // The mall section is shown only when openMall equals MALL_STATUS_OPEN; any other
            // value hides it.
            if (it.openMall == ServerConfig.MALL_STATUS_OPEN) {
                findViewById<View>(R.id.mall).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.mall).visibility = View.GONE
            }
        }
    }

    /**
     * Every StringEvent on the bus is treated here as an emotional state and submitted as an
     * "emotion" edit.
     */
    @Subscribe
    fun getEmotionState(stringEvent: StringEvent) {
        submitEdit("emotion", stringEvent.content)
    }

    /**
     * Replaces the user from a bus event and redraws, without saving it to SPUtil.
     */
    @Subscribe
    fun updateUserInfo(user: User) {
        this.user = user
        println("user1123:$user")
        setUserInfo()
    }

    /**
     * Redraws every profile field from user. Empty strings fall back to prompt text, and any
     * gender other than female or male shows the "other" label.
     */
    private fun setUserInfo() {
        GlideUtil.loadImg(user_portrait, user.portrait)
        tv_nick_name.text = user.name
        when {
            user.gender == GenderCode.GENDER_FEMALE -> {
                findViewById<TextView>(R.id.tv_gender).text = getString(R.string.female)
            }
            user.gender == GenderCode.GENDER_MALE -> {
                findViewById<TextView>(R.id.tv_gender).text = getString(R.string.male)
            }
            else -> {
                findViewById<TextView>(R.id.tv_gender).text = getString(R.string.other_gender)
            }
        }
        val ymdStr = DateUtils.getDateToYMD(user.birthday)
        val constellationName = DateUtils.dateToConstellation(user.birthday)
        // Shows the formatted date and the constellation derived from the same birthday, separated
        // by two spaces.
        tv_birthday.text = "$ymdStr  $constellationName"

        if (!StringUtils.isEmpty(user.emotionalState)) {
            tv_emotion.text = user.emotionalState
        } else {
            tv_emotion.text = getString(R.string.your_emotion_state)
        }
        if (!StringUtils.isEmpty(user.signature)) {
            tv_signature.text = user.signature
        } else {
            tv_signature.text = getString(R.string.set_signature_tip)
        }
        if (!StringUtils.isEmpty(user.homepageBG)) {
            GlideUtil.loadImg(iv_profile_bg, user.homepageBG, true)
        }
        // A dynamic SVGA frame takes precedence over a still one. If decoding fails, onError loads
        // the still frame into the same view. With neither frame set, the view is hidden.
        if (!StringUtils.isEmpty(user.dynamicAvatarFrame)) {
            findViewById<SVGAImageView>(R.id.iv_portrait_frame).visibility = View.VISIBLE
            try {
                parser.decodeFromURL(
                        URL(user.dynamicAvatarFrame),
                        object : SVGAParser.ParseCompletion {
                            override fun onComplete(videoItem: SVGAVideoEntity) {
                                findViewById<SVGAImageView>(R.id.iv_portrait_frame).setVideoItem(videoItem)
                                findViewById<SVGAImageView>(R.id.iv_portrait_frame).stepToFrame(0, true)
                            }

                            override fun onError() {
                                GlideUtil.loadImg(findViewById(R.id.iv_portrait_frame), user.stillAvatarFrame, true)
                            }
                        }
                )
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }
        } else if (!StringUtils.isEmpty(user.stillAvatarFrame)) {
            GlideUtil.loadImg(findViewById(R.id.iv_portrait_frame), user.stillAvatarFrame, true)
        } else {
            findViewById<SVGAImageView>(R.id.iv_portrait_frame).visibility = View.GONE
        }


    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Dispatches on resultCode. The picker result needs RESULT_OK plus CHOOSE_REQUEST, while
        // the text edit branch runs when the result code itself is 1000.
        when (resultCode) {
            RESULT_OK -> {
                if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                    // 图片选择结果回调
                    val mediaList = PictureSelector.obtainMultipleResult(data)
                    // Only the first picked item is used.
                    val localMedia = mediaList[0] as LocalMedia

                    // Chooses the file to upload. A compressed pick uses compressPath. An
                    // uncompressed one uses path, except on Android Q and later, where
                    // androidQToPath replaces it.
                    var compressPath = if (localMedia.isCompressed) {
                        localMedia.compressPath
                    } else {
                        localMedia.path
                    }
                    if (!localMedia.isCompressed && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        compressPath = localMedia.androidQToPath
                    }
                    // The current user's id and uploadType go along with the file. The outcome
                    // returns through success or filed.
                    TencentCosUploadUtil.upload(
                            compressPath,
                            this@EditUserDataPage,
                            SPUtil.getUser().id.toString(),
                            CosUploadEnum.UPLOAD_DYNAMIC_PHOTO,
                            this@EditUserDataPage,
                            uploadType
                    )
                }
            }

            // Reads the type and content extras from the input page. Only "name" and "signature"
            // cause a submit; any other type is ignored.
            1000 -> {
                //修改用户名或签名返回
                val type = data!!.getStringExtra("type")!!
                val content = data.getStringExtra("content")!!
                if (type == "name") {
                    submitEdit("name", content)
                } else if (type == "signature") {
                    submitEdit("signature", content)
                }
            }
        }
        // Called after the switch, so the base class still sees every result, including the ones
        // handled here.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Maps the upload type to the edit field. "portrait" submits a portrait edit, and anything
     * else, such as "homepage_background", submits "homepage_cover" with the uploaded result's
     * string form.
     */
    override fun success(result: Any, type: String) {
        if (type == "portrait") {
            submitEdit("portrait", result.toString())
        } else {
            submitEdit("homepage_cover", result.toString())
        }
    }

    /**
     * A failed upload only shows an error toast; no edit is submitted.
     */
    override fun filed() {
        ToastUtil.errorToast(getString(R.string.upload_filed))
    }

    /**
     * 选择生日
     */
    fun showDatePick() {
        val dateTimePicker: DateTimePicker
        // The fixed start and end values bound the selectable dates, and defaultDate is the date
        // preselected when the picker opens.
        val startDate = Date(315573853000L)
        val endDate = Date(1230809053000L)
        val defaultDate = Date(785589853000L)
        // The day-level picker remembers the last selection between openings.
        val builder = DateTimePicker.Builder(this@EditUserDataPage)
                .setTitle("选择生日")
                .setCancelTextColor(Color.RED)
                .setOkTextColor(Color.RED)
                .setTitleTextColor(resources.getColor(R.color.tab_norman_color))
                .setSelectedTextColor(resources.getColor(R.color.colorAccent))
                .setKeepLastSelected(true)
                .setShowYMDHMLabel(true)
                .setShowType(DateTimePicker.ShowType.DAY)

        dateTimePicker = DateTimePicker(
                this@EditUserDataPage, object : DateTimePicker.ResultHandler {
            // Shows the picked date at once, without a constellation, until the server echo
            // triggers setUserInfo. Formatting to a year-month-day string and parsing it back
            // drops the time of day before the millisecond value is submitted as a "birthday"
            // edit.
            override fun handle(date: Date) {
                tv_birthday.text = DateUtils.getDateToYMD(date.time)
                val time = DateUtils.getStringYMDToDate(DateUtils.getDateToYMD(date.time))
                submitEdit("birthday", time.toString())
            }
        }, startDate, endDate, builder)
        dateTimePicker.show(defaultDate)
    }
}
