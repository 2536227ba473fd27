/*
 * A RecommendItem extended with a local state code, a downloaded-file path and a selection flag.
 * The copy constructor builds one from a plain recommendation plus a starting state.
 */
package unnamed;

import android.graphics.Bitmap;

import com.iflytek.viafly.blc.operation.entities.RecommendItem;

public class AppRecommendItem extends RecommendItem {

	/**
	 * An integer code that AppRecommendAdapter maps to the row's look and to the action taken when
	 * the button is tapped.
	 */
	private int state;

	private String filePath;

	private boolean selected = false;

	public AppRecommendItem() {
	}

	/**
	 * Copies the fields one by one. When the source has a Bitmap, only the Bitmap is copied;
	 * otherwise its raw bitmap bytes are copied, so exactly one of the two is set.
	 */
	public AppRecommendItem(RecommendItem item, int appState) {
		setAppRecommendType(item.getAppRecommendType());
		Bitmap bitmap = item.getBitmap();
		if (bitmap != null) {
			setBitmap(bitmap);
		} else {
			setBitmaoBytes(item.getBitmapBytes());
		}
		setDownloadCount(item.getDownloadCount());
		setGrade(item.getGrade());
		setId(item.getId());
		setLinkUrl(item.getLinkUrl());
		setLogoUrl(item.getLogoUrl());
		setPkgName(item.getPkgName());
		setPkgSize(item.getPkgSize());
		setPosFixed(item.isPosFixed());
		setSortNo(item.getSortNo());
		setShowed(item.isShowed());
		setState(appState);
		setSummary(item.getSummary());
		setTitle(item.getTitle());
		setVersion(item.getVersion());
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

}
