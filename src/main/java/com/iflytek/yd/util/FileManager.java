package com.iflytek.yd.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Static file helpers. Text is read and written as UTF-8.
 */
public class FileManager {
	private static final String CHARSET = "utf-8";
	private static final int BUFFER_SIZE = 8192;

	public static boolean checkFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Writes content to path, replacing the file when cover is true and appending to it
	 * otherwise. Missing parent folders are created. Returns the file length after the write, or
	 * -1 if it failed.
	 */
	public static int writeString(String path, String content, boolean cover) {
		if (!write(path, content, cover)) {
			return -1;
		}
		return (int) new File(path).length();
	}

	/**
	 * Writes line as it is (the caller adds any line break), replacing the file when cover is
	 * true and appending otherwise. Returns false if the write failed.
	 */
	public static boolean appendLine(String path, String line, boolean cover) {
		return write(path, line, cover);
	}

	private static boolean write(String path, String content, boolean cover) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file, !cover);
			if (content != null) {
				out.write(content.getBytes(CHARSET));
			}
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * The whole file as text, or null if it is missing or cannot be read.
	 */
	public static String readString(String path) {
		return readString(path, Integer.MAX_VALUE);
	}

	/**
	 * At most maxLength bytes from the start of the file as text, or null if it is missing or
	 * cannot be read.
	 */
	public static String readString(String path, int maxLength) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			int left = maxLength;
			int n;
			while (left > 0 && (n = in.read(buffer, 0, Math.min(buffer.length, left))) > 0) {
				bos.write(buffer, 0, n);
				left -= n;
			}
			return new String(bos.toByteArray(), CHARSET);
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Number of lines in the file ("a\nb" and "a\nb\n" both count 2); 0 if it is missing.
	 */
	public static int getFileLineCount(String path) {
		if (path == null || !new File(path).isFile()) {
			return 0;
		}
		BufferedReader reader = null;
		int count = 0;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), CHARSET));
			while (reader.readLine() != null) {
				count++;
			}
		} catch (IOException e) {
		} finally {
			close(reader);
		}
		return count;
	}

	/**
	 * Removes the first count lines of the file and keeps the rest. Returns false if the file is
	 * missing or cannot be rewritten.
	 */
	public static boolean deleteLines(String path, int count) {
		if (path == null || !new File(path).isFile()) {
			return false;
		}
		ArrayList<String> lines = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), CHARSET));
			String line;
			int index = 0;
			while ((line = reader.readLine()) != null) {
				if (index >= count) {
					lines.add(line);
				}
				index++;
			}
		} catch (IOException e) {
			return false;
		} finally {
			close(reader);
		}
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			sb.append(line).append('\n');
		}
		return write(path, sb.toString(), true);
	}

	/**
	 * Deletes a file, or a folder with everything in it. Returns true if nothing is left at path.
	 */
	public static boolean deleteFileFromPath(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		deleteFile(file);
		return !file.exists();
	}

	private static void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * Copies the asset assetName to dstPath, creating missing parent folders. Returns false if the
	 * asset cannot be read or the file cannot be written.
	 */
	public static boolean copyAssetFile(Context context, String dstPath, String assetName) {
		File dst = new File(dstPath);
		File parent = dst.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetName);
			out = new FileOutputStream(dst);
			byte[] buffer = new byte[BUFFER_SIZE];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	public static boolean unZip(String zipFile, String destDir) {
		return ZipUtils.unZip(zipFile, destDir);
	}

	/**
	 * Extracts a zip stream (such as an opened asset) into destDir and closes the stream.
	 */
	public static boolean unZipFromAsset(InputStream in, String destDir) {
		try {
			return ZipUtils.unZip(in, destDir);
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
