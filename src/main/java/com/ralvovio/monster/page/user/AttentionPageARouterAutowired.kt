/*
 * Fills AttentionPage's type field from the launching intent's "type" string extra and looks up
 * ARouter's SerializationService during injection.
 */
package com.ralvovio.monster.page.user

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AttentionPage$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = `object` as AttentionPage
        // A missing extra leaves type null.
        substitute.type = substitute.intent.getStringExtra("type")
    }
}
