/*
 * Converts dp to pixels by display density, rounded: 10dp at density 1.5 gives (int)15.5 = 15.
 */
package com.cynolia.zaoyou.utils;

import android.content.Context;

public class ScreenSize {
    //dp转px
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
