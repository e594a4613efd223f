/*
 * Copies the "type" and "id" intent extras into a ReceiveGiftPage, keeping each field's current
 * default when its extra is absent. `getLongExtra` falls back to `dynamicId`, so a missing "id"
 * leaves -1.
 */
package com.ralvovio.monster.page.gift

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `ReceiveGiftPage$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    public override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ReceiveGiftPage
        substitute.type = substitute.intent.getStringExtra("type")  ?: substitute.type
        substitute.dynamicId = substitute.intent.getLongExtra("id",substitute.dynamicId)
    }
}
