package com.pelvodex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.factory.HttpApiFactory;
import com.pelvodex.paymentmain.util.PaymentLog;

/**
 * 所有对图片操作的通用函数单例类
 */
public class PaymentImageUtil {

	public HttpApi httpApi = null;
	
	public static PaymentImageUtil instance = null;
	
	public PaymentImageUtil() {
		super();
		httpApi = HttpApiFactory.getHttpApi(1);
	}
	
	
	/** 
     * @Title: toRoundedCorner 
     * @Description: 获取圆角图片
     * @param bitmap
     * @param cornerRadius
     * @return Bitmap
     */  
    public static Bitmap toRoundedCorner(Bitmap bitmap, float cornerRadius){  
        // 得到bitamp的宽度，高度  
        int width = bitmap.getWidth();  
        int height = bitmap.getHeight();  
        // ARGB_8888 keeps an alpha channel, so the corners left outside the rounded rectangle stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(output);  
        // 填充画笔  
        Paint paint = new Paint();  
        // 填充画笔矩形  
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
        // 填充画笔矩形形状  
        RectF rectF = new RectF(0, 0, width, height);  
        // 画笔抗锯齿  
        paint.setAntiAlias(true);  
  
        // 填充画笔背景为透明  
        canvas.drawARGB(0, 0, 0, 0);  
        // 画笔颜色为红色  
        paint.setColor(Color.RED);  
        // 以矩形画笔形状，画笔颜色绘制一个圆角矩形图  
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);  
  
        // 表示两个区域相交
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
  
        // 画bitmap的矩形  
        canvas.drawBitmap(bitmap, rect, rect, paint);  
        return output;  
    }  
	
	/**
	 * 计算图片的采样率
	 * @param options
	 * @param reqWidth 需要的宽度
	 * @param reqHeight 需要的高度
	 * @return int 采样率
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Sampling stays at 1 unless both requested sizes are positive and the image is larger
		// than one of them. downloadBitmap passes 0, 0, so it always decodes at full size.
		if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {

			// Calculate ratios of height and width to requested height and width
			final int heightRatio;
			final int widthRatio;
			// The ratio is taken from the shorter side. For a 4000x3000 image with a 1000x1000
			// request, it is round(3000/1000) = 3.
			if (width > height) {
				heightRatio = Math.round((float) height / (float) reqHeight);
				inSampleSize = heightRatio;
			} else {
				widthRatio = Math.round((float) width / (float) reqWidth);
				inSampleSize = widthRatio;
			}
			
			// This offers some additional logic in case the image has a strange
			// aspect ratio. For example, a panorama may have a much larger
			// width than height. In these cases the total pixels might still
			// end up being too large to fit into memory, so we should be more 
			//aggressive with sample down the image (=larger inSampleSize).

			final float totalPixels = width * height;

			// Anything more than 2x the requested pixels we'll sample down further
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			// Continuing the example, 12,000,000 / 9 is about 1,333,333, which is under the cap of
			// 2,000,000, so the size stays 3. A size of 2 would give 3,000,000 and be raised.
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}

		return inSampleSize;
	}
	
	/**
	 * 将传输过来 的式压缩的byte数组转化为对应的bitmap
	 * @param byteData 压缩的byte数组
	 * @param reqWidth 需要的宽度
	 * @param reqHeight 需要的高度
	 * @return Bitmap 
	 */
	public static synchronized Bitmap decodeSampledBitmap(byte[] byteData,
			int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass fills only outWidth and outHeight and allocates no pixels. A null
		// byteData throws here.
		BitmapFactory.decodeByteArray(byteData, 0, byteData.length, options);
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		//内存不足时，可清理位图数据
		options.inPurgeable = true;
		//系统会进行一些额外的空间优化来存储的图片
		options.inInputShareable = true;
		// BitmapFactory returns null when the bytes cannot be decoded. Because the method is
		// static synchronized, only one decode runs at a time across all threads.
		return BitmapFactory.decodeByteArray(byteData, 0, byteData.length,
				options);
	}
	
	/**
	 * 获取对象的唯一实例
	 * @return PaymentImageUtil
	 */
	public static  PaymentImageUtil getInstance() {
			if (instance == null) {
				synchronized (PaymentImageUtil.class) {
					instance = new PaymentImageUtil();
				}
			}
		return instance;
	}
	
	/**
	 * 获取位图的方法
	 * @param header 位图地址
	 * @return 位图
	 */
	public Bitmap loadBitmap(String header) {
		Bitmap cacheBitmap = null;
		// A null, empty or whitespace-only address returns null without any request.
		if (header!=null&&header.trim().length()>0&&!header.equals("")) {
			PaymentLog.getInstance().d("头像URL："+header);
			cacheBitmap =  downloadBitmap(header);
		}
		return cacheBitmap;
	}

	/**
	 * 下载对应的位图
	 * @param bitmapContent
	 * @return 下载的位图
	 */
	public final Bitmap downloadBitmap(String bitmapContent) {
		Bitmap decodeSampledBitmap = null;
		// Any failure, whether network or decoding, is logged and gives null, so callers must
		// handle a null bitmap.
		try {
			byte[] urlContentByte = httpApi.getUrlContentByte(bitmapContent);
			decodeSampledBitmap = decodeSampledBitmap(urlContentByte, 0, 0);
		} catch (Exception e) {
			PaymentLog.getInstance().E("PaymentImageUtil",e);
			decodeSampledBitmap = null;
		}
		return decodeSampledBitmap;
	}
}
