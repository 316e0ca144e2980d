package com.cynolia.zaoyou.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

//图片压缩
public class PictureUtil {
    private static final int REQ_WIDTH = 480;
    private static final int REQ_HEIGHT = 800;

    /**
     * 按比例缩小后的图片
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int calculateInSampleSize(int width, int height) {
        int inSampleSize = 1;
        while (width / (inSampleSize * 2) >= REQ_WIDTH && height / (inSampleSize * 2) >= REQ_HEIGHT) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
