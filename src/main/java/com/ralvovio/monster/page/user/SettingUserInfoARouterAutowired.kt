/*
 * Copies the launching intent's routing extras into SettingUserInfo's public fields when injection
 * runs for it. "type" falls back to the field's current value, "content" is read as a serialized
 * User, and "login_type" and "open_id" are read as strings.
 */
package com.ralvovio.monster.page.user

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.monster.entity.user.User

class `SettingUserInfo$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as SettingUserInfo
        substitute.type = substitute.intent.getBooleanExtra("type", substitute.type)
        substitute.user = substitute.intent.getSerializableExtra("content") as User?
        substitute.loginType = substitute.intent.getStringExtra("login_type")
        substitute.openId = substitute.intent.getStringExtra("open_id")
    }
}
