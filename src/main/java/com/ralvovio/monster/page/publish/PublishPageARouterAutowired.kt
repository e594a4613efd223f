/*
 * Copies the "content" extra from a PublishPage's launching intent into its topic field; a missing
 * extra leaves topic null.
 */
package com.ralvovio.monster.page.publish

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.monster.entity.index.Topic

// ARouter resolves this injector by its class name
class `PublishPage$$ARouter$$Autowired` : ISyringe {
    private var serializationService : SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target that is not a PublishPage throws ClassCastException here.
        val substitute = target as PublishPage
        substitute.topic = substitute.intent.getSerializableExtra("content") as Topic?
    }
}
