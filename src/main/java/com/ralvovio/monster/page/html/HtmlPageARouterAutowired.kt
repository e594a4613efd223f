/*
 * Copies the "type", "content" and "title_name" intent extras into an HtmlPage's `CACHE_type`,
 * `CACHE_url` and `CACHE_name`. Any extra that is missing leaves that field at its current value,
 * so the fields stay empty strings unless the launcher set them.
 */
package com.ralvovio.monster.page.html

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `HtmlPage$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    public override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as HtmlPage
        substitute.CACHE_type = substitute.intent.getStringExtra("type")  ?: substitute.CACHE_type
        substitute.CACHE_url = substitute.intent.getStringExtra("content")  ?: substitute.CACHE_url
        substitute.CACHE_name = substitute.intent.getStringExtra("title_name")  ?: substitute.CACHE_name
    }
}
