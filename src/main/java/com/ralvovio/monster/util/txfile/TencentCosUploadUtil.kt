/*
 * Uploads local images to Tencent Cloud Object Storage and reports the resulting access URLs
 * through an UploadSortListener. Each call to either upload overload builds a new TransferManager.
 * Its credential provider fetches temporary keys with a GET to the app server, passing the cosEnum
 * upload type in the query and the saved token as a header. Work starts on an RxJava IO thread,
 * the SDK result callbacks feed an Observable emitter, and the listener is called on the Android
 * main thread with either the results or a failure.
 */
package com.ralvovio.monster.util.txfile

import com.ralvovio.library.PlutoConstant
import android.content.Context
import android.os.Build
import android.util.Log
import com.luck.picture.lib.entity.LocalMedia
import com.ralvovio.monster.constant.enumm.CosUploadEnum
import com.ralvovio.monster.constant.type.ImageType
import com.ralvovio.monster.entity.ImageEntity
import com.ralvovio.monster.interfaxx.UploadSortListener
import com.ralvovio.monster.util.SPUtil
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.qcloud.core.auth.SessionCredentialProvider
import com.tencent.qcloud.core.http.HttpRequest
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.MalformedURLException
import java.net.URL

/**
 * 腾讯云上传文件的工具类
 */
class TencentCosUploadUtil {

    companion object {

        /**
         * Every TransferManager built here targets this one region, and only the bucket name
         * changes, taken from the CosUploadEnum.
         */
        private val region = "ap-nanjing"


        /**
         * 创建 TransferManager 实例，这个实例用来后续调用高级接口
         * */
        private fun getTransferManager(context: Context, cosEnum: CosUploadEnum): TransferManager? {
            // 创建 CosXmlServiceConfig 对象，根据需要修改默认的配置参数
            val serviceConfig: CosXmlServiceConfig = CosXmlServiceConfig.Builder()
                .setRegion(region)
                .isHttps(true) // 使用 HTTPS 请求
                .builder()

            //从我自己的服务器，获取临时访问我的腾讯云的密匙
            val crendentialUrl: String =
                PlutoConstant.SERVER_ADDRESS + "common/get/cosTempKey?type=" + cosEnum.uploadType
            // If the credential address cannot be parsed, the function returns null, so in both
            // upload methods the ?. calls create no task and register no callback.
            var crendentialUrlq: URL? = null
            try {
                crendentialUrlq = URL(crendentialUrl)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
                return null
            }

            // 使用自己搭建的临时密钥服务端获取临时密钥可以直接这样构造 SessionCredentialProvider
            val credentialProvider = SessionCredentialProvider(
                HttpRequest.Builder<String>()
                    .url(crendentialUrlq)
                    .method("GET")
                    .addHeader("token", SPUtil.getToken())
                    .build()
            )

            // 创建高级接口超时、传输等配置的 TransferConfig 对象
            val transferConfig = TransferConfig.Builder().build()

            // 创建 CosXmlService 对象，实现对象存储服务各项操作.
            val cosXmlService = CosXmlService(context, serviceConfig, credentialProvider)

            // 初始化 TransferManager
            return TransferManager(cosXmlService, transferConfig)
        }

        /**
         * 上传多个文件
         * @param files 文件的路径
         * @param context 上下文
         * @param uid 上传人uid
         * @param cosEnum 上传文件的类型（用于选择存储桶）
         * @param listener 上传的回调接口
         */
        fun upload(
            files: List<LocalMedia>, context: Context, uid: String,
            cosEnum: CosUploadEnum, listener: UploadSortListener, uploadTpe: String
        ) {
            // Because of subscribeOn below, this block runs on an IO thread. It only starts the
            // tasks, and the results arrive later from SDK callbacks, which call the emitter from
            // their own threads.
            Observable.create(ObservableOnSubscribe<List<ImageEntity>> { emitter ->
                val transferManager = getTransferManager(context, cosEnum)

                // Shared by every task callback and also used as their lock, so its size counts
                // the uploads that have succeeded.
                val list: MutableList<ImageEntity> = ArrayList()
                // Starts at 0 and is incremented before use, so the first file gets sort 1 and the
                // third gets sort 3.
                var i = 0 //图片的排序

                for (localMedia in files) {

                    ++i
                    // Copied into a val so each callback keeps its own file's position. The
                    // callbacks run after the loop has moved i on, and a captured var would give
                    // them its latest value.
                    val sort = i

                    // The text from the last '.' of uploadPath to its end becomes the extension of
                    // the cloud name: with uid 7, time 1234 and i 2, a.jpg is stored as
                    // 7_1234_2.jpg. A path without a '.' makes substring throw, and Rx turns that
                    // into onError.
                    val uploadPath: String
                    // A compressed file is uploaded from its compressPath. Otherwise the original
                    // path is used, replaced by androidQToPath on API 29 and above.
                    uploadPath = if (localMedia.isCompressed) {
                        val compressPath = localMedia.compressPath
                        Log.i("localMedia", "压缩路径-----$compressPath")
                        compressPath
                    } else {
                        var path = localMedia.path
                        if (Build.VERSION.SDK_INT >= 29) {
                            path = localMedia.androidQToPath
                        }

                        val compressPath = path
                        Log.i("localMedia", "未压缩路径-----$compressPath")
                        compressPath
                    }

                    //获取文件的格式（这里加一个.）
                    val substring = uploadPath.substring(
                        uploadPath.lastIndexOf("."),
                        uploadPath.length
                    )

                    //设置上传到云端的文件名
                    //												uid          时间戳
                    val prefix = uid + "_" + System.currentTimeMillis() + "_" + i + substring

                    //开始上传
                    val cosxmlUploadTask =
                        transferManager?.upload(cosEnum.bucket, prefix, uploadPath, null)


                    //设置回调接口
                    cosxmlUploadTask?.setCosXmlResultListener(object : CosXmlResultListener {

                        override fun onSuccess(
                            request: CosXmlRequest?,
                            result: CosXmlResult?
                        ) {
                            // The result is cast to the upload task's result type to read
                            // accessUrl, the full address of the stored object.
                            val uploadTaskResult = result as COSXMLUploadTask.COSXMLUploadTaskResult
                            Log.i(
                                "onSuccess(",
                                uploadTaskResult.accessUrl
                            )

                            // The entity takes the media's width, height and mime type along with
                            // the cloud URL. The value of sort records the file's place in the
                            // input, because callbacks finish in any order.
                            val imageEntity = ImageEntity(
                                -1,
                                uploadTaskResult.accessUrl,
                                -1,
                                ImageType.IMAGE_TYPE_LOCAL_FILE,
                                localMedia.width,
                                localMedia.height,
                                localMedia.mimeType,
                                false,
                                sort
                            )

                            // the SDK calls onSuccess on its upload threads, several at once: one result at a time
                            synchronized(list) {
                                list.add(imageEntity)

                                // Emits once, when the last upload succeeds. The list then holds
                                // one entry per file in completion order, and the receiver can use
                                // sort to restore the selection order.
                                if (list.size == files.size) {
                                    emitter.onNext(list)
                                }
                            }
                        }

                        override fun onFail(
                            request: CosXmlRequest?,
                            exception: CosXmlClientException?,
                            serviceException: CosXmlServiceException?
                        ) {
                            Log.i("onFail", serviceException.toString())
                            // several uploads may fail: only the first failure ends the stream
                            synchronized(list) {
                                if (!emitter.isDisposed) {
                                    emitter.onError(Throwable())
                                }
                            }
                        }
                    })
                }


            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<ImageEntity>>{
                    override fun onSubscribe(d: Disposable) {
                    }

                    // Runs on the main thread because of observeOn, and passes the whole list in
                    // one call together with the caller's uploadTpe.
                    override fun onNext(t: List<ImageEntity>) {
                        listener.success(t, uploadTpe)
                    }

                    // Any failure ends here, including an exception thrown inside the create
                    // block, and the listener receives no detail of the cause.
                    override fun onError(e: Throwable) {
                        listener.filed()
                    }

                    override fun onComplete() {

                    }
                })

        }


        /**
         * 上传单个文件，上传成功后通过 listener 回调文件的访问地址（完整路径）
         * @param path 本地文件的路径
         * @param context 上下文
         * @param uid 用户的uid
         * @param cosEnum 上传文件的类型（用于选择存储桶）
         */
        fun upload(
            path: String, context: Context, uid: String, cosEnum: CosUploadEnum,
            listener: UploadSortListener, uploadTpe: String
        ) {

            // Follows the same flow for one file. The cloud name always ends in _0 plus the
            // extension, so uid 7 with b.png gives 7_1234_0.png at time 1234.
            Observable.create(ObservableOnSubscribe<String> { emitter ->
                val transferManager = getTransferManager(context, cosEnum)

                //获取文件的格式（这里加一个.）
                val substring = path.substring(
                    path.lastIndexOf("."),
                    path.length
                )

                //设置上传到云端的文件名
                //												uid          时间戳
                val prefix = uid + "_" + System.currentTimeMillis() + "_0" + substring

                //开始上传
                val cosxmlUploadTask =
                    transferManager?.upload(cosEnum.bucket, prefix, path, null)


                //设置回调接口
                cosxmlUploadTask?.setCosXmlResultListener(object : CosXmlResultListener {

                    override fun onSuccess(
                        request: CosXmlRequest?,
                        result: CosXmlResult?
                    ) {
                        val uploadTaskResult = result as COSXMLUploadTask.COSXMLUploadTaskResult
                        Log.i(
                            "onSuccess(",
                            uploadTaskResult.accessUrl
                        )
                        // Passes the full access URL on, and the observer forwards it unchanged to
                        // the listener.
                        emitter.onNext(uploadTaskResult.accessUrl)
                    }

                    override fun onFail(
                        request: CosXmlRequest?,
                        exception: CosXmlClientException?,
                        serviceException: CosXmlServiceException?
                    ) {
                        Log.i("onFail", serviceException.toString())
                        // Unlike the multi-file version there is no disposed check here, since
                        // this subscription has only one task that can fail.
                        emitter.onError(Throwable())

                    }
                })
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String>{
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: String) {
                        // Runs on the main thread and receives the URL string and the caller's
                        // uploadTpe.
                        listener.success(t, uploadTpe)
                    }

                    override fun onError(e: Throwable) {
                        // The Throwable from onFail has no message, so this trace shows only where
                        // it was created. An exception thrown in the create block, such as one for
                        // a missing extension, prints its real cause.
                        e.printStackTrace()
                        listener.filed()
                    }

                    override fun onComplete() {

                    }
                })

        }
    }
}
