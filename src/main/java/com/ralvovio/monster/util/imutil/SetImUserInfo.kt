/*
 * Writes profile fields for the current user into the IM SDK. setUserInfo sends nickname, avatar
 * URL and the avatar frames wrapped in IMCustomUserInfo JSON under "UserInfo". setChatConfig sends
 * the worn chat frame as JSON under "ChatCon", or an empty value to clear it. Each method builds a
 * fresh V2TIMUserFullInfo holding only the fields it sets and passes it to save, which calls
 * setSelfInfo asynchronously.
 */
package com.ralvovio.monster.util.imutil

import android.util.Log
import com.google.gson.Gson
import com.ralvovio.library.im.IMCustomUserInfo
import com.ralvovio.monster.entity.props.ChatFrameShop
import com.ralvovio.monster.entity.user.User
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo

/**
 * 把用户资料写入 IM 资料：昵称、头像，以及自定义字段 "UserInfo"（IMCustomUserInfo）和 "ChatCon"（ChatConfig 的 JSON）
 */
object SetImUserInfo {

    private val gson = Gson()

    /** 昵称、头像与头像框 */
    @JvmStatic
    fun setUserInfo(user: User) {
        val info = IMCustomUserInfo()
        info.userConfig.stillAvatarFrame = user.stillAvatarFrame
        info.userConfig.dynamicAvatarFrame = user.dynamicAvatarFrame
        val full = V2TIMUserFullInfo()
        full.setNickname(user.name)
        full.setFaceUrl(user.portrait)
        // Kotlin's toByteArray encodes as UTF-8. Each call carries only the "UserInfo" key in
        // customInfo.
        full.customInfo = hashMapOf("UserInfo" to gson.toJson(info).toByteArray())
        save(full)
    }

    /** 佩戴的聊天框；空的 ChatFrameShop（没有背景图）表示取消佩戴 */
    @JvmStatic
    fun setChatConfig(shop: ChatFrameShop) {
        // 与 ChatConfig 的 JSON 字段一致
        val json = if (shop.bgImgUrl.isNullOrEmpty()) "" else gson.toJson(
            mapOf(
                "chatBG" to shop.bgImgUrl,
                "textColor" to shop.textColor,
                "time" to if (shop.sellMethod == ChatFrameShop.SELL_METHOD_PERMANENT) -1L else shop.effectiveTime,
                "svgLTPath" to shop.svgaLT,
                "svgRTPath" to shop.svgaRT,
                "svgLBPath" to shop.svgaLB,
                "svgRBPath" to shop.svgaRB
            )
        )
        // The value is an empty byte array when the frame has no background image. Otherwise
        // "time" is -1 for a permanently sold frame and effectiveTime for any other sell method.
        val full = V2TIMUserFullInfo()
        full.customInfo = hashMapOf("ChatCon" to json.toByteArray())
        save(full)
    }

    /**
     * Neither caller learns the outcome. Success and error codes are only written to the debug
     * log, so nothing retries a failed update.
     */
    private fun save(info: V2TIMUserFullInfo) {
        V2TIMManager.getInstance().setSelfInfo(info, object : V2TIMCallback {
            override fun onSuccess() {
                Log.d("IM资料", "设置成功")
            }

            override fun onError(code: Int, desc: String?) {
                Log.d("IM资料", "设置失败$code $desc")
            }
        })
    }
}
