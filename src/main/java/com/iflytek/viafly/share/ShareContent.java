/*
 * A plain holder for what is shared: a link, text, a title, and a small and a big bitmap. There is
 * no validation, so each field stays null until set. ShareHelper.resizeShareBitmap can square a
 * bitmap before it is stored here.
 */
package com.iflytek.viafly.share;

import android.graphics.Bitmap;

public class ShareContent {
	private String mShareUrl;
	private String mShareText;
	private String mShareTitle;
	private Bitmap mShareBitmapSmall;
	private Bitmap mShareBitmapBig;

	public String getShareUrl() {
		return mShareUrl;
	}

	public void setShareUrl(String mShareUrl) {
		this.mShareUrl = mShareUrl;
	}

	public String getShareText() {
		return mShareText;
	}

	public void setShareText(String mShareText) {
		this.mShareText = mShareText;
	}

	public String getShareTitle() {
		return mShareTitle;
	}

	public void setShareTitle(String mShareTitle) {
		this.mShareTitle = mShareTitle;
	}

	public Bitmap getShareBitmapSmall() {
		return mShareBitmapSmall;
	}

	public void setShareBitmapSmall(Bitmap mShareBitmap) {
		this.mShareBitmapSmall = mShareBitmap;
	}

	public Bitmap getShareBitmapBig() {
		return mShareBitmapBig;
	}

	public void setShareBitmapBig(Bitmap mShareBitmapBig) {
		this.mShareBitmapBig = mShareBitmapBig;
	}
}
