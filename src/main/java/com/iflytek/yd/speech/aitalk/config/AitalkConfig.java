/*
 * Loads the native recognizer library, keeps the current language, resource file and input type,
 * and drives the building of grammars and lexicons through the engine callbacks it implements. The
 * build state of each grammar and lexicon is saved per language in the injected settings store as
 * a flag: "0" (none), "1" (building) or "2" (done). Control flows from onInitFinish to
 * initGrammar, which sends asynchronous grammar builds; onBuildFinish records the result and runs
 * the lexicon checks, which call addLexicon; onAddLexiconFinish then saves the lexicon flag.
 * onUpdateLexicon supplies the contact and app word lists, and the lexicon checks do nothing until
 * it has been called.
 */
package com.iflytek.yd.speech.aitalk.config;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.yd.aitalk.Aitalk5;
import com.iflytek.yd.speech.aitalk.entity.AitalkSessionInfo;
import com.iflytek.yd.speech.aitalk.impl.AitalkResource;
import com.iflytek.yd.speech.aitalk.util.LibraryUtil;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.speech.aitalk.util.StringUtil;
import com.iflytek.yd.util.ISettings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import unnamed.AsrEngine;
import unnamed.AsrInitCallback;
import unnamed.RecognizerHolder;

public class AitalkConfig 
	implements AsrInitCallback
{
	private static final String TAG="AitalkCfg";
	public static final String SO_FILE_OLD = "lib/libaitalk5_yd_v2.so";
	private static final String SO_FILE_BK = "lib/libaitalk5_yd_v2.so.bk";
	public static final String CN_RES_FILE = "lib/libaitalk5_res_cn.so";
	private static final int CN_RES_VER = 1155;
	public static final String GRM_CACHE = "cache/";


	
	private final int GRM_CN_ID=100;
	private final int GRM_CNSMS_ID=200;
	private final int GRM_CANT_ID=900;
	

	
	/**
	 * Lexicon ids are sent to the engine as the "lex_id" string and come back as text in
	 * onAddLexiconFinish. There they are parsed and mapped to a settings key by saveLexiconFlag.
	 */
	private final int LEX_CN_NAME_ID=1001;
	private final int LEX_CN_APP_ID=1002;
	private final int LEX_CNSMS_NAME_ID=2001;
	private final int LEX_CNSMS_APP_ID=2002;
	private final int LEX_CANT_NAME_ID=9001;
	

	private static final String GRM_CN_DIR = "res/aitalk5/grammar/";
	private static final String GRM_CANT_DIR = "res/aitalk5/grammar_cant/";

	private static final String LEX_NAME="<contact>";
	private static final String LEX_APP="<apps>";
	private static final String LEX_SELECT="<selects>";
	

	// Lexicon build state kept in the settings
	private final String LEX_FLAG_NONE="0";
	/**
	 * A flag of "1" is written before addLexicon is called, so that a second check does not send
	 * the same lexicon again before the callback arrives.
	 */
	private final String LEX_FLAG_BUILDING="1";
	private final String LEX_FLAG_OK="2";
	
	private static final String GRM_FLAG_NONE="0";
	private static final String GRM_FLAG_OK="2";

	protected static final String SCENE_CALL="talkcall";
	protected static final String SCENE_APP="talkapp";
	protected static final String SCENE_TMEP_SELECT="talktemp";
	
	/**
	 * The base ids are sent as "lex_base_id": contacts use 50000 and apps use 90000.
	 */
	protected static final int MAIN_CONTACT_BASE=50000;
	protected static final int MAIN_CONTACT_MAX=60000;
	protected static final int MAIN_APP_BASE=90000;
	protected static final int MAIN_APP_MAX=95000;
	protected static final int MAIN_OPEN_APP=10030;
	protected static final int MAIN_CALL_FRONT=10010;
	protected static final int MAIN_TOWARD=10040;
	protected static final int MAIN_ACTION_SYS_CALL=10109;
	protected static final int MAIN_ACTION_SYS_SEND_SMS=10110;
	
	private String mPluginPath=null;
	private ISettings mSetting=null;
	private String mLang="cn";
	private int mInput=0;

	private String mResPath="";
	private int mResVer=0;
	private String[] mNameCache=null;
	private String[] mAppCache=null;
	private String mGrmPath="";
	
    /**
     * The steps run in this order: back up the library, try to load the backup copy, and if that
     * fails load a temporary copy. When the backup copy loads, any temporary copy is deleted.
     * initSetting then applies the built-in "cn" defaults and does not read the saved
     * "aitalk_language".
     */
    public AitalkConfig( Context ctx, String pluginpath, ISettings setting )
    {
    	Logging.d(TAG, "pluginpath:"+pluginpath);
    	mPluginPath=pluginpath;
    	LibraryUtil.backupLibrary(mPluginPath, SO_FILE_OLD, SO_FILE_BK);
    	
    	if (!Aitalk5.loadLibrary(pluginpath+SO_FILE_BK))
    	{
    		String tmp=LibraryUtil.createTempLibrary(mPluginPath, SO_FILE_BK);
    		boolean ret=Aitalk5.loadLibrary(tmp);
    		Logging.d(TAG, "loadLibrary "+tmp+" ret="+ret);
    	}else
    	{
    		LibraryUtil.deleteTempLibrary(mPluginPath, SO_FILE_BK);
    	}
    	
    	
    	
    	mSetting=setting;
    	initSetting();
    }
    
 
    /**
     * Returns 0, or 800016 when the resource for a language is rejected. Example: ("lauguage",
     * "cant") reads the path from "aitalk_res_cnat_path" and the version from
     * "aitalk_res_cant_ver". If checkResouce returns 0, it switches mLang, mResPath and mResVer
     * and saves "aitalk_language". The res_* keys only store their value without checking it, and
     * it is used on the next language change.
     */
    public int setParameter(String key,String value)
    {
    	int ret=0;
    	String settingKey=null;
    	if ("input_type".equals(key))
    	{
    		if ("1".equals(value)||"0".equals(value))
    		{
    			mInput=Integer.parseInt(value);
    		}else
    		{
    			Logging.d(TAG, "setParameter error inputtype:"+value);
    		}
    	}
    	else if ("lauguage".equals(key))
    	{
    		String path="";
    		int ver=0;
    		// A language value that matches none of these branches leaves the path "" and the
    		// version 0, and these are still passed to checkResouce.
    		if ("cant".equals(value))
    		{
    			path=mSetting.getString("aitalk_res_cnat_path");
    			ver=getIntSetting("aitalk_res_cant_ver");
    		}
    		else if ("cnsms".equals(value))
    		{
    			path=mSetting.getString("aitalk_res_cnsms_path");
    			ver=getIntSetting("aitalk_res_cnsms_ver");
    		}else if ("cn".equals(value))
    		{
    			path=mPluginPath+CN_RES_FILE;
    			ver=CN_RES_VER;
    		}
    		// When the result is not zero, the current language and resource stay as they were.
    		int error=checkResouce(path,ver);
    		if (error == 0)
    		{
    			mResPath=path;
    			mResVer=ver;
    			mLang=value;
    			settingKey="aitalk_language";
    		}
    		else
    		{
    			Logging.d(TAG, "setParameter error lang:"+value + " res="+path + " ver="+ver);
    			// AitalkLogUtil.getErrorString reports this code as "resource".
    			ret=800016;
    		}
    	}else if ("res_cnat_path".equals(key))
    	{
    		settingKey="aitalk_res_cnat_path";
    	}else if ("res_cant_ver".equals(key))
    	{
    		settingKey="aitalk_res_cant_ver";
    	}else if ("res_cnsms_path".equals(key))
    	{
    		settingKey="aitalk_res_cnsms_path";
    	}else if ("res_cnsms_ver".equals(key))
    	{
    		settingKey="aitalk_res_cnsms_ver";
    	}
    	// The input_type branch sets no key, so the input type is held only in memory.
    	if (settingKey != null)
    	{
    		mSetting.setSetting(settingKey, value);
    		Logging.d(TAG, "save seting key="+settingKey + " value="+value);
    	}
    	return ret;
    }

    public String getLang()
    {
    	return mLang;
    }
    public String getResPath()
    {
    	return mResPath;
    }
    public String getCachePath()
    {
    	return mGrmPath;
    }
    public int getResVer()
    {
    	return mResVer;
    }
    public int getInputType()
    {
    	return mInput;
    }
    public boolean getPitchFlag()
    {
    	return true;
    }
    /**
     * Confidence thresholds are returned as strings. For "cant", the high and normal thresholds
     * drop to 50, while low stays 30 for every language. Unknown keys return "".
     */
    public String getParameter(String key)
    {
    	String ret="";
    	if ("lauguage".equals(key))
    	{
    		ret=mLang;
    	}else if ("input_type".equals(key))
    	{
    		ret=""+mInput;
    	}else if ("conf_high".equals(key))
    	{
    		ret="60";
    		if ("cant".equals(mLang))
    		{
    			ret="50";
    		}
    	}else if ("conf_normal".equals(key))
    	{
    		ret="55";
    		if ("cant".equals(mLang))
    		{
    			ret="50";
    		}
    	}else if ("conf_low".equals(key))
    	{
    		ret="30";
    	}
    	else if ("apps_is_update".equals(key))
    	{
    		ret=getLexFlag("apps");
    	}
    	else if ("contcat_is_update".equals(key))
    	{
    		ret=getLexFlag("contact");
    	}else if ("last_result_log".equals(key))
    	{
    		ret=AitalkResultFactory.getLastResultLog();
    	}
    	Logging.d(TAG, "getParameter key="+key+ " ret="+ret);
    	return ret;
    }
    
    
    /**
     * True only for the three lexicon names this class builds itself: contacts, apps and the
     * temporary select list.
     */
    public boolean isSelfLexicon(String lexName)
    {
    	return (LEX_NAME.equals(lexName)||LEX_APP.equals(lexName)||LEX_SELECT.equals(lexName));
    }
    
    /**
     * Keeps the array reference for later builds. When isChang is true, the flags for all three
     * languages are reset to "0", so each language rebuilds the lexicon the next time it is
     * active. Only the current language is checked now, and other lexicon names are ignored.
     */
    public void onUpdateLexicon(String lexName,String[] lexItem,boolean isChang)
    {
    	if ("apps".equals(lexName))
    	{
    		mAppCache=lexItem;
    		if (isChang)
    		{
    			mSetting.setSetting("lex_app_cn", LEX_FLAG_NONE);
    			mSetting.setSetting("lex_app_cant", LEX_FLAG_NONE);
    			mSetting.setSetting("lex_app_cnsms", LEX_FLAG_NONE);
    		}
    		checkAppLexicon();
    	}else if ("contact".equals(lexName))
    	{
    		mNameCache=lexItem;
    		if (isChang)
    		{
    			mSetting.setSetting("lex_name_cn", LEX_FLAG_NONE);
    			mSetting.setSetting("lex_name_cant", LEX_FLAG_NONE);
    			mSetting.setSetting("lex_name_cnsms", LEX_FLAG_NONE);
    		}
    		checkContactLexicon();
    	}

    }
    public static String getGrmNoneFlag()
    {
    	return GRM_FLAG_NONE;
    }
    
    @Override
    public void onInitFinish(int code)
    {
    	if (code == 0)
    	{
    		initGrammar();
    		
    	}else
    	{
    		Logging.e(TAG, "onInitFinish  ERROR ="+code);
    	}
    }

    /**
     * Only results whose caller is null are recorded. A size of zero or less counts as a failure.
     */
    @Override
    public void onAddLexiconFinish(String lexId,int size,String caller)
    {
    	Logging.d(TAG, "onAddLexiconFinish caller="+caller+ " size="+size+" id="+lexId);
    	if (caller == null)
    	{
	    	if (size<=0)
	    	{
	    		Logging.e(TAG, "onAddLexiconFinish ERROR="+size);
	    		saveLexiconFlag(lexId,false);
	    	}else
	    	{
	    		saveLexiconFlag(lexId,true);
	    	}
    	}
    }
    /**
     * Ids 94 and 95 are the cn app and call grammars sent by initGrammar, and a failure of either
     * clears "grm_cn_flag". On success, ids 100, 94 and 95 set the cn flag, 900 sets the cant flag
     * and 200 sets the cnsms flag. Other ids, such as 897 to 899 or 199, change no flag but still
     * run the lexicon checks.
     */
    @Override
    public void onBuildFinish(String grammarId,int code,String caller)
    {
    	if (caller != null)
    	{
    		Logging.e(TAG, "onBuildFinish caller="+caller + " code="+code);
    	}else
    	{
	    	int id=StringUtil.parseInt(grammarId);
	    	if (code != 0)
	    	{
	    		Logging.e(TAG, "onBuildFinish id="+grammarId + " ERROR="+code);
	    		if ((id == 94) || (id == 95))
	    		{
	    			mSetting.setSetting("grm_cn_flag", GRM_FLAG_NONE);
	    		}
	    	}else
	    	{
	    		if((id==100))
				{
					mSetting.setSetting("grm_cn_flag", GRM_FLAG_OK);
				}
	        	else if ((id==900))
	        	{
	        		mSetting.setSetting("grm_cant_flag", GRM_FLAG_OK);
	        	}
	        	else if ((id==200))
	        	{
	        		mSetting.setSetting("grm_cnsms_flag", GRM_FLAG_OK);
				}
				else if((id == 95)){
					mSetting.setSetting("grm_cn_flag", GRM_FLAG_OK);
				}
				else if((id == 94)){
					mSetting.setSetting("grm_cn_flag", GRM_FLAG_OK);
				}
	
	        	Logging.e(TAG, "onBuildFinish id="+grammarId+" ==>GRM_FLAG_OK");
	        	// Each successful build checks again for lexicons that depend on the scene
	        	// grammars. The flag test in checkSubLexicon keeps repeated checks from sending a
	        	// lexicon twice.
	        	checkContactLexicon();
            	checkAppLexicon();
	    	}
    	}
    }

    /**
     * The defaults point at the cn resource and the grammar cache inside the plugin path.
     */
    private void initSetting()
    {
    	mInput=0;
    	mLang="cn";
    	mResPath=mPluginPath+CN_RES_FILE;
    	mGrmPath=mPluginPath+GRM_CACHE;
    	mResVer=CN_RES_VER;
    }

    /**
     * Changes only the saved flags and settings, not the in-memory language or input type. Because
     * the grammar flags become "0", the next initGrammar rebuilds the grammars and resets the
     * lexicon flags for the active language.
     */
    public void reset()
    {
    	mSetting.setSetting("grm_cn_flag", GRM_FLAG_NONE);
    	mSetting.setSetting("grm_cant_flag", GRM_FLAG_NONE);
    	mSetting.setSetting("grm_cnsms_flag", GRM_FLAG_NONE);
    	mSetting.setSetting("aitalk_language", "cn");
    	mSetting.setSetting("aitalk_input_type", "0");
    }
    /**
     * The network counts as connected unless netType is null or equals "UNKNOWN", ignoring case.
     */
    public AitalkSessionInfo getSessionInfo(String focus,String channel,boolean isTemp,String netType,String guideFocus,String caller)
    {
    	boolean isNetConnect=true;
    	if (netType==null||"UNKNOWN".equalsIgnoreCase(netType))
    	{
    		isNetConnect=false;
    	}
    	AitalkSessionInfo ret=AitalkResultFactory.getSessionInfo(mLang, focus,channel,isTemp,isNetConnect,guideFocus,caller);
    	return ret;
    }
    
    public void setLastError(int errorId)
    {
    	AitalkResultFactory.setLastError(errorId);
    }
    
    public String getTempLex()
    {
    	return LEX_SELECT;
    }
    public String getTempScene()
    {
    	return SCENE_TMEP_SELECT;
    }
    /**
     * Returns "true" or "false". For "cant" apps it returns "true" at once, because no cant app
     * lexicon is built. A language that matches no branch leaves lexId at 0, which gives an empty
     * key and therefore "false".
     */
    private String getLexFlag(String lexName)
    {
    	String ret="false";
    	int lexId=0;
		if ("apps".equals(lexName))
		{
			if ("cn".equals(mLang))
			{
				lexId=LEX_CN_APP_ID;
			}else if ("cnsms".equals(mLang))
			{
				lexId=LEX_CNSMS_APP_ID;
			}else if ("cant".equals(mLang))
			{
				return "true";
			}
		}if ("contact".equals(lexName))
		{
			if ("cn".equals(mLang))
			{
				lexId=LEX_CN_NAME_ID;
			}else if ("cant".equals(mLang))
			{
				lexId=LEX_CANT_NAME_ID;
			}else if ("cnsms".equals(mLang))
			{
				lexId=LEX_CNSMS_NAME_ID;
			}
		}
		
		String key=getAitalkLexiconItem(lexId).mSettingsKey;
		if (!StringUtil.isEmpty(key))
		{
			String value=mSetting.getString(key);
			if (LEX_FLAG_OK.equals(value))
			{
				ret="true";
			}
		}
    	return ret;
    }
    
    /**
     * A missing setting gives 0; otherwise the string is parsed with StringUtil.parseInt.
     */
    private int getIntSetting(String key)
    {
    	Logging.d(TAG, "getIntSetting key="+key+"  settting="+mSetting);
    	int ret;
    	String key_str=mSetting.getString(key);
    	if (key_str == null)
    	{
    		ret=0;
    	}else
    	{
    		ret=StringUtil.parseInt(key_str);
    	}
    	return ret;
    }
    /**
     * Rebuilds only when the active language's grammar flag is not "2". Its lexicon flags are
     * first set to "0", because those lexicons depend on the grammars being rebuilt. The builds
     * finish asynchronously in onBuildFinish. The checks at the end cover the case where the
     * grammar is already built.
     */
    private void initGrammar()
     {
    	
    	String flag="0";
    	if ("cn".equals(mLang))
    	{
	        flag=mSetting.getString("grm_cn_flag");
	        
	        if (!GRM_FLAG_OK.equals(flag))
	        {
	        	mSetting.setSetting("lex_app_cn", LEX_FLAG_NONE);
	            mSetting.setSetting("lex_name_cn", LEX_FLAG_NONE);
	        	// cn builds the app and call grammars under ids 94 and 95. Success for either id
	        	// sets "grm_cn_flag".
	        	byte[] grammar=readGrammar(GRM_CN_DIR+"grammar_app.bnf");
				buildGrammar(94, grammar);
			
				grammar=readGrammar(GRM_CN_DIR+"grammar_call.bnf");
				buildGrammar(95, grammar);
	        }
    	}
    	else if ("cant".equals(mLang))
    	{
    		
    		flag=mSetting.getString("grm_cant_flag");
    		
    		if (!GRM_FLAG_OK.equals(flag))
    		{
    			mSetting.setSetting("lex_name_cant", LEX_FLAG_NONE);
    			mSetting.setSetting("lex_app_cant", LEX_FLAG_NONE);
    			
                byte[] grammar=readGrammar(GRM_CANT_DIR+"grammar_call.bnf");
                // cant builds four grammars, 897 to 900, but only the success of 900 sets
                // "grm_cant_flag".
                buildGrammar(897, grammar);
                
                grammar=readGrammar(GRM_CANT_DIR+"grammar_name.bnf");
                buildGrammar(898, grammar);
                
                grammar=readGrammar(GRM_CANT_DIR+"grammar_select.bnf");
                buildGrammar(899, grammar);
                
                grammar=readGrammar(GRM_CANT_DIR+"grammar_sms.bnf");
                buildGrammar(900, grammar);
    		}
    	}
    	 else if ("cnsms".equals(mLang))
         {
    		 flag=mSetting.getString("grm_cnsms_flag");
    		 if (!GRM_FLAG_OK.equals(flag))
    		 {
 	        	mSetting.setSetting("lex_app_cnsms", LEX_FLAG_NONE);
 	            mSetting.setSetting("lex_name_cnsms", LEX_FLAG_NONE);
 	            byte[] grammar=readGrammar(GRM_CN_DIR+"grammar_app.bnf");
				// cnsms uses the same two cn grammar files under ids 199 and 200. Only the success
				// of 200 sets "grm_cnsms_flag".
				buildGrammar(199, grammar);
			
				grammar=readGrammar(GRM_CN_DIR+"grammar_call.bnf");
				buildGrammar(200, grammar);
    		 }
         }
    	Logging.d(TAG, "initOk checkGrammar type="+mLang +" GM_FLAG="+flag );
    	checkContactLexicon();
    	checkAppLexicon();
    }
    /**
     * The grammar id is sent as a decimal string under "grm_id" and the bytes under "grm_data".
     * The bytes may be null when readGrammar could not open the file.
     */
    private void buildGrammar(int id,byte[] grammar)
    {
    	AsrEngine mAitalk=RecognizerHolder.getRecognizer();
    	Bundle params=new Bundle();
    	params.putString("grm_id", Integer.toString(id));
        params.putByteArray("grm_data", grammar);  	
        mAitalk.buildGrammar(params);
    }
    /**
     * The path is relative to the plugin path. The whole file is read in a single read into a
     * buffer sized by the file length cast to int. If the file cannot be opened, the buffer stays
     * null. Errors are logged and not thrown.
     */
    private byte[] readGrammar(String file)
    {
    	RandomAccessFile fp;
    	byte[] buffer=null;
    	try {
			fp=new RandomAccessFile(mPluginPath+file, "r");
			int length=(int)fp.length();
			buffer=new byte[length];
			fp.read(buffer);
			
			fp.close();
		} catch (FileNotFoundException e) {
			Logging.e(TAG, "FileNotFoundException: "+file);
		} catch (IOException e) {
			Logging.e(TAG, "IOException: "+file);
		}
    	return buffer;
    }
    /**
     * Does nothing until onUpdateLexicon has supplied contact names.
     */
    private void checkContactLexicon()
    {
    	if (mNameCache==null)
    	{
    		Logging.i(TAG, "checkContactLexicon mNameCache==null");
    	}
    	else if ("cn".equals(mLang))
    	{
    		checkSubLexicon(LEX_CN_NAME_ID);
    	}else if ("cant".equals(mLang))
    	{
    		checkSubLexicon(LEX_CANT_NAME_ID);
    	}
    	else if ("cnsms".equals(mLang))
    	{
    		checkSubLexicon(LEX_CNSMS_NAME_ID);
    	}
    }
    /**
     * Only cn and cnsms have an app lexicon. For cant, nothing is built here.
     */
    private void checkAppLexicon()
    {
    	if (mAppCache==null)
    	{
    		Logging.i(TAG, "checkAppLexicon mNameCache==null");
    	}
    	else if ("cn".equals(mLang))
    	{
    		checkSubLexicon(LEX_CN_APP_ID);
    	}
    	else if ("cnsms".equals(mLang))
    	{
    		checkSubLexicon(LEX_CNSMS_APP_ID);
    	}
    }
    /**
     * Sends the lexicon only when its flag is missing or "0", and sets "1" first. Example for cn:
     * after grammar 94 succeeds, the contact flag changes from "0" to "1" and the lexicon is sent.
     * After 95 succeeds, the flag is "1", so nothing is sent again.
     */
    private void checkSubLexicon(int lexId)
    {
    	AsrEngine mAitalk=RecognizerHolder.getRecognizer();
    	LexiconItem item=getAitalkLexiconItem(lexId);
    	String flag=mSetting.getString(item.mSettingsKey);
    	if ((flag==null)||LEX_FLAG_NONE.equals(flag))
    	{
    		mSetting.setSetting(item.mSettingsKey, LEX_FLAG_BUILDING);
    		Logging.i(TAG, "checkLexicon "+lexId+"=> BUILDING ");
    		Bundle params=new Bundle();
	    	params.putString("lex_name", item.mLexName);
	    	params.putString("lex_id", Integer.toString(lexId));
	    	params.putString("lex_base_id", Integer.toString(item.mBaseId));
	    	params.putStringArray("lex_item", item.mItems);
	    	params.putStringArray("lex_depend_grm", item.mGrms);
	    	mAitalk.addLexicon(params);
    	}
    	else
    	{
    		Logging.i(TAG, "checkLexicon not update: "+lexId + " flag="+flag);
    	}
    }
    /**
     * Builds a new item on every call, holding the current cache arrays. An unknown id gets the
     * default item with an empty settings key and null items.
     */
    private LexiconItem getAitalkLexiconItem(int lexId) 
    {
    	LexiconItem item=new LexiconItem();
    	item.mLexId=lexId;
		switch (lexId) {
		case LEX_CN_NAME_ID:
			item.mSettingsKey="lex_name_cn";
			item.mLexName=LEX_NAME;
			item.mItems=mNameCache;
			item.mBaseId=MAIN_CONTACT_BASE;
			item.mGrms=new String[]{SCENE_CALL};
			break;
		case LEX_CN_APP_ID:
			item.mSettingsKey="lex_app_cn";
			item.mLexName=LEX_APP;
			item.mItems=mAppCache;
			item.mBaseId=MAIN_APP_BASE;
			item.mGrms=new String[]{SCENE_APP};
			break;
		case LEX_CNSMS_APP_ID:
			item.mSettingsKey="lex_app_cnsms";
			item.mLexName=LEX_APP;
			item.mItems=mAppCache;
			item.mBaseId=MAIN_APP_BASE;
			item.mGrms=new String[]{SCENE_APP};
			break;
		case LEX_CNSMS_NAME_ID:
			item.mSettingsKey="lex_name_cnsms";
			item.mLexName=LEX_NAME;
			item.mItems=mNameCache;
			item.mBaseId=MAIN_CONTACT_BASE;
			item.mGrms=new String[]{SCENE_CALL};
			break;
		case LEX_CANT_NAME_ID:
			item.mSettingsKey="lex_name_cant";
			item.mLexName=LEX_NAME;
			item.mItems=mNameCache;
			item.mBaseId=MAIN_CONTACT_BASE;
			item.mGrms=new String[]{SCENE_CALL};
			break;
		default:
			break;
		}
		
    	return item;
    }
    /**
     * A successful result while the flag is "1" moves it to "2", and a flag that is already "2"
     * stays as it is. Any other case, such as a failure or a success after the flag was reset to
     * "0", writes "0" so that the next check sends the lexicon again. Unknown ids are logged and
     * ignored.
     */
    private void saveLexiconFlag(String lexIdStr,boolean flag)
    {
    	int lexId=StringUtil.parseInt(lexIdStr);
    	String setKey="";
    	switch (lexId) {
		case LEX_CN_NAME_ID:
			setKey="lex_name_cn";
			break;
		case LEX_CN_APP_ID:
			setKey="lex_app_cn";
			break;
		case LEX_CANT_NAME_ID:
			setKey="lex_name_cant";
			break;
		case LEX_CNSMS_APP_ID:
			setKey="lex_app_cnsms";
			break;
		case LEX_CNSMS_NAME_ID:
			setKey="lex_name_cnsms";
			break;
		default:
			Logging.e(TAG, "saveLexiconFlag error ID:"+lexId);
			return;
		}
    	
    	 if (LEX_FLAG_BUILDING.equals(mSetting.getString(setKey)) && flag)
         {
    		 mSetting.setSetting(setKey, LEX_FLAG_OK);
    		 Logging.i(TAG, "onAddLexiconFinish "+lexId+"=>LEX_FLAG_OK");
         }
    	 else if (LEX_FLAG_OK.equals(mSetting.getString(setKey)))
    	 {
    		 Logging.i(TAG, "onAddLexiconFinish already"+lexId+"=>LEX_FLAG_OK");
    	 }
         else
         {
    		 mSetting.setSetting(setKey, LEX_FLAG_NONE);
    		 Logging.e(TAG, "onAddLexiconFinish  faild "+lexId+"=>LEX_FLAG_NONE");
         }
    }
    
    /**
     * Opens the resource only to check the path and version, closes it right away, and returns the
     * error code; 0 means the resource is accepted.
     */
    private int checkResouce(String path,int ver)
    {
    	AitalkResource resCtl=new AitalkResource();
		int ret=resCtl.setResourceFile(path, ver);
		resCtl.close();
    	return ret;
    	
    }
    
    /**
     * mGrms names the scene grammars that the lexicon depends on, and is sent as "lex_depend_grm".
     */
    public static class LexiconItem
    {
    	public String mSettingsKey="";
    	public String[] mItems;
    	public int mLexId=0;
    	public int mBaseId=0;
    	public String mLexName="";
    	public String[] mGrms;
    }
    
}
