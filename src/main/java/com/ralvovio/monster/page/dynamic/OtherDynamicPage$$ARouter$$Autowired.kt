/*
 * Fills an OtherDynamicPage's type and name from the launching intent's "type" and "content"
 * extras, keeping each field's current value when that extra is absent.
 */
package com.ralvovio.monster.page.dynamic

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `OtherDynamicPage$$ARouter$$Autowired` : ISyringe {

    private var serializationService:SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException for any other target class.
        val t = target as OtherDynamicPage
        t.type = t.intent.getStringExtra("type") ?: t.type
        t.name = t.intent.getStringExtra("content") ?: t.name
    }
}
