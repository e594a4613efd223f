package com.ralvovio.monster.page.find

import android.os.Handler
import android.os.Looper
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.util.SPUtil
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer
import server.User
import java.time.Duration

/** Shared by the check-in, Discover and ranking tests: the server stand-in and a signed-in user. */
object FindTestKit {

    fun startServer(): StubServer {
        // SPUtil keeps its Prefser in a static field, bound to the previous test's application
        SPUtil::class.java.getDeclaredField("prefser").apply { isAccessible = true }.set(null, null)
        // ARouter initialises once a process: pages it opens must start from this test's application
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").apply {
            getDeclaredField("mContext").apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
            getDeclaredField("mHandler").apply { isAccessible = true }.set(null, Handler(Looper.getMainLooper()))
        }
        val server = StubServer(0).start()
        PlutoConstant.SERVER_ADDRESS = "http://127.0.0.1:${server.port()}/pluto-monster/"
        return server
    }

    /** A stored user with this name. */
    fun user(server: StubServer, name: String, phone: String): User =
        server.store().createUser(phone, "pwd").also { it.name = name }

    /** A stored user, signed in on the device. */
    fun signIn(server: StubServer, name: String): User {
        val me = user(server, name, "13900000000")
        SPUtil.saveIsFirstStart(false)
        SPUtil.saveToken(server.store().issueToken(me))
        SPUtil.saveUserId(me.id)
        return me
    }

    /** Runs the main looper, frame by frame, until [done] holds (the answers arrive on it). */
    fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        assertTrue("in time: $what", done())
    }
}

/** A test with its own server stand-in and the user "me" signed in, stopped after each test. */
abstract class SignedInAsMe {
    lateinit var server: StubServer
    lateinit var me: User

    @Before
    fun start() {
        server = FindTestKit.startServer()
        me = FindTestKit.signIn(server, "me")
    }

    @After
    fun stop() = server.stop()
}
