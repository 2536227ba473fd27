/*
 * A static helper that records synthesized speech to a WAV file and builds a one-line timing log
 * for each utterance. createTtsFile opens a file named after the role and sets the recording flag.
 * writeTtsData appends PCM bytes and counts them. closeTtsFile writes a 16 kHz mono 16-bit WAV
 * header at the start of the file using that count, then closes the file and clears the flag. All
 * state is static and shared, so only one recording exists at a time, and the write and close
 * methods take mLock. The debug methods run in the order start, first audio, end, and they do
 * nothing unless debug logging is on.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.iflytek.base.environment.Environment;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.util.FileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TtsWebFileLogger {
	
	/**
	 * The file is open between createTtsFile and closeTtsFile.
	 */
	private static RandomAccessFile file = null;	
	/**
	 * Counts the bytes written since the last createTtsFile; this count becomes the data chunk
	 * size in the header.
	 */
	private static int mPcmSize = 0;	
	/**
	 * Fixed format values written into the header; the incoming bytes are never checked against
	 * them.
	 */
	private static int mSampleRate = 16000;
	private static short mChannels = 1;
	private static short mBitsPerSample = 16;
	private static Object mLock = new Object();
	private static StringBuilder mDebugLogBuilder = null;
	private static long mDebugLogTtsStartTime = 0;
	private static boolean mFirstAudio = false;
	private static String mTtsText;

	private static String mTtsRole;
	/**
	 * Set once a file opens. While it is true, createTtsFile does nothing, so closeTtsFile must
	 * run before the next recording.
	 */
	private static boolean mRecording = false;
	public static void writeTtsData(byte[] data) {
		synchronized (mLock) {
			// Data that arrives with no open file is logged and dropped. A failed write leaves
			// mPcmSize unchanged.
			if (null != data && null != file) {				
				int len = data.length;
				try {
						file.write(data, 0 , len);
						mPcmSize += len;
				} catch (IOException e) {
					ViaFlyLog.error("SPEECH_TtsWebFileLog", e.toString());
				}
			} else {
				ViaFlyLog.error("SPEECH_TtsWebFileLog", " writeTtsData file is null");
			}
		}
	}
	
	public static void closeTtsFile() {
		synchronized (mLock) {
			if (null != file) {
				try {
							// The header goes in at offset 0 after all the PCM data, once the
							// final size is known.
							file.seek(0);
							writeWavHeader(file, mPcmSize);
						file.close();				
				} catch (IOException e) {
					ViaFlyLog.error("SPEECH_TtsWebFileLog", e.toString());
				} finally {
					file = null;
					mRecording = false;
				}
			}
		}		
	}
	
	public static void startDebugLog(Context context, String ttsText) {
		if (ViaFlyLog.isDebugLogging()) {
			int length = 0;
			if (null != ttsText) {
				length = ttsText.length();
			}
			
			Environment env = Environment.getInstance(context);
			// Both firstaudio and usertime are milliseconds measured from this start time.
			mDebugLogTtsStartTime = System.currentTimeMillis();
			mFirstAudio = false;
			String format = "yyyy-MM-dd HH:mm:ss.SSS";
			DateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
			String stTime = sdf.format(new Date(mDebugLogTtsStartTime));
			// An example record looks like
			// type:ttslog;apcode:...;df:...;version:...;starttime:...;length:12, where length is
			// the character count of the text, or 0 for null text.
			mDebugLogBuilder = new StringBuilder();
			mDebugLogBuilder.append("type:ttslog");
			mDebugLogBuilder.append(";apcode:");
			mDebugLogBuilder.append(env.getAppConfig().getApnType().toString());
			mDebugLogBuilder.append(";df:");
			mDebugLogBuilder.append(env.getAppConfig().getDownloadFromId());
			mDebugLogBuilder.append(";version:");
			mDebugLogBuilder.append(env.getAppConfig().getVersion());
			mDebugLogBuilder.append(";starttime:");
			mDebugLogBuilder.append(stTime);
			mDebugLogBuilder.append(";length:");
			mDebugLogBuilder.append(length);
		}
	}
	
	public static void markFirstAudio(int sessionId) {		
		if (ViaFlyLog.isDebugLogging()) {	
			// Only the first audio after startDebugLog is timed; later calls change nothing.
			if (false == mFirstAudio) {
				mFirstAudio = true;
				int time = (int) (System.currentTimeMillis() - mDebugLogTtsStartTime);
				if (null != mDebugLogBuilder) {
					mDebugLogBuilder.append(";firstaudio:");
					mDebugLogBuilder.append(time);
				}
			}
		}
	}
	
	public static synchronized void endDebugLog(int errorBy) {	
		if (ViaFlyLog.isDebugLogging() && null != mDebugLogBuilder) {
			String format = "yyyy-MM-dd HH:mm:ss.SSS";
			DateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
			String endTime = sdf.format(new Date());
			mDebugLogBuilder.append(";endtime:");
			mDebugLogBuilder.append(endTime);
			// A nonzero error code is logged in place of the total time.
			if (0 != errorBy) {
				mDebugLogBuilder.append(";errorcode:" + errorBy);
			} else {
				int usertime = (int) (System.currentTimeMillis() - mDebugLogTtsStartTime);
				mDebugLogBuilder.append(";usertime:" + usertime);
			}
			Log.d("SPEECH_TtsWebFileLog", mDebugLogBuilder.toString());
			// Clearing the builder turns a second endDebugLog without a new start into a no-op.
			mDebugLogBuilder = null;
		}
	}
	
	public static String getTtsText() {
		return mTtsText;
	}
	
	private static void writeWavHeader(RandomAccessFile out, int pcmSize) throws IOException {
		writeFourCc(out, "RIFF");
		// The RIFF size covers the rest of the file: 4 bytes for WAVE, 24 for the fmt chunk, and 8
		// plus the PCM for data. So 32000 PCM bytes give 32036.
		writeInt32(out, 4 + (8 + 16) + (8 +pcmSize) );
		writeFourCc(out, "WAVE");
		writeFourCc(out, "fmt ");
		writeInt32(out, 16);
		// Format 1 is uncompressed PCM.
		writeInt16(out, (short) 0x0001);
		writeInt16(out, mChannels);
		writeInt32(out, mSampleRate);
		// The byte rate is 1 x 16000 x 16 / 8 = 32000; the next field, block align, is 1 x 16 / 8
		// = 2.
		writeInt32(out, mChannels * mSampleRate * mBitsPerSample / Byte.SIZE);
		writeInt16(out, (short) (mChannels * mBitsPerSample / Byte.SIZE));
		writeInt16(out, mBitsPerSample);
		writeFourCc(out, "data");
		writeInt32(out, pcmSize);
	}

	private static void writeFourCc(RandomAccessFile out, String id) throws IOException {
		for (int i = 0; i < id.length(); ++i) {
			// Only the low byte of each char is written, so ids must be ASCII.
			out.write(id.charAt(i));
		}
	}

	private static void writeInt32(RandomAccessFile out, int val) throws IOException {
		// Written little-endian, low byte first: 16 becomes the hex bytes 10 00 00 00.
		out.write((val >> 0) & 0xff);
		out.write((val >> 8) & 0xff);
		out.write((val >> 16) & 0xff);
		out.write((val >> 24) & 0xff);
	}

	private static void writeInt16(RandomAccessFile out, short val) throws IOException {
		out.write((val >> 0) & 0xff);
		out.write((val >> 8) & 0xff);
	}
	
	public static void clearTtsState(){
		synchronized (mLock) {
			// Drops the text and role that createTtsFile kept; an open file is not touched.
			mTtsText = null;
			mTtsRole = null;
		}
	}
	public static void deleteFile(String path){
		File ttsCacheName = new File(path);
		if(ttsCacheName.exists()){		
			FileManager.deleteFileFromPath(path);
		}
	}
	public static void createTtsFile(String ttsText, String ttsRole){
		if(mRecording == false){
			Log.e("janedoe", "创建文件");
			mPcmSize = 0;
			mTtsText = ttsText;
			mTtsRole = ttsRole;
			String ttsCacheName = "/data/data/com.iflytek.lockscreen/ttsCache/";
			// There is one file per role in the cache directory, so a new recording for the same
			// role replaces the old one.
			ttsCacheName = ttsCacheName + ttsRole + ".wav";
			File ttsCacheFile = new File(ttsCacheName);
			try {
				if (!ttsCacheFile.exists()) {
					// Parent directories are created on first use.
					ttsCacheFile.getParentFile().mkdirs();
					ttsCacheFile.createNewFile();	
				}else{
					// An existing file is deleted, and opening it in rw mode then creates an empty
					// one, so no old bytes remain.
					ttsCacheFile.delete();
				}
				file = new RandomAccessFile(ttsCacheFile, "rw");
				mRecording = true;
			} catch (FileNotFoundException e1) {
				Logging.e("SPEECH_TtsWebFileLog", e1.toString());
			} catch (IOException e1) {
				Logging.e("SPEECH_TtsWebFileLog", e1.toString());
			}
		}
	}

	public static boolean deleteRecursive(File fileOrDirectory) {
	    // Depth-first: children are removed before their directory, and the first failed delete
	    // stops the walk and returns false.
	    if (fileOrDirectory.isDirectory())
	        for (String child : fileOrDirectory.list())
	            if(!deleteRecursive(new File(fileOrDirectory, child))){
	            	return false;
	            }

	    return fileOrDirectory.delete();
	}
	
}
