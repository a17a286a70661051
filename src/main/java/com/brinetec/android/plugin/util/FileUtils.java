/*
 * Provides static helpers that write, read, check and delete files by path, loading whole contents
 * into memory.
 */
package com.brinetec.android.plugin.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件相关操作工具类
 * 
 */
public class FileUtils {

	/**
	 * 文件写
	 */
	public static void writeFile(String path, byte[] buff)  throws IOException{
		File file = new File(path);
		// A missing file is created first; if creation returns false, nothing is written and no
		// error is raised. FileOutputStream replaces any existing contents. createNewFile throws
		// when a parent directory is missing.
		if (file.exists() || file.createNewFile()) {
			OutputStream os = null;
			try {
				os = new BufferedOutputStream(new FileOutputStream(file));
				os.write(buff);
				os.flush();
			} finally {
				if (os != null) {
					os.close();
				}
			}
		}
	}
	
	/**
	 * 检查指定文件是否存在
	 */
	public static boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}
	
	/**
	 * 文件读
	 */
	public static byte[] readFile(String path) throws IOException {
		File file = new File(path);
		byte[] bs = null;
		// A missing file returns null rather than throwing; an empty file returns an empty array.
		if (file.exists()) {
			InputStream is = null;
			ByteArrayOutputStream os = null;
			try {
				os = new ByteArrayOutputStream();
				is = new BufferedInputStream(new FileInputStream(file));
				byte[] buff = new byte[1024];
				int len = -1;
				while ((len = is.read(buff)) > 0) {
					os.write(buff, 0, len);
				}
				os.flush();
				bs = os.toByteArray();
			} finally {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			}
		}
		return bs;
	}

	/**
 	 * 删除文件
	 */
	public static boolean deleteFile(String path){
		File file = new File(path);
		if (file.exists()) {
			return file.delete();
		}
		// Returns true when there is nothing to delete, so false means only that an existing file
		// could not be removed.
		return true;
	}
}
