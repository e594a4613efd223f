/*
 * Fills DynamicDetailPage's fields from its launch intent: "type" and "id" keep the page's
 * defaults when missing, while "dynamic" is cast to a DynamicEntity and may be null. It fetches
 * ARouter's SerializationService first.
 */
package com.ralvovio.monster.page.dynamic

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.monster.entity.index.DynamicEntity

class `DynamicDetailPage$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(o: Any) {
        serializationService =
                ARouter.getInstance().navigation(SerializationService::class.java)
        val page = o as DynamicDetailPage
        page.type = page.intent.getStringExtra("type") ?: page.type
        page.dynamicEntity = page.intent.getSerializableExtra("dynamic") as DynamicEntity?
        page.dynamicId = page.intent.getLongExtra("id", page.dynamicId)
    }
}
