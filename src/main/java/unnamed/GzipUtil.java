/*
 * Byte-array helpers for the request codec. gzip and gunzip compress and inflate whole buffers in
 * memory, logging failures and signalling them through the return value instead of throwing
 * IOException. xorWithKey scrambles the leading bytes of a buffer in place. BusinessRequester runs
 * gzip then xorWithKey when sending and the reverse on replies; since XOR with the same key is its
 * own inverse, one method serves both directions.
 */
package unnamed;

import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

	/**
	 * <功能描述> :gzip 压缩
	 * 出错时返回读缓冲区（若已分配）或null
	 * @param bContent
	 * @return
	 */
	public static byte[] gzip(byte[] bContent){
		byte[] bytes = null;
		ByteArrayInputStream in = null;
		ByteArrayOutputStream bOut = null; 
		GZIPOutputStream gzip = null;
		try {
			in = new ByteArrayInputStream(bContent);
			bOut = new ByteArrayOutputStream();
			gzip = new GZIPOutputStream(bOut);
			int len = 0;
			// The input is copied into the compressor in chunks of 8192 bytes.
			bytes = new byte[8192];
			while ((len = in.read(bytes)) != -1) {
				gzip.write(bytes, 0, len);
			}
			// finish writes the gzip trailer. It must come before toByteArray, or the output would
			// be incomplete.
			gzip.finish();
			// Android4.4版本不调用flush方法
			if(Integer.parseInt(Build.VERSION.SDK) != 19) {  
	            gzip.flush();
	        }  
			// bytes is replaced with the compressed output only when every step succeeded.
			bytes = bOut.toByteArray();
		} catch (IOException ex) {
			ViaFlyLog.error("DataUtil", "gZip() error!", ex);
		} catch (NumberFormatException e) {
			ViaFlyLog.error("DataUtil", "gZip() error!", e);
		} finally {
			if (gzip != null) {
				try {
					gzip.close();
				} catch (IOException e) {
				}
			}
			if (bOut != null) {
				try {
					bOut.flush();
					bOut.close();
				} catch (IOException e) {
				}
			}
			if(in != null) { 
				try {  
					in.close();  
				} catch (IOException e) {  

		         }
			}
		}
		return bytes;
	}


	/** 
	* @Description: 解压缩
	* @param compressed
	* @return 解压后的数组 
	*/
	public static byte[] gunzip(byte[] compressed) {

		// The output is capped at 100 times the input: a 1,000-byte input may inflate to at most
		// 100,000 bytes. The long arithmetic keeps the product from overflowing int.
		long maxLength = (long) compressed.length * 100;

		byte[] data = new byte[1024];

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		byte[] trueData = null;

		ByteArrayInputStream in = null;

		GZIPInputStream pIn = null;

		DataInputStream objIn = null;

		try {
			in = new ByteArrayInputStream(compressed);

			pIn = new GZIPInputStream(in);

			objIn = new DataInputStream(pIn);

			int count = 0;

			long offset = 0;

			while (true) {

				count = objIn.read(data, 0, data.length);

				if (count == -1) {
					break;
				}

				offset += count;

				// Checked before writing, so bytes past the cap are never buffered. The
				// IOException is caught below, and the method returns null.
				if (offset > maxLength) {
					throw new IOException("unGZip() data exceeds " + maxLength + " bytes");
				}

				out.write(data, 0, count);

			}

			// Reached only on success. A corrupt header or an oversize result leaves trueData
			// null.
			trueData = out.toByteArray();

		} catch (IOException ex) {

			ViaFlyLog.error("DataUtil", "unGZip() error!", ex);
		} finally {

			// Closing objIn also closes the streams it wraps, so the closes that follow repeat
			// that work.
			if (objIn != null) {

				try {

					objIn.close();
				} catch (IOException ex) {

				}
			}

			if (in != null) {

				try {

					in.close();
				} catch (IOException ex) {

				}
			}

			if (pIn != null) {

				try {

					pIn.close();
				} catch (IOException ex) {

				}
			}
		}
		return trueData;
	}

	 /**
    * @Description: 简单异或加密算法
    * @param data 要加密的数据
    * @param keyData 密钥
    * @return 加密后的数据，密钥为空或长于数据时返回null
    */
public static final byte[] xorWithKey(byte[] data, byte[] keyData) {
       // A null data with a usable key throws NullPointerException here.
       if (keyData == null || keyData.length == 0 || keyData.length > data.length) {
           return null;
       }
       for (int i = 0; i < keyData.length; i++) {
           // Only the first keyData.length bytes change. A 16-byte key over 300 bytes alters bytes
           // 0 to 15 and returns the same array.
           data[i] ^= keyData[i];
       }
       return data;
   }
}
