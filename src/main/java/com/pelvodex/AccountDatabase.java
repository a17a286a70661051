/*
 * Caches user records in the SQLite table tb_user, reached through a DbHelper built from the
 * context passed in. Every column goes through ChannelEncoder.encode on the way in
 * (toContentValues) and ChannelEncoder.decode on the way out (toUserList). The one exception is
 * the password of users whose type is "auto", which is kept as given. findUser and queryUsers read
 * rows, and updateUser rewrites the one row found by its encoded uid. Each read or update opens a
 * database from dbHelper and closes it before returning.
 */
package com.pelvodex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息缓存到数据库
 */
public class AccountDatabase implements AccountDao {
	/**
	 * 数据库对象
	 */
	public DbHelper dbHelper = null;
	
	/**
	 * application上下文对象
	 */
	public static Context appContext;
	
	/**
	 * The context goes into the static appContext, so the newest instance's context replaces the
	 * one that every other instance sees.
	 */
	public AccountDatabase(Context pContext) {
		appContext = pContext;
		dbHelper = new DbHelper(appContext);
	}

	/**
	 * Returns the first matching row, or null when the where clause is null, nothing matches or
	 * the query throws (the exception is logged). Stored values are encoded, so arguments compared
	 * with encoded columns must be encoded first, as updateUser does for uid.
	 */
	@Override
	public UserBean findUser(String pWheres, String[] pArgs){
		UserBean bean = null;
		if (pWheres != null) {
			try {
				List<UserBean> list  = queryUsers(null, pWheres, pArgs,
						null, null, null);
				if (list != null && list.size() > 0) {
					bean = list.get(0);
					return bean;
				}
			} catch (Exception e) {
				PaymentLog.getInstance().E(
						"DataManageMyMemoryDatabaseImpl",
						e);
			}
		} else {
			return null;
		}

		bean = null;
		
		return bean;
	}
	
	/**
	 * 游标转用户对象list
	 * @param cursor 游标
	 * @return list
	 */
	public final List<UserBean> toUserList(Cursor cursor) {
		List<UserBean> users = null;
		int i = cursor.getCount();
		if (cursor != null && i > 0) {
			users = new ArrayList<UserBean>();
			UserBean bean;
			// The count is read once up front and the cursor is stepped forward once per row, so
			// exactly that many rows are converted.
			cursor.moveToFirst();
			for (int j = 0; j < i; ++j) {
				bean = new UserBean();
				bean.setUid(ChannelEncoder.decode(cursor.getString(cursor.getColumnIndex("uid"))));
				bean.setName(ChannelEncoder.decode(cursor.getString(cursor.getColumnIndex("name"))));
				bean.setLoginTime(ChannelEncoder.decode(cursor.getString(cursor.getColumnIndex("logintime"))));
				bean.setLoginType(ChannelEncoder.decode(cursor.getString(cursor.getColumnIndex("login_type"))));
				bean.setPhone(ChannelEncoder.decode(cursor.getString(cursor.getColumnIndex("phone"))));
				bean.setUserType(ChannelEncoder.decode(cursor.getString(cursor.getColumnIndex("user_type"))));
				bean.setSession(ChannelEncoder.decode(cursor.getString(cursor.getColumnIndex("session_id"))));
				bean.setAvator((ChannelEncoder.decode(cursor.getString(cursor.getColumnIndex("avator")))));
				// user_type was decoded above, so this compares the plain value. Passwords of
				// "auto" users are read raw because toContentValues writes them unencoded.
				if (bean.getUserType().equals("auto")) {
					bean.setPass(cursor.getString(cursor.getColumnIndex("pass")));
				} else {
					bean.setPass(ChannelEncoder.decode(cursor.getString(cursor.getColumnIndex("pass"))));
				}
				users.add(bean);
				cursor.moveToNext();
			}
		}
		// With no rows the cursor is still closed and null is returned, not an empty list.
		cursor.close();
		return users;
	}

	/**
	 * 
	 * @param columns 列数组 null为所有表列
	 * @param selection 条件
	 * @param selectionArgs 条件参数
	 * @param groupBy
	 * @param having
	 * @param orderBy
	 * @return 用户列表
	 */
	public final List<UserBean> queryUsers(String[] columns,
			String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		SQLiteDatabase dataBase = null;
		List<UserBean> users = null;
		
		
		try {
			dataBase = dbHelper.getReadableDatabase();
			// This empty list is replaced by toUserList's result, so callers get null when nothing
			// matches. The empty list only survives if the query itself throws.
			users = new ArrayList<UserBean>();
			Cursor cursor = dataBase.query("tb_user", columns, selection,
					selectionArgs, groupBy, having, orderBy);
			users = toUserList(cursor);
			dataBase.close();
		} catch (Exception e) {
			PaymentLog.getInstance().E(
					"DataManageMyMemoryDatabaseImpl",
					e);
			dataBase.close();
		}
		return users;
	}

	/**
	 * 更新用户
	 */
	@Override
	public boolean updateUser(UserBean pBean){
		boolean state = true;
		SQLiteDatabase dataBase = null;
		int row = 0;
		try {
			dataBase = dbHelper.getWritableDatabase();
			// The key is encoded so that it matches the encoded uid column.
			String[] uid = {ChannelEncoder.encode(pBean.getUid())};
			row = dataBase.update("tb_user", toContentValues(pBean), "uid=?",
					uid);
			// When no row has that uid the result is false; nothing is inserted in that case.
			if (row <= 0) {
				state = false;
			}
			dataBase.close();
		} catch (Exception e) {
			PaymentLog.getInstance().E(
					"DataManageMyMemoryDatabaseImpl",
					e);
			dataBase.close();
			state = false;
		}
		return state;
	}

	/**
	 * 将信息赋值到content值上
	 * @param bean 用户
	 * @return content值
	 */
	public final ContentValues toContentValues(UserBean bean) {
		ContentValues values = new ContentValues();
		// Mirrors the read path in toUserList: a user of type "auto" with password p stores p
		// unchanged, while any other type stores the encoded form.
		if (bean.getUserType().equals("auto")) {
			values.put("pass", bean.getPass());
		} else {
			values.put("pass", ChannelEncoder.encode(bean.getPass()));
		}
		values.put("uid", ChannelEncoder.encode(bean.getUid()));
		values.put("avator",ChannelEncoder.encode(bean.getAvator()));
		values.put("login_type", ChannelEncoder.encode(bean.getLoginType()));
		values.put("logintime", ChannelEncoder.encode(bean.getLoginTime()));
		values.put("name", ChannelEncoder.encode(bean.getName()));
		values.put("phone", ChannelEncoder.encode(bean.getPhone()));
		values.put("session_id", ChannelEncoder.encode(bean.getSession()));
		values.put("user_type", ChannelEncoder.encode(bean.getUserType()));
		return values;
	}
}
