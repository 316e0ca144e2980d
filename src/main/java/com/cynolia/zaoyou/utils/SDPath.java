/*
 * Returns the path of a folder named after the app's package at the root of external storage,
 * creating it on first call.
 */
package com.cynolia.zaoyou.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

//图片储存的目录，不存在就创建
public class SDPath {
    public static String getSDPath(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
