/*
 * Converts density-independent pixels to pixels, adding 0.5 so the truncation rounds to the
 * nearest pixel.
 */
package com.alvevex.digitaleo.helper;

import android.content.Context;

public class MetricHelper {

    public static int pixelValue(Context context, int dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
