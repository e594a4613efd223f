/*
 * A bottom-sheet form for creating a topic from a name, a summary and one cover image. Tapping the
 * cover opens a single-image gallery picker, and onActivityResult keeps the local path and shows a
 * preview. Tapping create runs checkTopic, which checks the inputs and uploads the cover with this
 * fragment as the upload listener. On success the online address is stored and createTopic sends
 * name, address and summary to DynamicModel. When the model's createTopic result arrives, a
 * CommonEvent is posted and the sheet closes.
 */
package com.ralvovio.monster.page.dynamic.topic

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseBottomFragment
import com.ralvovio.monster.constant.enumm.CosUploadEnum
import com.ralvovio.monster.entity.event.CommonEvent
import com.ralvovio.monster.interfaxx.UploadSortListener
import com.ralvovio.monster.model.DynamicModel
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.glideUtil.GlideEngine
import com.ralvovio.monster.util.toast.ToastUtil
import com.ralvovio.monster.util.txfile.TencentCosUploadUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.create_topic_layout.*
import org.greenrobot.eventbus.EventBus

class CreateTopicFragment :BaseBottomFragment(), UploadSortListener {

    lateinit var mRxPermissions: RxPermissions
    lateinit var mDynamicModel: DynamicModel
    /**
     * Empty means no cover has been picked yet; checkTopic refuses to upload while it is empty.
     */
    var coverPath: String = ""  //原始本地图片地址
    /**
     * Set only in success() from the upload result, and read by createTopic.
     */
    var coverResultPath:String=  "" //线上图片地址

    override fun init(savedInstanceState: Bundle?) {
        // The prefill comes from the companion's name, which getInstance sets before the fragment
        // is built.
        et_topic_name.setText(name)
        // Puts the cursor after the last character, e.g. "Cats" gives selection index 4.
        et_topic_name.setSelection(name.length)
        mDynamicModel = ViewModelProviders.of(this).get(DynamicModel::class.java)
        processRequest(mDynamicModel, null, null)
        mRxPermissions = RxPermissions(context as Activity)
    }

    /**
     * Checks name, then summary, then cover, in that order; the first one that fails shows its
     * toast and stops, so only one error shows per tap. Text is trimmed first, so input made only
     * of spaces counts as empty.
     */
    private fun checkTopic() {
        var topicName = et_topic_name.text.toString().trim()
        var topicDescribe = et_topic_summary.text.toString().trim()
        if (TextUtils.isEmpty(topicName)) {
            ToastUtil.errorToast(getString(R.string.pls_input_topic_name))
            return
        }
        if (TextUtils.isEmpty(topicDescribe)) {
            ToastUtil.errorToast(getString(R.string.pls_input_topic_describe))
            return
        }
        if (TextUtils.isEmpty(coverPath)){
            ToastUtil.errorToast(getString(R.string.pls_set_topic_cover))
            return
        }
        // The wait dialog stays up during the upload; filed() hides it on failure.
        showWaitDialog()
        //上传云端
        TencentCosUploadUtil.upload(coverPath, requireContext(), SPUtil.getUser().id.toString(), CosUploadEnum.UPLOAD_DYNAMIC_PHOTO, this, "photo")
    }

    /**
     * Reads the fields again when the upload finishes, so any text edited during the upload is
     * what gets sent.
     */
    private fun createTopic() {
        var topicName = et_topic_name.text.toString().trim()
        var topicDescribe = et_topic_summary.text.toString().trim()
        mDynamicModel.createTopic(topicName,coverResultPath,topicDescribe)
    }

    override fun observeResult() {
        // Any emission, whatever its value, posts a CommonEvent with an empty message and closes
        // the sheet.
        mDynamicModel.createTopic.observe(this, Observer {
            val commonEvent = CommonEvent("")
            EventBus.getDefault().post(commonEvent)
            this.dismiss()
        })
    }

    override fun setUpListener() {
        iv_cover.setOnClickListener {
            // maxSelectNum(1) makes the result list hold one item, and request code 188 must match
            // the check in onActivityResult.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 外部传入图片加载引擎，必传项
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(1)// 最大图片选择数量
                .isGif(false)// 是否显示gif图片
                .hideBottomControls(false)// 是否显示uCrop工具栏
                .isCompress(true)// 是否压缩
                .minimumCompressSize(512)// 小于512kb的图片不压缩
                .selectionData(null)// 是否传入已选图片
                .forResult(188)//结果回调onActivityResult code
        }
        btn_create.setOnClickListener {
            checkTopic()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.create_topic_layout
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick is ignored, so the previous coverPath and preview stay.
        if (resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            if (requestCode == 188) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                val localMedia = selectList[0]
                // Images below the 512 KB compress threshold are not compressed and take the
                // original path. On Android Q and later, that path is replaced by androidQToPath.
                if (localMedia.isCompressed) {
                    coverPath = localMedia.compressPath
                    Log.i("localMedia", "压缩路径-----$coverPath")
                } else {
                    coverPath = localMedia.path
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        coverPath = localMedia.androidQToPath
                    }
                    Log.i("localMedia", "未压缩路径-----$coverPath")
                }
                // Shows the chosen local image in the cover view before any upload happens.
                Glide.with(iv_cover).load(coverPath).into(iv_cover)
                Log.i("图片地址",coverPath)
            }
        }
    }

    /**
     * The result is cast to String as the uploaded file's online address; type is not used.
     */
    override fun success(result: Any, type: String) {
        coverResultPath = result as String
        createTopic()
    }

    /**
     * coverPath is kept, so tapping create again retries the upload with the same image.
     */
    override fun filed() {
        hideWaitDialog()
        ToastUtil.errorToast(getString(R.string.upload_filed))
    }

    companion object {
        /**
         * Static and shared by all instances; the last getInstance call decides the prefill.
         */
        var name = ""
        fun getInstance(name:String): CreateTopicFragment {
            this.name = name
            return CreateTopicFragment()
        }
    }

}
