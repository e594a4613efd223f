/*
 * Stand-in for TUIKit (the IM UI kit, customised by the app), which is not served. Views are
 * plain Android views built in code; data comes from the IM SDK stand-in.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ralvovio.library.PlutoConstant;

import java.io.InputStream;
import java.net.URL;

/** loads an image address (relative ones under the server address) into an ImageView */
public class ImageLoader {
    public static void load(final ImageView view, String url) {
        view.setImageDrawable(null);
        view.setTag(url);
        if (url == null || url.isEmpty()) return;
        final String full = url.startsWith(PlutoConstant.PROTOCOL) ? url : PlutoConstant.SERVER_ADDRESS + url;
        final String key = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(full).openStream();
                    final Bitmap b;
                    try {
                        b = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            if (key.equals(view.getTag())) view.setImageBitmap(b);
                        }
                    });
                } catch (Exception ignored) {
                    // no image
                }
            }
        }, "im-image").start();
    }
}
