/*
 * Copies DynamicVideoDetailPage's injected fields from its launch intent: the serialized "dynamic"
 * entity, the "type" string and the "id" long.
 */
package com.ralvovio.monster.page.dynamic

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.monster.entity.index.DynamicEntity

// ARouter looks this class up by name
class `DynamicVideoDetailPage$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as DynamicVideoDetailPage
        substitute.dynamicEntity =
            substitute.intent.getSerializableExtra("dynamic") as DynamicEntity?
        substitute.type = substitute.intent.getStringExtra("type")
        // The page's current dynamicId serves as the default, so a missing "id" extra leaves it at
        // -1.
        substitute.dynamicId = substitute.intent.getLongExtra("id", substitute.dynamicId)
    }
}
