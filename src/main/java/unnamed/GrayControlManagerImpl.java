/*
 * Loads this device's gray-control row once, at construction, and hands it out under a lock shared
 * with the loader.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 灰度管理实现类
 */
public class GrayControlManagerImpl implements GrayControlManager {

	private final String tag = "GrayControlManager";
	
	/** context*/
	private Context context;
	/** 灰度信息*/
	private GrayControlInfo grayInfo;
	/** 与灰度信息有关的dao*/
	private GrayControlDao dao;
	/** 同步锁*/
	private Object lock = new Object();
	
	public GrayControlManagerImpl(Context context, SQLiteOpenHelper dbHelper) {
		this.context = context;
		dao = new GrayControlDaoImpl(dbHelper);
		// Runs the database query on the constructing thread, so the row is ready, or null, before
		// the constructor returns.
		loadGrayInfo();
	}
	
	@Override
	public GrayControlInfo getGrayInfo() {
		synchronized (lock) {
			return grayInfo;
		}
	}

	/**
	 * 加载灰度数据
	 */
	private void loadGrayInfo() {
		synchronized (lock) {
			grayInfo = dao.findByModel();
			// A null result leaves grayInfo null, and getGrayInfo then returns null.
			if (grayInfo != null) {
				ViaFlyLog.debug(tag, "GrayControlManagerImpl | readGrayInfo --- > " + grayInfo.toString());
				//录音
				ViaFlyLog.debug(tag, "GrayControlManagerImpl | audioSourceType : "
						+ grayInfo.getSpeech()
						);
				
			
			} 
		}
	}

}
