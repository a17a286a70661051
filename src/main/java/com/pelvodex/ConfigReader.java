/*
 * Lazily creates one shared instance that reads single values from a properties file stored in the
 * app's private files directory.
 */
package com.pelvodex;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class ConfigReader {

	public static ConfigReader instance;
	
	public static ConfigReader getInstance(){
		if(instance == null){
			instance = new ConfigReader();
		}
		return instance;
	}
	
	/**
	 * 从应用 files 目录中的属性文件读取指定键的值
	 */
	public String readConfig(Context context,String fileName,String key) {
		Properties property = new Properties();
		String tag = "mo9config";
		String value = "";
		try {
			String fpath = context.getFilesDir().getPath() + File.separator
					+ fileName;
			File file = new File(fpath);
			// A missing file leaves value as the empty string, while an absent key makes
			// getProperty return null; exceptions are printed and the value held so far is
			// returned.
			if (file.exists()) {
				FileInputStream propFile = context.openFileInput(fileName);
				property.load(propFile);
				value = property.getProperty(key);
				propFile.close();
			}
			Log.i(tag, "statistic...readConfig..value="+value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
}
