/*
 * Lets the user fill in or edit a profile (name, signature, gender, birthday with its derived
 * constellation, and portrait) and submits it through a view model. Each picker, popup or input
 * page writes straight into the shared `user` object as it returns: name and signature come back
 * through onActivityResult from a routed input page, and the portrait comes from an image picker.
 * On submit, checkInputInfo validates the fields, then either uploads a newly picked portrait
 * first and submits from the success callback, or submits directly. When the model's user LiveData
 * emits, the user is saved locally and MainPage is opened.
 */
package com.ralvovio.monster.page.user

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.lxj.xpopup.XPopup
import com.ralvovio.library.PlutoConstant
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.constant.code.GenderCode
import com.ralvovio.monster.constant.enumm.CosUploadEnum
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.interfaxx.UploadSortListener
import com.ralvovio.monster.model.Model
import com.ralvovio.monster.page.main.MainPage
import com.ralvovio.monster.util.DateUtils
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.permission.PermissionUtil
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.util.txfile.TencentCosUploadUtil
import com.ralvovio.monster.weight.DateTimePicker
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.edit_user_info.*
import java.util.Date

class SettingUserInfo : BaseActivity(), UploadSortListener {

    /**
     * Injected from the intent's "type" extra. When true, the submit menu is shown and the back
     * key is ignored; otherwise the complete menu is shown and back works normally.
     */
    @JvmField
    var type = false
    /**
     * The profile being edited, injected from the "content" extra. If it is absent, init creates
     * an empty one, so the later !! accesses have an object.
     */
    @JvmField
    var user: User? = null
    @JvmField
    var loginType: String? = null
    @JvmField
    var openId: String? = null

    /**
     * Local file path of a newly picked portrait. When it is non-empty, checkInputInfo uploads it
     * before submitting and skips the gender-based default portrait.
     */
    var tempPortrait = ""
    /**
     * A position in this list is used directly as user.gender: setUserInfo shows
     * genderList[user.gender], and selectGender stores the tapped position but never index 2, the
     * cancel entry.
     */
    lateinit var genderList: Array<String>
    lateinit var mModel: Model

    override fun getLayoutRes(): Int {
        return R.layout.edit_user_info
    }

    override fun getTitleName(): CharSequence = getString(R.string.set_user_info)

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (type) {
            menuInflater.inflate(R.menu.menu_submit, menu)
        } else {
            menuInflater.inflate(R.menu.menu_complete, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_complete -> {
                checkInputInfo()
            }
            R.id.action_submit -> {
                checkInputInfo()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Order matters here: genderList must exist before setUserInfo indexes it by gender, and
     * mRxPermissions must be set before the portrait row can be tapped.
     */
    override fun init() {
        mModel = ViewModelProviders.of(this).get(Model::class.java)
        processRequest(mModel, null, null)
        genderList = arrayOf(
            this.getString(R.string.female)
            , this.getString(R.string.male)
            , this.getString(R.string.cancel)
        )
        backFlag(false)
        initToolbar()
        mRxPermissions = RxPermissions(this)
        if (user != null) {
            setUserInfo()
        } else {
            user = User()
            user!!.portrait = ""
        }
    }

    override fun setUpListener() {
        rl_select_gender.setOnClickListener {
            selectGender()
        }
        rl_select_birthday.setOnClickListener {
            showDatePick()
        }
        // Both text rows open the same routed input page with request code 1000 and the current
        // text. The reply's "type" extra tells onActivityResult which field to update.
        rl_set_name.setOnClickListener {
            ARouter.getInstance()
                .build("/user/inputPage")
                .withString("type", "name")
                .withString("content", tv_name.text.toString().trim())
                .navigation(this, 1000)
        }
        rl_portrait.setOnClickListener {
            PermissionUtil.permissionCamera(
                mRxPermissions,
                this,
                PlutoConstant.PHOTO_DEFAULT_COUNT,
                null,
                false
            )
        }
        rl_set_signature.setOnClickListener {
            ARouter.getInstance().build("/user/inputPage")
                .withString("type", "signature")
                .withString("content", tv_signature.text.toString().trim())
                .navigation(this, 1000)
        }
    }

    /**
     * Validation stops at the first missing field with an error toast, checking name, then gender
     * text, then constellation, which only the date picker sets. A missing portrait is not an
     * error: with neither a stored nor a picked portrait, a server default image is chosen by
     * gender. That default is written before the constellation check, so it stays on user even if
     * that check then fails.
     */
    private fun checkInputInfo() {
        if (user == null) return
        if (StringUtils.isEmpty(user!!.name)) {
            ToastUtil.errorToast(this.getString(R.string.error_please_name))
            return
        }
        if (StringUtils.isEmpty(tv_gender.text.toString().trim())) {
            ToastUtil.errorToast(this.getString(R.string.error_please_gender))
            return
        }
        if (StringUtils.isEmpty(user!!.portrait) && TextUtils.isEmpty(tempPortrait)) {
            if (user!!.gender == GenderCode.GENDER_FEMALE) {
                user!!.portrait = PlutoConstant.SERVER_ADDRESS + "static/img_gender_female.png"
            } else {
                user!!.portrait = PlutoConstant.SERVER_ADDRESS + "static/img_gender_male.png"
            }
        }
        if (StringUtils.isEmpty(user!!.constellation)) {
            ToastUtil.errorToast(this.getString(R.string.error_please_birthday))
            return
        }

        // A null signature is sent as an empty string.
        user!!.signature = user!!.signature ?: ""
        showWaitDialog(this.getString(R.string.editing))

        // With a picked image, submission waits for the upload. Its success callback replaces the
        // portrait with the upload result and calls startSubmit, while filed hides the dialog and
        // shows an error toast.
        if (!TextUtils.isEmpty(tempPortrait)) {
            TencentCosUploadUtil.upload(
                tempPortrait,
                this,
                SPUtil.getUser().id.toString(),
                CosUploadEnum.UPLOAD_DYNAMIC_PHOTO,
                this,
                "photo"
            )
        } else {
            startSubmit()
        }
    }

    /**
     * Sends the current fields of user; the reply arrives through mModel.user, which observeResult
     * watches.
     */
    private fun startSubmit() {
        mModel.editUser(
            user!!.portrait,
            user!!.name,
            user!!.gender,
            user!!.birthday,
            user!!.constellation,
            user!!.signature
        )
    }

    private fun setUserInfo() {
        Glide.with(iv_portrait).load(user!!.portrait).centerCrop().into(iv_portrait)
        tv_name.text = user!!.name
        tv_signature.text = user!!.signature
        // This throws if user.gender is outside the list's indexes 0..2.
        tv_gender.text = genderList[user!!.gender]
        tv_birthday.text = DateUtils.getDateToYMD(user!!.birthday)
        tv_edit_constellation.text = DateUtils.dateToConstellation(user!!.birthday)
    }

    override fun filed() {
        hideWaitDialog()
        ToastUtil.errorToast(getString(R.string.upload_filed))
    }

    /**
     * An emission means the edit went through: the returned user is saved, MainPage is launched
     * and this page is closed.
     */
    override fun observeResult() {
        mModel.user.observe(this, Observer {
            hideWaitDialog()
            SPUtil.saveUser(it)
            startActivity(Intent(this, MainPage::class.java))
            this.finish()
        })
    }

    private fun selectGender() {
        XPopup.Builder(this).asBottomList(
            getString(R.string.please_select_gender), genderList
        ) { position, text ->
            if (position != 2) {
                tv_gender.text = genderList[position]
                user!!.gender = position
            }
        }.bindItemLayout(R.layout.select_list_item).show()
    }

    /**
     * Called after the portrait upload; the result is cast to String and becomes the portrait sent
     * by startSubmit, and the cast throws for any other type.
     */
    override fun success(result: Any, type: String) {
        user!!.portrait = (result as String)
        startSubmit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    PictureConfig.CHOOSE_REQUEST -> {
                        if (user == null) user = User()
                        // Only the first selected picture is used. A compressed image gives
                        // compressPath; otherwise the raw path is taken, which on API 29 or later
                        // is replaced by androidQToPath.
                        val selectList = PictureSelector.obtainMultipleResult(data)
                        var path: String?
                        when {
                            selectList[0].isCompressed -> {
                                path = selectList[0].compressPath
                            }
                            else -> {
                                path = selectList[0].path
                                if (Build.VERSION.SDK_INT >= 29) {
                                    path = selectList[0].androidQToPath
                                }
                            }
                        }
                        Glide.with(iv_portrait).load(path).centerCrop().into(iv_portrait)
                        // The path is only kept and previewed here; the upload waits until the
                        // user submits.
                        tempPortrait = path!!
                    }
                }
            }
            1000 -> {
                // The reply's "type" chooses which field receives "content"; any other value
                // changes nothing.
                val type = data!!.getStringExtra("type")
                val content = data.getStringExtra("content")
                when (type) {
                    "name" -> {
                        tv_name.text = content
                        user!!.name = content
                    }
                    "signature" -> {
                        tv_signature.text = content
                        user!!.signature = content
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun showDatePick() {
        // A day-level birthday picker that keeps the last selected value between openings.
        val dateTimePicker = DateTimePicker.Builder(this)
            .setTitle("选择生日")
            .setCancelTextColor(Color.RED)
            .setOkTextColor(Color.RED)
            .setTitleTextColor(resources.getColor(R.color.tab_norman_color))
            .setSelectedTextColor(resources.getColor(R.color.colorAccent))
            .setKeepLastSelected(true)
            .setShowYMDHMLabel(true)
            .setShowType(DateTimePicker.ShowType.DAY)
        // The first two dates bound the selectable range, and show() opens the picker at the third
        // date.
        DateTimePicker(this, object : DateTimePicker.ResultHandler {
            override fun handle(date: Date) { // 回调接口，获得选中的时间
                tv_birthday.text = DateUtils.getDateToYMD(date.time)
                // The pick is formatted to year-month-day and parsed back, so the stored timestamp
                // keeps only the date part and drops the time of day.
                val timestamp = DateUtils.getStringYMDToDate(DateUtils.getDateToYMD(date.time))
                val constellation = DateUtils.dateToConstellation(date.time)
                tv_edit_constellation.text = constellation
                user!!.birthday = timestamp
                Log.d("生日", timestamp.toString())
                user!!.constellation = constellation
            }

        }, Date(315573853000L), Date(1230809053000L), dateTimePicker)
            .show(Date(785589853000L))
    }

    /**
     * While type is true the back key does nothing, so the page is left only after a successful
     * submit.
     */
    override fun onBackPressed() {
        if (!type)
            super.onBackPressed()
    }
}
