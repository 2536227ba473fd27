/*
 * Supplies speech settings to the engine through SpeechConfig2. The constructor fills a
 * TimeoutConfig with fixed values and sets the native library name on MscFactory. The getters hand
 * out the shared MSC configuration, the environment's app config and constant values. getUserName
 * first makes sure this app's package signature has been read and passed to VadCheck, then returns
 * whatever VadCheck holds.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.iflytek.base.environment.Environment;
import com.iflytek.yd.business.AppConfig;
import com.iflytek.yd.speech.msc.factory.MscFactory;
import com.iflytek.yd.speech.msc.interfaces.MscConfig;
import com.iflytek.yd.speech.vad.VadCheck;

import java.util.Iterator;
import java.util.List;

public class SpeechConfig implements SpeechConfig2{
	private Context context;
	private String cachedSignature = null;
	private TimeoutConfig config;
	public SpeechConfig(Context context){
		this.context = context;
		config = new TimeoutConfig();
		config.setConnectTimeout(5000);
		config.setIdleTimeout(1000);
		config.setRequestTimeout(15000);
		config.setReadTimeout(30*1000);
		MscFactory.setLibName("msc5_yd_1071");
	}
	@Override
	public String getEngineName() {
		return MscManager.getAppId2();
	}

	@Override
	public int getMode() {
		return 15000;
	}

	@Override
	public MscConfig getMscConfig() {
		return MscManager.getInstance().getMscConfig();
	}

	@Override
	public AppConfig getAppConfig() {
		return Environment.getInstance(context).getAppConfig();
	}

	/** Reads and caches this app's signature and hands it to VadCheck. */
	private String getSignature() {
		// The lookup runs once per instance after a match. If no installed package matches, the
		// value stays null, so the scan repeats on every call and VadCheck receives null.
		if (cachedSignature == null) {
			List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
			Iterator<PackageInfo> iter = apps.iterator();
			while(iter.hasNext()){
				PackageInfo packageinfo = iter.next();
				String packageName = packageinfo.packageName;
				if(packageName.equals(context.getPackageName())){
					// Only the first signature of this app's own package is used.
					cachedSignature = packageinfo.signatures[0].toCharsString();
				}
			}
			VadCheck.createVadCheck().setAppParam(cachedSignature);
		}
		return cachedSignature;
	}

	@Override
	public void setParams(int lastRead, int lastWrite) {
		// Only logs the two counts; nothing is stored.
		ViaFlyLog.debug("SpeechConfig", "onMscAsrTrafficFlow up=" + lastRead + " down=" + lastWrite);
	}

	@Override
	public String getUserName() {
		// Called for its side effect of handing the signature to VadCheck before it is read back.
		getSignature();
		return VadCheck.createVadCheck().getAppParam();
	}

	@Override
	public String getSessionKey() {
		return "0";
	}
}
