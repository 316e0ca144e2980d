/*
 * Shows a message as a short Toast in the given context.
 */
package com.cynolia.zaoyou.utils;

import android.content.Context;
import android.widget.Toast;

//吐司
public class T {
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
