/*
 * Fills `CommentPage.toComment` from the Intent's "content" serializable extra when ARouter
 * injects the page.
 */
package com.ralvovio.monster.page.dynamic

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.monster.entity.config.ToComment

// ARouter finds this injector by its class name
class `CommentPage$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CommentPage
        // A missing extra gives null; an extra of another type throws ClassCastException.
        substitute.toComment = substitute.intent.getSerializableExtra("content") as ToComment?
    }
}
