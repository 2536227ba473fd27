/*
 * Reads a packed resource file made of a 16-byte header of four little-endian ints, one 64-byte
 * entry per file (a 60-byte name and a 4-byte length), the file data, and 32 MD5 bytes counted in
 * the expected size. setResourceFile checks the total size and version and builds an offset table.
 * openFile then maps a name to a 1-based handle, and readFile reads bytes from that entry. The
 * file stays open until close.
 */
package com.iflytek.yd.speech.aitalk.impl;

import com.iflytek.yd.log.Logging;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/*
 * 通过读取资源文件，初始化
 */
public class AitalkResource {

	protected static final int READ_BUFF_LEN = 1024;
	private static final String TAG = "AitalkRes";
	private static final int HEAD_LEN = 16;
	private static final int ITEM_LEN = 64;
	private static final int MD5_LEN = 32;
	private RandomAccessFile mFile;//资源文件句柄
	private byte[] mReadBuffer;//缓存资源
	private ArrayList<ResourceItem> mResList;//资源链表
	private String mResourceFile;//资源文件
	private int mResVersion;//资源版本
	//设置资源文件
	public int setResourceFile(String file, int res_version) {
		// A null name becomes a placeholder path, so opening fails and 800016 is returned.
		mResourceFile = ( file == null ? "xxxx not set" : file);
		mResVersion = res_version; 
		
		mReadBuffer = new byte[READ_BUFF_LEN];//1K缓存
		try {
			init();
			return 0;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (VersionException e) {
			e.printStackTrace();
		} catch (SizeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Every failure path closes the file and returns 800016.
		close();
		return 800016;
	}
	//关闭
	public void close() {
		if (mFile != null) {
			try {
				mFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mFile = null;
		}
	}
	//按名称查找文件，返回从1开始的序号，未找到返回0
	public int openFile(String name) {
		int ret = 0;	
		if(mResList != null && name != null)
		{
			for (int i = 0; i < mResList.size(); i++) {
				if (name.equals((mResList.get(i)).mName)) {
					ret = i + 1;
					break;
				}
			}
		}
		else
		{
			Logging.e(TAG, "openFile NULL RES");
		}
		return ret;
	}
	
	//从资源文件读取数据到缓存区
	public byte[] readFile(int handle, int offset, int count)
			throws IOException {
		byte[] buffer = null;
		// Reads of exactly 1024 bytes share one buffer, so the next such read overwrites the array
		// returned earlier; other sizes get a fresh array.
		if(count == READ_BUFF_LEN)
		{
			buffer = mReadBuffer;
		}
		else
		{
			buffer = new byte[count];
		}
		
		if(mFile == null)
		{
			Logging.e(TAG, "readFile ERROR RES");
			throw new FileNotFoundException();
		}
		
		// The handle is openFile's 1-based value, and offset is relative to the start of that
		// entry's data.
		int real_offset = (mResList.get(handle - 1)).mOffset + offset;
		mFile.seek(real_offset);
		mFile.read(buffer);
		return buffer;
	}
	
	
	//初始化资源文件，如果正确，则打印信息
	private void init() throws IOException {
		close();
		mResList = new ArrayList<ResourceItem>();
		mFile = new RandomAccessFile(mResourceFile, "r"); //读取文件
		int file_len = (int) mFile.length();
		readInt(mFile);//跳过首个字段
		int file_count = readInt(mFile);//文件数量
		int version = readInt(mFile);//版本
		int data_size = readInt(mFile); //数据的大小
		// For example, 3 files and 1000 data bytes give 3*64 + 1000 + 16 + 32 = 1240 bytes.
		int real_size = file_count * ITEM_LEN + data_size + HEAD_LEN + MD5_LEN; 	
		if (file_len != real_size) { //文件大小不符
			Logging.e(TAG, "error size " + file_len + " sum " + real_size);
			mFile.close();
			mFile = null;
			throw new SizeException();
		}
		Logging.i(TAG, "R_VER=" + mResVersion + " VER=" + version + " file_len "
						+ file_len + " data_size " + data_size);
		if (version != mResVersion) {	//版本不一致
			mFile.close();
			mFile = null;
			throw new VersionException();
		}
		// Data begins after the header and table; with 3 entries of lengths 100, 50 and 20, the
		// offsets are 208, 308 and 358.
		int offset_len = file_count * ITEM_LEN + HEAD_LEN;
		for (int i = 0; i < file_count; i++) {
			ResourceItem item = new ResourceItem();
			byte[] name_buf = new byte[ITEM_LEN - 4];// 4字节记录长度
			mFile.read(name_buf);
			item.mLen = readInt(mFile); //文件长度
			// Decoded with the default charset, and trim strips trailing NUL and space padding.
			item.mName = (new String(name_buf)).trim(); //文件名
			item.mOffset = offset_len; 
			offset_len += item.mLen;
			mResList.add(item);
		}
	}
	
	//从文件中读取一个小端int
	private static final int readInt(RandomAccessFile in) throws IOException {
		int ch1 = in.read();
		int ch2 = in.read();
		int ch3 = in.read();
		int ch4 = in.read();
		// A -1 from any read at end of file makes the OR negative.
		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();
		// The first byte is least significant, so bytes 01 00 00 00 give 1.
		return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
	}
	
	class ResourceItem {
		public String mName;
		public int mLen;
		public int mOffset;
		private ResourceItem() {
		}
	}
	
	public class VersionException extends IOException
    {
		private static final long serialVersionUID = 1512395335636986524L;
    }
    
	public class SizeException extends IOException
    {
		private static final long serialVersionUID = -6642815741873494992L;
    }
}
