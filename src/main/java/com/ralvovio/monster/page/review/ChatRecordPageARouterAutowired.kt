/*
 * Fills ChatRecordPage's two user fields from Serializable intent extras keyed "report_user" and
 * "passive_report_user". An absent extra leaves its field null, and a null user makes
 * ChatRecordPage.init fail its non-null assertion.
 */
package com.ralvovio.monster.page.review

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.monster.entity.user.User

// ARouter resolves this injector by its class name
class `ChatRecordPage$$ARouter$$Autowired` : ISyringe {
    private var serializationService : SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A target of any other type throws ClassCastException.
        val substitute = target as ChatRecordPage
        substitute.reportUser = (substitute.intent.getSerializableExtra("report_user") as User?)
        substitute.passiveReportUser = (substitute.intent.getSerializableExtra("passive_report_user") as User?)
    }
}
