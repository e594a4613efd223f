/*
 * Marks the app as on its first start, so that SplashActivity shows the agreement dialog, and taps
 * the first clickable span in its text. It then checks the HtmlPage that opens: the URL its
 * WebView loaded, its toolbar title, and that the server really serves a page with that title.
 */
package com.ralvovio.monster.page.html

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.R
import com.ralvovio.monster.page.main.SignedInTest
import com.ralvovio.monster.page.welcome.SplashActivity
import com.ralvovio.monster.util.SPUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** The agreement link of the first start opens the page the server stand-in serves. */
@RunWith(RobolectricTestRunner::class)
class HtmlPageTest : SignedInTest() {

    @Test
    fun theAgreementLinkOpensTheServedPage() {
        SPUtil.saveIsFirstStart(true)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val content = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_user_agreement_content)
        val text = content.text as Spanned
        // Calls the first span's handler directly with the TextView, as a tap on the link would.
        text.getSpans(0, text.length, ClickableSpan::class.java)[0].onClick(content)

        val page = Robolectric.buildActivity(HtmlPage::class.java, started()).setup().get()
        val url = PlutoConstant.SERVER_ADDRESS + PlutoConstant.USER_AGREEMENT_ADDRESS
        assertEquals(url, shadowOf(page.mWebView).lastLoadedUrl)
        assertEquals(page.getString(R.string.user_agreement_one), page.mToolbarTextTitle.text.toString())
        // This fetches the URL over the network, so the test needs the server at SERVER_ADDRESS to
        // answer.
        assertTrue(URL(url).readText().contains("<title>用户协议</title>"))
    }
}
