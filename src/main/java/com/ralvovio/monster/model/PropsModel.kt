/*
 * Wraps each props, gift, frame and profile-edit call of PropsApi in an RxJava chain and publishes
 * the server's result into one of the SingleLiveEvent fields that observers of this model read.
 * Every method takes the same path: get the service from BaseModel, compose
 * AndroidSchedulerTransformer and then ExceptionTransformer, and subscribe a BaseObserver built
 * with this model, whose onResult stores the payload. The methods return nothing, so a caller must
 * observe the matching field to receive the outcome. Nothing here stops a second call while one is
 * in flight, and each result overwrites the field's value.
 */
package com.ralvovio.monster.model

import com.cytevia.navigation.model.BaseModel
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.api.PropsApi
import com.ralvovio.monster.base.model.BaseObserver
import com.ralvovio.monster.base.model.SingleLiveEvent
import com.ralvovio.monster.entity.props.ChatFrameShop
import com.ralvovio.monster.entity.props.GiftDTO
import com.ralvovio.monster.entity.props.PropsShopDTO
import com.ralvovio.monster.entity.props.SendGiftRecord
import com.ralvovio.monster.entity.user.AvatarFrameShop
import com.ralvovio.monster.entity.user.User
import com.ralvovio.monster.retrofit.AndroidSchedulerTransformer
import com.ralvovio.monster.retrofit.ExceptionTransformer
import com.tencent.qcloud.tim.uikit.entity.PropsGift

/**
 * Only the onResult overrides below assign these fields, so within this class a failed call leaves
 * each field at its previous value.
 */
class PropsModel : BaseModel<PropsApi>() {
    //道具商店
    val propsDTO: SingleLiveEvent<PropsShopDTO> = SingleLiveEvent()
    //购买道具成功
    val buySuccess: SingleLiveEvent<String> = SingleLiveEvent()
    //头像框商店
    val avatarFrames: SingleLiveEvent<List<AvatarFrameShop>> = SingleLiveEvent()
    //购买头像框
    val buyAvatarFrames: SingleLiveEvent<String> = SingleLiveEvent()
    //购买聊天气泡
    val buyChatFrames: SingleLiveEvent<String> = SingleLiveEvent()
    //佩戴头像框
    val wearAvatarFrames: SingleLiveEvent<User> = SingleLiveEvent()
    //取消头像框
    val cancelAvatarFrames: SingleLiveEvent<User> = SingleLiveEvent()
    //编辑个人信息
    val user: SingleLiveEvent<User> = SingleLiveEvent()
    //礼物列表
    val gifts: SingleLiveEvent<GiftDTO> = SingleLiveEvent()
    //赠送礼物
    val sendGiftResult: SingleLiveEvent<String> = SingleLiveEvent()
    //接收礼物
    val receiveGifts: SingleLiveEvent<List<SendGiftRecord>> = SingleLiveEvent()
    //礼物墙
    val giftWall: SingleLiveEvent<List<PropsGift>> = SingleLiveEvent()
    //聊天气泡商城列表
    val chatFrameShops: SingleLiveEvent<List<ChatFrameShop>> = SingleLiveEvent()

    /**
     * type is forwarded to the API unchanged, and BaseObserver's loading flag is left at its
     * default because only this model is passed. The shop DTO lands in propsDTO.
     */
    fun getPropsList(type: Int) {
        getService().getPropsList(type)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<PropsShopDTO>(this) {
                    override fun onResult(t: PropsShopDTO) {
                        propsDTO.value = t
                    }
                })
    }

    /**
     * Buys without asking BaseObserver to show loading. The returned string goes to buySuccess,
     * which thankGift also writes, so an observer of buySuccess receives both outcomes and must
     * know which call it made to tell them apart.
     */
    fun buyProps(propsId: Long) {
        getService().buyProps(propsId)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<String>(this, isShowLoading = false) {
                    override fun onResult(t: String) {
                        buySuccess.value = t
                    }
                })
    }

    /**
     * type selects which single profile field changes and content is its new value, which may be
     * null and is forwarded as is. The User the server returns replaces the value of user.
     */
    fun editSingleUser(type: String, content: String?) {
        getService().editSingleUser(type, content)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<User>(this) {
                    override fun onResult(t: User) {
                        user.value = t
                    }
                })
    }

    /**
     * Loads the avatar frame shop with isShowLoading = false and publishes the list to
     * avatarFrames. buyAvatarFrame reports to a different field, so refreshing the shop after a
     * purchase means calling this again.
     */
    fun getAvatarFrames_2() {
        getService().getAvatarFrames()
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<List<AvatarFrameShop>>(this, isShowLoading = false) {
                    override fun onResult(t: List<AvatarFrameShop>) {
                        avatarFrames.value = t
                    }
                })
    }

    /**
     * Passes true for the loading flag and 1 in the slot where receiveGifts passes its page index.
     * The wear, cancel, giftList and buyChatFrame calls use the same pair.
     */
    fun buyAvatarFrame(propsId: Long) {
        getService().buyAvatarFrame(propsId)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<String>(this, true, 1) {
                    override fun onResult(t: String) {
                        buyAvatarFrames.value = t
                    }
                })
    }

    fun wearAvatarFrame(avatarFrameId: Long) {
        getService().wear(avatarFrameId)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<User>(this, true, 1) {
                    override fun onResult(t: User) {
                        wearAvatarFrames.value = t
                    }
                })
    }

    fun cancelAvatarFrame(avatarFrameId: Long) {
        getService().cancel(avatarFrameId)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<User>(this, true, 1) {
                    override fun onResult(t: User) {
                        cancelAvatarFrames.value = t
                    }
                })
    }

    fun giftList() {
        getService().giftList()
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<GiftDTO>(this, true, 1) {
                    override fun onResult(t: GiftDTO) {
                        gifts.value = t
                    }
                })
    }

    /**
     * All six arguments reach the API in the same order. count is not checked here, so zero or
     * negative values go to the server untouched. The loading flag is true, and the third
     * BaseObserver argument keeps its default.
     */
    fun sendGift(userId: Long, sendType: String, giftId: Long, businessId: Long, count: Int, scenes: String) {
        getService().sendGift(userId, sendType, giftId, businessId, count, scenes)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<String>(this, true) {
                    override fun onResult(t: String) {
                        sendGiftResult.value = t
                    }
                })
    }

    /**
     * pageIndex is used twice: as the page requested from getReceiveGift, with
     * PlutoConstant.PAGE_LOADING_SIZE as the page size, and as the third BaseObserver argument.
     * The caller also decides whether loading is shown. Each page replaces receiveGifts rather
     * than being appended, so joining page 1 and then page 2 is left to the observer.
     */
    fun receiveGifts(dynamicId: Long, pageIndex: Int, isShowLoading: Boolean) {
        getService().getReceiveGift(dynamicId, pageIndex, PlutoConstant.PAGE_LOADING_SIZE)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<List<SendGiftRecord>>(this, isShowLoading, pageIndex) {
                    override fun onResult(t: List<SendGiftRecord>) {
                        receiveGifts.value = t
                    }
                })
    }

    /**
     * The thank reply is stored in buySuccess rather than in a gift-specific field, sharing that
     * event with buyProps.
     */
    fun thankGift(giftId: Long) {
        getService().thankGift(giftId)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<String>(this, isShowLoading = false) {
                    override fun onResult(t: String) {
                        buySuccess.value = t
                    }
                })
    }

    /**
     * uid picks whose gift wall is fetched. The list goes to giftWall with no loading indicator.
     */
    fun giftWall(uid: Long) {
        getService().giftWall(uid)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<List<PropsGift>>(this, isShowLoading = false) {
                    override fun onResult(t: List<PropsGift>) {
                        giftWall.value = t
                    }
                })
    }

    /**
     * Fetches the chat bubble shop quietly and publishes it to chatFrameShops. Purchases made
     * through buyChatFrame do not update this list.
     */
    fun chatFrameList() {
        getService().chatFrameList()
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<List<ChatFrameShop>>(this, isShowLoading = false) {
                    override fun onResult(t: List<ChatFrameShop>) {
                        chatFrameShops.value = t
                    }
                })
    }

    /**
     * The purchase reply goes to buyChatFrames, kept apart from chatFrameShops, so observers of
     * the shop list see no change until chatFrameList runs again.
     */
    fun buyChatFrame(propsId: Long) {
        getService().buyChatFrame(propsId)
                .compose(AndroidSchedulerTransformer())
                .compose(ExceptionTransformer())
                .subscribe(object : BaseObserver<String>(this, true, 1) {
                    override fun onResult(t: String) {
                        buyChatFrames.value = t
                    }
                })
    }

    /**
     * BaseModel is parameterised with PropsApi. This returns the matching Class object, which fits
     * the PropsApi type that getService() gives every method above.
     */
    override fun getServiceClass(): Class<PropsApi> {
        return PropsApi::class.java
    }
}
