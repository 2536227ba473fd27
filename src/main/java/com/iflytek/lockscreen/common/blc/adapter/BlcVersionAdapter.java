/*
 * Keeps the latest app-update check result in a singleton and reports each new result to one
 * registered VersionCheckListener. A check goes through BlcServiceUtil when BLC_SDK_FLAG is set
 * and through the inherited mBlc otherwise; results come back through onResult or
 * OnVersionSuccess/OnVersionFailure. A successful result replaces mUpdateInfo under mLock and is
 * saved to preferences as a caret-separated string together with the fetch time, which the
 * constructor reads back on the next start. Callers ask isNeedShowUpdate or isShowInHome before
 * showNewVersion opens the dialog and records the show time, which limits later prompts.
 */
package com.iflytek.lockscreen.common.blc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.base.environment.Environment;
import com.iflytek.blc.version.ClientUpdateInfo;
import com.iflytek.blc.version.VersionObserver;
import com.iflytek.lockscreen.business.versionupdate.UpdateDialog;
import com.iflytek.viafly.blc.BlcServiceUtil;
import com.iflytek.viafly.blc.adapter.AbsBlcAdapter;
import com.iflytek.viafly.blc.operation.entities.UpdateInfo;
import com.iflytek.viafly.blc.operation.entities.UpdateType;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.speech.aitalk.util.StringUtil;

import java.text.SimpleDateFormat;

import unnamed.ViaFlyLog;
import unnamed.UrlConfig;
import unnamed.PreferenceSettings;

/**
 * BLC的版本查询适配器
 */
public class BlcVersionAdapter extends AbsBlcAdapter implements VersionObserver{
    private static final String TAG = "BlcVersionAdapter";

    /**
     * Milliseconds in 24 hours; used for the check interval and to turn elapsed time into whole
     * days in isNeedShowUpdate.
     */
    private static final long ONE_DAY = 86400000L;

    /**
     * Wall-clock millis of the last stored result, compared against ONE_DAY in checkVersion.
     */
    private long mLastGetVersion = 0;

    /**
     * Guards replacement and reads of mUpdateInfo in the result callbacks and the query methods.
     */
    private Object mLock = new Object();

    /**
     * Never null after construction, since every assignment is either a new object or a callback
     * value checked to be non-null.
     */
    private UpdateInfo mUpdateInfo;

    private PreferenceSettings mSetting;

    
    //主页图标Id
    public static final String MAIN_UPDATE_ID = "2002";
   
    /**
     * Single slot: each checkVersion or setBlcListener call overwrites it, so only the last caller
     * hears of a result.
     */
    private VersionCheckListener mBlcVersionCheckListener;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile BlcVersionAdapter mInstance = null;
    /**
     * Restores the cached result so the query methods have data before any network check answers.
     */
    private BlcVersionAdapter(Context context) {
    	initBlc(context);
    	mSetting = PreferenceSettings.getInstance();
 		mUpdateInfo = new UpdateInfo();
 		loadSaveVersion(mUpdateInfo);
	}

   /**
    * Only the first call's context is used; later calls get the same instance whatever context
    * they pass.
    */
   public static BlcVersionAdapter getInstance(Context context) {
       if (mInstance == null) {
           synchronized (BlcVersionAdapter.class) {
               if (mInstance == null) {
                   mInstance = new BlcVersionAdapter(context);
               }
           }
       }

       return mInstance;
   }

   /**************************** 数据缓存部分 **********************************/

    private void loadSaveVersion(UpdateInfo updateinfo) {
        mLastGetVersion = mSetting.getLongSetting("com.iflytek.lockscreenLAST_GET_VERSION");
        String updateCache = mSetting.getString("com.iflytek.lockscreenLAST_VERSION_CACHE");
        // A null cache string leaves the new UpdateInfo with its default fields.
        filterCacheVersion(updateCache);
        // 时间不能超过当前时间
        if (mLastGetVersion > System.currentTimeMillis()) {
            Logging.d(TAG, "loadSaveRunVersion date error, reset to now.");
            mLastGetVersion = System.currentTimeMillis();
        }

        if (Logging.isDebugLogging()) {
        	 SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timeFmt = dateFmt.format(mLastGetVersion);
            Logging.d(TAG, "loadSaveRunVersion time=" + timeFmt);
        }
    }
 
    /**
     * Reads fields by position: 0 url, 1 type, 2 version, 3 info, 4 detail, 5 show id; empty
     * fields are skipped so that property keeps its value, and extra fields are ignored. Example:
     * "u^Force^2.0^^^2002" sets url u, type Force, version 2.0 and show id 2002.
     */
    private void filterCacheVersion(String updatecache)
    {
    	if(updatecache == null) return ;
    	try{
    		// split takes a regex, so the caret is escaped; String.split also drops trailing empty
    		// fields, which the loop tolerates.
    		String []strs = updatecache.split("\\^");
        	if(null != strs && strs.length > 0)
        	{
        		for(int i = 0; i < strs.length; i++)
        		{
        			if(TextUtils.isEmpty(strs[i])) continue;
        			if(0 == i)
        			{
        				mUpdateInfo.setDownloadUrl(strs[i]);
        			}else if(1 == i )
        			{
        				mUpdateInfo.setUpdateType(parseType(strs[i]));
        			}else if(2 == i)
        			{
        				mUpdateInfo.setUpdateVersion(strs[i]);
        			}else if(3 == i)
        			{
        				mUpdateInfo.setUpdateInfo(strs[i]);
        			}else if(4 == i)
        			{
        				mUpdateInfo.setUpdateDetail(strs[i]);
        			}else if(5 == i){
        				mUpdateInfo.setUpdateShowId(strs[i]);
        			}
        		}
        	}
    	}catch (Exception e) {
    		// Fields parsed before the exception stay set.
    		ViaFlyLog.error(TAG, "", e.fillInStackTrace());
    	}
    	
    }
    
    /**
     * Writes fields in the order filterCacheVersion reads them, always emitting five carets so
     * each field keeps its position even when earlier ones are null.
     */
    private String saveCacheVersion(UpdateInfo updateinfo)
    {
    	if(updateinfo == null) return null;
    	StringBuilder strBuffer = new StringBuilder();
    	String url = updateinfo.getDownloadUrl();
        // The enum name is stored so parseType can match it back.
        String uptype = updateinfo.getUpdateType().toString();
        String upversion = updateinfo.getUpdateVersion();
        String upinfo = updateinfo.getUpdateInfo();
        String updetail =  updateinfo.getUpdateDetail();
        String showid = updateinfo.getUpdateShowId();
        if(null != url)
        	strBuffer.append(url);
        strBuffer.append("^");
        if(null != uptype)
        {
        	strBuffer.append(uptype);
        }
        strBuffer.append("^");
        if(null != upversion)
        {
        	strBuffer.append(upversion);
        }
        strBuffer.append("^");
        if(null != upinfo)
        {
        	strBuffer.append(upinfo);
        }
        strBuffer.append("^");
        if(null != updetail)
        {
        	strBuffer.append(updetail);
        }
        strBuffer.append("^");
        if(null != showid)
        {
        	strBuffer.append(showid);
        }
        
        return strBuffer.toString();
    }
    
    /**
     * NoNeed or null gives NoNeed, Force gives Force, and any other text, including Recommend,
     * gives Recommend.
     */
    private UpdateType parseType(String str)
    {
    	UpdateType updateType = UpdateType.NoNeed;
    	if(str == null) return updateType;
    	if(str.equals(UpdateType.NoNeed.toString()))
    		updateType = UpdateType.NoNeed;
    	else if(str.equals(UpdateType.Force.toString()))
    		updateType = UpdateType.Force;
    	else 
    		updateType = UpdateType.Recommend;
    	return updateType;
    }
   /**
    * Builds a fresh UpdateInfo from the SDK result, copying only non-empty strings, and then saves
    * both the cache string and the fetch time.
    */
   private void saveVersion(ClientUpdateInfo updateInfo) {
        mLastGetVersion = System.currentTimeMillis();
        synchronized (mLock) {
            mUpdateInfo = new UpdateInfo();
            if (!TextUtils.isEmpty(updateInfo.getDownloadUrl()))
            {
                mUpdateInfo.setDownloadUrl(updateInfo.getDownloadUrl());
            }
            
            // The numeric type 0/1/2 becomes an enum; any other number becomes NoNeed.
            mUpdateInfo.setUpdateType(parseUpdateType(updateInfo.getUpdateType()));
            if (!TextUtils.isEmpty(updateInfo.getUpdateVersion()))
            {
                mUpdateInfo.setUpdateVersion(updateInfo.getUpdateVersion());
            }
            
            if (!TextUtils.isEmpty(updateInfo.getUpdateInfo()))
            {
                mUpdateInfo.setUpdateInfo(updateInfo.getUpdateInfo());
            }
            
            if (!TextUtils.isEmpty(updateInfo.getUpdateDetail()))
            {
                mUpdateInfo.setUpdateDetail(updateInfo.getUpdateDetail());
            }
            
            if (!TextUtils.isEmpty(updateInfo.getShowId()))
            {
                mUpdateInfo.setUpdateShowId(updateInfo.getShowId());
            }
            
            ViaFlyLog.debug(TAG, "updateinfo url = " + mUpdateInfo.getDownloadUrl()
                    + " updateinfo updatetype = " + " updateinfo version = "+
            		mUpdateInfo.getUpdateVersion()+
            		mUpdateInfo.getUpdateType().toString()+
            		" updateinfo detail = "+ mUpdateInfo.getUpdateDetail()+
            		" updateinfo showid = "+ mUpdateInfo.getUpdateShowId()+
            		" updateinfo info = "+ mUpdateInfo.getUpdateInfo());
            // Written inside the lock so the saved string matches the object just built.
            mSetting.setSetting("com.iflytek.lockscreenLAST_VERSION_CACHE", saveCacheVersion(mUpdateInfo));
        }
        // The one-day interval in checkVersion counts from this successful result.
        mSetting.setSetting("com.iflytek.lockscreenLAST_GET_VERSION", mLastGetVersion);
    }

 
     /****************************** 升级版本查询部分 ******************************/
    /**
     * 查询版本信息 
     * @param autoType 查询类型，为 1 时受一天查询间隔限制
     * @param listener 版本JAR 查询监听类
     * @param isFirstLoad 当 autoType 为 1 时，为 true 则忽略上次查询时间
     * 
     */
    public void checkVersion(final int autoType ,final VersionCheckListener listener,boolean isFirstLoad) {
    	// The listener is stored before dispatching so callbacks from this check reach it, even
    	// when the check is skipped below.
    	mBlcVersionCheckListener = listener;
    	Log.e(TAG, "versionAdapter listener " + mBlcVersionCheckListener);
        if (1 == autoType) {
            // 一天内没有检测过（或忽略间隔）才检测版本号
            if(isFirstLoad){
                if(BlcServiceUtil.BLC_SDK_FLAG){
                  BlcServiceUtil.getInstance(mContext).checkVersion(this, true);
                }else{
                   mBlc.checkVersion(autoType);
                }      
            }else if (System.currentTimeMillis() - mLastGetVersion > ONE_DAY) {
                if(BlcServiceUtil.BLC_SDK_FLAG){
                  BlcServiceUtil.getInstance(mContext).checkVersion(this, true);
                }else{
                    mBlc.checkVersion(autoType);
                }  
            } else {
                ViaFlyLog.debug(TAG, "checkVersion update check less than one day");
            }
        } else {
            // Any autoType other than 1 checks at once; the SDK call gets false here instead of
            // true.
            if(BlcServiceUtil.BLC_SDK_FLAG){
                BlcServiceUtil.getInstance(mContext).checkVersion(this, false);
            }else{
                mBlc.checkVersion(autoType);
            }
            
        }

    }

    /**
     * 取消版本查询
     */
    public void cancelCheckVersion() {

        // Without BLC_SDK_FLAG nothing is cancelled.
        if (BlcServiceUtil.BLC_SDK_FLAG) {
            BlcServiceUtil.getInstance(mContext).cancelCheckVersion();
        }

    }

    /**
     * 是否需要弹出更新框
     * 
     * @param updateinfo 用于比较版本号的更新信息
     * @return 需要显示时为 true
     */
    public boolean isNeedShowUpdate(UpdateInfo updateinfo) {
        // Shows only when a stored result exists with a type other than NoNeed, the argument's
        // version differs from getOldVersion, and the time limit passes; the version compared is
        // the argument's, not mUpdateInfo's.
        boolean flag = false;
        synchronized(mLock){
            if (mUpdateInfo == null || mUpdateInfo.getUpdateType() == null) {
                // 没有版本信息
                ViaFlyLog.debug(TAG, "isNeedShowUpdate updateinfo is null");
            } else if (mUpdateInfo.getUpdateType() == UpdateType.NoNeed) {
                // 服务器认定不需要更新
                ViaFlyLog.debug(TAG, "isNeedShowUpdate UpdateType.NoNeed");
            } else {
                String oldversion = getOldVersion();
                if (oldversion.equals(updateinfo.getUpdateVersion())) {
                    // 服务器认定更新和安装的版本为同一版本，则选择不提示更新
                    ViaFlyLog.debug(TAG, "isNeedShowUpdate UpdateVersion.oldVersion");
                } else {
                    long lastShowTime = PreferenceSettings.getInstance().getLongSetting(
                            "com.iflytek.lockscreenIFLY_LAST_SHOW_UPDATE_TIME");
                    long now = System.currentTimeMillis();
                    // Integer division truncates to whole days: a dialog shown 71 hours ago gives
                    // 2, so a Recommend update stays hidden while a Force update still shows.
                    int interval = (int) ((now - lastShowTime) / ONE_DAY);
                    int interval_day = 3;
                    // 上次显示不足 3 天时只有强制升级再次提示
                    if (interval < interval_day && mUpdateInfo.getUpdateType() != UpdateType.Force) {
                        ViaFlyLog.debug(TAG, "isNeedShowUpdate interval_day=" + interval_day);
                    } else {
                        flag = true;
                    }
                }
            }
            return flag;
        }
    }
    
    /**
     * True when the show id is empty or equals MAIN_UPDATE_ID; any other id, for example "2003",
     * keeps the prompt off the home page.
     */
    public boolean isShowInHome()
    {
    	boolean ret = true;
    	if(!StringUtil.isEmpty(mUpdateInfo.getUpdateShowId()) && !mUpdateInfo.getUpdateShowId().equals(MAIN_UPDATE_ID)){
    		// 非首页 ID，不在首页显示
    		ViaFlyLog.debug(TAG, "isNeedShowUpdate update showid not home");
    		Log.e(TAG, "isShowInHome false");
       		ret = false;
        }
    	return ret;
    }
    /**
     * When no processed version is stored, seeds it with Environment.getMyVersionName for the
     * context and saves it, so later calls read the stored value.
     */
    public String getOldVersion()
    {
    	 String oldversion = PreferenceSettings.getInstance().getString(
                 "com.iflytek.lockscreenIFLY_NOTIFICATION_HISTORY_PROCESSED_VERSION");
         if (oldversion == null) {
        	 oldversion = Environment.getMyVersionName(mContext);
             PreferenceSettings.getInstance().setSetting(
            		 "com.iflytek.lockscreenIFLY_NOTIFICATION_HISTORY_PROCESSED_VERSION", oldversion);
         }
         return oldversion;
    }

    /**
     * Coarser test: true for any stored result whose type is not NoNeed, including a null type;
     * version and show time are not checked.
     */
    public boolean isNeedShowUpdate2() {
        boolean flag;
        synchronized(mLock){
               if (mUpdateInfo == null || mUpdateInfo.getUpdateType() == UpdateType.NoNeed) {
            	   flag = false;
               }else {
            	   flag = true;
               }
               return flag;
        }
    }

    /**
     * Returns the shared object itself; the lock only gives the latest reference.
     */
    public UpdateInfo getUpdateInfo() {
        synchronized(mLock){
           return mUpdateInfo;
        }
        
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the given context may not be an Activity; the saved
     * time feeds the three-day limit in isNeedShowUpdate.
     */
    public synchronized void showNewVersion(Context mContext) {
        Log.d(TAG, "showNewVersion dialog ");
        Intent intent = null;
        {
            intent = new Intent(mContext,UpdateDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("launch_type", 1);
            mContext.startActivity(intent);
        }
        PreferenceSettings.getInstance().setSetting("com.iflytek.lockscreenIFLY_LAST_SHOW_UPDATE_TIME",
                System.currentTimeMillis());
    }

    /**
     * Result path of mBlc: an UpdateInfo result becomes mUpdateInfo and is turned into a
     * ClientUpdateInfo so saveVersion can save it. saveVersion then swaps in a new copy holding
     * only non-empty fields, and its nested lock on mLock is reentrant.
     */
    @Override
    public void onResult(int errorCode, OperationInfo operationinfo, long requestId,
            int requestType) {
    	Log.d("DownloadService", "blcVersionAdapter onresult errorCode "+errorCode);
        ViaFlyLog.debug(TAG, "onResult | errorCode = " + errorCode);
        if (null != operationinfo && operationinfo instanceof UpdateInfo) {
            
            synchronized(mLock){
              
               mUpdateInfo = (UpdateInfo) operationinfo;
               ClientUpdateInfo info = new ClientUpdateInfo();
               info.setDownloadUrl(mUpdateInfo.getDownloadUrl());  
               info.setUpdateType(parseUpdateType(mUpdateInfo.getUpdateType()));
               info.setUpdateInfo(mUpdateInfo.getUpdateInfo());
               info.setUpdateDetail(mUpdateInfo.getUpdateDetail());
               info.setShowId(mUpdateInfo.getUpdateShowId());
               info.setUpdateVersion(mUpdateInfo.getUpdateVersion());
               saveVersion(info);
            }
            if(mBlcVersionCheckListener !=null){
            	Log.e("DownloadService", "onversionCheckResult");
               // The listener gets the copy built by saveVersion, read after the lock is released.
               mBlcVersionCheckListener.onCheckSuccess(mUpdateInfo);
            }
        } else {
            // A null result or one of another type is reported as an error with errorCode.
            if(mBlcVersionCheckListener != null){
               mBlcVersionCheckListener.onCheckError(errorCode);
            }
        }

    }
 
    @Override
	protected String getBlcUrl() {
		// Base URL for the inherited BLC client, taken from UrlConfig.
		return UrlConfig.getOssUrl();
	}

	/**
	 * SDK result path; a null info is dropped and the listener is not told.
	 */
	@Override
	public void OnVersionSuccess(String statusCode, String statusMsg,
			ClientUpdateInfo info) {
		ViaFlyLog.debug(TAG, "OnVersionSuccess | statusCode = " + statusCode);
		if(info !=null){
		   saveVersion(info);
		   if(mBlcVersionCheckListener != null){
               mBlcVersionCheckListener.onCheckSuccess(mUpdateInfo);
           }
		 }
	}
	@Override
	public void OnVersionFailure(String errorCode, String errorMsg) {
		ViaFlyLog.debug(TAG, "OnVersionFailure | errorCode = " + errorCode);
		if(mBlcVersionCheckListener != null){
			try {
	           // A non-numeric code throws NumberFormatException, which is logged, and the
	           // listener then gets no callback.
	           mBlcVersionCheckListener.onCheckError(Integer.parseInt(errorCode));
			} catch(Exception e)
			{
				ViaFlyLog.error(TAG, "", e.fillInStackTrace());
			}
        }
	}
   
	/**
	 * 0 gives NoNeed, 1 Recommend, 2 Force; any other value gives NoNeed.
	 */
	private UpdateType parseUpdateType(int type)
	{
		UpdateType updateType = UpdateType.NoNeed;
		switch(type){
			case 0:
				updateType = UpdateType.NoNeed;
    			break;
    		case 1:
    			updateType = UpdateType.Recommend;
    			break;
    		case 2:
    			updateType = UpdateType.Force;
    			break;
    		default:
    			break;
		}
		return updateType;
	}
	
	/**
	 * Inverse of the int mapping; null or an unknown value gives 0.
	 */
	private int parseUpdateType(UpdateType type)
	{
		int updateType = 0;
		if(UpdateType.NoNeed == type)
		{
			updateType = 0;
		}else if(UpdateType.Recommend == type)
		{
			updateType = 1;
		}else if(UpdateType.Force == type)
		{
			updateType = 2;
		}
		return updateType;
	}
	
	/**
	 * Passing null stops result notifications until a listener is set again.
	 */
	public void setBlcListener(VersionCheckListener listern){
		mBlcVersionCheckListener = listern;
	}

    /** 检测版本号监听类 */
    public interface VersionCheckListener {
        /**
         * Called with mUpdateInfo after it has been saved.
         */
        public void onCheckSuccess(UpdateInfo updateinfo);
        /**
         * Receives the BLC error code, or the SDK code parsed as an int.
         */
        public void onCheckError(int result);
    }
   
}
