package com.pelvodex;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.net.URL;

/**
 * 在后台线程下载网络图片(PaymentImageUtil), 结果在主线程交给 Callback
 */
public class ImageLoader {

	/** 已下载的图片, 按 key 存放 */
	public static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);

	/** 图片加载结果, 只需覆盖所用的方法 */
	public abstract static class Callback {

		/** load(position, url, callback, key) 成功 */
		public void onLoadSuccess(Integer position, Drawable drawable) {
		}

		/** load(position, url, callback, key) 失败 */
		public void onLoadFailed(Integer position) {
		}

		/** load(url, callback) 的结果, 失败时 bitmap 为 null */
		public void onLoaded(Bitmap bitmap, String url) {
		}
	}

	/**
	 * 加载 url 的图片, key 相同的图片只下载一次
	 */
	public void load(final Integer position, final String url, final Callback callback, String key) {
		final String cacheKey = key == null ? url : key;
		Bitmap cached = cacheKey == null ? null : cache.get(cacheKey);
		if (cached != null) {
			callback.onLoadSuccess(position, new BitmapDrawable(null, cached));
			return;
		}
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = PaymentImageUtil.getInstance().loadBitmap(url);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null) {
							callback.onLoadFailed(position);
						} else {
							cache.put(cacheKey, bitmap);
							callback.onLoadSuccess(position, new BitmapDrawable(null, bitmap));
						}
					}
				});
			}
		});
	}

	/** 加载 url 的图片; url 为 null 时得到 null */
	public static void load(final URL url, final Callback callback) {
		final String address = url == null ? null : url.toString();
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = PaymentImageUtil.getInstance().loadBitmap(address);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onLoaded(bitmap, address);
					}
				});
			}
		});
	}
}
