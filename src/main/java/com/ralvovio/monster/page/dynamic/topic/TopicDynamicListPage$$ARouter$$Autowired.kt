/*
 * Reads the long intent extra "content" into the page's topicId during injection; if the extra is
 * absent, the field keeps its current value, which defaults to -1.
 */
package com.ralvovio.monster.page.dynamic.topic

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TopicDynamicListPage$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as TopicDynamicListPage
        substitute.topicId = substitute.intent.getLongExtra("content", substitute.topicId)
    }
}
