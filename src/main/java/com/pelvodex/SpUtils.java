/*
 * Reads and writes single values in the private "doudou" SharedPreferences file, choosing the
 * typed getter or setter from the runtime type of the given object. Writes go through
 * EditorCompat, which looks up Editor.apply by reflection once, when the class loads. It calls
 * apply when the method exists and falls back to commit when the method is missing or the
 * reflective call fails.
 */
package com.pelvodex;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SpUtils {
	
	
	
	public static Object getPreference(Context context,String key, Object defaultObject){
        SharedPreferences sp = context.getSharedPreferences("doudou",
                        Context.MODE_PRIVATE);
        // The default value picks the type: a default of 5 reads with getInt, while a default of
        // any other type, null included, returns null without reading.
        if (defaultObject instanceof String) {
                return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
        } else {
                return null;
        }
	}
	
	
	public static void putPreference(Context context,String key, Object object) 
	{
        SharedPreferences sp = context.getSharedPreferences("doudou",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
                editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
                editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
                editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
                editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
                editor.putLong(key, (Long) object);
        } else {
                // Types other than the five listed are stored as their toString text, so they read
                // back only through a String default.
                editor.putString(key, object.toString());
        }
        EditorCompat.applyOrCommit(editor);
	}
	
	/**
	 * 兼容提交 SharedPreferences.Editor 的数据
	 */
	public static class EditorCompat {

        /**
         * This is resolved once at class load; null means apply is unavailable, so every write
         * commits.
         */
        public static final Method applyMethod = lookupApplyMethod();

        public static Method lookupApplyMethod() {
                try {
                        return SharedPreferences.Editor.class.getMethod("apply");
                } catch (NoSuchMethodException e) {
                        // fail gracefully
                }
                return null;
        }

        /**
         * 有apply方法时异步写入提交数据，否则使用同步提交数据
         *
         * @param editor
         */
        public static void applyOrCommit(SharedPreferences.Editor editor) {
                try {
                        // apply writes to disk in the background while commit blocks until
                        // written, so after apply the data may not be on disk yet when this
                        // returns.
                        if (null != applyMethod) {
                                // invoke editor.apply();
                                applyMethod.invoke(editor);
                                return;
                        }
                } catch (InvocationTargetException e) {
                        // fail gracefully

                } catch (IllegalAccessException e) {
                        // fail gracefully
                } catch (IllegalArgumentException e) {
                        // fail gracefully
                }

                // no apply method or an error occurred
                editor.commit();
        }
	}
	
}
