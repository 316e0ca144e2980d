/*
 * Reads a whole file into memory, Base64-encodes it, and passes the string to the listener set
 * earlier; if no listener is set, the result is dropped.
 */
package com.cynolia.zaoyou.utils;

import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

//图片转Base64，完成后回调
public class Base64Manage {
    private Base64CompleteListener listener;

    public void SetListener(Base64CompleteListener listener) {
        this.listener = listener;
    }

    public void encodeImage(String path) throws IOException {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // Throws EOFException if the file holds fewer bytes than its earlier reported length.
            in.readFully(bytes);
        }
        // NO_WRAP yields one line without newline characters.
        String value = Base64.encodeToString(bytes, Base64.NO_WRAP);
        if (listener != null) {
            listener.complete(value);
        }
    }

    public interface Base64CompleteListener {
        void complete(String basevalue);
    }
}
