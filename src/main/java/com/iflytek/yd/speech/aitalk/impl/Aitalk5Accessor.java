/*
 * Wraps the native Aitalk5 speech recognition engine and serves as its callback. initEngine
 * creates the engine and its resource reader, the grammar and lexicon methods compile vocabulary
 * into a per-package grammar directory, and startTalk, appendData, endData and stopTalk drive one
 * recognition session. The constructor registers the instance with Aitalk5, so engine events come
 * back through nativeMessage, nativeResult, nativeOpenFile, nativeReadFile and nativeGetMark.
 * Results gathered in mResult are turned into a string by AitalkResultFactory and handed once to
 * the session's RecognizeListener, which is then cleared. The flag mStopAppendData is shared by
 * these paths: endData and stop set it to close audio input, and startTalk refuses to run while it
 * is set.
 */
package com.iflytek.yd.speech.aitalk.impl;

import android.os.SystemClock;

import com.iflytek.yd.aitalk.Aitalk5;
import com.iflytek.yd.speech.aitalk.config.AitalkResultFactory;
import com.iflytek.yd.speech.aitalk.entity.AitalkResult;
import com.iflytek.yd.log.Logging;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.ViaFlyLog;
import unnamed.RecognizeListener;

/** Aitalk5 应用接口封装 */
public class Aitalk5Accessor implements Aitalk5.IAitalkCallback {
    /**
     * Gates only the engine-creation log in initEngine; the other logs are unconditional.
     */
    private static final boolean DEBUG = true;
    private static final String TAG = "Aitalk5Ac";
    /**
     * Acoustic model codes passed to JniCreate, chosen in initEngine from the language type:
     * "cant" gives 3, "cnsms" gives 0, and any other value gives 2.
     */
    private static final int ES_ACMODEL_CN_9M = 0;
    private static final int ES_ACMODEL_CN_2M = 2;
    private static final int ES_ACMODEL_CANT_2M = 3;

    // 语音输入类型 WAV 识别
    public static final int VALUE_ES_INPUT_WAV = 0;
    // 语音输入类型 特征值识别
    public static final int VALUE_ES_INPUT_FEATURE = 1;

    // GS 值 ON
    private static final int VALUE_GS_ON = 1;
    // RefuseConfidence 设置 不拒识
    private static final int REFUSE_CONFIDENCE = 0;

    // param ID
    private static final int PARAM_SENSITIVITY = 1;
    /**
     * Parameter ids for JniSetParam; the values written are chosen by initEngine and the public
     * setters below.
     */
    private static final int PARAM_GS = 10;
    private static final int PARAM_ENHANCEVAD = 6;

    private static final int PARAM_ES_INPUT = 15;
    private static final int PARAM_ES_PITCH = 16;

    // error code
    private static final int AITALK_ERROR_ALREADY_STARTED = 31;
    /**
     * nativeMessage treats engine state 0, 29 or 31 as a successful start; when startTalk sees 28
     * after JniRunTask, it updates the current scene's grammars again.
     */
    private static final int AITALK_ERROR_STARTED = 29;
    private static final int AITALK_ERROR_GRAMMAR_NOT_UPDATE = 28;

    // engine messages
    private static final int MSG_START_RECORD = 0x0310;/* the begin of record */
    /**
     * Of these engine message codes, nativeMessage acts only on MSG_HAVE_RESULT and
     * MSG_ENGINE_STATE; the recording, speech and timeout codes are accepted and ignored.
     */
    private static final int MSG_STOP_RECORD = 0x0311;/* the end of record */
    private static final int MSG_HAVE_RESULT = 0x0500;/* have result */

    private static final int MSG_SPEECH_START = 0x0401;/* on speech start */
    private static final int MSG_SPEECH_END = 0x0402;/* on speech end */
    private static final int MSG_SPEECH_FLUSH_END = 0x0403;/* on input flush end */
    private static final int MSG_END_BY_USER = 0x412;/* on engine break end */
    private static final int MSG_SPEECH_TIMEOUT = 0x0411;/* on speech timeout */
    private static final int MSG_SPEECH_NO_DETECT = 0x0407;/* on speech nodetect */
    private static final int MSG_RESPONSE_TIMEOUT = 0x0410;/* on response timeout */
    private static final int MSG_ENGINE_STATE = 0x0605;/* on engine state */

    /**
     * Listener for the current session, set in startTalk; errorCallback and resultCallback clear
     * it after their first delivery, so a session gets at most one callback.
     */
    private RecognizeListener mCallback = null;
    /**
     * Results built by nativeResult; cleared at each startTalk so one delivery holds only that
     * session's results.
     */
    private final ArrayList<AitalkResult> mResult = new ArrayList<AitalkResult>();
    private String mGrammarPath;
    private AitalkResource mRes;
    private String mLangType = "cn";
    /**
     * True means audio input is closed: appendData drops data and startTalk returns at once.
     * endData and stop set it, and only setmStopAppendData(false) or the reset inside startTalk
     * clear it.
     */
    private boolean mStopAppendData = false;
    /**
     * Written by the engine-state handler in nativeMessage, which can run during JniRunTask, and
     * read by startTalk afterwards; a positive value is reported as error 800014.
     */
    private int mErrorCode = 0;
    private String mCallerPkg = null;

    /**
     * Prefix of every grammar path; it stays empty until initEngine stores grm_root.
     */
    private String mGrmRoot = "";
    /**
     * Temporary lexicon set by setTempSceneItem. When all three are non-null, every startTalk
     * rebuilds it and updates mTmpScene's grammar before running, because nothing here clears
     * them.
     */
    private String mTmpScene;
    private String mTmpLexName;
    private String[] mTmpLexItem;

    /**
     * Scene of the running session, or null when startTalk fell back to "NONE"; reUpdateGrammar
     * splits it when the engine reports state 28.
     */
    private String mCurrentScene;

    /**
     * Registers this instance with Aitalk5 so engine events reach the native* methods of this
     * class.
     */
    public Aitalk5Accessor() {
        Aitalk5.setCallback(this);
    }

    /**
     * Returns 0 for every message. A result message delivers the accumulated results; an
     * engine-state message checks whether the start succeeded.
     */
    @Override
    public int nativeMessage(int msg) {
        switch (msg) {
            case MSG_START_RECORD:
            case MSG_STOP_RECORD:
            case MSG_SPEECH_START:
            case MSG_SPEECH_END:
            case MSG_SPEECH_FLUSH_END:
            case MSG_END_BY_USER:
            case MSG_SPEECH_TIMEOUT:
            case MSG_RESPONSE_TIMEOUT:
            case MSG_SPEECH_NO_DETECT:
                break;
            case MSG_HAVE_RESULT:
            	System.out.println("msg_have_result");
                resultCallback();
                break;
            case MSG_ENGINE_STATE:
                // On a start-OK state, if endData or stop already closed input, the engine is
                // stopped at once. Any other state is stored in mErrorCode and the session is
                // stopped; if that state is positive, startTalk then reports 800014.
                int state = Aitalk5.JniGetEngineState();
                Logging.d(TAG, "MSG_ENGINE_STATE state=" + state);
                if (state == 0
                        || AITALK_ERROR_STARTED == state
                        || AITALK_ERROR_ALREADY_STARTED == state) {
                    if (true) {
                        Logging.d(TAG, "MSG_ENGINE_STATE Start OK");
                    }
                    if (mStopAppendData) {
                        if (true) {
                            Logging.d(TAG, "MSG_ENGINE_STATE  but is stoped.");
                        }
                        Aitalk5.JniStop();
                    }
                } else {
                    // error
                    if (true) {
                        Logging.d(TAG, "MSG_ENGINE_STATE error,will stop. state="
                                + state);
                    }
                    mErrorCode = state;
                    stop();
                }
                break;
            default:
                Logging.e(TAG, "unkown  message: " + msg);
                break;
        }

        return 0;
    }
    
    /** 编译语法 */
    public int buildGrammar(byte[] data, String callerPkg) {
        // Returns -1 when the library is missing or data is null. Otherwise the grammar path is
        // first pointed at callerPkg's directory, so the compiled output lands there, and the
        // engine's code is returned.
        if (!Aitalk5.isJniLoaded()) {
            Logging.e(TAG, "buildGrammar not found library");
            return -1;
        }
        if (data == null) {
            Logging.e(TAG, "buildGrammar NULL grammar ");
            return -1;
        }
        setGrammarPath(callerPkg);
        final int len = data.length;
        final int ret = Aitalk5.JniBuildGrammar(data, len);
        return ret;
    }

    /**
     * Needed between sessions, because a session closed by endData or stop leaves the flag set and
     * the next startTalk would otherwise return without starting.
     */
    public void setmStopAppendData(boolean mStopAppendData) {
		this.mStopAppendData = mStopAppendData;
	}

	/** 开始识别 */
    public void startTalk(String sceneName, RecognizeListener cb, String callerPkg) {
        // Returning here starts nothing and calls no listener, so cb never hears about the refused
        // start.
        if (mStopAppendData) {
        	ViaFlyLog.error(TAG, "startTalk() | mStopAppendData: " + mStopAppendData);
            return;
        }
        if (!Aitalk5.isJniLoaded()) {
            Logging.e(TAG, "startTalk not found library");
            return;
        }
        
        // 指定编译的资源路径
        setGrammarPath(callerPkg);
        
        // A null or empty scene is sent to the engine as "NONE", and mCurrentScene is null so a
        // later grammar retry does nothing.
        if (sceneName == null || sceneName.length() == 0) {
            sceneName = "NONE";
            mCurrentScene = null;
        } else {
       	  mCurrentScene = sceneName;
        }
        Aitalk5.JniStart(sceneName);
        mStopAppendData = false;// 打开识别管道
        
        // The listener and results are reset before the temporary lexicon is applied, so a
        // delivery carries this session only.
        mCallback = cb;
        mResult.clear();

        if (true) {
            Logging.i(TAG, "start_1_ sceneName=" + sceneName);
        }

        // Temporary items get ids from their position, starting at 0. Return codes from these
        // calls are only logged and never stop the start.
        if (mTmpScene != null && mTmpLexName != null && mTmpLexItem != null) {
            int ret1 = Aitalk5.JniBeginLexicon(mTmpLexName);
            if (true) {
                Logging.i(TAG, "start_1.1_ BeginLexicon=" + mTmpLexName + " ret=" + ret1);

            }
            int i = 0;
            for (String tmp_name : mTmpLexItem) {
                ret1 = Aitalk5.JniAddLexiconItem(tmp_name, i++);
                if (true) {
                    Logging.i(TAG, "start_1.2_ AddLexiconItem name=" + tmp_name + " ret=" + ret1);

                }
            }
            ret1 = Aitalk5.JniEndLexicon(mTmpLexName);
            if (true) {
                Logging.i(TAG, "start_1.3_ JniEndLexicon ret=" + ret1);

            }
            ret1 = Aitalk5.JniUpdateGrammar(mTmpScene);
            if (true) {
                Logging.i(TAG, "start_1.4_ UpdateGrammar " + mTmpScene + " ret=" + ret1);
            }
        }

        // The error is reset right before the run so that only states reported during this run
        // count. The flag is checked again because stop or endData may have closed input after it
        // was reopened above.
        mErrorCode = 0;
        if (mStopAppendData) {
            if (true) {
                Logging.i(TAG, "start_2.0_ is stopped.");

            }
        } else {
            if (true) {
                Logging.i(TAG, "start_2_ JniRunTask.");
            }
            // If the engine reported state 28 during the run, each part of the current scene's
            // grammar is updated again, and mErrorCode is replaced by JniRunTask's own return
            // value, which then decides the outcome.
            int error = Aitalk5.JniRunTask();
            if (AITALK_ERROR_GRAMMAR_NOT_UPDATE == mErrorCode) {
                int ret = reUpdateGrammar(mCurrentScene);
                if (true) {
                    Logging.i(TAG, "start_2.3_ ERROR! UpdateGrammar=" + ret);
                }
                mErrorCode = error;
            }
            if (true) {
                Logging.i(TAG, "start_3_ JniRunTask Finish ret=" + error);
            }
        }
        System.out.println("Aitalk5Ac | startTalk() -- > mErrorCode is " + mErrorCode);
        // For example, mErrorCode 5 leads to onError(800014), and 0 delivers mResult through
        // resultCallback, even when it is empty. If nativeResult already delivered during the run,
        // the listener is null and this call only logs.
        if (mErrorCode > 0) {
            errorCallback(800014);
        } else {
            resultCallback();
        }
    }

    /** 结束识别输入 */
    public void stopTalk() {
        // Closes input through stop, so a following startTalk needs setmStopAppendData(false)
        // first.
        if (!Aitalk5.isJniLoaded()) {
            Logging.e(TAG, "stopTalk not found library");
            return;
        }
        stop();
    }

    /** 追加语音数据 */
    public int appendData(byte[] data, int len) {
        // A return of 0 is used both for a missing library and for closed input, so it cannot be
        // told apart from an engine result of 0.
        if (!Aitalk5.isJniLoaded()) {
            Logging.e(TAG, "appendData not found library");
            return 0;
        }
        if (mStopAppendData) {
            Logging.e(TAG, "appendData is StopAppendData");
            return 0;
        }

        final int ret = Aitalk5.JniAppendData(data, len);

        return ret;
    }

    /** 结束输入 */
    public int endData() {
        if (!Aitalk5.isJniLoaded()) {
            Logging.e(TAG, "endData not found library");
            return 0;
        }
        // The flag is set before JniEndData so that later appendData calls are dropped and a
        // start-OK engine state arriving afterwards stops the engine.
        mStopAppendData = true; // 关闭识别管道
        final int ret = Aitalk5.JniEndData();
        if (true) {
            Logging.i(TAG, "endData ret=" + ret);
        }
        return ret;
    }

    /** 停止引擎，释放相关资源 */
    public void destroy() {
        // Delegates to destory, which stops the session, destroys the engine and closes the
        // resource reader.
        if (!Aitalk5.isJniLoaded()) {
            Logging.e(TAG, "destroy not found library");
            return;
        }
        destory();
    }

    /**
     * Set hot words for recognize.
     * 
     * @param scene lexicon name
     * @param words hot words array
     * @return error code
     */
    public int setHotWords(String scene, String[] words) {
        // Returns 0, not an error code, for a missing library, a null scene, or null or empty
        // words.
        if (!Aitalk5.isJniLoaded()) {
            Logging.e(TAG, "setHotWords not found library");
            return 0;
        }

        if (scene == null || words == null || words.length <= 0) {
            Logging.e(TAG, "setHotWords NULL words.");
            return 0;
        }

        final int ret = Aitalk5.JniSetHotWords(scene, words, words.length);

        return ret;
    }

    /**
     * Start time in milliseconds for the timing logs in addLexicon; getTime narrows the elapsed
     * value to int.
     */
    private long begin = SystemClock.elapsedRealtime();

    private void resetTimer() {
        begin = SystemClock.elapsedRealtime();
    }

    private int getTime() {
        return (int) (SystemClock.elapsedRealtime() - begin);
    }

    /**
     * Compiles the lexicon under pack_name's grammar path, then updates each dependent grammar in
     * order and returns -1 at the first nonzero result. Otherwise it returns the count of items
     * the engine accepted: with 3 names, one rejected, and both grammars updated, it returns 2.
     * Null or empty dependGrammars also gives -1, after the lexicon is already built.
     */
    public int addLexicon(String lexiconId, String[] aliaList, int base_id,
            String[] dependGrammars, String pack_name) {
        if (!Aitalk5.isJniLoaded()) {
            Logging.e(TAG, "addLexicon not found library");
            return 0;
        }
        resetTimer();
        // 指定编译的资源路径
        setGrammarPath(pack_name);

        int ret_count = addLexiconItem(lexiconId, aliaList, base_id);
        if (true) {
            Logging.d(TAG, "addLexicon ret_size=" + ret_count + " t=" + getTime());
        }
        if (dependGrammars == null || dependGrammars.length == 0) {
            Logging.e(TAG, "addLexicon dependGrammars NULL");
            return -1;
        }
        for (String tmp_grammar : dependGrammars) {
            int relute = Aitalk5.JniUpdateGrammar(tmp_grammar);
            if (relute != 0) {
                Logging.e(TAG, "addLexiconItem updateGrammar ERROR:" + tmp_grammar
                        + " code=" + relute);
                return -1;
            }
            if (true) {
                Logging.d(TAG, "addLexicon updateGrammar OK :" + tmp_grammar);
            }
        }
        if (true) {
            Logging.d(TAG, "addLexicon " + lexiconId + " time=" + getTime());
        }

        return ret_count;
    }

    /** 创建Aitalk5引擎 */
    public int initEngine(String type, String resPath, int resVer, String grm_root) {
        // Returns -1 with no library, 800020 for a null grm_root, or the resource error code.
        // Otherwise it returns 0 from setResourceFile; the results of JniCreate and the parameter
        // calls are only logged or discarded.
        if (!Aitalk5.isJniLoaded()) {
            Logging.e(TAG, "initEngine not found library");
            return -1;
        }

        if (grm_root == null) {
            Logging.e(TAG, "creatAitalk error Path:" + grm_root);
            return 800020;
        }
        mGrmRoot = grm_root;

        // 开辟资源管理对象
        mRes = new AitalkResource();
        final int ret = mRes.setResourceFile(resPath, resVer);
        if (ret != 0) {
            Logging.e(TAG, "creatAitalk resource ERROR ");
            return ret;
        }
        // The language type picks both the acoustic model here and the grammar subdirectory in
        // setGrammarPath, so it is stored before the final setGrammarPath call.
        mLangType = type;
        int lang_code;
        if ("cant".equals(mLangType)) {
            lang_code = ES_ACMODEL_CANT_2M;
        } else if ("cnsms".equals(mLangType)) {
            lang_code = ES_ACMODEL_CN_9M;
        } else {
            lang_code = ES_ACMODEL_CN_2M;
        }
        int result = Aitalk5.JniCreate("", lang_code);
        if (DEBUG) {
            Logging.d(TAG, "ASR Create  langCode=" + lang_code + " ret=" + result + " res="
                    + resPath + " lang=" + mLangType + " grm_root=" + grm_root);

        }

        // After creation, rejection is disabled, GS is switched on, enhanced VAD is set to 0, and
        // the grammar path is set to the root without a package.
        setRefuseConfidence(REFUSE_CONFIDENCE);

        result = Aitalk5.JniSetParam(PARAM_GS, VALUE_GS_ON);

        result = setVAD(0);
        setGrammarPath(null);

        return ret;
    }

    /**
     * Returns the listener's mark, or an empty string when no session listener is set.
     */
    @Override
    public String nativeGetMark() {
        String resMark = "";
        if (mCallback != null) {
            resMark = mCallback.onGetMark();
        }
        return resMark;
    }

    /**
     * @return 已经拷贝的字节数
     */
    @Override
    public int nativeReadFile(int objFile, int offset, int length) {
        // Copies length bytes of resource file objFile from offset in chunks of at most 1024, each
        // passed with its position relative to offset. For example, length 2500 gives chunks of
        // 1024, 1024 and 452 at 0, 1024 and 2048. An IOException ends the loop, and the sum of the
        // engine's return values so far is returned.
        int readTotalSize = 0;
        int seekPos = 0;
        while (seekPos < length) {
            final int remainder = length - seekPos;
            final int bufferSize = (remainder > 1024) ? 1024 : remainder;
            try {
                byte[] buffer = mRes.readFile(objFile, offset + seekPos, bufferSize);
                readTotalSize += Aitalk5.JniOnReadResource(buffer, seekPos, bufferSize);
            } catch (IOException e) {
                Logging.e(TAG, "onJniReadFile IOException");
                break;
            }
            seekPos += bufferSize;
        }
        return readTotalSize;
    }

    /**
     * Delegates to mRes, which exists only after initEngine.
     */
    @Override
    public int nativeOpenFile(String filePath) {
        return mRes.openFile(filePath);
    }

    /**
     * Builds one AitalkResult per engine result, with sentence id 0, appends it to mResult, and
     * then delivers all accumulated results through resultCallback.
     */
    @Override
    public int nativeResult() {
    	System.out.println("nativeResult() runs");
        final int iResCount = Aitalk5.JniGetResCount();
        if (true) {
            Logging.d(TAG, "onCallResult: result count: " + iResCount);
        }
        for (int iRes = 0; iRes < iResCount; iRes++) {
            final int sentenceId = 0;
            final int iSlotCount = Aitalk5.JniGetSlotNumber(iRes);
            final int confidence = Aitalk5.JniGetConfidence(iRes);
            if (true) {
                Logging.d(TAG, "onCallResult res:" + (iRes + 1) + " sentenceId:" + sentenceId
                        + "  confidence:" + confidence + " SlotCount:" + iSlotCount);

            }
            AitalkResult rs = new AitalkResult(sentenceId, confidence, iSlotCount);
            // Tags the result with the package from the most recent setGrammarPath call, which is
            // null when that call had no package.
            rs.setCallerPkg(mCallerPkg);
            for (int iSlot = 0; iSlot < iSlotCount; iSlot++) {
                int iItemCount = Aitalk5.JniGetItemNumber(iRes, iSlot);

                // Caps the items per slot at 10, so a slot reporting 14 items has only its first
                // 10 read. Slots with no items are skipped and not added to the result.
                if (iItemCount > 10) {
                    Logging.e(TAG, "Error iItemCount " + iItemCount + "> MAX =>" + 10);
                    iItemCount = 10;
                }
                if (iItemCount <= 0) {
                    Logging.e(TAG, "Error iItemCount < 0");
                    continue;
                }
                int[] itemIds = new int[iItemCount];
                String[] itemTexts = new String[iItemCount];

                final String slotName = Aitalk5.JniGetSlotName(iRes, iSlot);
                int slot_conf = Aitalk5.JniGetSlotConfidence(iRes, iSlot);
                if (true) {
                    Logging.d(TAG, "onCallResult slot:" + (iSlot + 1) + " iItemCount:"
                            + iItemCount + " slotName:" + slotName + " slot_cm=" + slot_conf);
                }
                for (int iItem = 0; iItem < iItemCount; iItem++) {
                    itemIds[iItem] = Aitalk5.JniGetItemId(iRes, iSlot, iItem);
                    itemTexts[iItem] = Aitalk5.JniGetItemText(iRes, iSlot, iItem);
                    // A null item text becomes an empty string, so result formatting never sees
                    // null.
                    if (itemTexts[iItem] == null) {
                        itemTexts[iItem] = "";
                    }
                    if (true) {
                        Logging.d(TAG, "onCallResult slot item:" + (iItem + 1) + " itemTexts:"
                                + itemTexts[iItem] + " itemIds " + itemIds[iItem]);
                    }
                }
                rs.AddSlot(slotName, iItemCount, itemIds, itemTexts, slot_conf);
            }
            mResult.add(rs);
        }
        System.out.println("nativeResult() runs resultCallback");
        resultCallback();
        if (true) {
            Logging.d(TAG, "MSG_HAVE_RESULT");
        }
        return 0;
    }

    /** 设置临时识别项 */
    public void setTempSceneItem(String lexName, String[] lexItem, String tmpScene) {
        // Only stores the values, which take effect at the next startTalk and only when all three
        // are non-null; passing null for any of them disables the temporary lexicon.
        if (!Aitalk5.isJniLoaded()) {
            Logging.e(TAG, "setTempSceneItem not found library");
            return;
        }
        mTmpScene = tmpScene;
        mTmpLexName = lexName;
        mTmpLexItem = lexItem;

        return;
    }

    /** 语音输入类型 */
    public int setInputType(int inputtype) {
        if (!Aitalk5.isJniLoaded()) {
            Logging.e(TAG, "setInputType not found library");
            return 0;
        }
        int result = 0;

        // Any value other than VALUE_ES_INPUT_WAV selects feature input.
        if (inputtype == VALUE_ES_INPUT_WAV) {
            result = Aitalk5.JniSetParam(PARAM_ES_INPUT, 0);
        } else {
            result = Aitalk5.JniSetParam(PARAM_ES_INPUT, 1);
        }
        return result;
    }

    /** 语音拒识水平 */
    private int setRefuseConfidence(int confidence) {
        return Aitalk5.JniSetParam(PARAM_SENSITIVITY, confidence);
    }

    /** 语音打开PITCH */
    public int setPitchEnable(boolean isEnable) {
        if (!Aitalk5.isJniLoaded()) {
            Logging.e(TAG, "setPitchEnable not found library");
            return 0;
        }
        int result = 0;
        if (isEnable) {
            result = Aitalk5.JniSetParam(PARAM_ES_PITCH, 1);
        } else {
            result = Aitalk5.JniSetParam(PARAM_ES_PITCH, 0);
        }
        return result;
    }

    /**
     * Used only by initEngine, with value 0.
     */
    private int setVAD(int vadvalue) {
        return Aitalk5.JniSetParam(PARAM_ENHANCEVAD, vadvalue);
    }

    /** 重新更行语法树 */
    private int reUpdateGrammar(String scenes) {
        // The scene may be a comma-separated list, and each non-empty part is updated. For
        // example, "a,,b" updates a and b and returns b's code; a null scene returns 0.
        int ret = 0;
        String[] subScene = null;
        if (scenes != null) {
            subScene = scenes.split(",");
        }
        if (subScene != null) {
            for (String scene : subScene) {
                if (scene == null || scene.length() <= 0) {
                    continue;
                }
                ret = Aitalk5.JniUpdateGrammar(scene);
                if (true) {
                    Logging.d(TAG, "reUpdateGrammar scene=" + scene + " ret=" + ret);
                }
            }
        }
        return ret;
    }

    /** 错误回调 */
    private void errorCallback(int error_id) {
        // An exception thrown by the listener is logged, and the listener is still cleared, so no
        // result callback follows in this session.
        if (mCallback == null) {
            Logging.v(TAG, "IRecognitionListener cb is null");
            return;
        }
        try {
            mCallback.onError(error_id);
        } catch (Exception e) {
            Logging.e(TAG,"", e);
        }
        mCallback = null;
        Logging.v(TAG, "IRecognitionListener : hava error");
    }

    /** 识别结果 */
    private void resultCallback() {
    	// If building the result string throws, the factory's last error is set to 800054 and the
    	// listener receives null. The listener is cleared in either case.
    	System.out.println("result Callback runs");
        if (mCallback == null) {
            Logging.v(TAG, "IRecognitionListener cb is null");
            return;
        }
        String result = null;
        try {
            final long begin = SystemClock.elapsedRealtime();
            result = AitalkResultFactory.getResult(mResult);
            Logging.v(TAG, "deal result time:" + (SystemClock.elapsedRealtime() - begin));
            ViaFlyLog.debug(TAG, "aitalk packxml results " + result);

        } catch (Exception e) {
            AitalkResultFactory.setLastError(800054);
            Logging.e(TAG,"", e);
        }
        try {
            mCallback.onResults(result);
        } catch (Exception e) {
            Logging.e(TAG,"", e);
        }
        mCallback = null;
        System.out.println("IRecognitionListener : have result");
    }

    /**
     * Ids start at base_id and rise by one per name whether or not the add succeeds; base_id 100
     * with three names gives ids 100, 101 and 102. Each name passes through compile first. A null
     * lexName or empty names returns 0 without calling the engine.
     */
    private int addLexiconItem(String lexName, String[] names, int base_id) {
        if (lexName == null) {
            Logging.e(TAG, "addLexiconItem lexiconName null.");
            return 0;
        }
        if (names == null || names.length == 0) {
            Logging.e(TAG, "addLexiconItem words size 0.");
            return 0;
        }
        int ret_count = 0;

        int index = base_id;
        int ret = Aitalk5.JniBeginLexicon(lexName);
        System.out.println("Aitalk5Accessor | addLexiconItem return ret is " + ret);
        for (int i = 0; i < names.length; ++i) {
            String tmp = compile(names[i]);
            ret = Aitalk5.JniAddLexiconItem(tmp, index);
            if (ret == 0) {
                ret_count++;
            } else {
                if (true) {
                    Logging.d(TAG, "addLexiconItem ERROR ret=" + ret + " I=" + i);
                }
                System.out.println("Aitalk5Accessor | JniAddLexiconItem ERROR ret is " + ret);
            }
            index++;
        }
        ret = Aitalk5.JniEndLexicon(lexName);
        System.out.println("Aitalk5Accessor | JniEndLexicon ERROR ret is " + ret);
        
        return ret_count;
    }

    /** 引擎销毁 */
    private void destory() {
        // The session is stopped before the engine is destroyed, and the resource reader is closed
        // last.
        stop();
        final int ret = Aitalk5.JniDestroy();
        if (mRes != null) {
            mRes.close();
        }
        if (true) {
            Logging.d(TAG, " ASR engine destoryed! ret=" + ret);
        }
    }

    /** 停止结束识别 */
    private void stop() {
        if (true) {
            Logging.d(TAG, " ASR stop begin!");
        }
        // Stopping always closes input, so appendData is ignored and startTalk refuses to start
        // until the flag is cleared.
        final int ret = Aitalk5.JniStop();
        mStopAppendData = true; // 关闭识别管道
        if (true) {
            Logging.d(TAG, " ASR stop end! ret=" + ret);
        }
    }

    /** 设置语法编译路径 */
    private void setGrammarPath(String pack_name) {
        // The path is built as root + "third/<pack>/" + language directory. With root "r/", pack
        // "p" and type "cn", it is "r/third/p/ai5_cn/", so the root is expected to end with a
        // separator.
        StringBuilder sb = new StringBuilder();
        sb.append(mGrmRoot);
        if (pack_name != null) {
            sb.append("third/" + pack_name + "/");
        }
        if ("cant".equals(mLangType)) {
            sb.append("ai5_cant/");
        } else if ("cnsms".equals(mLangType)) {
            sb.append("ai5_cnsms/");
        } else {
            sb.append("ai5_cn/");
        }

        mGrammarPath = sb.toString();

        // The directory is created when missing, and the result of mkdirs is not checked.
        File file = new File(mGrammarPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        Aitalk5.JniSetGrammarPath(mGrammarPath);
        // Later results are tagged with this package, which is null after initEngine or a null
        // package.
        mCallerPkg = pack_name;
    }

    /** 把数字、字母和汉字以外的字符替换为空格 */
    private static String compile(String src) {
        // Keeps ASCII digits and letters and characters from U+4E00 to U+9FBF, and turns every
        // other character into a space, so the length is unchanged. For example, "A-b c!" becomes
        // "A b c ". Null passes through, and the same string is returned when nothing is replaced.
        String result = src;
        if (result == null) {
            return result;
        }
        boolean need = false;
        int len = src.length();
        char[] chars = src.toCharArray();
        for (int i = 0; i < len; i++) {
            char ch = chars[i];
            if (('0' <= ch && ch <= '9') || ('a' <= ch && ch <= 'z')
                    || ('A' <= ch && ch <= 'Z') || ('\u4E00' <= ch && ch <= '\u9FBF')) {
                continue;
            } else {
                chars[i] = ' ';
                need = true;
            }
        }

        if (need) {
            result = new String(chars);
        }
        return result;
    }
}
