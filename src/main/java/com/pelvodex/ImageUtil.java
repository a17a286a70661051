package com.pelvodex;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * 把网络图片异步加载到 TextView 里(显示在文字上方): ImageUtil.load(url).into(textView)
 */
public class ImageUtil {

	public final String url;

	public ImageUtil(String url) {
		this.url = url;
	}

	public static ImageUtil load(String url) {
		return new ImageUtil(url);
	}

	public void into(final TextView textView) {
		new ImageLoader().load(Integer.valueOf(0), url, new ImageLoader.Callback() {
			@Override
			public void onLoadSuccess(Integer position, Drawable drawable) {
				textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			}
		}, url);
	}
}
