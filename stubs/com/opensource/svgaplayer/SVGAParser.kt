/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no reachable registry serves. A
 * plain stand-in: animations are not played; an entity carries the images found in the file and
 * the view shows the first of them as a still.
 * The parser fetches the file at the URL it is given and hands an entity to the callback on the
 * main thread; a file that can't be fetched ends in onError.
 */
package com.opensource.svgaplayer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.ByteArrayInputStream
import java.net.URL
import java.util.zip.InflaterInputStream
import java.util.zip.ZipInputStream
import kotlin.concurrent.thread

class SVGAParser {

    interface ParseCompletion {
        fun onComplete(videoItem: SVGAVideoEntity)
        fun onError()
    }

    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun decodeFromURL(url: URL, callback: ParseCompletion) {
        val main = Handler(Looper.getMainLooper())
        thread(name = "svga-parser", isDaemon = true) {
            val entity = try {
                SVGAVideoEntity(images(url.openStream().use { it.readBytes() }))
            } catch (e: Exception) {
                null
            }
            main.post { if (entity != null) callback.onComplete(entity) else callback.onError() }
        }
    }

    /** The images of the file: the entries of a zip (1.x format), else the PNGs inside the
     *  deflated body (2.x format). */
    private fun images(bytes: ByteArray): List<Bitmap> {
        if (bytes.size > 1 && bytes[0] == 'P'.code.toByte() && bytes[1] == 'K'.code.toByte()) {
            val out = ArrayList<Bitmap>()
            ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
                while (zip.nextEntry != null) BitmapFactory.decodeStream(zip)?.let { out.add(it) }
            }
            return out
        }
        val body = try {
            InflaterInputStream(ByteArrayInputStream(bytes)).use { it.readBytes() }
        } catch (e: Exception) {
            bytes
        }
        return pngs(body)
    }

    private fun pngs(b: ByteArray): List<Bitmap> {
        val out = ArrayList<Bitmap>()
        var i = 0
        while (i + 8 <= b.size) {
            if (b[i] == 0x89.toByte() && b[i + 1] == 'P'.code.toByte() && b[i + 2] == 'N'.code.toByte() && b[i + 3] == 'G'.code.toByte()) {
                val end = indexOf(b, "IEND".toByteArray(), i)
                if (end < 0) break
                BitmapFactory.decodeByteArray(b, i, end + 8 - i)?.let { out.add(it) }
                i = end + 8
            } else i++
        }
        return out
    }

    private fun indexOf(b: ByteArray, what: ByteArray, from: Int): Int {
        outer@ for (i in from..b.size - what.size) {
            for (j in what.indices) if (b[i + j] != what[j]) continue@outer
            return i
        }
        return -1
    }

    companion object {
        private val shared = SVGAParser()

        fun shareParser(): SVGAParser = shared
    }
}
