package com.ralvovio.monster.util.txfile

import com.ralvovio.monster.constant.enumm.CosUploadEnum
import com.ralvovio.monster.interfaxx.UploadSortListener
import com.ralvovio.monster.page.standInServer
import com.ralvovio.monster.page.waitFor
import com.ralvovio.monster.util.SPUtil
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.StubServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.random.Random

/** An upload through the app's own TencentCosUploadUtil, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class TencentCosUploadUtilTest {

    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = standInServer()
        val store = server.store()
        SPUtil.saveToken(store.issueToken(store.createUser("13800000002", "")))
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun uploadedFileComesBackWithTheSameBytes() {
        // The fixed seed 7 makes the 100,000 bytes the same on every run, so a failure can be
        // reproduced.
        val bytes = Random(7).nextBytes(100_000)
        val file = File.createTempFile("photo", ".jpg").apply { writeBytes(bytes); deleteOnExit() }
        var sent: Any? = null
        var failed = false
        TencentCosUploadUtil.upload(file.path, RuntimeEnvironment.getApplication(), "42",
            CosUploadEnum.UPLOAD_DYNAMIC_PHOTO, object : UploadSortListener {
                override fun success(result: Any, type: String) {
                    // The last argument given to upload, "avatar", must come back as the
                    // callback's type.
                    assertEquals("avatar", type)
                    sent = result
                }

                override fun filed() {
                    failed = true
                }
            }, "avatar")
        // The listener may answer later, so the wait ends on either callback. A failed upload then
        // shows as failed=true in the message below rather than as a timeout.
        waitFor("the upload") { sent != null || failed }
        val url = sent as? String ?: throw AssertionError("no upload result (failed=$failed)")
        assertTrue(url, url.startsWith(server.baseUrl() + "cos/" + CosUploadEnum.UPLOAD_DYNAMIC_PHOTO.bucket + "/42_"))
        val c = URL(url).openConnection() as HttpURLConnection
        assertEquals(200, c.responseCode)
        assertArrayEquals(bytes, c.inputStream.use { it.readBytes() })
    }
}
