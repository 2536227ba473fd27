/*
 * Row entity for the gray_control_adaptation table, keyed by an id and carrying CPU and model text
 * plus per-feature values, all stored as strings. The ORM maps each annotated field to the named
 * column. Only the speech value has a getter, and toString dumps every field for logging.
 */
package unnamed;

import com.iflytek.blc.orm.annotation.Column;
import com.iflytek.blc.orm.annotation.Id;
import com.iflytek.blc.orm.annotation.Table;

@Table(name="gray_control_adaptation")
public class GrayControlInfo {
	
	/**
	 * Boxed Integer, so the key can hold null.
	 */
	@Id
	@Column(name="id")
	private Integer id;
	@Column(name="cpuInfo")
	private String cpuInfo;
	/**
	 * GrayControlDaoImpl.findByModel selects rows by this column.
	 */
	@Column(name="modelInfo")
	private String modelInfo;
	/**
	 * Read through getSpeech by the GrayControlManagerImpl log line and by AudioSourceUtil as the
	 * audio source type.
	 */
	@Column(name="speech")
	private String speech;
	@Column(name="incoming_call")
	private String incomingCall;
	@Column(name="answer_call")
	private String answerCall;
	@Column(name="dial_call")
	private String dialCall;
	@Column(name="incoming_sms")
	private String incomingSms;
	@Column(name="send_sms")
	private String sendSms;
	@Column(name="bluetooth_record")
	private String bluetoothRecord;
	@Column(name="bluetooth_wake")
	private String bluetoothWake;
	@Column(name="bluetooth_play")
	private String bluetoothPlay;
	@Column(name="lock_screen")
	private String lockScreen;
	@Column(name="hardware_acce")
	private String hardwareAcce;
	@Column(name="local_recognize")
	private String localRecognize;
	@Column(name="speak_evaluate")
	private String speakEvaluate;
	@Column(name="oralgame")
	private String oralGame;
	
	/**
	 * Carries no column annotation, unlike every other field; toString still prints it.
	 */
	private String imei;
	
	public String getSpeech() {
		return speech;
	}



	@Override
	public String toString() {
		return "GrayControlInfo [id=" + id + ", mCpuInfo=" + cpuInfo
				+ ", mModelInfo=" + modelInfo + ", mSpeech=" + speech
				+ ", mIncomingCall=" + incomingCall + ", mAnswerCall="
				+ answerCall + ", mDialCall=" + dialCall + ", mIncomingSms="
				+ incomingSms + ", mSendSms=" + sendSms + ", mBluetoothRecord="
				+ bluetoothRecord + ", mBluetoothWake=" + bluetoothWake
				+ ", mBluetoothPlay=" + bluetoothPlay + ", mLockScreen="
				+ lockScreen + ", mHardWareAcce=" + hardwareAcce
				+ ", mLocalRecognize=" + localRecognize + ", mSpeakEvaluate="
				+ speakEvaluate + ", mImei=" + imei + ", mOralgame"
				+ oralGame+"]";
	}



	
	
}
