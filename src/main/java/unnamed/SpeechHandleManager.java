/*
 * Singleton that speaks text through a cloud text-to-speech service and, when an enrolled custom
 * code has a ringtone path, copies the synthesized audio there. startTts cleans the text, records
 * role and content, and schedules startMscEngine on a shared Timer. startMscEngine stops the local
 * synthesizer if it is speaking and passes the text to SpeechServiceUtil with mscListener. The
 * listeners turn engine events into RecordingCallback calls, reporting a saved ringtone as 802000
 * and a failed copy as -1. The initialized, idle and savePath fields are written from these
 * callbacks and from startMscEngine.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;
import com.iflytek.speech.SpeechSynthesizer;
import com.iflytek.speech.SpeechUtility;
import com.iflytek.speech.SynthesizeToUrlListener;
import com.iflytek.speech.SynthesizerListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class SpeechHandleManager {

	/**
	 * Set only by initListener; gates whether bindSpeechService builds another synthesizer and
	 * whether startMscEngine may stop it.
	 */
	private boolean initialized = false;
	private SpeechSynthesizer synthesizer;
	private SpeechServiceUtil cloudTts;
	private RecordingCallback progressCallback;
	private Context appContext;
	private String savePath;
	private String role;
	private String content;
	/**
	 * Created on the first non-blank startTts and reused, so scheduled tasks run one after another
	 * on its single background thread.
	 */
	private Timer timer;
	/**
	 * With role vimrjia, selects stopping the local synthesizer in stopTts; initListener clears it
	 * when init fails.
	 */
	private boolean aiSoundEnabled;
	public void bindSpeechService() {
		ViaFlyLog.debug("SpeechHandleManager","BindSpeechService()--------------->");
        // Skipped after a successful init so a repeated bind keeps the existing synthesizer.
        if (!initialized)
        	synthesizer = new SpeechSynthesizer(appContext, initListener);
	}

	private static SpeechHandleManager instance;

	private SpeechHandleManager(Context context) {
		// Holding the application context keeps the singleton from retaining the caller's context.
		appContext = context.getApplicationContext();
    	bindSpeechService();//初始化合成引擎
        SpeechUtility.getUtility(appContext).setAppid(MscManager.getAppId2());
    	cloudTts = new SpeechServiceUtil(appContext);
    }
    /**
     * Synchronized so concurrent first calls create one instance; later calls ignore the context
     * argument.
     */
    public static synchronized SpeechHandleManager getInstance(Context context){
    	if (null == instance)
			instance = new SpeechHandleManager(context);
		return instance;
    }

    public void startTts(Bundle data,RecordingCallback ttsProgressListener) {
		ViaFlyLog.debug("SpeechHandleManager","handleMessage | TTS_ADD");
		if (null == data) {
			ViaFlyLog.debug("SpeechHandleManager","startTts param is null");
			return;
		}
		final String speakContent = sanitizeContent(data.getString("TTS_SPEAK_CONTENT"));
		final String speakRole = data.getString("TTS_SPEAK_ROLE");
		long delay = data.getLong("TTS_SPEAK_DELAY", 0);
		final boolean isPlay = data.getBoolean("TTS_IS_SPEAK",false);
		// Role and content are stored before validation, so a rejected call still replaces them.
		setRole(speakRole);setContent(speakContent);
		// Text made only of punctuation turns into spaces when sanitized and is rejected here with
		// 10118.
		if (null == speakContent || " ".equalsIgnoreCase(speakContent)|| speakContent.trim().length() == 0) {
			ViaFlyLog.debug("SpeechHandleManager","startTts speakText is null");
			if (null != ttsProgressListener) {
				ttsProgressListener.onError(10118);
			}
			return;
		} 
		setProgressCallback(ttsProgressListener);
		if (timer == null) {
			timer = new Timer();
		}
		// The task captures the cleaned text, play flag and role; the delay is 0 when the bundle
		// has no TTS_SPEAK_DELAY.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.d("SpeechHandleManager","TimerTask is start");
				Log.d("SpeechHandleManager","startMscEngine()+ // 走网络");
				startMscEngine(speakContent,isPlay,createSpeakParams(speakRole));
			}
		}, delay);
    }
	  private void startMscEngine(String speakContent, Boolean play,Bundle parameters) {
	  		ViaFlyLog.debug("SpeechHandleManager","startMscEngine is begin");
	  		// Stops local speech first so it does not overlap the cloud output.
	  		if (null != synthesizer && isInitialized() && synthesizer.isSpeaking()) {
	  			synthesizer.stopSpeaking(synthesizerListener);
	  		}
	  		if(cloudTts==null){
				cloudTts = new SpeechServiceUtil(appContext);
			}
	  		idle = false;
	  		cloudTts.speak(speakContent,play,parameters,mscListener);
	  	}
	  /**
	   * Fixed cloud engine, volume and pitch; only the role varies, and a null role is passed on
	   * as is.
	   */
	  public Bundle createSpeakParams(String voiceName){
	    	Bundle param = new Bundle();
	    	param.putString("tts_engine_type", "cloud");
	    	param.putString("cloud_tts_engine_type", "vivi21");
	    	param.putInt("volume",100);
	    	param.putInt("pitch", 50);
	    	param.putString("role",voiceName);
	    	return param;
	    }
	  private boolean idle = true;
	    public String getContent() {
			return content;
		}
	    public void setContent(String content) {
			this.content = content;
		}

        public void stopTts() {
        	ViaFlyLog.debug("SpeechHandleManager","stopTts is begin");
			// Local speech is stopped only for role vimrjia with aiSoundEnabled; otherwise the
			// cloud request is cancelled and, when cancel returns true, mscListener is registered
			// again.
			if(aiSoundEnabled && role!=null && role.equalsIgnoreCase("vimrjia") && null != synthesizer && synthesizer.isSpeaking()){
				ViaFlyLog.debug("SpeechHandleManager","aisound is begin");
				if (null != synthesizerListener)
					synthesizer.stopSpeaking(synthesizerListener);
			}else if (null != cloudTts && null != mscListener&& cloudTts.cancel(mscListener)) {
				ViaFlyLog.debug("SpeechHandleManager","cloundTts is stop");
				cloudTts.registerListener(mscListener);
			}
        }

        /**
         * Copies in 5 KB chunks, overwriting the target; any exception returns false, and both
         * streams are closed in finally however the copy ends.
         */
        private boolean copyFile(String sourceFile ,String targetFile ){
		    FileInputStream fileInputStream = null;
		    FileOutputStream fileOutputStream = null;
		    ViaFlyLog.debug("SpeechHandleManager","sourceFile "  + sourceFile);
		    ViaFlyLog.debug("SpeechHandleManager","targetFile "  + targetFile);
		    Log.e("SpeechHandleManager","copySrcToDes is begin");
	    	try{
	    		fileInputStream = new FileInputStream(sourceFile);
	    		fileOutputStream = new FileOutputStream(targetFile);
	    		int byteRead ;
	    		int len = 1024 * 5;
	    		byte buff[] = new byte[len];
	    		while ((byteRead = fileInputStream.read(buff)) != -1) {
	    			fileOutputStream.write(buff, 0, byteRead);
	    		}
	    		fileOutputStream.flush();
	    		return true;
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		Log.e("SpeechHandleManager","copySrcToDes Exception" + e.toString());
	    		return false;
	    	}finally {
	    		if (fileInputStream != null) {
	    			try {
	    				fileInputStream.close();
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    			}
	    		}
	    		if (fileOutputStream != null) {
	    			try {
	    				fileOutputStream.close();
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    			}
	    		}
	    	}
	    }
		/**
		 * Code 0 marks the synthesizer ready; any other code clears readiness and aiSoundEnabled.
		 */
		private InitListener initListener = new InitListener() {
			@Override
			public void onInit(ISpeechModule module, int code) {
				ViaFlyLog.debug("SpeechHandleManager","mttsInitListener init code:" + code);
				if(code == 0){
					initialized = true;
				} else {
					initialized = false;	
					aiSoundEnabled = false;
				}
			}
		};
		
        /**
         * Each character other than an ASCII letter, digit or CJK ideograph U+4E00..U+9FBF becomes
         * a space, keeping the length; e.g. "Hi, 你好!" becomes "Hi  你好 ". Null or empty input
         * returns null.
         */
        public String sanitizeContent(String speakContent) {
        	if (speakContent != null && speakContent.length()!= 0) {
        		speakContent = speakContent.replaceAll("[^a-zA-Z0-9\u4E00-\u9FBF]", " ");
        		return speakContent;
        	}
        	return null;
        }
        
    public boolean isInitialized() {
		return initialized;
	}
			
	public void setProgressCallback(RecordingCallback ttsProgressCallback) {
		this.progressCallback = ttsProgressCallback;
	}
	
	public void setRole(String role) {
		this.role = role;
	}

   /**
    * onError ends every cloud request, whatever its code, and sets idle back to true.
    */
   private TtsListener mscListener=new TtsListener(){
		@Override
		public void onError(int error) {
			ViaFlyLog.debug("SpeechHandleManager","onPlayCompletedCallBack--------->"+progressCallback
					+" savePath "+savePath);
			idle = true;
			//读取自定义口令对应的铃声保存路径
			savePath = CustomCodeFiles.getRingtonePath(PreferenceSettings.getInstance().getString("com.iflytek.lockscreen.ENROLL_CODE"));
			// With a ringtone path, the cached wav named after the role is copied there and to a
			// second code file; the callback then receives 802000 or -1 instead of the engine's
			// code, and the second copy's result is not checked.
			if(savePath!=null && savePath.length()>0){
				String sourePath = "/data/data/com.iflytek.lockscreen/ttsCache/"+role+".wav";
				boolean isSuccess;
				isSuccess = copyFile(sourePath,savePath);//进行录音文件的默认铃声替换
				copyFile(sourePath,CodeManager.getCodeFilePath("\u81ea\u5b9a\u4e49\u53e3\u4ee4", CodeManager.CodeFileType.RINGTONE_SUC));
				ViaFlyLog.debug("SpeechHandleManager","onPlayCompletedCallBack--------->"+isSuccess);
				if(null != progressCallback && isSuccess){//保存成功，回调一个特定的错误码
				
					progressCallback .onError(802000);
				}else if(null != progressCallback && !isSuccess){
					ViaFlyLog.debug("SpeechHandleManager"," null == ttsProgressCallback "+(null == progressCallback));
					progressCallback .onError(-1);
				}
				savePath = null;//每次合成完毕，savePath置空
			}else{
				// Without a save path, the engine's code is forwarded unchanged.
				if(null != progressCallback ){
					progressCallback .onError(error);
					ViaFlyLog.debug("SpeechHandleManager","onPlayCompletedCallBack--------->error");
				}
				ViaFlyLog.debug("SpeechHandleManager","onPlayCompletedCallBack--------->"+" over");
			}
		}

		// Progress, start and stop are relayed as onVolume, onRecordStart and onFinish.
		@Override
		public void onProgress(int progress) {
			ViaFlyLog.debug("SpeechHandleManager","onProgressCallBack--------->"+progress);
			if(null !=progressCallback)
				progressCallback.onVolume(progress);
		}

		@Override
		public void onStart() {
			ViaFlyLog.debug("SpeechHandleManager","onPlayBeginCallBack--------->");
			if(null !=progressCallback)
				progressCallback.onRecordStart();
		}

		@Override
		public void onStop() {
			ViaFlyLog.debug("SpeechHandleManager","onInterruptedCallback--------->");
			if(null !=progressCallback)
				progressCallback.onFinish();
		}
    }; 

	private SynthesizeToUrlListener synthesizeUrlListener = new SynthesizeToUrlListener.Stub() {
		
		// Streams the file into TtsWebFileLogger in 4096-byte reads, copying each read so only
		// filled bytes are written; the logger file is closed in finally even if reading fails.
		private void writeTtsFile(String path) {
			TtsWebFileLogger.createTtsFile(getContent(),role);
			FileInputStream fin = null;
			byte[] fileBuf = new byte[4096];
			int readLen;
			try {
				fin = new FileInputStream(new File(path));
				while((readLen = fin.read(fileBuf)) > 0)
					TtsWebFileLogger.writeTtsData(Arrays.copyOf(fileBuf, readLen));
				fin.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				TtsWebFileLogger.closeTtsFile();
			}
		}
		
		// On success the file is logged first; with savePath set, the cached role wav is copied,
		// 802000 or -1 is reported, savePath is cleared and the method returns; otherwise the raw
		// code, 0 on success, is forwarded.
		@Override
		public void onSynthesizeCompleted(String path,
				int error) throws RemoteException {
			ViaFlyLog.debug("SpeechHandleManager","onSynthesizeCompleted is callback | path = "+path);
			ViaFlyLog.debug("SpeechHandleManager","onSynthesizeCompleted is callback | error = "+error);
			idle = true;
			if (error == 0) {
				// 首先将web tts文件写入到本地
				writeTtsFile(path);
				
				if(savePath != null && savePath.length()>0){
					String sourePath = "/data/data/com.iflytek.lockscreen/ttsCache/"+role+".wav";
					boolean isSuccess = copyFile(sourePath,savePath);//进行录音文件的默认铃声替换
					if(null != progressCallback && isSuccess){//保存成功，回调一个特定的错误码
						progressCallback .onError(802000);
					}else if(null != progressCallback && !isSuccess){
						progressCallback .onError(-1);
					}
					savePath = null;//每次合成完毕，savePath置空
					return;
				}
			}
			if(null != progressCallback ){
				progressCallback .onError(error);
			}
		}
	};

	/**
	 * Local synthesizer events: completion passes its code to onError, pause maps to onRecordStop,
	 * resume to onCancel, and buffer progress is ignored.
	 */
	private SynthesizerListener synthesizerListener = new SynthesizerListener.Stub(){

		@Override
		public void onBufferProgress(int progress) throws RemoteException {

		}

		@Override
		public void onCompleted(int code) throws RemoteException {
			ViaFlyLog.debug("SpeechHandleManager","onCompleted--------->");
			if(null !=progressCallback)
				progressCallback.onError(code);
		}

		@Override
		public void onSpeakBegin() throws RemoteException {
			ViaFlyLog.debug("SpeechHandleManager","onSpeakBegin--------->");
			if(null !=progressCallback)
				progressCallback.onRecordStart();
		}

		@Override
		public void onSpeakPaused() throws RemoteException {
			ViaFlyLog.debug("SpeechHandleManager","onSpeakPaused--------->");
			if(null !=progressCallback)
				progressCallback.onRecordStop();
		}

		@Override
		public void onSpeakProgress(int progress) throws RemoteException {
			ViaFlyLog.debug("SpeechHandleManager","onSpeakProgress--------->"+progress);
			if(null !=progressCallback)
				progressCallback.onVolume(progress);
		}

		@Override
		public void onSpeakResumed() throws RemoteException {
			ViaFlyLog.debug("SpeechHandleManager","onSpeakResumed--------->");
			if(null !=progressCallback)
				progressCallback.onCancel();
		}
	};
}
