package com.pelvodex.paymentmain.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * 悬浮窗动画
 */
public class PaymentAnimation {

	/**
	 * 以自身中心缩放
	 */
	public static Animation getScaleAmplifyAnimation(float fromX, float toX, float fromY, float toY,
			long duration, long offset, Animation.AnimationListener listener) {
		return getScaleShowAnimation(fromX, toX, fromY, toY, 0.5f, 0.5f, duration, offset, listener);
	}

	public static Animation getScaleHideAnimation(float fromX, float toX, float fromY, float toY,
			float pivotX, float pivotY, long duration, Animation.AnimationListener listener) {
		return getScaleShowAnimation(fromX, toX, fromY, toY, pivotX, pivotY, duration, 0, listener);
	}

	public static Animation getScaleShowAnimation(float fromX, float toX, float fromY, float toY,
			float pivotX, float pivotY, long duration, long offset, Animation.AnimationListener listener) {
		Animation animation = new ScaleAnimation(fromX, toX, fromY, toY,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
		return setUp(animation, duration, offset, listener);
	}

	public static Animation getAlphaShowAnimation(float from, float to, long duration, long offset,
			Animation.AnimationListener listener) {
		return setUp(new AlphaAnimation(from, to), duration, offset, listener);
	}

	public static Animation setUp(Animation animation, long duration, long offset,
			Animation.AnimationListener listener) {
		animation.setDuration(duration);
		animation.setStartOffset(offset);
		if (listener != null) {
			animation.setAnimationListener(listener);
		}
		return animation;
	}
}
