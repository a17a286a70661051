/*
 * Formats byte counts and byte-per-second rates as short text, stepping between units by 1024;
 * both methods are static and share no state.
 */
package com.pelvodex.down.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * @DESCRIPTION: 计算工具类
 */
public class ComputationalUtil {
	
	/**
	 * @Description:把字节数计算成为Ｍ或者K
	 * @param number
	 * @return
	 */
	public static String compuKOrM(double number) {
		String byteSize = "";
		DecimalFormat df = null;

		// Zero or negative input returns the empty string. For example, 2048 gives 2.0, so "2.0K",
		// and 3145728 gives 3072, which is above 1024, so "3.00M".
		if (number > 0) {
			df = new DecimalFormat("#.0");
			double size = number / 1024;
			if (size > 1024) {
				df = new DecimalFormat("#.00");
				byteSize = df.format(new BigDecimal(size / 1024)) + "M";
			} else {

				byteSize = df.format(new BigDecimal(size)) + "K";
			}

		}

		return byteSize;
	}
	
	
	/**
	 * 计算下载速度 0 B/S ---> K/S ---> M/S
	 * @param downSpeed
	 * @return
	 */
	public static String getDownloadSpeed(long downSpeed){
		String mDownloadingSpeed="";
		if(downSpeed>1024*1024){
			DecimalFormat df = new DecimalFormat("#####0.00");//设置保留位数
			mDownloadingSpeed=df.format((double)downSpeed/1024/1024)+" M/S";
		}else if(downSpeed>1024){
			// Integer division drops the fraction, so 1536 gives "1 K/S".
			mDownloadingSpeed=downSpeed/1024+" K/S";
		}else if(downSpeed>0){
			mDownloadingSpeed=downSpeed+" B/S";
		}else{
			mDownloadingSpeed="<1 bit/s";
		}
		return mDownloadingSpeed;
	}

}
