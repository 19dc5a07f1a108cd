/*
 * Converts dp to pixels by multiplying by the display density and rounding. For example, 10 dp at
 * density 1.5 gives 15 px.
 */
package com.daldara.game.common.util;

import android.content.Context;

public class UtilDPI {

    /**
     * dp 转 px
     */
    public static int getInt(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
