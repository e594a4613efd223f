package com.ralvovio.monster.page.welcome

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ralvovio.monster.R
import com.ralvovio.monster.page.deviceLogin
import com.ralvovio.monster.page.fragment.MessageFragment
import com.ralvovio.monster.page.main.MainPage
import com.ralvovio.monster.page.standInServer
import com.ralvovio.monster.util.SPUtil
import kotlinx.android.synthetic.main.main_layout.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.time.Duration

/** The start job: SplashActivity, the agreement, the ad stand-in and the way on to LoginPage or MainPage. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = standInServer()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Robolectric removes the intent it returns, so each started activity can be read only once.
     */
    private fun startedAfter(activity: Activity): String? =
        shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun firstStartShowsTheAgreementAndAgreeingOpensLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.tv_user_agreement_content).text.contains("《隐私政策》"))

        dialog.findViewById<TextView>(R.id.tv_agree).performClick()
        // Agreeing must clear the first-start flag before the splash moves on to LoginPage.
        assertFalse(SPUtil.getFirshStart())
        assertEquals(LoginPage::class.java.name, startedAfter(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun rejectingTheAgreementFinishesAndAsksAgainNextTime() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_reject).performClick()
        assertTrue(splash.isFinishing)
        // Rejecting leaves the flag set, which is what makes the dialog come back on the next
        // launch.
        assertTrue(SPUtil.getFirshStart())
        assertEquals(null, startedAfter(splash))
    }

    @Test
    fun storedLoginPassesTheAdStandInAndOpensMainPageWithFiveTabs() {
        // With first start cleared and a token and user id saved, the splash takes the
        // stored-login path instead of showing the agreement.
        SPUtil.saveIsFirstStart(false)
        SPUtil.saveToken("token")
        SPUtil.saveUserId(10001)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // not a VIP: the splash asks the ad stand-in, which reports no ad; the splash then waits its minimum time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(MainPage::class.java.name, startedAfter(splash))

        // MainPage is built separately because Robolectric only records the started intent and
        // never launches that activity itself.
        val main = Robolectric.buildActivity(MainPage::class.java).setup().get()
        val tabs = main.viewPager.adapter as FragmentPagerItemAdapter
        assertEquals(5, tabs.count)
        // Index 3 must be the message tab, and its title and fragment are checked together so that
        // reordering the tabs fails here.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message), tabs.getPageTitle(3))
        assertTrue(tabs.getPage(3) is MessageFragment)
    }

    @Test
    fun aRotatedPageShowsNoSplashAdButAReturnFromTheBackgroundDoes() {
        // The user must be logged in and not a VIP for MainPage to send a return from the
        // background to the splash ad.
        deviceLogin(server.store(), server.store().createUser("13800000001", "")) // not a VIP
        // Keeps the controller rather than the activity, so the lifecycle can be driven step by
        // step below.
        val main = Robolectric.buildActivity(MainPage::class.java).setup()
        // a rotation: the old page stops (changing configurations) before the new one starts
        main.recreate()
        // After recreate() the controller holds the new instance. It must have started nothing, so
        // a configuration change is not taken for a return from the background.
        assertEquals(null, startedAfter(main.get()))
        // a real return from the background shows the splash ad again
        main.pause().stop().start().resume()
        assertEquals(SplashActivity::class.java.name, startedAfter(main.get()))
    }
}
