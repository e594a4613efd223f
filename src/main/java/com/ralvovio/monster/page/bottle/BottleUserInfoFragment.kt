/*
 * Shows a bottom sheet for editing a bottle profile's avatar and name, then saves it through
 * BottleModel. The profile to show is handed over through a companion-level field before the
 * fragment is built, and init fills the views from it or from gender-based default avatars.
 * Picking an avatar only records a local path. Saving first uploads that file to COS, whose
 * success callback supplies the remote path. The model is then called, and its observed result
 * updates the views, is posted on EventBus and closes the sheet.
 */
package com.ralvovio.monster.page.bottle

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseBottomFragment
import com.ralvovio.monster.constant.code.GenderCode
import com.ralvovio.monster.constant.enumm.CosUploadEnum
import com.ralvovio.monster.entity.user.BottleUserInfo
import com.ralvovio.monster.interfaxx.UploadSortListener
import com.ralvovio.monster.model.BottleModel
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.glideUtil.GlideEngine
import com.ralvovio.monster.util.glideUtil.GlideUtil
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.util.txfile.TencentCosUploadUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus

class BottleUserInfoFragment : BaseBottomFragment(), UploadSortListener {
    companion object {

        /**
         * Held in the companion, so it is shared by every instance and keeps its value after the
         * fragment is gone.
         */
        private var bottleUserInfo: BottleUserInfo? = null
        fun getBottleUserInfo(): BottleUserInfo? {
            return bottleUserInfo
        }

        fun setBottleUserInfo(bottleUserInfo: BottleUserInfo?) {
            this.bottleUserInfo = bottleUserInfo
        }

        /**
         * Stores the profile before constructing the fragment, so init can read it back through
         * getBottleUserInfo.
         */
        fun getInstance(bottleUserInfo: BottleUserInfo?): BottleUserInfoFragment {
            Companion.bottleUserInfo = bottleUserInfo
            return BottleUserInfoFragment()
        }
    }

    /**
     * Set only by a gallery pick, and when non-empty it makes the next save upload the file first.
     */
    var localPath: String = ""  /** 图片本地地址 */
    /**
     * Set from the existing portrait in init or from the upload callback, and it is the URL that
     * setBottleUserInfo sends.
     */
    var remotePath: String = ""  /** 图片远程地址 */
    lateinit var mModel: BottleModel
    lateinit var mRxPermissions: RxPermissions
    /**
     * Read once when the fragment is created, and its gender chooses both the gender label and the
     * default avatar.
     */
    private val user = SPUtil.getUser()


    override fun init(savedInstanceState: Bundle?) {
        mRxPermissions = RxPermissions(requireActivity())
        mModel = ViewModelProvider(this).get(BottleModel::class.java)


        val bottleUserInfo = getBottleUserInfo()
        // The stored profile is used only if it has a portrait URL, and otherwise the views keep
        // defaults and remotePath stays empty.
        if (bottleUserInfo != null && !StringUtils.isEmpty(bottleUserInfo.userPortrait)) {
            val iv_portrait = view!!.findViewById<ImageView>(R.id.iv_portrait)
            GlideUtil.loadImg(iv_portrait, bottleUserInfo.userPortrait, false)
            view!!.findViewById<TextView>(R.id.tv_name).text = bottleUserInfo.name
            // The gender label comes from the locally stored user, not from bottleUserInfo.
            if (user.gender == GenderCode.GENDER_FEMALE) view!!.findViewById<TextView>(R.id.tv_gender)
                .setText(requireContext().getString(R.string.female)) else view!!.findViewById<TextView>(
                R.id.tv_gender
            ).setText(requireContext().getString(R.string.male))
            // Keeping the existing URL lets a save succeed without picking a new image.
            remotePath = bottleUserInfo.userPortrait
        } else {
            if (user.gender == GenderCode.GENDER_FEMALE) {
                view!!.findViewById<CircleImageView>(R.id.iv_portrait).setImageResource(R.mipmap.ic_avatar_women)
                view!!.findViewById<TextView>(R.id.tv_gender)
                    .setText(requireContext().getString(R.string.female))
            } else {
                view!!.findViewById<CircleImageView>(R.id.iv_portrait).setImageResource(R.mipmap.ic_avatar_man)
                view!!.findViewById<TextView>(R.id.tv_gender)
                    .setText(requireContext().getString(R.string.male))
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.bottle_user_info_layout
    }

    override fun setUpListener() {
        view!!.findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        view!!.findViewById<CircleImageView>(R.id.iv_portrait).setOnClickListener {
            // Opens a single-image gallery with compression for files of at least 512, and the
            // pick comes back to onActivityResult under request code 188.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)
                .isGif(false)
                .hideBottomControls(false)
                .isCompress(true)
                .minimumCompressSize(512)
                .selectionData(null)
                .forResult(188)
        }
        view!!.findViewById<TextView>(R.id.tv_save).setOnClickListener { uploadBottleInfo() }
        // Opens the input page with the current name, and the result request code is 1000.
        view!!.findViewById<RelativeLayout>(R.id.rl_set_name)
            .setOnClickListener { v: View? ->
                ARouter.getInstance()
                    .build("/user/inputPage")
                    .withString("type", "name")
                    .withString("content", view!!.findViewById<TextView>(R.id.tv_name).text.toString().trim())
                    .navigation(requireActivity(), 1000)
            }
    }

    private fun setBottleUserInfo() {
        // Sends the name label's text as it is shown, without the trimming that uploadBottleInfo
        // applies only for its empty check.
        mModel.setBottleUserInfo(remotePath, view!!.findViewById<TextView>(R.id.tv_name).getText().toString())
    }

    override fun observeResult() {
        mModel.bottleUserInfo.observe(this) { bottleUserInfo: BottleUserInfo ->
            hideWaitDialog()
            val iv_portrait = view!!.findViewById<ImageView>(R.id.iv_portrait)
            GlideUtil.loadImg(iv_portrait, bottleUserInfo.userPortrait, false)
            view!!.findViewById<TextView>(R.id.tv_name).text = bottleUserInfo.name
            // Posts the saved profile on the default EventBus before the sheet is dismissed.
            EventBus.getDefault().post(bottleUserInfo)
            dismiss()
        }
    }

    private fun uploadBottleInfo() {
        // Trims the name and removes every space, so "  Al ice " becomes "Alice". Input made only
        // of spaces counts as empty.
        val name = view!!.findViewById<TextView>(R.id.tv_name).getText().toString().trim().replace(" ", "")
        // Checks the avatar before the name, so with neither set only the avatar toast appears.
        if (StringUtils.isEmpty(localPath) && StringUtils.isEmpty(remotePath)) {
            ToastUtil.errorToast(requireContext().getString(R.string.pls_upload_avatar))
        } else if (StringUtils.isEmpty(name)) {
            ToastUtil.errorToast(requireContext().getString(R.string.pls_set_name))
        } else {
            showWaitDialog()
            // A newly picked local image wins over an existing remote one. The save then waits for
            // success or filed to be called back.
            if (!StringUtils.isEmpty(localPath)) uploadFile() else setBottleUserInfo()
        }
    }

    private fun uploadFile() {
        // Passes this fragment as the listener and the user id from stored preferences. The upload
        // result arrives in success or filed.
        TencentCosUploadUtil.upload(
            localPath,
            requireActivity(),
            SPUtil.getUser().id.toString(),
            CosUploadEnum.UPLOAD_DYNAMIC_PHOTO,
            this,
            "portrait"
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                188 -> {
                    // Only the first selected item is used, since maxSelectNum is 1.
                    val media = PictureSelector.obtainMultipleResult(data)[0]
                    localPath = ""
                    // Prefers the compressed file. Without one it uses androidQToPath on Android
                    // 10 and above, or path on older versions.
                    localPath = if (media.isCompressed) {
                        media.compressPath
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            media.androidQToPath
                        } else media.path
                    }
                    Log.d("本地地址", localPath)
                    // Previews the picked file at once. Nothing is uploaded until save is tapped.
                    val load = Glide.with(view!!.findViewById<View>(R.id.iv_portrait)).load(localPath)

                    load.into(view!!.findViewById<ImageView>(R.id.iv_portrait))
                }
            }
            1000 -> {
                val type = data!!.getStringExtra("type")
                val content = data.getStringExtra("content")
                if (type == "name") {
                    Log.d("传递", content!!)
                }
            }
        }
    }

    override fun success(result: Any, type: String) {
        // Whatever the upload returns is converted to a string and stored as the remote path,
        // which setBottleUserInfo then sends.
        remotePath = result.toString()
        setBottleUserInfo()
    }

    override fun filed() {
        // Closes the wait dialog so the user can try saving again.
        hideWaitDialog()
        ToastUtil.errorToast(requireContext().getString(R.string.upload_filed))
    }

    /**
     * Updates the label that both uploadBottleInfo and setBottleUserInfo read the name from.
     */
    fun setName(name: String) {
        view!!.findViewById<TextView>(R.id.tv_name).text = name
    }
}
