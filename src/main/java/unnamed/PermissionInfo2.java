/*
 * Row entity for the permission_adaptation table. Each string field maps to the named column,
 * covering a package, a device model, a priority and one value per permission kind. It has no @Id
 * field, unlike GrayControlInfo, and GrayPermissionDbHelper registers it alongside that class.
 * Apart from toString, which dumps every field for logging, no member reads these fields.
 */
package unnamed;

import com.iflytek.blc.orm.annotation.Column;
import com.iflytek.blc.orm.annotation.Table;

/**
 * 手机相关信息表实体类
 */
@Table(name="permission_adaptation")
public class PermissionInfo2 {
	
	@Column(name="prem_package")
	private String packageName;
	
	@Column(name = "boot_prem")
	private String bootPermission;
	
	@Column(name="call_prem")
	private String dialCallPermission;
	
	@Column(name = "calllog_prem")
	private String readCallLogPermission;
	
	@Column(name = "callstate_prem")
	private String readCallStatePermission;
	
	@Column(name = "contact_prem")
	private String readContactPermission;
	
	@Column(name = "datanet_prem")
	private String dataNetPermission;
	
	@Column(name = "location_prem")
	private String locationPermission;
	
	@Column(name = "readsms_prem")
	private String readSmsPermission;
	
	@Column(name = "wifi_prem")
	private String wifiNetPermission;
	
	@Column(name = "sendsms_prem")
	private String sendSmsPermission;
	
	@Column(name = "notify_prem")
	private String notifyPermission;
	
	/**
	 * Kept as a string, so comparing two priorities compares text, not numbers.
	 */
	@Column(name = "priority")
	private String priority;
	
	@Column(name = "prem_model")
	private String model;
	//录音权限
	@Column(name="record_prem")
	private String recordPermission;

	//权限提示
	@Column(name = "prem_tip")
	private String permissionTip;
	
	/**
	 * Labels use an m-prefixed form of each field name, not the column names.
	 */
	@Override
	public String toString() {
		return "PermissionInfo [mPackage=" + packageName + ", mBootPermission=" + bootPermission
				+ ", mDialCallPermission=" + dialCallPermission + ", mReadCallLogPermission="
				+ readCallLogPermission + ", mReadCallStatePermission=" + readCallStatePermission
				+ ", mReadContactPermission=" + readContactPermission + ", mDataNetPermission="
				+ dataNetPermission + ", mLocationPermission=" + locationPermission
				+ ", mReadSmsPermission=" + readSmsPermission + ", mWifiNetPermission="
				+ wifiNetPermission + ", mSendSmsPermission=" + sendSmsPermission
				+ ", mNotifyPermission=" + notifyPermission + ", mPriority=" + priority
				+ ", mModel=" + model + ", mRecordPermission=" + recordPermission + ", mPermissionTip=" + permissionTip + "]";
	}
}
