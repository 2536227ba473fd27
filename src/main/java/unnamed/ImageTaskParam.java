/*
 * Holds the inputs each ImageLoadTask loader needs: context, wallpaper item and target thumbnail
 * size.
 */
package unnamed;

import android.content.Context;

public class ImageTaskParam {
    public Context context;
    public WallpaperItemInfo itemInfo;
    public boolean cacheEnabled;
    public int width;
    public int height;
}
