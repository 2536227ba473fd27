/*
 * Kinds of wallpaper entry; they set an item's label and whether it can be deleted.
 */
package unnamed;

public enum ImageType {

	SUPPORTED,
    WALLPAPER,
    PHOTOS,
	CUSTOM,
	ONLINE,
    ADD;
}
