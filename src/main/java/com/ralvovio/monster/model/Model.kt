/*
 * Wraps the Api network calls for profiles, relations, block lists, reports, content review,
 * visitors, greetings and IM history, and stores each response in a SingleLiveEvent field that
 * screens observe. Every request method except getHistoryMsg follows the same path: getService()
 * supplies an Api instance, AndroidSchedulerTransformer and then ExceptionTransformer are composed
 * onto the call, and a BaseObserver built with this Model stores the payload in one field from
 * onResult. Several methods write to the same field (user, usersInfo, stringResult), so an
 * observer of a shared field receives whichever of those requests answered last. getHistoryMsg
 * builds its own URL and JSON body, uses the C-variant transformers with a plain RxJava Observer,
 * and delivers its result only from onNext.
 */
package com.ralvovio.monster.model

import android.util.Log

import com.google.gson.Gson
import com.cytevia.navigation.model.BaseModel
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.api.Api
import com.ralvovio.monster.base.model.BaseObserver
import com.ralvovio.monster.base.model.SingleLiveEvent
import com.ralvovio.monster.entity.ServerConfig
import com.ralvovio.monster.entity.SystemNoticeEntity
import com.ralvovio.monster.entity.dynamic.UserLike
import com.ralvovio.monster.entity.im.IMHistoryMsg
import com.ralvovio.monster.entity.index.DynamicEntity
import com.ralvovio.monster.entity.index.ReportResultEntity
import com.ralvovio.monster.entity.user.ApkVersion
import com.ralvovio.monster.entity.user.AtInfoEntity
import com.ralvovio.monster.entity.user.EmotionStateEntity
import com.ralvovio.monster.entity.user.SayHeyEntity
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.entity.user.UserCard
import com.ralvovio.monster.entity.user.UserV2
import com.ralvovio.monster.entity.user.VisitorsEntity
import com.ralvovio.monster.retrofit.AndroidCSchedulerTransformer
import com.ralvovio.monster.retrofit.AndroidSchedulerTransformer
import com.ralvovio.monster.retrofit.ExceptionCTransformer
import com.ralvovio.monster.retrofit.ExceptionTransformer
import com.ralvovio.monster.retrofit.ResultException
import com.ralvovio.monster.util.data.ConvertPhotoListUtil
import com.ralvovio.monster.util.imutil.GenerateTestUserSig

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.MediaType
import okhttp3.RequestBody

class Model :BaseModel<Api>(){
    /**
     * Set by both editUser and editSingleUser, so an observer sees the returned User from either
     * kind of edit without knowing which one produced it.
     */
    val user = SingleLiveEvent<User>()
    val emotionStateList = SingleLiveEvent<List<EmotionStateEntity>>()
    /**
     * Receives the photo-converted card from editCard only; getUserCard below is the separate
     * channel for getCardInfo, so an edit result and a plain fetch reach different observers.
     */
    val userCard = SingleLiveEvent<UserCard>()
    val getUserCard = SingleLiveEvent<UserCard>()
    /**
     * Holds the Int returned by attentionUser, passed through without any change.
     */
    val attentionResult = SingleLiveEvent<Int>()
    val userInfo = SingleLiveEvent<User>()
    val userInfoV2 = SingleLiveEvent<UserV2>()
    /**
     * Shared by getFollowList, getFansList and getBlackList; the list carries no mark of which
     * request produced it, so a screen that starts more than one of these at once cannot tell the
     * results apart.
     */
    val usersInfo = SingleLiveEvent<List<User>>()
    /**
     * Shared by createRelation, addBlackList, processReport, logoutAccount, replayHey and
     * chatUser; the value is the server string of whichever of those calls finished last.
     */
    val stringResult = SingleLiveEvent<String>()
    val reviewResult = SingleLiveEvent<String>()
    val getCodeResult = SingleLiveEvent<String>()
    val getCodeError = SingleLiveEvent<ResultException>()
    val reportResult = SingleLiveEvent<String>()
    val reportListResult = SingleLiveEvent<List<ReportResultEntity>>()
    val removeBlackListResult = SingleLiveEvent<String>()
    val receivedLikes = SingleLiveEvent<List<UserLike>>()
    val atInfoList = SingleLiveEvent<List<AtInfoEntity>>()
    /**
     * The property and the method checkVersion share a name, which Kotlin allows; inside the
     * method, checkVersion.value refers to this field.
     */
    val checkVersion = SingleLiveEvent<ApkVersion>()
    val systemMsgList = SingleLiveEvent<List<SystemNoticeEntity>>()
    val serverConfigResult = SingleLiveEvent<ServerConfig>()
    /**
     * Filled only from getHistoryMsg's onNext, never through a BaseObserver.
     */
    val imHistoryMsg = SingleLiveEvent<IMHistoryMsg>()
    val reviewDynamics = SingleLiveEvent<List<DynamicEntity>>()
    val visitorsRecords = SingleLiveEvent<List<VisitorsEntity>>()
    val sayHey = SingleLiveEvent<String>()
    val receiveSayHey = SingleLiveEvent<List<SayHeyEntity>>()
    val cleanSuccess = SingleLiveEvent<String>()
    /**
     * Sends all six profile fields in one request; the observer is built with only the Model,
     * unlike most calls below that also pass a flag or a page index.
     */
    fun editUser(portrait:String,name:String,gender:Int,birthday:Long,constellation:String,signature:String){
        getService().editUser(portrait,name,gender,birthday,constellation,signature)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<User>(this){
                override fun onResult(t: User) {
                    user.value = t
                }

            })
    }
    /**
     * Edits the single field named by type; the response lands in the same user field as editUser.
     */
    fun editSingleUser(type:String,content:String){
        getService().editSingleUser(type,content)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<User>(this){
                override fun onResult(t: User) {
                    user.value = t
                }
            })
    }
    /**
     * isShowLoading is handed to the observer unchanged, so each caller chooses it per edit.
     */
    fun editCard(editType:String,content:String,isShowLoading:Boolean){
        getService().editCard(editType,content)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<UserCard>(this,isShowLoading){
                override fun onResult(t: UserCard) {
                    // The card passes through convertPhotoList before it is stored, so observers
                    // of userCard get the converted card rather than the raw response.
                    userCard.value = ConvertPhotoListUtil.convertPhotoList(t)
                }
            })
    }
    /**
     * The server string goes to the shared stringResult, and the observer gets false as its flag.
     */
    fun createRelation(relationUserId:Long,relationType:Int){
        getService().createRelation(relationUserId,relationType)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this,false){
                override fun onResult(t: String) {
                    stringResult.value = t
                }
            })
    }
    /**
     * Takes no arguments and stores the converted card in getUserCard, not userCard.
     */
    fun getCardInfo(){
        getService().getCardInfo()
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object :BaseObserver<UserCard>(this,-1){
                override fun onResult(t: UserCard) {
                    getUserCard.value = ConvertPhotoListUtil.convertPhotoList(t)
                }

            })
    }
    fun deletePhoto(photoType:String,photoId:Long){
        getService().deletePhoto(photoType,photoId)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<UserCard>(this,false){
                override fun onResult(t: UserCard) {
                    // Applies the same photo conversion as editCard and getCardInfo to the card
                    // returned after deletion.
                    deletePhotoResult.value = ConvertPhotoListUtil.convertPhotoList(t)
                }

            })
    }
    /**
     * userId and attentionUserId are forwarded as given; isShowLoading goes to the observer
     * unchanged.
     */
    fun attentionUser(userId:Long,attentionUserId:Long,isShowLoading: Boolean){
        getService().attentionUser(userId,attentionUserId)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<Int>(this,isShowLoading){
                override fun onResult(t: Int) {
                    attentionResult.value = t
                }
            })
    }
    fun getUserInfo(userId:Long){
        getService().getUserInfo(userId)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<User>(this,false){
                override fun onResult(t: User) {
                    userInfo.value = t
                }
            })
    }
    /**
     * type is forwarded to the Api as given; the result goes to userInfoV2, kept apart from
     * userInfo, which getUserInfo fills.
     */
    fun getUserInfoV2(userId: Long,type: String){
        getService().getUserInfoV2(userId,type)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<UserV2>(this,false){
                override fun onResult(t: UserV2) {
                    userInfoV2.value = t
                }
            })
    }
    /**
     * Paged request: the page size is always PlutoConstant.PAGE_LOADING_SIZE, and pageIndex is
     * passed both to the Api and to the observer, the same pattern used by every paged method in
     * this class.
     */
    fun getFollowList(userId:Long,pageIndex:Int){
        getService().getFollowList(userId,pageIndex,PlutoConstant.PAGE_LOADING_SIZE)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<List<User>>(this,pageIndex){
                override fun onResult(t: List<User>) {
                    usersInfo.value = t
                }
            })
    }
    /**
     * Same shape as getFollowList, and it writes to the same usersInfo field.
     */
    fun getFansList(userId: Long,pageIndex: Int){
        getService().getFansList(userId,pageIndex,PlutoConstant.PAGE_LOADING_SIZE)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<List<User>>(this,pageIndex){
                override fun onResult(t: List<User>) {
                    usersInfo.value = t
                }

            })
    }
    /**
     * Needs no userId, only the page; results also land in usersInfo.
     */
    fun getBlackList(pageIndex: Int){
        getService().getBlackList(pageIndex,PlutoConstant.PAGE_LOADING_SIZE)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object :  BaseObserver<List<User>>(this,pageIndex){
                override fun onResult(t: List<User>) {
                    usersInfo.value = t
                }

            })
    }
    /**
     * Uses the three-argument observer, loading flag plus page index, the form shared by
     * reportList, getSystemMsg, getReviewDynamic, getVisitorRecords and getHeyList.
     */
    fun getLikes(pageIndex: Int,isShowLoading: Boolean){
        getService().getLike(pageIndex,PlutoConstant.PAGE_LOADING_SIZE)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<List<UserLike>>(this,isShowLoading,pageIndex){
                override fun onResult(t: List<UserLike>) {
                    receivedLikes.value = t
                }
            })
    }
    /**
     * Paged like the others but with the two-argument observer, so the caller cannot set the
     * loading flag here.
     */
    fun getAtMine(pageIndex: Int){
        getService().getAtMine(pageIndex,PlutoConstant.PAGE_LOADING_SIZE)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<List<AtInfoEntity>>(this,pageIndex){
                override fun onResult(t: List<AtInfoEntity>) {
                    atInfoList.value = t
                }
            })
    }
    /**
     * Passes true to the observer, and the list goes to emotionStateList unchanged.
     */
    fun getEmotionList(){
        getService().getEmotionList()
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<List<EmotionStateEntity>>(this,true){
                override fun onResult(t: List<EmotionStateEntity>) {
                    emotionStateList.value = t
                }

            })
    }
    /**
     * Reports through the shared stringResult, whereas removeBlackList has a dedicated field.
     */
    fun addBlackList(blackUserId:Long){
        getService().addBlackList(blackUserId)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this,true){
                override fun onResult(t: String) {
                    stringResult.value = t
                }

            })
    }
    /**
     * Removal has its own removeBlackListResult, so a block list screen can react to removals
     * alone without mixing in other string results.
     */
    fun removeBlackList(blackUserId: Long){
        getService().removeBlackList(blackUserId)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this,true){
                override fun onResult(t: String) {
                    removeBlackListResult.value = t
                }
            })
    }
    /**
     * Passes false to the observer; the ApkVersion reply is stored as is.
     */
    fun checkVersion(){
        getService().checkVersion()
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<ApkVersion>(this,false){
                override fun onResult(t: ApkVersion) {
                    checkVersion.value = t
                }
            })
    }
    /**
     * type, id and reason are forwarded unchanged, and the reply goes to reportResult, not
     * stringResult.
     */
    fun report(type:Int,id:Long,reason: String){
        getService().report(type,id,reason)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this,true){
                override fun onResult(t: String) {
                    reportResult.value = t
                }

            })
    }
    /**
     * type is forwarded along with the page arguments; the page goes to reportListResult.
     */
    fun reportList(type:Int,pageIndex: Int,isShowLoading: Boolean){
        getService().reportList(type,pageIndex,PlutoConstant.PAGE_LOADING_SIZE)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<List<ReportResultEntity>>(this,isShowLoading,pageIndex){
                override fun onResult(t: List<ReportResultEntity>) {
                    reportListResult.value = t
                }
            })
    }
    /**
     * The reply lands in the shared stringResult, so a screen that also creates relations or
     * blocks users sees those replies on the same field.
     */
    fun processReport(reportId:Long,processType:Int){
        getService().processReport(reportId,processType)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this,true){
                override fun onResult(t: String) {
                    stringResult.value = t
                }

            })
    }
    /**
     * Follows the paged pattern with a caller-chosen loading flag; the notices go to
     * systemMsgList.
     */
    fun getSystemMsg(pageIndex: Int,isShowLoading: Boolean){
        getService().getSystemMsg(pageIndex,PlutoConstant.PAGE_LOADING_SIZE)
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object :  BaseObserver<List<SystemNoticeEntity>>(this,isShowLoading,pageIndex){
                override fun onResult(t: List<SystemNoticeEntity>) {
                    systemMsgList.value = t
                }

            })
    }
    /**
     * Also writes the shared stringResult, so a value there only signals the end of logout when no
     * other call that uses that field is pending.
     */
    fun logoutAccount(){
        getService().logoutAccount()
            .compose(AndroidSchedulerTransformer())
            .compose(ExceptionTransformer())
            .subscribe(object : BaseObserver<String>(this,true){
                override fun onResult(t: String) {
                    stringResult.value = t
                }

            })
    }
    /**
     * Passes false to the observer; the ServerConfig reply is stored unchanged.
     */
    fun getServerConfig(){
        getService().getServerConfig()
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<ServerConfig>(this,false){
                    override fun onResult(t: ServerConfig) {
                        serverConfigResult.value = t
                    }

                })
    }
    // Fetches roaming chat history between two accounts through the IM admin REST API
    fun getHistoryMsg(fromAccount:String,toAccount:String,minTime:Long,maxTime:Long,LastMsgKey: String){
        // The signature is generated for the fixed identifier pluto, which is also sent as the
        // identifier parameter, so the two must be changed together.
        val urlPath = PlutoConstant.SERVER_ADDRESS + "v4/openim/admin_getroammsg?usersig="+GenerateTestUserSig.genTestUserSig("pluto")+"&identifier=pluto&sdkappid=YOUR_SDK_APP_ID&contenttype=json"
        Log.d("查询的id","fromAccount:$fromAccount---toAccount$toAccount")
        // mutableMapOf gives a LinkedHashMap, so Gson writes keys in insertion order, for example
        // {"From_Account":"a","To_Account":"b","MaxCnt":500,"MaxTime":t2,"MinTime":t1,"LastMsgKey":"k"};
        // the value type Any lets strings, the Int and the Longs share one map.
        val body:MutableMap<String,Any> = mutableMapOf()
        body["From_Account"] = fromAccount
        body["To_Account"] = toAccount
        // Fixed cap of 500 messages per request; callers have no parameter to change it.
        body["MaxCnt"] = 500
        body["MaxTime"] = maxTime
        body["MinTime"] = minTime
        // The key is sent exactly as passed; the parameter's capitalised name matches the JSON key
        // it fills.
        body["LastMsgKey"] = LastMsgKey
        val gson = Gson()
        val json = gson.toJson(body)
        // The JSON string becomes the request body with media type application/json.
        val requestBody = RequestBody.create(MediaType.parse("application/json"), json)

        val service = getService()
        // The complete URL is passed to the Api along with the body, and the C-variant
        // transformers replace the pair used everywhere else in this class.
        service.getHistoryMsg(urlPath,requestBody)
                .compose(AndroidCSchedulerTransformer())
                .compose(ExceptionCTransformer())
                .subscribe(object : Observer<IMHistoryMsg>{
                    override fun onSubscribe(d: Disposable) {

                    }

                    // Each emitted IMHistoryMsg replaces the previous value of imHistoryMsg, and
                    // the whole response is also written to the log.
                    override fun onNext(t: IMHistoryMsg) {
                        Log.e("IM回调",t.toString())
                        imHistoryMsg.value = t

                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }

                })

    }
    /**
     * Paged fetch with a caller-chosen loading flag; the items go to reviewDynamics.
     */
    fun getReviewDynamic(pageIndex: Int,isShowLoading: Boolean){
        getService().getReviewDynamic(pageIndex,PlutoConstant.PAGE_LOADING_SIZE)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<List<DynamicEntity>>(this,isShowLoading,pageIndex){
                    override fun onResult(t: List<DynamicEntity>) {
                        reviewDynamics.value = t
                    }
                })
    }
    /**
     * dynamicId and reviewType are forwarded unchanged; the reply has its own reviewResult field,
     * so review screens do not share stringResult.
     */
    fun reviewDynamic(dynamicId: Long,reviewType:Int){
        getService().reviewDynamic(dynamicId,reviewType)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<String>(this,true){
                    override fun onResult(t: String) {
                        reviewResult.value = t
                    }

                })
    }
    /**
     * The Api method is getVisitorRecord while the field is visitorsRecords; paging follows the
     * same pattern as the other lists.
     */
    fun getVisitorRecords(pageIndex: Int,isShowLoading: Boolean){
        getService().getVisitorRecord(pageIndex,PlutoConstant.PAGE_LOADING_SIZE)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<List<VisitorsEntity>>(this,isShowLoading,pageIndex){
                    override fun onResult(t: List<VisitorsEntity>) {
                        visitorsRecords.value = t
                    }

                })
    }
    /**
     * The reply goes to the field named sayHey, which has the same name as this method; inside the
     * method, sayHey.value means the field.
     */
    fun sayHey(userId: Long,content:String){
        getService().sayHey(userId,content)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<String>(this,true){
                    override fun onResult(t: String) {
                        sayHey.value = t
                    }

                })
    }
    /**
     * Calls the Api's receiveHey with the standard page size; the list is stored in receiveSayHey.
     */
    fun getHeyList(pageIndex: Int,isShowLoading: Boolean){
        getService().receiveHey(pageIndex,PlutoConstant.PAGE_LOADING_SIZE)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<List<SayHeyEntity>>(this,isShowLoading,pageIndex){
                    override fun onResult(t: List<SayHeyEntity>) {
                        receiveSayHey.value = t
                    }

                })
    }
    /**
     * Takes no arguments and passes false to the observer; cleanSuccess receives the server
     * string.
     */
    fun cleanHey(){
        getService().cleanHey()
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<String>(this,false){
                    override fun onResult(t: String) {
                        cleanSuccess.value = t
                    }

                })
    }
    /**
     * Unlike sayHey and cleanHey, the reply goes to the shared stringResult instead of a
     * greeting-specific field.
     */
    fun replayHey(id:Long){
        getService().replayHey(id)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<String>(this,false){
                    override fun onResult(t: String) {
                        stringResult.value = t
                    }

                })
    }
    /**
     * Takes no arguments, passes true to the observer and also writes the shared stringResult.
     */
    fun chatUser(){
        getService().chatUser()
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<String>(this,true){
                    override fun onResult(t: String) {
                        stringResult.value = t
                    }
                })
    }
    /**
     * Returns the Class object for Api, the same type argument given to BaseModel, so both refer
     * to one interface.
     */
    override fun getServiceClass(): Class<Api> = Api::class.java
}
