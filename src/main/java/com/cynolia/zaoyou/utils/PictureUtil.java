/*
 * Decodes an image file subsampled by the largest power of two that keeps its sides at least 480
 * wide and 800 high.
 */
package com.cynolia.zaoyou.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

//图片压缩
public class PictureUtil {
    /**
     * 按比例缩小到不小于480x800的图片
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = 1;
        // For example, at 1200x1800 the halved size 600x900 passes and 300x450 fails, so
        // inSampleSize ends at 2.
        while (options.outWidth / (options.inSampleSize * 2) >= 480 && options.outHeight / (options.inSampleSize * 2) >= 800) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
