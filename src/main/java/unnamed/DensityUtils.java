/*
 * Converts a density-independent length to pixels, rounding by adding 0.5, e.g. 10 at density 1.5
 * gives 15.
 */
package unnamed;

import android.content.Context;

public final class DensityUtils {
    public static int toPixels(Context context, double value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (scale * value + 0.5);
    }
}
