package com.pelvodex;

import android.content.Context;

/**
 * 按名字查找资源 id（资源都在应用自己的包里）；init 由 PaymentCenterInstance 与 ZeusBaseActivity 调用
 */
public class ResourceUtil {

	public static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
	}

	public static int getIdentifier(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(String name) {
		return getIdentifier(name, "layout");
	}

	public static int getId(String name) {
		return getIdentifier(name, "id");
	}

	public static int getDrawableId(String name) {
		return getIdentifier(name, "drawable");
	}

	public static int getColorId(String name) {
		return getIdentifier(name, "color");
	}

	public static int getStringId(String name) {
		return getIdentifier(name, "string");
	}

	public static int getStyleId(String name) {
		return getIdentifier(name, "style");
	}

	public static int getAnimId(String name) {
		return getIdentifier(name, "anim");
	}

	public static int getMipmapId(String name) {
		return getIdentifier(name, "mipmap");
	}

	public static int getDimenId(String name) {
		return getIdentifier(name, "dimen");
	}
}
