/*
 * Records user actions on the locker's voice, unlock, settings, wallpaper, sharing, download and
 * menu screens as op-log entries. Each method builds an optional String map and then calls the
 * inherited appendOpLog with an event code, System.currentTimeMillis() and the string "success". A
 * few dial, app-choice and unlock methods also append "LX_100034" through CallLogHelper. Methods
 * that take a string mostly return without logging when it is empty, and on/off switches are
 * stored as 开 or 关 under "status". getInstance builds one shared instance lazily from the
 * application context.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.iflylocker.common.usagestats.ShortCutAppNumberHelper;
import com.iflytek.lockscreen.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 熄屏语音的相关行为日志
 */
public class LockerLogHelper extends AbstractOpLogHelper {
	
	/**
	 * Shared singleton: getInstance fills it on the first call, and later calls return it whatever
	 * context they pass.
	 */
	public static LockerLogHelper instance;
	
	private LockerLogHelper(Context context){
		super(context);
	}
	
	/**
	 * Synchronized, so two threads making the first call at the same time cannot build two
	 * helpers. The constructor gets the application context, not the caller's.
	 */
	public synchronized static LockerLogHelper getInstance(Context context){
		if(instance == null){
			instance = new LockerLogHelper(context.getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * 熄屏语音开关状态
	 * FD17005
	 * @param curStatus 当前状态（开关）
	 */
	public void logLockerSwitch(boolean curStatus){
		// true becomes 开 and false becomes 关 under "status"; the other switch methods below use
		// the same mapping.
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", curStatus?"开":"关");
		appendOpLog("FD17005", System.currentTimeMillis(),
				"success", params);
		
	}
	
	/**
	 * 进入开启方式界面-声控解锁-输入密码按钮
	 * FD17011
	 */
	public void logVoiceUnlockOpen(){
		// Passes null as the parameter map. The call-log append below runs on every call.
		appendOpLog("FD17011", System.currentTimeMillis(),
				"success", null);
		
		// Uses the inherited context field. Several dial, app-choice and unlock events append this
		// same call-log code.
		CallLogHelper.getInstance(context).appendCallLog(
                "LX_100034");
	}
	
	/**
	 * 拨号结果（拨号,拨号引导）
	 * FD17048
	 * @param phoneNum
	 * @param isSuccess
	 */
	public void logDialResult(String phoneNum, boolean isSuccess){
		// An empty number skips both the op log and the call log.
		if(TextUtils.isEmpty(phoneNum)){
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		// Only a successful dial looks at the number: "10086" is recorded as 拨号引导 and any other
		// number as 拨号. A failure records 语音拨号失败 whatever the number, and the number itself is
		// never stored.
		if(isSuccess){
			params.put("phone_num", 
					phoneNum.equals("10086")?
							"拨号引导":"拨号");
		}else{
			params.put("phone_num", "语音拨号失败");
		}
		appendOpLog("FD17048", System.currentTimeMillis(),
				"success", params);
		
		CallLogHelper.getInstance(context).appendCallLog(
                "LX_100034");
	}
	
	/**
	 * 选择应用（本应用自身不记录）
	 * FD17007
	 * @param iflyLocker
	 */
	public void logAppName(String iflyLocker){
		
		if(TextUtils.isEmpty(iflyLocker)){
			return;
		}
		
		String selfAppName = "";
		// When context is null the self-name check is skipped and the name is logged anyway.
		if(context != null){
			selfAppName = context.getResources()
					.getString(R.string.app_name);
			
			// Compares against the app_name string resource, so choosing this app writes neither
			// an op log nor a call log.
			if(iflyLocker.equals(selfAppName)){
				return;
			}
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_name", iflyLocker);
		appendOpLog("FD17007", System.currentTimeMillis(),
				"success", params);
		
		CallLogHelper.getInstance(context).appendCallLog(
                "LX_100034");
	}
	
	/**
	 * 进入设置界面
	 * FD17050
	 */
	public void logSettingsEntry(){
		// Event-only methods like this pass null params and do no input check, so every call
		// reaches appendOpLog.
		appendOpLog("FD17050", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * 进入唤醒设置界面
	 * FD17052
	 */
	public void logWakeUpEntry(){
		appendOpLog("FD17052", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * 设置成功后选择的应用（包括应用名和用户选择的应用个数）
	 * FD17053
	 * @param selectedApp
	 * @param selectedAppsNumber
	 */
	public void logSelectedApps(String selectedApp, String selectedAppsNumber){
		// Both values are required; if either is empty the event is dropped.
		if (TextUtils.isEmpty(selectedApp) || TextUtils.isEmpty(selectedAppsNumber)) {
			return;
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("app_name", selectedApp);
		map.put("app_number", selectedAppsNumber);
		appendOpLog("FD17053", System.currentTimeMillis(),
				"success", map);
	}

	/**
	 * 进入功能
	 * FD17001
	 */
	public void logFeatureEnter(){
		appendOpLog("FD17001", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * 验证解锁码（ivp）
	 * FD17002
	 * @param ivpCode
	 */
	public void logVerifyUnlock(String ivpCode){
		// An empty code skips only the op log here; the call log below is still appended.
		if(!TextUtils.isEmpty(ivpCode)){
			Map<String, String> params = new HashMap<String, String>();
			String key = "声控解锁";
			// The key follows LockerHelper2.isUnlockCheckIvp() at call time: 声纹解锁 when it returns
			// true, otherwise 声控解锁. The code is the value.
			if(LockerHelper2.isUnlockCheckIvp()){
				key = "声纹解锁";
			}
			params.put(key, ivpCode);
			appendOpLog("FD17002", System.currentTimeMillis(),
					"success", params);
		}
		
		CallLogHelper.getInstance(context).appendCallLog(
                "LX_100034");
	}
	
	/**
	 * 解锁途径
	 * FD17003
	 * @param unlockWay
	 */
	public void logUnlockWay(String unlockWay){
		if(TextUtils.isEmpty(unlockWay)){
			return;
		}
		
		// Same body as logUnlockWayAlt except the event code, FD17003 here and FD17036 there.
		Map<String, String> params = new HashMap<String, String>();
		params.put("unlock_way", unlockWay);
		appendOpLog("FD17003", System.currentTimeMillis(),
				"success", params);
		
		CallLogHelper.getInstance(context).appendCallLog(
                "LX_100034");
	}
	
	/**
	 * 解锁途径
	 * FD17036
	 * @param unlockWay
	 */
	public void logUnlockWayAlt(String unlockWay){
		if(TextUtils.isEmpty(unlockWay)){
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("unlock_way", unlockWay);
		appendOpLog("FD17036", System.currentTimeMillis(),
				"success", params);
		
		CallLogHelper.getInstance(context).appendCallLog(
                "LX_100034");
	}
	

	/**
	 * FD17004
	 */
	public void logFeatureExit(){
		appendOpLog("FD17004", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * 修改状态（开关）
	 * FD17006
	 * @param curStatus
	 */
	public void logWakeAppStatus(boolean curStatus){
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", curStatus?"开":"关");
		appendOpLog("FD17006", System.currentTimeMillis(),
				"success", params);
	}
	
	
	/**
	 * 开始录音事件
	 * FD17013
	 */
	public void logRegisterStart(){
		// Takes no parameters, so it records only that the event happened and when.
		appendOpLog("FD17013", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * FD17049
	 */
	public void logPrivacyEntry(){
		appendOpLog("FD17049", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * 选择壁纸（在线或本地）
	 * FD17056
	 * @param isOnlineWallPaper
	 * @param name
	 */
	public void logWallpaperChoice(boolean isOnlineWallPaper,String name){
		if(TextUtils.isEmpty(name))
			return;
		String key;
		// The key carries the source and the name is the value, so an online wallpaper named "sea"
		// gives {在线壁纸: sea}.
		if(isOnlineWallPaper){
			key = "在线壁纸";
		}else{
			key = "本地壁纸";
		}
		Map<String,String> params = new HashMap<String,String>();
		params.put(key, name);
		appendOpLog("FD17056", System.currentTimeMillis(), 
						"success", params);
	}
	
	/**
	 * 注册的解锁码
	 * FD17014
	 * @param ivpCodeName
	 */
	public void logRegisterIvpCode(String ivpCodeName){
		if(TextUtils.isEmpty(ivpCodeName))
			return;
		// Empty code names are dropped before the map is built.
		Map<String,String> params = new HashMap<String,String>();
		params.put("register_ivpcode_name", ivpCodeName);
		appendOpLog("FD17014", System.currentTimeMillis(), 
				"success", params);
	}
	
	/**
	 * 设置壁纸
	 * FD17057
	 */
	public void logWallpaperSet(){
		appendOpLog("FD17057", System.currentTimeMillis(), 
				"success", null);
	}
	
	/**
	 * FD17058
	 */
	public void logKeyguardShow(){
		appendOpLog("FD17058", System.currentTimeMillis(), 
				"success", null);
	}
	
	/**
	 * FD17059
	 */
	public void logPasswordConfirmed(){
		appendOpLog("FD17059", System.currentTimeMillis(), 
				"success", null);
	}
	
	/**
	 * FD17060
	 */
	public void logUnlockAttemptFailed(){
		appendOpLog("FD17060", System.currentTimeMillis(), 
				"success", null);
	}
	
	/**
	 * FD17061
	 */
	public void logKeyguardDismissed(){
		appendOpLog("FD17061", System.currentTimeMillis(), 
				"success", null);
	}
	
	/**
	 * 用户语音访问的应用
	 * FD17062
	 * @param appName
	 */
	public void logVoiceAccessApp(String appName){
		if(TextUtils.isEmpty(appName))
			return;
		// The app name is the value under a fixed key; empty names are not recorded.
		Map<String,String> params = new HashMap<String,String>();
		params.put("access_app_under_voice", appName);
		appendOpLog("FD17062", System.currentTimeMillis(), 
				"success", params);
		
	}
	
	/**
	 * FD17064
	 */
	public void logRecordTipsEntry(){
		appendOpLog("FD17064", System.currentTimeMillis(), 
				"success", null);
	}
	
	/**
	 * FD17065
	 */
	public void logRecordConfirm(){
		appendOpLog("FD17065", System.currentTimeMillis(), 
				"success", null);
	}
	
	/**
	 * 分享按钮被点击
	 * FD17063
	 * @param shareMediaName
	 */
	public void logShareButtonClick(String shareMediaName){
		if(TextUtils.isEmpty(shareMediaName))
			return;
		// Each share stage has its own key name, so click, success and failure entries differ in
		// both event code and key.
		Map<String,String> params = new HashMap<String,String>();
		params.put("click_sharemedia_button_sharemedia_name", shareMediaName);
		appendOpLog("FD17063", System.currentTimeMillis(), 
				"success", params);
	}
	
	/**
	 * 分享成功回调
	 * FD17066
	 * @param shareMediaName
	 */
	public void logShareSuccess(String shareMediaName){
		if(TextUtils.isEmpty(shareMediaName))
			return;
		Map<String,String> params = new HashMap<String,String>();
		params.put("sharesuccess_callback_sharemedia_name", shareMediaName);
		appendOpLog("FD17066", System.currentTimeMillis(), 
				"success", params);
	}
	
	/**
	 * 分享失败回调
	 * FD17067
	 * @param shareMediaName
	 */
	public void logShareFailure(String shareMediaName){
		if(TextUtils.isEmpty(shareMediaName))
			return;
		Map<String,String> params = new HashMap<String,String>();
		params.put("sharefail_callback_sharemedia_name", shareMediaName);
		appendOpLog("FD17067", System.currentTimeMillis(), 
				"success", params);
	}
	
	/**
	 * FD17068
	 * @param curStatus
	 */
	public void logBlackListSwitch(boolean curStatus){
		// Uses the same 开/关 mapping under "status" as the other switches.
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", curStatus?"开":"关");
		appendOpLog("FD17068", System.currentTimeMillis(),
				"success", params);
	}
	/**
	 * FD17069
	 * @param isRegisterIvpCall
	 */
	public void logCallModeChoice(boolean isRegisterIvpCall){
		Map<String, String> params = new HashMap<String, String>();
		// true records 打电话给 and false records 给我打开, still under "status".
		params.put("status", isRegisterIvpCall?"打电话给":"给我打开");
		appendOpLog("FD17069", System.currentTimeMillis(),
				"success", params);
	}
	
	/**
	 * FD17070
	 */
	public void logTickTime(){
		appendOpLog("FD17070", System.currentTimeMillis(),
				"success", null);
	}
	
	
	/**
	 * 进入反馈界面的途径
	 * FD17072
	 * @param isFeedBackActivityAccess
	 */
	public void logFeedbackEntry(boolean isFeedBackActivityAccess){
		Map<String, String> params = new HashMap<String, String>();
		// true records 通过意见反馈进入 and false records 通过自定义口令进入.
		params.put("status", isFeedBackActivityAccess?"通过意见反馈进入":"通过自定义口令进入");
		appendOpLog("FD17072", System.currentTimeMillis(),
				"success", params);
	}
	
	/**
	 * FD17073
	 * @param curStatus
	 */
	public void logInviteCodeSwitch(boolean curStatus){
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", curStatus?"开":"关");
		appendOpLog("FD17073", System.currentTimeMillis(),
				"success", params);
	}
	
	
	/**
	 * FD17074
	 * @param curStatus
	 */
	public void logSentenceLockSwitch(boolean curStatus){
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", curStatus?"开":"关");
		appendOpLog("FD17074", System.currentTimeMillis(),
				"success", params);
	}
	
	/**
	 * 升级或取消的选择
	 * FD17075
	 * @param curStatus
	 */
	public void logUpgradeChoice(boolean curStatus){
		Map<String, String> params = new HashMap<String, String>();
		// true records 升级 and false records 取消.
		params.put("status", curStatus?"升级":"取消");
		appendOpLog("FD17075", System.currentTimeMillis(),
				"success", params);
	}
	
	
	
	public void logKeyguardParams(Map<String, String> log){
		// The caller's map goes straight through as the parameters, so its keys and values reach
		// appendOpLog as given. A null or empty map is dropped.
		if(log == null || log.size() == 0){
			return;
		}
		appendOpLog("FD17077", System.currentTimeMillis(),
				"success", log);
	}
	
	public void logEnrollParams(Map<String, String> log){
		// Same pass-through and empty check as logKeyguardParams, under FD17078.
		if(log == null || log.size() == 0){
			return;
		}
		appendOpLog("FD17078", System.currentTimeMillis(),
				"success", log);
	}
	
	public void logUnlockParams(Map<String, String> log){
		// Same pass-through and empty check as logKeyguardParams, under FD17079.
		if(log == null || log.size() == 0){
			return;
		}
		appendOpLog("FD17079", System.currentTimeMillis(),
				"success", log);
	}
	
	
	
	/**
	 * 进入录音界面的途径
	 * FD17080
	 */
	public void logAccessWay(String accessWay){
		if(TextUtils.isEmpty(accessWay))
			return;
		// Empty access ways are dropped before logging.
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_way", accessWay);
		appendOpLog("FD17080", System.currentTimeMillis(),
				"success", params);
	}
	
	/**
	 * FD17081
	 */
	public void logSettingParamChanged(){
		appendOpLog("FD17081", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * 阈值记录
	 * FD17083
	 * @param key 作为key，为空时不记录
	 * @param value 对应的值
	 */
	public void logThresholdValue(String key, String value){
		// Only the key is checked here.
		if(TextUtils.isEmpty(key))
			return;
		Map<String, String> params = new HashMap<String, String>();
		// The caller's string is the key, and the value is stored even when null or empty.
		params.put(key, value);
		appendOpLog("FD17083", System.currentTimeMillis(),
				"success", params);
	}
	
	/**
	 * shortcut应用的设置，仅在shortcut应用个数为5时记录
	 * FD17084
	 * @param appName
	 */
	public void logShortcutApp(int slot, String appName){
		// Logs only when the shortcut count is exactly 5. The slot index is the key, so slot = 2
		// gives {"2": appName}. appName is not checked for empty.
		if(ShortCutAppNumberHelper.getShortcutAppsNumber() == 5){
			Map<String, String> params = new HashMap<String, String>();
			params.put(String.valueOf(slot), appName);
			appendOpLog("FD17084", System.currentTimeMillis(),
					"success", params);
		}
		
	}
	
	
	/**
	 * FD17085
	 */
	public void logRecordDuration(){
		appendOpLog("FD17085", System.currentTimeMillis(),
				"success", null);
	}
	
	
	/**
	 * 判断是否为miui用户
	 * FD17086
	 * @param isMiui
	 */
	public void logMiuiState(boolean isMiui){
		String value;
		// Turns the flag into the text "true" or "false", the same text String.valueOf(isMiui)
		// gives.
		if(isMiui == true){
			value = "true";
		}else{
			value = "false";
		}
		Map<String,String> params = new HashMap<String,String>();
		params.put("is_miui", value);
		appendOpLog("FD17086", System.currentTimeMillis(),
				"success", params);
	}
	
	
	
	
	/**
	 * 记录录入解锁码的长度
	 * FD17087
	 * @param code
	 */
	public void logCodeLength(String code, String str){
		if(TextUtils.isEmpty(code))
			return;
		
		Map<String,String> params = new HashMap<String,String>();
		// The key is the code's length and the value is the code itself, so "1234" gives {"4":
		// "1234"}.
		params.put(String.valueOf(code.length()), code);
		appendOpLog("FD17087", System.currentTimeMillis(),
				"success", params);
	}
	
	/**
	 * FD17088
	 */
	public void logInviteCallAccess(){
		appendOpLog("FD17088", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * FD17089
	 */
	public void logInviteCallOk(){
		appendOpLog("FD17089", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * 点击下载
	 * FD17090
	 * @param string
	 */
	public void logDownloadClick(String string){
		if(TextUtils.isEmpty(string))
			return;
		Map<String,String> params = new HashMap<String,String>();
		// The key is the literal 点击下载 and the value is the caller's string.
		params.put("点击下载", string);
		appendOpLog("FD17090", System.currentTimeMillis(),
				"success", params);
	}
	
	/**
	 * 下载成功
	 * FD17091
	 * @param string
	 */
	public void logDownloadSuccess(String string){
		if(TextUtils.isEmpty(string))
			return;
		Map<String,String> params = new HashMap<String,String>();
		// Same shape as logDownloadClick, with the key 下载成功 and event FD17091.
		params.put("下载成功", string);
		appendOpLog("FD17091", System.currentTimeMillis(),
				"success", params);
	}
	
	
	/**
	 * 点击锁屏菜单项
	 * FD17092
	 * @param value 为空时不记录
	 */
	public void logMenuClick(String value){
		if(TextUtils.isEmpty(value))
			return;
		Map<String,String> params = new HashMap<String,String>();
		// Empty menu items are dropped before the map is built.
		params.put("menu_item", value);
		appendOpLog("FD17092", System.currentTimeMillis(),
				"success", params);
	}
	
	/**
	 * 展开锁屏菜单
	 * FD17093
	 */
	public void logMenuExpanded(){
		appendOpLog("FD17093", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * 声纹验证开关状态
	 * FD17094
	 * @param curStatus 当前状态（开关）
	 */
	public void logIvpState(boolean curStatus){
		Map<String, String> params = new HashMap<String, String>();
		// Same 开/关 mapping under "status" as the other switches.
		params.put("status", curStatus?"开":"关");
		appendOpLog("FD17094", System.currentTimeMillis(),
				"success", params);
	}
	
	/**
	 * 信息区开关状态
	 * FD17095
	 * @param curStatus 当前状态（开关）
	 */
	public void logShowInformation(boolean curStatus){
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", curStatus?"开":"关");
		appendOpLog("FD17095", System.currentTimeMillis(),
				"success", params);
	}
	
	/**
	 * 设置备用解锁方式（口令、声纹）
	 * FD17096
	 * @param value 为空时不记录
	 */
	public void logLockerStatusSet(String value){
		if(TextUtils.isEmpty(value))
			return;
		Map<String,String> params = new HashMap<String,String>();
		// The chosen fallback unlock method is stored under locker_status; empty values are
		// skipped.
		params.put("locker_status", value);
		appendOpLog("FD17096", System.currentTimeMillis(),
				"success", params);
	}
	
	/**
	 * 紧急解锁开关状态
	 * FD17097
	 * @param curStatus 当前状态（开关）
	 */
	public void logEmergencyUnlockSwitch(boolean curStatus){
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", curStatus?"开":"关");
		appendOpLog("FD17097", System.currentTimeMillis(),
				"success", params);
	}
	
	/**
	 * 点击导入联系人
	 * FD17098
	 */
	public void logImportContacts(){
		// Event-only entry with null params.
		appendOpLog("FD17098", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * 声控解锁开关状态
	 * FD17099
	 * @param curStatus 当前状态（开关）
	 */
	public void logVoiceSwitch(boolean curStatus){
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", curStatus?"开":"关");
		appendOpLog("FD17099", System.currentTimeMillis(),
				"success", params);
	}
	
	/**
	 * 进入声纹验证设置界面
	 * FD17100
	 */
	public void logIvpSettingsEntry(){
		appendOpLog("FD17100", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * 点击自定义口令
	 * FD17101
	 */
	public void logCustomCodeClick(){
		appendOpLog("FD17101", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * 显示下载提示框
	 * FD17102
	 */
	public void logDownloadDialogShown(){
		appendOpLog("FD17102", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * 下载提示框中点击立即下载
	 * FD17103
	 */
	public void logDownloadDialogConfirm(){
		appendOpLog("FD17103", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * 提示框发起的下载完成
	 * FD17104
	 */
	public void logDownloadFinished(){
		// Event-only entry with null params; nothing ties it to the dialog events above it.
		appendOpLog("FD17104", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * 点击差评
	 * FD17105
	 */
	public void logBadEvaluation(){
		appendOpLog("FD17105", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * 试听反馈语音
	 * FD17106
	 */
	public void logPlayFeedbackVoice(){
		appendOpLog("FD17106", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * 选择不设备用密码
	 * FD17107
	 */
	public void logNoPasswordSelected(){
		appendOpLog("FD17107", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * 注册等待框隐藏
	 * FD17108
	 */
	public void logWaitingHidden(){
		appendOpLog("FD17108", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * 进入权限引导
	 * FD17109
	 */
	public void logGuideEntered(){
		appendOpLog("FD17109", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * 选择不验证（无锁屏密码）
	 * FD17110
	 */
	public void logNoVerifySelected(){
		appendOpLog("FD17110", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * 打开分享面板
	 * FD17111
	 */
	public void logShareOpened(){
		appendOpLog("FD17111", System.currentTimeMillis(),
				"success", null);
	}
	
	/**
	 * 拨号声纹验证开关状态
	 * FD17112
	 * @param curStatus 当前状态（开关）
	 */
	public void logCallIdentifySwitch(boolean curStatus){
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", curStatus?"开":"关");
		// Same 开/关 mapping under "status".
		appendOpLog("FD17112", System.currentTimeMillis(),
				"success", params);
	}
	
	/**
	 * 隐藏状态栏开关状态
	 * FD17113
	 * @param curStatus 当前状态（开关）
	 */
	public void logHideStatusBar(boolean curStatus){
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", curStatus?"开":"关");
		appendOpLog("FD17113", System.currentTimeMillis(),
				"success", params);
	}
	
	/**
	 * 打开应用声纹验证开关状态
	 * FD17114
	 * @param curStatus 当前状态（开关）
	 */
	public void logOtherLaunchIvpSwitch(boolean curStatus){
		// Same 开/关 mapping under "status", under FD17114.
		Map<String, String> params = new HashMap<String, String>();
		params.put("status", curStatus?"开":"关");
		appendOpLog("FD17114", System.currentTimeMillis(),
				"success", params);
	}
	
}
