/*
 * Setting key names for the recognizer's language, input type, lexicon and grammar loading flags,
 * and resource locations and versions.
 */
package com.iflytek.yd.speech.aitalk.entity;

public interface AitalkSetting {
	/* 语言参数 */
	public static final String AITALK_LANGUAGE = "aitalk_language";
	/**语音输入方式   0：wav；1：特征*/
	public static final String AITALK_INPUT_TYPE = "aitalk_input_type";	
	
	/* 灌装相关 */

	public static final String LEX_APP_CN_FLAG = "lex_app_cn";
	/**
	 * Flag keys come in trios for the cn, cnsms and cant language codes of AitalkConst, one trio
	 * each for app lexicons, name lexicons and grammars.
	 */
	public static final String LEX_APP_CNSMS_FLAG = "lex_app_cnsms";
	public static final String LEX_APP_CANT_FLAG = "lex_app_cant";
	
	public static final String LEX_NAME_CN_FLAG = "lex_name_cn";
	public static final String LEX_NAME_CNSMS_FLAG = "lex_name_cnsms";
	public static final String LEX_NAME_CANT_FLAG = "lex_name_cant";
	
	public static final String GRM_CN_FLAG = "grm_cn_flag";
	public static final String GRM_CNSMS_FLAG = "grm_cnsms_flag";
	public static final String GRM_CANT_FLAG = "grm_cant_flag";
	
	/* 资源状态相关 */
	public static final String AITALK_RES_CN_PATH = "aitalk_res_cn_path";
	public static final String AITALK_RES_CNSMS_PATH = "aitalk_res_cnsms_path";
	public static final String AITALK_RES_CANT_PATH = "aitalk_res_cnat_path";
		
	
	/**
	 * These mirror AitalkConst's KEY_RES_ version keys with an aitalk_ prefix.
	 */
	public static final String AITALK_RES_CN_VER = "aitalk_res_cn_ver";
	public static final String AITALK_RES_CNSMS_VER = "aitalk_res_cnsms_ver";
	public static final String AITALK_RES_CANT_VER = "aitalk_res_cant_ver";
}
