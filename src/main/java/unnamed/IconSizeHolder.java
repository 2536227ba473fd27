/*
 * Stores one bitmap size and derives icon sizes as 50/606 and 134/606 of it; 1212 gives 100 and
 * 268, and both stay 0 until a positive size is set.
 */
package unnamed;

public class IconSizeHolder {

    private static int bmSize;

    public static void setBitmapSize(int bitmapSize) {
        if (bitmapSize >= 0) {
            bmSize = bitmapSize;
        }
    }

    public static int getSmallIconSize() {
        return bmSize > 0 ? (int)(bmSize * 1.0f * 50 / 606) : 0;
    }

    public static int getLargeIconSize() {
        return bmSize > 0 ? (int)(bmSize * 1.0f * 134 / 606) : 0;
    }
}
