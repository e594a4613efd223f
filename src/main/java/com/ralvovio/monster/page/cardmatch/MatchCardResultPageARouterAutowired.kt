/*
 * Sets MatchCardResultPage.type from the launching intent's "type" string extra during router
 * injection, keeping the current value when the extra is absent.
 */
package com.ralvovio.monster.page.cardmatch

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the "$$ARouter$$Autowired" suffix on the target class name
class `MatchCardResultPage$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if the target is another class.
        val substitute = target as MatchCardResultPage
        substitute.type = substitute.intent.getStringExtra("type") ?: substitute.type
    }
}
