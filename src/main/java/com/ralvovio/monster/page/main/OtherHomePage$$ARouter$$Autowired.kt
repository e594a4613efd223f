/*
 * Fills an OtherHomePage's user field from the Serializable extra under the key "user" in its
 * launching Intent, setting it to null when that extra is absent, and also looks up ARouter's
 * SerializationService on every call.
 */
package com.ralvovio.monster.page.main

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.ralvovio.monster.entity.user.User

class `OtherHomePage$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute: OtherHomePage = target as OtherHomePage
    substitute.user = substitute.intent.getSerializableExtra("user") as User?
  }
}
