/*
 * Gives the grid's column count as the screen width in dp divided by 120, rounded down. For
 * example, 360 dp gives 3, and 100 dp gives 0, which is raised to 1.
 */
package com.raltavel.evhellsing;

import android.content.Context;

public final class GridSpanResolver {
    private static final int MIN_COLUMN_WIDTH_DP = 120;

    private GridSpanResolver() {
    }

    /**
     * @return The number of grid columns that fit the screen width, at least one
     */
    public static int resolve(Context context) {
        return Math.max(1, context.getResources().getConfiguration().screenWidthDp / MIN_COLUMN_WIDTH_DP);
    }
}
