/*
 * Mutable record for one entry in the wallpaper list: image paths, file name, kind, category, and
 * the selected and deletable flags. WallpaperLoader fills it and LocalDataHolder flips the flags.
 * The type label is recomputed only when the kind is set.
 */
package unnamed;

/**
 * 壁纸列表中一项的数据
 */
public class WallpaperItemInfo{
    private String thumbnailPath;
    private String originalPath;
    private String originalName;
    private ImageType imgType;
    private boolean isSelected;
    private boolean canDeleted;
    /**
     * Kept in step with imgType by setImgType; it stays null until that setter runs.
     */
    private String typeLabel;
    private String category;
    
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getOriginalName() {
		return originalName;
	}

	public void setOriginalName(String originalName) {
		this.originalName = originalName;
	}

	public String getThumbnailPath() {
        return thumbnailPath;
    }
    
    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public ImageType getImgType() {
        return imgType;
    }

    /**
     * The label is derived from the new kind on each call, so it matches the latest type set.
     */
    public void setImgType(ImageType imgType) {
        this.imgType = imgType;
        this.typeLabel = buildTypeLabel();
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isCanDeleted() {
        return canDeleted;
    }

    public void setCanDeleted(boolean canDeleted) {
        this.canDeleted = canDeleted;
    }
    
    /**
     * A null kind, and any kind without a case such as PHOTOS, falls back to the same label as
     * WALLPAPER.
     */
    private String buildTypeLabel() {
        String str = "桌面壁纸";
        if (null != imgType) {
            switch (imgType) {
            case SUPPORTED:
                str = "默认壁纸";
                break;
            case WALLPAPER:
                str = "桌面壁纸";
                break;
            case CUSTOM:
                str = "自定义壁纸";
                break;
            case ADD:
                str = "自定义";
                break;
            case ONLINE:
                str = "在线壁纸";
                break;
            }
        }
        return str;
    }
    
    @Override
    public String toString() {
        // Leaves out the original name, category and label.
        return "WallpagerItemInfo [thumbnailPath=" + thumbnailPath + ", originalPath=" + originalPath + ", imgType="
                + imgType + ", isSelected=" + isSelected + ", canDeleted=" + canDeleted +  "]";
    }
}
