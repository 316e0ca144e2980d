package com.cynolia.zaoyou.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

//图片转Base64，完成后回调
public class Base64Manage {
    private Base64compileListener listener;

    public void Setistener(Base64compileListener listener) {
        this.listener = listener;
    }

    public void encodeImage(String path) throws IOException {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    throw new IOException("文件读取不完整: " + path);
                }
                read += n;
            }
        }
        String value = Base64.encodeToString(bytes, Base64.NO_WRAP);
        if (listener != null) {
            listener.complete(value);
        }
    }

    public interface Base64compileListener {
        void complete(String basevalue);
    }
}
