/*
 * Derives a user's IM signature by hashing a fixed prefix plus the user id with MD5Utils.md5.
 */
package com.ralvovio.monster.util.imutil

import com.ralvovio.monster.util.encryption.MD5Utils

/**
 * 即时通讯的用户签名。即时通讯服务由本地替身提供，它信任签名，所以签名只由用户 id 算出，不含任何密钥
 */
object GenerateTestUserSig {

    @JvmStatic
    fun genTestUserSig(userId: String): String = MD5Utils.md5("usersig:$userId")
}
