/*
 * Turns pasted share text into a DynamicUrl and returns it to the calling screen. The add menu
 * action classifies the text by substring checks into one of five types and extracts a link with
 * StringUtils. It then fetches the page with Jsoup on an IO thread. The per-type helpers read meta
 * tags to fill the cover and, for some types, replace the title. On success the object is returned
 * with result code 200001 under the "dynamic_url" extra and the page finishes; on error the wait
 * dialog is hidden and a toast is shown.
 */
package com.ralvovio.monster.page.publish

import android.content.Intent
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText

import com.ralvovio.library.util.StringUtils
import com.ralvovio.monster.R
import com.ralvovio.monster.base.BaseActivity
import com.ralvovio.monster.entity.index.DynamicUrl
import com.ralvovio.monster.util.toast.ToastUtil

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class PublishAddUrlPage : BaseActivity() {
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return super.onCreateOptionsMenu(menu)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The flow starts only for the add action, and the super result is returned in every case.
        if (item.itemId == R.id.action_add) getUrl()
        return super.onOptionsItemSelected(item)
    }
    override fun getTitleName(): CharSequence {
        return getString(R.string.add_url)
    }
    override fun init() {
        initToolbar()
    }
    private fun getUrl() {
        val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
        // Branches are tested top to bottom and the first match wins. For example, text containing
        // "weixin.qq.com" but not the QQ music marker skips the qqMusic branch, even though it
        // contains "qq.com", and becomes "weixin". Unsupported text returns before any dialog is
        // shown.
        val type: String
        //只支持B站、知乎、QQ音乐、网易云音乐、微信
        type = if (content.contains("哔哩哔哩") && content.contains("b23.tv")) {
            "bilibili"// 哔哩哔哩
        } else if (content.contains("zhihu.com")) {
            "zhihu"//知乎
        } else if (content.contains("qq.com") && content.contains("QQ音乐")) {
            "qqMusic" //QQ音乐
        } else if (content.contains("music.163.com") && content.contains("网易云音乐")) {
            "neteasyMusic" //网易云音乐
        } else if (content.contains("weixin.qq.com")) {
            "weixin"
        } else {
            ToastUtil.errorToast("暂不支持添加此类型链接")
            return
        }
        // Shown before extraction, so the empty-link path below must hide it itself.
        showWaitDialog(getString(R.string.parsing_url))
        val url = StringUtils.findUrlByStr(content)
        Log.d("提取的链接", "$url")
        if (!StringUtils.isEmpty(url)) {
            analyzeUrl(url, type)
        } else {
            hideWaitDialog()
            ToastUtil.errorToast(getString(R.string.url_analyze_url_filed))
        }
    }
    private fun analyzeUrl(url: String, type: String) {
        // The body runs on an IO thread and the result is delivered on the main thread; any
        // exception thrown by the blocking Jsoup fetch reaches onError.
        Observable.create(ObservableOnSubscribe<DynamicUrl> { emitter ->
            val userAgent =
                "Mozilla/5.0(Linux; Android 5.0.1;GT-I9500 Build/LRX22C;wv)AppleWebkit/537.36(KHTML,like Gecko)Version/4.0 Chrome/43.0.2357.121 Mobile Safari/537.36"
            val document =
                Jsoup.connect(url).followRedirects(true).userAgent(userAgent).get()
            for (element in document.allElements) {
                Log.d("所有元素", element.toString())
            }
            val dynamicUrl = DynamicUrl()
            dynamicUrl.urlType = type
            // The document title is the default, and the qqMusic and weixin paths may overwrite
            // it.
            dynamicUrl.title = document.title()
            dynamicUrl.url = url
            // Only three types derive a cover from the page; zhihu and weixin get fixed cover
            // URLs.
            when (type) {
                "bilibili" -> {
                    val cover = getBILIMediaCover(document, dynamicUrl)
                    // An empty cover signals failure through onError.
                    if (StringUtils.isEmpty(cover)) {
                        emitter.onError(Throwable("链接解析失败，请反馈给运营人员"))
                    }
                    dynamicUrl.cover = cover
                }
                "qqMusic" -> {
                    val qqMusicMediaCover = getQQMusicMediaCover(document, dynamicUrl)
                    if (StringUtils.isEmpty(qqMusicMediaCover)) {
                        emitter.onError(Throwable("链接解析失败，请反馈给运营人员"))
                    }
                    dynamicUrl.cover = qqMusicMediaCover
                }
                "neteasyMusic" -> {
                    val mediaCover = getNetEasyMusicMediaCover(document, dynamicUrl)
                    if (StringUtils.isEmpty(mediaCover)) {
                        emitter.onError(Throwable("链接解析失败，请反馈给运营人员"))
                    }
                    dynamicUrl.cover = mediaCover
                }
                "zhihu" -> {
                    //只能显示知乎小图标了
                    dynamicUrl.cover =
                        "https://static.zhihu.com/heifetz/assets/apple-touch-icon-152.a53ae37b.png"
                }
                "weixin" -> {
                    dynamicUrl.cover = "https://res.wx.qq.com/a/wx_fed/assets/res/OTE0YTAw.png"
                    getWXTitle(document, dynamicUrl)
                }
            }
            emitter.onNext(dynamicUrl)
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<DynamicUrl> {
                override fun onSubscribe(d: Disposable) {
                }
                // The DynamicUrl is put in the extra as a Serializable, then the page closes with
                // result code 200001.
                override fun onNext(t: DynamicUrl) {
                    hideWaitDialog()
                    val intent = Intent()
                    intent.putExtra("dynamic_url", t as Serializable)
                    setResult(200001, intent)
                    finish()
                }
                override fun onError(e: Throwable) {
                    hideWaitDialog()
                    e.printStackTrace()
                    ToastUtil.errorToast("链接解析失败，请重试或者反馈给运营人员")
                }
                override fun onComplete() {
                }
            })
    }

    /**
     * 哔哩哔哩图片解析
     */
    fun getBILIMediaCover(element: Document, dynamicUrl: DynamicUrl): String {
        val cover = element.select("meta[itemprop=image]").first().attr("content")
        if (StringUtils.isEmpty(cover)) return ""
        return (if (!cover.contains("http")) "http:$cover" else cover) + "@200w_200h_1c"
    }

    /**
     * QQ音乐图片解析
     */
    fun getQQMusicMediaCover(element: Document, dynamicUrl: DynamicUrl): String {
        // The title becomes the name and the description joined with a hyphen, for example
        // "Song-Artist".
        val title = element.select("meta[itemprop=name]").first().attr("content")
        val desc = element.select("meta[itemprop=description]").first().attr("content")
        dynamicUrl.title = "$title-$desc"
        val cover = element.select("meta[itemprop=image]").first().attr("content")
        if (StringUtils.isEmpty(cover)) return ""
        // Same scheme prefixing as the bilibili cover, but no size suffix is appended.
        return if (!cover.contains("http")) "http:$cover" else cover
    }

    /**
     * 网易云音乐封面图片解析
     */
    fun getNetEasyMusicMediaCover(element: Document, dynamicUrl: DynamicUrl): String {
        val property = element.select("meta[property=og:image]").first().attr("content")
        Log.d("网易云元素", "----------")
        if (StringUtils.isEmpty(property)) return ""
        // Appends thumbnail query parameters to the og:image URL.
        return "$property?imageView&thumbnail=200y200&quality=25&tostatic=0"
    }

    /**
     * 微信文章标题解析
     */
    fun getWXTitle(element: Document, dynamicUrl: DynamicUrl) {
        val wxTitle = element.select("meta[property=og:title]").first().attr("content")
        // Keeps the document title when og:title is empty.
        if (!StringUtils.isEmpty(wxTitle)) {
            dynamicUrl.title = wxTitle
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.add_url_layout
    }
}
