/*
 * Keeps copies of a library file inside one directory. backupLibrary renames the file to a backup
 * name, but only when that backup does not exist yet. createTempLibrary copies the file to a name
 * suffixed with the elapsed-realtime clock. deleteTempLibrary removes the sibling files whose
 * names extend the file's name. Paths are built by plain concatenation, so path needs its trailing
 * separator.
 */
package com.iflytek.yd.speech.aitalk.util;

import android.os.SystemClock;

import com.iflytek.yd.log.Logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class LibraryUtil {
	private static final String TAG = "LibUtil";

	public static boolean backupLibrary(String path, String source, String target) {
		boolean ret = true;
		File fp = new File(path + source);
		File bk = new File(path + target);
		if (!bk.exists()) {
			// A failed rename returns false. When the backup already exists, nothing is moved and
			// true is returned.
			ret = fp.renameTo(bk);
			Logging.d(TAG, "backupLibrary " + fp + " => " + bk + " ret=" + ret);
		} else {
			Logging.d(TAG, "backupLibrary exists " + bk);
		}
		return ret;
	}

	public static String createTempLibrary(String path, String sofile) {
		String oldFile = path + sofile;
		// For example, path "/d/" with sofile "a.so" at clock 12345 gives "/d/a.so_12345".
		String newFile = path + sofile + "_" + SystemClock.elapsedRealtime();
		// The new path is returned only if the copy succeeded; otherwise null.
		if (!copyFile(oldFile, newFile)) {
			// Removes any partial copy left behind, so only a complete file can be returned.
			new File(newFile).delete();
			return null;
		}
		return newFile;
	}

	public static void deleteTempLibrary(String path, String sofile) {
		File fp = new File(path + sofile);
		File[] subs = null;
		String oldName = fp.getName();
		if (fp.getParentFile() != null) {
			subs = fp.getParentFile().listFiles();
		}
		if (subs != null && oldName != null) {
			String tmpName;
			for (File tmp : subs) {
				tmpName = tmp.getName();
				// "a.so_12345" matches "a.so" and is deleted, while "a.so" itself is kept. Any
				// other file whose name starts with "a.so" is also deleted.
				if (tmpName.startsWith(oldName) && !tmpName.equals(oldName)) {
					tmp.delete();
					Logging.d(TAG, "deleteTempLibrary " + tmp.getAbsolutePath());
				}
			}
		}
	}

	private static boolean copyFile(String srcPath, String destPath) {
		boolean ret = true;
		// 定义文件输入流
		FileInputStream in = null;
		// 定义文件输出流
		FileOutputStream fos = null;
		try {
			// 创建文件输入流
			in = new FileInputStream(srcPath);
			// 获取输入流的长度
			int len = in.available();
			// 创建输入流长度的数组
			byte[] buffer = new byte[len];
			// 读取数据到数组中
			in.read(buffer);
			// 创建文件输出流
			fos = new FileOutputStream(destPath);
			// 调用文件的输出流写入数据
			fos.write(buffer, 0, len);
		} catch (IOException e) {
			ret = false;
			e.printStackTrace();
		}
		// Both streams are closed even after a failed copy. A failure to close also makes the
		// result false.
		try {
			if (in != null)
				in.close();
			if (fos != null)
				fos.close();
		} catch (IOException e1) {
			ret = false;
			e1.printStackTrace();
		}
		Logging.d(TAG, "copyFile src = " + srcPath + ", dest = " + destPath + " ret=" + ret);
		return ret;
	}

}
