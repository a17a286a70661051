package com.pelvodex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地账号库：tb_user 表，字段都是编码后的文本
 */
public class DbHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "pelvodex_user.db";

	public DbHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_user (uid TEXT, name TEXT, pass TEXT, logintime TEXT,"
				+ " login_type TEXT, phone TEXT, user_type TEXT, session_id TEXT, avator TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
