/*
 * Fills a BottlePage's bottleUser from the serializable intent extra under the key "user", as an
 * ARouter ISyringe, after looking up ARouter's SerializationService; inject must be given a
 * BottlePage or the cast fails.
 */
package com.ralvovio.monster.page.bottle

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.monster.entity.user.BottleUserInfo

class `BottlePage$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = target as BottlePage
        substitute.bottleUser = substitute.intent.getSerializableExtra("user") as BottleUserInfo?
    }
}
