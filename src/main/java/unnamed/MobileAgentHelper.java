/*
 * Wraps a mobile analytics agent as a process-wide singleton. Construction reads the channel
 * through ChannelConfig, creates the agent for that channel, and sets the package name and
 * version. queryOperation then makes sure the agent has a uid before asking it for the operation's
 * audit key.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.iflytek.base.environment.Environment;
import com.iflytek.base.udata.factory.MobileAgentFactory;
import com.iflytek.base.udata.interfaces.IMobileAgent;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 对mobile agent的包装单例类
 */

public class MobileAgentHelper {

	private SimpleDateFormat dateFormat = 
			new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
	
	private static MobileAgentHelper instance;

	private IMobileAgent agent;

	private String uid = null;

	private Context context;
	
	private int initState = 0;
	
	private ChannelConfig channelConfig;

	private MobileAgentHelper(Context ctx) {
		context = ctx.getApplicationContext();
		channelConfig = new ChannelConfig(ctx);
		// initAgent reads channelConfig, so channelConfig must be assigned first.
		initAgent();
	}

	/**
	 * Synchronized so that concurrent first calls create one instance. The context passed on later
	 * calls is ignored.
	 */
	public static synchronized MobileAgentHelper getInstance(Context ctx) {
		if (instance == null)
			instance = new MobileAgentHelper(ctx);
		return instance;
	}

	/**
	 * Returns the agent's audit key for the operation code, or an empty
	 * string when the code is empty.
	 */
	public String queryOperation(String code, long timestamp) {
		// A null or empty code returns "" without touching the agent or the uid.
		if (null == code || 0 == code.length()) {
			return "";
		}
		ensureUid();
		return agent.listenOperation(code, timestamp);
	}

	private void ensureUid() {
		// A uid that is null or shorter than 2 characters is read again on every call until a
		// longer one is stored. For example, "" or "0" triggers a fresh read.
		if (uid == null || uid.length() < 2) {
			uid = Environment.getInstance(context).getAppConfig().getUid();
			agent.setBlcUid(uid);
		}
	}

	private void initAgent() {
		MobileAgentFactory.setDebugLogging(ViaFlyLog.isEnabled());
		agent = MobileAgentFactory.getMobileAgent(context, channelConfig.getChannel());
		final String pkgName = context.getPackageName();
		agent.setPackageName(pkgName);

		String versionName = null;
		int versionCode = 0;
		try {
			// If the lookup throws, versionName stays null and versionCode stays 0, so the check
			// below skips setVersionInfo.
			PackageInfo pi = context.getPackageManager().getPackageInfo(pkgName, 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The version is set only when both a non-empty name and a positive code are known.
		if (!TextUtils.isEmpty(versionName) && versionCode > 0) {
			agent.setVersionInfo(versionName, versionCode);
		}
	}
}
