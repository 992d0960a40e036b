/*
 * Returns the path with a trailing '/', so callers such as Req_URL append a bare file name.
 */
package com.velmevex.ggw.utils;

import android.os.Environment;

import java.io.File;

public class DirsUtil {
    //下载目录,不存在时创建
    public static String getSD_ALLDOWNLOADS() {
        File dir = new File(Environment.getExternalStorageDirectory(), "ggw/downloads");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
