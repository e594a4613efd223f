/*
 * Builds image URLs that ask for a text watermark. The name is wrapped in fixed text,
 * Base64-encoded with URL-safe characters, and placed inside a fixed parameter path. Nothing is
 * inserted between url and "watermark", so url must already end with the separator the image
 * service expects.
 */
package com.ralvovio.monster.util.media.image

import android.util.Base64
import android.util.Log

class WatermarkUtil {
    companion object {
        /**
         * url 图片地址
         * name 需要被水印的名称
         */
        fun fillWaterMark(name: String, url: String) =
            "${url}watermark/2/text/${getBase64Name(name)}/" +
                    "fill/I0ZGRkZGRg==/fontsize/12/dissolve/90/gravity/northeast/dx/10/dy/10/batch/1/degree/45"


        /**
         * Places the watermark at the southeast corner and leaves out the batch and degree
         * parameters that fillWaterMark adds.
         */
        fun rightBottom(name: String, url: String) =
            "${url}watermark/2/text/${getBase64Name(name)}/" +
                    "fill/I0ZGRkZGRg==/fontsize/12/dissolve/90/gravity/southeast/dx/10/dy/10"


        fun getBase64Name(name: String): String {
            val text = "@$name-恋爱CP"
            val txt = Base64.encodeToString(text.toByteArray(),Base64.NO_WRAP)
            Log.d("base64编码",txt)
            // Swapping '+' and '/' gives the URL-safe alphabet, while any '=' padding is left in
            // place.
            val base = txt.replace("+","-").replace("/","_")
            Log.d("base64安全编码",base)
            return base
        }
    }
}
