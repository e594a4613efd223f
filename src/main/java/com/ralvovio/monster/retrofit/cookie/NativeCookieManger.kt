package com.ralvovio.monster.retrofit.cookie

import android.content.Context
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * 持久化 Cookie：按域名保存在 SharedPreferences，过期的不再带上
 */
class NativeCookieManger(context: Context) : CookieJar {

    private val prefs = context.getSharedPreferences("native_cookies", Context.MODE_PRIVATE)

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        if (cookies.isEmpty()) return
        val kept = load(url).filter { old -> cookies.none { it.name() == old.name() } } + cookies
        prefs.edit().putStringSet(url.host(), kept.map { it.toString() }.toSet()).apply()
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        return load(url).filter { it.expiresAt() > now && it.matches(url) }
    }

    private fun load(url: HttpUrl): List<Cookie> =
        prefs.getStringSet(url.host(), emptySet())!!.mapNotNull { Cookie.parse(url, it) }
}
