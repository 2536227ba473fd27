/*
 * Holds one lazily created manager that copies the bundled gray-permission database out of the app
 * assets and then reads this device's gray-control row from it. initialize must run before the
 * first getInstance, because the holder class builds the instance on first access and the
 * constructor passes appContext to the database helper. loadGrayInfo must run before getGrayInfo
 * returns anything but null.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 灰度+权限 管理器
 */
public class GrayPermManager {

	/** Context */
	private static Context appContext;
	
	/** 控制 */
	private GrayControlManager controlManager;
	
	/** 数据库 */
	private GrayPermissionDbHelper dbHelper ;

	/**
	 * 单例持有者
	 */
	static class InstanceHolder {
		/**
		 * Created when InstanceHolder is first touched, by initialize or getInstance, whichever
		 * runs first.
		 */
		static GrayPermManager INSTANCE = new GrayPermManager();
	}
	
	/**
	 * 获取单例
	 */
	public static GrayPermManager initialize(Context context) {
		appContext = context.getApplicationContext();
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * 获取单例
	 */
	public static GrayPermManager getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	/**
	 * 加载灰度信息
	 */
	public void loadGrayInfo() {
		// Copies the file before the manager's constructor queries it.
		this.copyDataBase(appContext);
		controlManager = new GrayControlManagerImpl(appContext, dbHelper);
	}
	
	/**
	 * 私有构造
	 */
	private GrayPermManager() {
		dbHelper = new GrayPermissionDbHelper(appContext); 
	}

	
	/**
	 * 获取当前手机灰度信息
	 */
	public GrayControlInfo getGrayInfo(){
		// Null until loadGrayInfo has run; after that, whatever row the manager loaded, which may
		// itself be null.
		return controlManager != null ? controlManager.getGrayInfo() : null;
	}
	
	
	/**
	 * 数据库复制
	 */
	private void copyDataBase(Context context){
		// db存在并且版本相同的时候不拷贝db
		String dbPath="/data/data/" + "com.iflytek.lockscreen"+ "/databases/";
		File fd=new File(dbPath);
		if (!fd.exists()) {
			fd.mkdirs();
		}
		String databaseFilename=dbPath+"gray_permission.db";
		File f=new File(databaseFilename);
		// The copy runs when the file is missing or the stored version is not 1. The version is
		// saved before copying; a failed copy removes the file so that it is retried.
		if (!f.exists() || PreferenceSettings.getInstance().getIntSetting("gray_permission_db_version") != 1) {
			// 更新db版本信息
			PreferenceSettings.getInstance().setSetting("gray_permission_db_version", 1);
		} else {
			return;
		}
		InputStream istream=null;
		FileOutputStream fos=null;
		try {
			istream = context.getAssets().open("config/" +"gray_permission.db");
			if(f.exists()){
				f.delete();
			}           
			f.createNewFile();
			fos = new FileOutputStream(f);
			byte[] buffer=new byte[8192]; 
			int count=0;
			// Copies in 8192-byte chunks until read returns a count not greater than zero.
			while((count=istream.read(buffer))>0){ 
				fos.write(buffer, 0, count);
			}
		} catch (IOException e) {
			ViaFlyLog.error("GrayPermManager", "",e);
			f.delete();
		}finally{
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException ee) {
					ViaFlyLog.error("GrayPermManager", "copyDataBase | close fileOutputStream error",ee);
				}
			}
			if(istream!=null){
				try {
					istream.close();
				} catch (IOException ee) {
					ViaFlyLog.error("GrayPermManager", "copyDataBase | close inputStream error",ee);
				}
			}
		}
	
	}
	

}
