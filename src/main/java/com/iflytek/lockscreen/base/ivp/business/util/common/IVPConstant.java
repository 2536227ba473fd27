/*
 * Holds the fixed paths, file and directory names, handler message codes and lookup tables used by
 * the voiceprint unlock code. Private paths are built from IVP_DIR by joining names with
 * File.separator. The download paths sit on external storage instead. The static block fills the
 * phrase tables once, when the class is first loaded, so any code reading the maps sees them
 * already filled.
 */
package com.iflytek.lockscreen.base.ivp.business.util.common;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;

/**
 * 常量
 */
public final class IVPConstant {
    /**
     * Root of every private path below. File.separator is not a compile-time constant, so this and
     * each path built from it is computed when the class initializes rather than inlined into
     * callers.
     */
    public static final String IVP_DIR           = "/data/data/" + "com.iflytek.lockscreen"
                                                        + File.separator + "lockscreen";

    public static final String IVP_DIR_ENROLL         = "enrollPcm";
    public static final String IVP_DIR_IDENTIFY       = "identifyPcm";
    public static final String IVP_DIR_PIC            = "pic";
    public static final String IVP_DIR_RINGTONE       = "ringtone";

    /**
     * The three temporary PCM paths share the IVP_DIR/temp folder. Its name is written out
     * literally here and is not taken from IVP_DIR_TEMP, so changing one does not change the
     * other.
     */
    public static final String IVP_FILE_TEMP_PCM            = IVP_DIR + File.separator
                                                         + "temp" + File.separator
                                                         + "vad_pcm_temp";
    public static final String IVP_IDENTIFY_FILE_TEMP_PCM   = IVP_DIR + File.separator
                                                        + "temp" + File.separator
                                                        + "vad_identify_pcm_temp";
    public static final String IVP_TEST_FILE_TEMP_PCM       = IVP_DIR
                                                        + File.separator + "temp"
                                                        + File.separator
                                                        + "vad_test_enroll_pcm_temp";
    /**
     * IVP_DIR_DOWNLOAD is declared further down but holds a literal, so this qualified forward
     * reference inlines "download" instead of reading null. The result is
     * IVP_DIR/download/IVPOnlineConfig.xml, which uses the same file name as
     * IVP_RES_ONLINE_CONFIG.
     */
    public static final String IVP_ONLINE_CONFIG            = IVP_DIR + File.separator
                                                        + IVPConstant.IVP_DIR_DOWNLOAD
                                                        + File.separator
                                                        + "IVPOnlineConfig.xml";



    /**
     * Read from Environment once, when the class loads, so a later change of external storage is
     * not reflected here.
     */
    public static final String DOWNLOAD_VIRFLY_DIR          = Environment.getExternalStorageDirectory().getPath()
                                                                    + File.separator + "viadownload";
    public static final String DOWNLOAD_VIAFLY_FILE_NAME    = DOWNLOAD_VIRFLY_DIR + File.separator + "ViaFly.apk";


    public static final String IVP_DIR_GENDERDETECTION  = "gd";
    public static final String IVP_DIR_SPKMODEL         = "spkmodel";
    public static final String IVP_DIR_HMM              = "hmm";

    public static final String IVP_RES_PIC              = "pic.jpg";
    public static final String IVP_RES_RINGTONE_TEXT    = "提示音文本.txt";
    public static final String IVP_RES_UBM              = "ubm.irf";
    public static final String IVP_RES_HMM              = "hmm.irf";
    public static final String IVP_RES_SPKMODEL         = "spkmodel.irf";
    public static final String IVP_RES_ONLINE_CONFIG    = "IVPOnlineConfig.xml";
    public static final String IVP_RES_RING_SUC         = "suc.mp3";
    public static final String IVP_RES_RING_FAIL        = "fail.mp3";

    /**
     * Same forward-reference case as IVP_ONLINE_CONFIG: this evaluates to IVP_DIR/download.
     */
    public static final String IVP_RES_DOWNLOAD_BASE    = IVP_DIR
                                                                + File.separator
                                                                + IVPConstant.IVP_DIR_DOWNLOAD;

    public static final String IVP_DIR_TEMP             = "temp";
    public static final String IVP_DIR_SUCCESS          = "sucess";
    public static final String IVP_DIR_FAILURE          = "fail";
    public static final String IVP_DIR_DEFUALT          = "default";
    public static final String IVP_DIR_DOWNLOAD         = "download";
    public static final String IVW_TI_UBM               = "tiubm.irf";

    /**
     * The message codes 0 through 11 are all distinct, so they can serve together as switch labels
     * without clashing.
     */
    public static final int MSG_INIT            = 0;
    public static final int MSG_INIT_OVER       = 1;
    public static final int MSG_START_WORKING   = 2;
    public static final int MSG_VOLUME_CHANGE   = 3;
    public static final int MSG_WAITING_RESULT  = 4;
    public static final int MSG_CANCEL          = 5;
    public static final int MSG_ERROR           = 6;
    public static final int MSG_SPEAKOVER       = 7;
    public static final int MSG_REGISTER_CONTINUE = 8;
    public static final int MSG_REGISTER_FINISH   = 9;
    public static final int MSG_IDENTIFY_FINISH   = 10;
    public static final int MSG_KILL    = 11;


    /**
     * final fixes only the map references; the maps themselves are plain mutable HashMaps. Only
     * IVP_CODES_LIB and IVP_CODES_RINGTONE_SUC get entries below; the other three start empty.
     */
    public static final HashMap<String, String> IVP_CODES_LIB
           = new HashMap<String, String>();
    public static final HashMap<String, String> IVP_CODES_PIC
           = new HashMap<String, String>();
    public static final HashMap<String, String> IVP_CODES_RINGTONE_SUC
           = new HashMap<String, String>();
    public static final HashMap<String, String> IVP_CODES_RINGTONE_FAIL
           = new HashMap<String, String>();
    public static final HashMap<String, ResponseText> IVP_CODES_RINGTONE_RESP_TEXT
           = new HashMap<String, ResponseText>();

    /**
     * Pairs a success response string with a failure response string. Both fields stay public and
     * writable after construction.
     */
    public static class ResponseText
    {
        public String sucResponse;
        public String failResponse;
        public ResponseText(String sucRes, String failRes)
        {
            sucResponse = sucRes;
            failResponse = failRes;
        }
    }

    public static final String FAQ_LOCAL_FILE_NAME = "FAQLocalConfig.xml";
    public static final String FAQ_LOCAL_XML_PATH = IVP_DIR + File.separator + FAQ_LOCAL_FILE_NAME;

    static {
        // 默认key为培训声纹的具体的某一个的识别库lib,value为prompttext
        IVP_CODES_LIB.put("libunlockphone.so", "解锁手机");
        // The ringtone table below uses the same phrases as its values, so a library and a success
        // sound can be matched through a shared phrase. "打电话给" has no ringtone entry.
        IVP_CODES_LIB.put("libivModel.so", "打电话给");
        IVP_CODES_LIB.put("libzmkm.so", "芝麻开门");
        IVP_CODES_LIB.put("libtwgdh.so", "天王盖地虎");
        IVP_CODES_LIB.put("libcqmyg.so", "床前明月光");
        IVP_CODES_LIB.put("libkgzkm.so", "快给朕开门");
        // 解锁成功提示音key为提示音文件名,value为提示音文本
        IVP_CODES_RINGTONE_SUC.put("ringtone/ls_jiesuochenggong.mp3", "解锁手机");
        // Keys are relative paths under a folder with the same name as IVP_DIR_RINGTONE, written
        // out literally.
        IVP_CODES_RINGTONE_SUC.put("ringtone/ls_menkaila.mp3", "芝麻开门");
        IVP_CODES_RINGTONE_SUC.put("ringtone/ls_baotazhenheyao.mp3", "天王盖地虎");
        IVP_CODES_RINGTONE_SUC.put("ringtone/ls_dishangyouxiaoqiang.mp3", "床前明月光");
        IVP_CODES_RINGTONE_SUC.put("ringtone/ls_chenqiegongyinghuangshang.mp3", "快给朕开门");
    }

}
