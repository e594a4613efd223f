package com.ralvovio.monster.page.props

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.ralvovio.monster.R
import com.ralvovio.monster.page.deviceLogin
import com.ralvovio.monster.page.latestToast
import com.ralvovio.monster.page.standInServer
import com.ralvovio.monster.page.waitFor
import com.ralvovio.monster.util.imutil.GenerateTestUserSig
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import server.User
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Shared by the props and gift tests: the server stand-in, signed-in users, waiting for answers. */
abstract class PropsTestSupport {

    lateinit var server: StubServer

    @Before
    fun startServer() {
        server = standInServer()
    }

    @After
    fun stopServer() {
        V2TIMManager.getInstance().logout(null)
        server.stop()
    }

    /** a stored user with a name */
    fun user(phone: String): User = server.store().createUser(phone, "").apply { name = "u$phone" }

    /** makes the app signed in as u (token and stored user, as the login page leaves them) */
    fun signIn(u: User): User {
        deviceLogin(server.store(), u)
        return u
    }

    /** logs the IM stand-in in as u, as the chat list does */
    fun imLogin(u: User) {
        var done = false
        V2TIMManager.getInstance().login(u.id.toString(), GenerateTestUserSig.genTestUserSig(u.id.toString()), object : V2TIMCallback {
            override fun onSuccess() {
                done = true
            }

            override fun onError(code: Int, desc: String?) = throw AssertionError(desc)
        })
        waitUntil { done }
    }

    /** an IM call of the server stand-in as user id, e.g. im/history (peer) or im/profile (userId) */
    fun im(path: String, id: Long, vararg params: Pair<String, Any>): String {
        val q = (listOf("identifier" to id, "usersig" to GenerateTestUserSig.genTestUserSig("$id")) + params)
            .joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }
        val c = URL(server.baseUrl() + path + "?" + q).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        return JsonParser.parseString(c.inputStream.use { String(it.readBytes()) }).asJsonObject["data"].toString()
    }

    /** runs the main looper until cond holds (answers come from background threads) */
    fun waitUntil(cond: () -> Boolean) = waitFor(done = cond)

    /** the next activity the app starts */
    fun started(): Intent {
        var next: Intent? = null
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** the view of row position of a list, once it is laid out */
    fun row(list: RecyclerView, position: Int): View {
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** taps row position of a list (or the view child in it) */
    fun tapRow(list: RecyclerView, position: Int, child: Int = 0) {
        val row = row(list, position)
        (if (child == 0) row else row.findViewById<View>(child)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** text of the latest toast (the app's toasts are custom views), past the connection failures of earlier tests' pages */
    fun toastText(): String? = latestToast()

    /** content of the latest dialog showing (the refusal and confirm dialogs) */
    fun dialogText(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(R.id.tv_content)?.text?.toString()
}
