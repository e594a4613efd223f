package com.ralvovio.monster.util;

import android.os.Environment;

import com.ralvovio.monster.base.App;

import java.io.File;

/**
 * 应用的文件目录
 */
public class FilePathUtil {

    /** 录音文件所在目录（不以 / 结尾） */
    public static String getMusicPath() {
        File dir = App.instance.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (dir == null) dir = new File(App.instance.getFilesDir(), Environment.DIRECTORY_MUSIC);
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
