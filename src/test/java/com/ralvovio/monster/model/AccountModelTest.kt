package com.ralvovio.monster.model

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.cytevia.navigation.model.BaseViewModel
import com.ralvovio.library.PlutoConstant
import com.ralvovio.monster.entity.base.LoadingStatusEntity
import com.ralvovio.monster.retrofit.ResultException
import com.ralvovio.monster.util.SPUtil
import com.ralvovio.monster.util.encryption.MD5Utils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StubServer

/** The account job through the app's own AccountModel and Retrofit client, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountModelTest {

    private lateinit var server: StubServer
    private val phone = "13800000001"
    private val pwd = MD5Utils.md5("secret123")

    @Before
    fun startServer() {
        server = StubServer(0).start()
        PlutoConstant.SERVER_ADDRESS = "http://127.0.0.1:${server.port()}/pluto-monster/"
    }

    @After
    fun stopServer() = server.stop()

    /** Runs the main looper until the live data gets a new value that [accept] takes. */
    private fun <T> await(live: LiveData<T>, accept: (T) -> Boolean = { true }): T {
        var got: T? = null
        var armed = false // the value held before the call is handed over at once: skip it
        val observer = Observer<T> { if (armed && got == null && accept(it)) got = it }
        live.observeForever(observer)
        armed = true
        val end = System.currentTimeMillis() + 10_000
        while (got == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        live.removeObserver(observer)
        return got ?: throw AssertionError("no value in time")
    }

    private fun awaitError(model: BaseViewModel): ResultException =
        await(model.loadingStatus) { it.status == LoadingStatusEntity.LOAD_ERROR }.resultException

    private fun register(model: AccountModel) {
        model.getCode(phone, "registered")
        await(model.getCodeResult)
        model.registered(phone, server.store().lastCode(phone), pwd)
        await(model.openLogin)
    }

    @Test
    fun newPhoneRegistersLogsInAndIsStored() {
        val model = AccountModel()
        model.checkPhoneRegistered(phone)
        assertEquals("not_registered", await(model.stringResult))
        register(model)
        model.checkPhoneRegistered(phone)
        assertEquals("already_registered", await(model.stringResult))

        model.openLogin(phone, pwd)
        val login = await(model.openLogin)
        SPUtil.saveToken(login.token)
        SPUtil.saveUser(login.user)
        assertEquals(login.token, SPUtil.getToken())
        assertEquals(login.user.id, SPUtil.getUserId())
        assertTrue(login.token.isNotEmpty())
    }

    @Test
    fun wrongCodeAndWrongPasswordAreRefusedWithTheServersMessage() {
        val model = AccountModel()
        model.getCode(phone, "registered")
        await(model.getCodeResult)
        model.registered(phone, if (server.store().lastCode(phone) == "000000") "111111" else "000000", pwd)
        val badCode = awaitError(model)
        assertEquals(-2, badCode.code)
        assertEquals("验证码错误", badCode.msg)

        register(model)
        model.openLogin(phone, MD5Utils.md5("wrong"))
        val badPwd = awaitError(model)
        assertEquals(-2, badPwd.code)
        assertEquals("手机号或密码错误", badPwd.msg)
    }

    @Test
    fun callWithoutValidTokenComesBackAs401() {
        SPUtil.saveToken("not-a-token")
        val model = Model()
        model.logoutAccount()
        assertEquals(401, awaitError(model).code)
    }
}
