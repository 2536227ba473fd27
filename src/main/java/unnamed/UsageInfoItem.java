/*
 * Holds one usage-guide screen: title and prompt string resource ids, a path, a mutable current
 * step, and the screen's list of switch steps.
 */
package unnamed;

import java.util.List;

/**
 * 引导页每一步的内容Item类.
 * 
 *
 */
public class UsageInfoItem {
	// UsageInfoItem默认顺序
	private int order;

	// 当前引导页标题
	private int mainDesId;

	// 当前引导页提示内容
	private int promptDesId;

	// 对应提示语的录音路径
	private String assetsPath;

	// 当前录音播放的进度
	private int currentStep;
	
	/**
	 * Stored by reference, not copied, so changes to the caller's list show through
	 * getSwitchSteps.
	 */
	private List<UsageInfoSwitchStep> switchSteps;

	public UsageInfoItem(
			int order,
			int mainDesId,
			int promptDesId,
			String recordingAssetsPath,
			int currentStep,
			List<UsageInfoSwitchStep> switchSteps) {
		this.order = order;
		this.mainDesId = mainDesId;
		this.promptDesId = promptDesId;
		this.assetsPath = recordingAssetsPath;
		this.currentStep = currentStep;
		this.switchSteps = switchSteps;
	}

	public int getMainDesId() {
		return mainDesId;
	}

	public int getPromptDesId() {
		return promptDesId;
	}

	public String getAssetsPath() {
		return assetsPath;
	}

	public int getCurrentStep() {
		return currentStep;
	}

	/**
	 * currentStep is the only field that can change after construction.
	 */
	public void setCurrentStep(int currentStep) {
		this.currentStep = currentStep;
	}

	public List<UsageInfoSwitchStep> getSwitchSteps() {
		return switchSteps;
	}

	@Override
	public String toString() {
		// order has no getter and is read only here.
		return "UsageInfoItem [order="
				+ order
				+ ", mainDesId="
				+ mainDesId
				+ ", promptDesId="
				+ promptDesId
				+ ", recordingAssetsPath="
				+ assetsPath
				+ ", currentStep="
				+ currentStep
				+ ", switchSteps="
				+ switchSteps
				+ "]";
	}

}
