/*
 * Copies the "type" string extra from a MallMainPage's launching intent into its type field, and
 * keeps the field's current value when the extra is absent.
 */
package com.ralvovio.monster.page.props

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MallMainPage$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException for any other target.
        val substitute = target as MallMainPage

        substitute.type = substitute.intent.getStringExtra("type") ?: substitute.type
    }
}
