/*
 * Prints messages to standard output and appends them to log.txt, which sits in the download
 * directory created by the static initializer. Writes are serialized by locking on the shared
 * logFile object. Once the file grows past 2 MB, the next write truncates it instead of appending.
 */
package com.pelvodex.down.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class LogManager {
	public static File logFile ;
	static{
		// 创建文件下载目录
		File f = new File(Constants.FILE_DOWNLOAD_PATH);
		f.mkdirs();
		logFile = new File(f, "log.txt");
	}
	
	/**
	 * 打印信息并写入日志文件
	 * @param msg
	 */
	public static void L(String msg){
		System.out.println(msg+"\n");
		saveLog(msg+"\n");
	}
	
	public static void L(Throwable e){
		saveLog("异常："+e.getMessage()+"\n");
		e.printStackTrace();
	}
	
	public  static void  saveLog(String msg){
		PrintStream ps = null;
		// If the file does not exist yet, this call only creates it, so the message passed to this
		// call is not written.
		if(logFile!=null&&logFile.isFile()&&logFile.exists()){
			try {
				synchronized (logFile) {
					//文件大于 2M 则清空文件，防止日志文件过大
					if(logFile.length()>2*1024*1024){
						ps = new PrintStream(new BufferedOutputStream(new FileOutputStream(logFile,false)));
						
					}else{
						ps = new PrintStream(new BufferedOutputStream(new FileOutputStream(logFile,true)));
						
					}
					ps.write(msg.getBytes());
					ps.flush();
					ps.close();
				}
			} catch (Exception e) {
				e.printStackTrace(); 
			}finally{
				if(ps!=null){
					ps.close();
				}
			}
		}else if(logFile!=null&&!logFile.exists()){
			try {
				logFile.getParentFile().mkdirs();
				logFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}
}
