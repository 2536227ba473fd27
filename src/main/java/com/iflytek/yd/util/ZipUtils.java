package com.iflytek.yd.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
	private static final int BUFFER_SIZE = 8192;

	/**
	 * gzip-compresses data. Returns null if data is null or compression fails.
	 */
	public static byte[] gZip(byte[] data) {
		if (data == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			GZIPOutputStream gzip = new GZIPOutputStream(bos);
			gzip.write(data);
			gzip.finish();
			gzip.close();
		} catch (IOException e) {
			return null;
		}
		return bos.toByteArray();
	}

	/**
	 * Extracts every entry of the zip file into destDir, creating folders as needed and
	 * overwriting existing files. Returns false if the archive cannot be read or a file cannot be
	 * written.
	 */
	public static boolean unZip(String zipFile, String destDir) {
		InputStream in = null;
		try {
			in = new FileInputStream(zipFile);
			return unZip(in, destDir);
		} catch (IOException e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Extracts a zip stream into destDir. The stream is read to its end but not closed.
	 */
	public static boolean unZip(InputStream in, String destDir) {
		ZipInputStream zis = new ZipInputStream(in);
		byte[] buffer = new byte[BUFFER_SIZE];
		try {
			String base = new File(destDir).getCanonicalPath();
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File target = new File(destDir, entry.getName());
				String targetPath = target.getCanonicalPath();
				if (!targetPath.equals(base) && !targetPath.startsWith(base + File.separator)) {
					return false;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				File parent = target.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				FileOutputStream out = new FileOutputStream(target);
				try {
					int n;
					while ((n = zis.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}
}
