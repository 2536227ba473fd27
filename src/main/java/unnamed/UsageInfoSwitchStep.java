/*
 * Immutable record of one step in a guide screen: its number, a recording file name, a flag for
 * whether the view switches, and a view class name held as a string.
 */
package unnamed;

public class UsageInfoSwitchStep {

	/**
	 * step has no getter and is read only by toString.
	 */
	private int step;

	private String recordingName;

	private boolean switchesView;

	private String switchViewClass;

	public UsageInfoSwitchStep(int step, String swithRecording, boolean isSwithView, String swithView) {
		this.step = step;
		this.recordingName = swithRecording;
		this.switchesView = isSwithView;
		this.switchViewClass = swithView;
	}

	public String getRecordingName() {
		return recordingName;
	}

	public boolean isSwitchView() {
		return switchesView;
	}

	public String getSwitchViewClass() {
		return switchViewClass;
	}

	@Override
	public String toString() {
		return "UsageInfoItemSwitchStep [step=" + step + ", swithRecording=" + recordingName + ", isSwithView="
				+ switchesView + ", swithView=" + switchViewClass + "]";
	}

}
