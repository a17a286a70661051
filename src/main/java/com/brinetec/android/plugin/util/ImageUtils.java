/*
 * Encodes a bitmap as Base64 JPEG text, and decodes image bytes at reduced size.
 * decodeSampledBitmap reads only the dimensions first, then uses calculateInSampleSize to choose a
 * downscale factor before the real decode.
 */
package com.brinetec.android.plugin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * 根据bitmap生成Base64编码的字符串
	 */
	public static String bitmapToBase64(Bitmap bmp) {
		// A null bitmap gives null. The JPEG is written at quality 100, and Base64.DEFAULT inserts
		// line breaks into the output.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bmp != null) {
				baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();
				
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (baos != null) {
				try {
					baos.flush();
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * 计算图片采样率
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// If either requested dimension is zero, no scaling is applied and the factor stays 1.
		if(reqWidth != 0 && reqHeight != 0){
			if (height > reqHeight || width > reqWidth) {
	
				// 计算高度和宽度的实际比例
				final int heightRatio = Math.round((float) height / (float) reqHeight);
				final int widthRatio = Math.round((float) width / (float) reqWidth);
	
				// The smaller rounded ratio is chosen. For example, a 3000-wide, 1000-high image
				// with a 500×500 request gives heightRatio 2 and widthRatio 6, so the factor is 2.
				inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			}
		}

		return inSampleSize;
	}
	
	/**
	 * 按指定宽高采样解码图片
	 */
	public static Bitmap decodeSampledBitmap(byte[] bytes,int reqWidth, int reqHeight) {
		
		// 首先不加载图片,仅获取图片尺寸
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
	
		// 当inJustDecodeBounds设为true时,BitmapFactory.decodeByteArray方法不会分配空间
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length,options);
	
		// 计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, reqWidth,reqHeight);
	
		// 当inJustDecodeBounds设为false时,BitmapFactory.decodeByteArray方法会分配空间
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,options);
	
	}
}
