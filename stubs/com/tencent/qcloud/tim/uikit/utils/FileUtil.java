/*
 * Stand-in for TUIKit (the IM UI kit, customised by the app), which is not served. Views are
 * plain Android views built in code; data comes from the IM SDK stand-in.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    /** saves the bitmap as a JPEG under the app's temp dir / dir; its path, or "" on failure */
    public static String saveBitmap(String dir, Bitmap b) {
        File folder = new File(System.getProperty("java.io.tmpdir"), dir);
        folder.mkdirs();
        File f = new File(folder, "picture_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            return f.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }
}
