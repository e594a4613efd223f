package com.ralvovio.monster.page.find

import com.ralvovio.monster.page.deviceLogin
import com.ralvovio.monster.page.standInServer
import com.ralvovio.monster.page.waitFor
import org.junit.After
import org.junit.Before
import server.StubServer
import server.User

/** Shared by the check-in, Discover and ranking tests: the server stand-in and a signed-in user. */
object FindTestKit {

    fun startServer(): StubServer = standInServer()

    /** A stored user with this name. */
    fun user(server: StubServer, name: String, phone: String): User =
        server.store().createUser(phone, "pwd").also { it.name = name }

    /** A stored user, signed in on the device. */
    fun signIn(server: StubServer, name: String): User {
        val me = user(server, name, "13900000000")
        deviceLogin(server.store(), me)
        return me
    }

    /** Runs the main looper, frame by frame, until [done] holds (the answers arrive on it). */
    fun waitUntil(what: String, done: () -> Boolean) = waitFor(what, done)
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
