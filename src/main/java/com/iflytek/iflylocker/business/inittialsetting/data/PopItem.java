/*
 * Describes one step of a pop-up guide, either by resource ids or by a text and an image file
 * path. The constructor used decides which pair PopAdapter shows, since PopAdapter checks whether
 * the step string is null.
 */
package com.iflytek.iflylocker.business.inittialsetting.data;

import java.io.Serializable;

/**
 * 
 * the data bean one of the step of the pop image
 * 
 */
public class PopItem implements Serializable {

	private static final long serialVersionUID = -1840227792330195981L;

	private int order;
	private int stepStrRes;
	private int imgRes;

	private String stepStr;
	private String stepImgPath;

	/**
	 * In this form stepStr stays null, which sends PopAdapter to the resource ids.
	 */
	public PopItem(int order, int stepStrRes, int imgRes) {
		this.order = order;
		this.stepStrRes = stepStrRes;
		this.imgRes = imgRes;
	}

	public PopItem(int order, String stepStr, String setpImgPath) {
		this.order = order;
		// -1 marks both resource ids as unused for a string-based step.
		stepStrRes = -1;
		this.stepStr = stepStr;
		this.stepImgPath = setpImgPath;
		imgRes = -1;
	}

	public int getOrder() {
		return order;
	}

	public int getStepStrRes() {
		return stepStrRes;
	}

	public int getImgRes() {
		return imgRes;
	}

	public String getStepStr() {
		return stepStr;
	}

	public String getStepImgFilePath() {
		return stepImgPath;
	}

}
