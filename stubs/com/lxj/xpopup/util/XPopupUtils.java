/*
 * Stand-in for XPopup (com.lxj.xpopup, 2.x API), which no reachable registry serves: the
 * members the app calls, written from its callers.
 */
package com.lxj.xpopup.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;

public final class XPopupUtils {

    private XPopupUtils() {
    }

    /** Fetches the image through the loader (off the main thread) and adds it to the gallery. */
    public static void saveBmpToAlbum(final Context context, final XPopupImageLoader loader, final Object uri) {
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean saved = false;
            try {
                File file = loader.getImageFile(app, uri);
                saved = file != null && MediaStore.Images.Media.insertImage(app.getContentResolver(),
                        file.getAbsolutePath(), file.getName(), null) != null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            final boolean ok = saved;
            main.post(() -> Toast.makeText(app, ok ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show());
        }, "xpopup-save").start();
    }
}
