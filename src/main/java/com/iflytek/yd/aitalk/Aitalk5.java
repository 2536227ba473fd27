package com.iflytek.yd.aitalk;

/**
 * <p>
 * ClassName: Aitalk5
 * </p>
 * <p>
 * Description: AiTalk5 native interface（include jni and call back interface）
 * </p>
 */
public class Aitalk5 {
    /**
     * Set only after System.load returns normally, so a failed load leaves it false and a later
     * call can try again.
     */
    private static boolean mIsJniLoaded = false;

    /**
     * load so from virtual location
     * <p>
     * @param strSoFile
     * @return true: load success ; false: load failed
     */
    public static boolean loadLibrary(String strSoFile) {
        // Once loaded, later calls return true without looking at strSoFile, so a different
        // library path is silently ignored.
        if (false == mIsJniLoaded) {
            try {
                // System.load needs an absolute path and throws UnsatisfiedLinkError when the file
                // is missing or cannot be linked.
                System.load(strSoFile);
                mIsJniLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * check whether Jni is loaded
     * <p>
     * @return true: so is loaded ; false: so is not load
     */
    public static boolean isJniLoaded() {
        // Check this before any Jni* call: a native method whose library is not loaded throws
        // UnsatisfiedLinkError. The Jni* names, class and package form the JNI symbol names, so
        // renaming any of them breaks linking.
        return mIsJniLoaded;
    }

    /* native interface  */

    /**
     * JNI接口：插入方式创建
     * @param  strConfig       config string, include log level,log path file,resource path file,res work space work space,config file ,etc
     * @param  iCallbackMask   call back mask define the message which application will listen
     * @return 0: Success;  -1：Failed
     */
    public static native int JniCreate(String strConfig, int iCallbackMask);

    /**
     * JNI接口： give the aitalk engine some setting
     * @param  iKey    parameter key
     * @param  iVal    set the value keyword have different value depend on the parameter key
     * @return 0: Success;  -1：Failed
     */
    public static native int JniSetParam(int iKey, int iVal);

    /**
     * JNI接口： destroy the ntutalk engine destroy resource and disengage
     * @return 0: Success;  -1：Failed
     */
    public static native int JniDestroy();

    /**
     * JNI接口： give engine parameter some data, mainly some filepath
     * @param  sParameter    start parameter
     */
    public static native void JniStart(String sParameter);

    /**
     * JNI接口： stop the running recognition and drop the sound given so far
     * @return 0: Success;  -1：Failed
     */
    public static native int JniStop();

    /**
     * JNI接口： give the rand data to engine in order to make random number
     * @param  pData    pointer point structure of data
     * @param  iSize    size of data
     * @return 0: Success;  -1：Failed
     */
    public static native int JniOnReadResource(byte[] pData, int iSize, int cMask);

    /**
     * JNI接口： get the number of resource file engine need
     * @return 0: Success;  -1：Failed
     */
    public static native int JniGetResCount();

    /**
     * JNI接口： only for vw to do the slot value add
     * @param  szWordGroup    expansion slot groups
     * @param  aszWords      slot value's role
     * @param  cMask             slot value number
     * @return 0: Success;  -1：Failed
     */
    public static native int JniSetHotWords(String szWordGroup, String[] aszWords, int cMask);

    /**
     * JNI接口： get the state of engine
     * @return the state of engine
     */
    public static native int JniGetEngineState();

    /**
     * JNI接口： start build the grammar
     * @param  pGrammar          string name on application
     * @param  cMask               MASK_GRAM_CFG_START
     * @return 0: Success;  -1：Failed
     */
    public static native int JniBuildGrammar(byte[] pGrammar, int cMask);

    /**
     * JNI接口： update the grammar
     * @param  pGrammar          based grammar in engine
     * @return 0: Success;  -1：Failed
     */
    public static native int JniUpdateGrammar(String pGrammar);

    /**
     * JNI接口： set grammar cache path
     * @param  pGrammarPath          grammar cache path
     * @return 0: Success;  -1：Failed
     */
    public static native int JniSetGrammarPath(String pGrammarPath);

    /**
     * JNI接口： finish output the sound to engine
     * @return 0: Success;  -1：Failed
     */
    public static native int JniEndData();

    /**
     * JNI接口： start set lexicon
     * @param  szGetType           lexicon type
     * @return 0: Success;  -1：Failed
     */
    public static native int JniBeginLexicon(String szGetType);

    /**
     * JNI接口： end set lexicon
     * @param  szCode           lexicon code
     * @return 0: Success;  -1：Failed
     */
    public static native int JniEndLexicon(String szCode);

    /**
     * JNI接口： set lexicon
     * @param  szWord           lexicon word
     * @return 0: Success;  -1：Failed
     */
    public static native int JniAddLexiconItem(String szWord, int spid);

    /**
     * JNI接口： set lexicon
     * @param  szWord          lexicon word
     * @param  szPhoneme      lexicon word
     * @return 0: Success;  -1：Failed
     */
    public static native int JniAddLexiconItemPhoneme(String szWord, String szPhoneme, int spid);

    /**
     * JNI接口： run task
     * @return >0: task is running;  ==0: task is free;  <0: Failed
     */
    public static native int JniRunTask();

    /**
     * JNI接口： append the voice data
     * @param cBuffer :pointer point structure of sound data
     * @param iSize  :size of data
     * @return >0: Success;  ==0: Wait for some time ;  <0: Failed
     */
    public static native int JniAppendData(byte[] cBuffer, int iSize);

    /**
     * JNI接口： get id of runing engine
     * @param iRepeat     repeat the same engine
     * @param iIndex       slot index
     * @param iGet         slot value
     * @return the token of the engine
     */
    public static native int JniGetItemId(int iRepeat, int iIndex, int iGet);

    /**
     * JNI接口： get identification code of running engine
     * @param iRepeat     repeat the same engine
     * @param iSlot        slot index
     * @return identification code of running engine
     */
    public static native int JniGetItemNumber(int iRepeat, int iSlot);

    /**
     * JNI接口： api delcare
     * @param iRepeat       define which slot to get
     * @param iIndex           the index of  item
     * @param iGet              the item number of this slot
     * @return slot value of repeat
     */
    public static native String JniGetItemText(int iRepeat, int iIndex, int iGet);

    /**
     * JNI接口： every engine will return some confidence value. it is detect engine confidence
     * @param iRepeat      which repeat to get confidence value
     * @return confidence value of engine when matching
     */
    public static native int JniGetConfidence(int iRepeat);

    /**
     * JNI接口： get the count of repeat
     * @param iIndex          slot index
     * @return slot count of repeat
     */
    public static native int JniGetSlotNumber(int iIndex);

    /**
     * JNI接口： get slot name of repeat
     * @param iRepeat    slot repeat times
     * @param iIndex         slot index
     * @return slot name of repeat
     */
    public static native String JniGetSlotName(int iRepeat, int iIndex);

    /**
     * JNI接口： get confience value of slot when engine is runing
     * @param iRepeat       slot repeat times
     * @param iGet            slot index
     * @return confience value of slot when engin is runing
     */
    public static native int JniGetSlotConfidence(int iRepeat, int iGet);


    /* functions required  */

    /**
     * callback interface of nutalk engine
     */
    public interface IAitalkCallback {
        /**
         * open file 
         * @param  szName
         * @return open file id.0: open file failed  other：open file successed
         */
        int nativeOpenFile(String szName);

        /**
         * read file data
         * @param iHandle：    open file id  ,szName to handle .
         * @param cBegin：  file point  ,iPos to position .
         * @param iSize：offset in static buffer   form file point . iLen to size.
         * @return ==0: failed， >0：read size
         */
        int nativeReadFile(int iHandle, int cBegin, int iSize);

        /**
         * get callback mask
         * @return callback mask
         */
        String nativeGetMark();

        /**
         * get message，when engine give msg to application
         * @param cStatus       msg mask
         * @return ==0: failed， >0：read size
         */
        int nativeMessage(int cStatus);

        /**
         * Result callback interface required.
         * @return : 0: Success;  -1：Failed
         */
        int nativeResult();


    }

    /**
     * One callback for the whole process; every forwarder below reads this field at call time.
     */
    private static IAitalkCallback mCallback = null;

    /**
     * set the callback that receives engine events
     */
    public static void setCallback(IAitalkCallback callback) {
        // Replaces any earlier callback; passing null makes the forwarders fall back to their
        // no-callback values.
        mCallback = callback;
    }

    /**
     * @param szName    config file
     * @return open file id. 0: open file failed  other: open file successed
     */
    public static int onJniOpenFile(String szName) {
        // Without a callback this returns 0, the "open failed" value, instead of throwing.
        if (null != mCallback)
            return mCallback.nativeOpenFile(szName);
        else
            return 0;
    }

    /**
     * read file data 
     * @param iHandle ：open file id
     * @param cBegin ：offset in static buffer   form file point
     * @param iSize ：read size
     * @return ==0: failed， >0：read size
     */
    public static int onJniReadFile(int iHandle, int cBegin, int iSize) {
        // With no callback this is a 0-byte read, which the contract treats as failure.
        if (null != mCallback)
            return mCallback.nativeReadFile(iHandle, cBegin, iSize);
        else
            return 0;
    }

    /**
     * get callback mask
     * @return the mask from the callback, or "" if no callback is set
     */
    public static String onJniGetMark() {
        // Starts as "" so a missing callback yields an empty mark rather than null; a set callback
        // may still return null.
        String szResultValue = "";
        if (null != mCallback)
            szResultValue = mCallback.nativeGetMark();
        return szResultValue;
    }

    /**
     * get message，when engine give msg to application
     * @param cStatus :msg mask
     * @return always 0
     */
    public static int onCallMessage(int cStatus) {
        // The callback's own return value is dropped; 0 is returned whatever it reports.
        if (null != mCallback)
            mCallback.nativeMessage(cStatus);
        return 0;
    }

    /**
     * get result，when engine give result to application
     * @return always 0
     */
    public static int onCallResult() {
        // As with messages, the status from nativeResult is discarded, so a -1 from the callback
        // still comes back as 0.
        if (null != mCallback)
            mCallback.nativeResult();
        return 0;
    }

}
