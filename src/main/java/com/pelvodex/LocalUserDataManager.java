/*
 * Keeps accounts in the tb_user table of a SQLite database opened through DbHelper, converting
 * between UserBean objects and rows. On write, toContentValues passes every column through
 * ChannelEncoder.encode, and on read, cursorToUsers passes it through decode. The exception is the
 * password of users whose type is "auto", which is stored and read as is. Each public operation
 * opens its own database handle, closes it in a finally block, logs failures through PaymentLog
 * and turns them into a null or false result. The context sits in a static field, so each new
 * instance replaces it.
 */
package com.pelvodex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentUserInfoUtil;
import com.pelvodex.paymentmain.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取本地数据库的账号信息
 *
 */
public class LocalUserDataManager implements UserDataSource,UserDataWriter {

	public DbHelper dbHelper = null;
	public static Context context;
	public LocalUserDataManager(Context c){
		context = c;
		dbHelper = new DbHelper(context);
	}
	
	@Override
	public UserBean findUser(String uid, String[] selectionArgs) {
		UserBean user = null;
		try {
			if(uid!=null){
				// uid is used as the selection clause itself, with selectionArgs filling its
				// placeholders. Only the first matching row is returned, and no match gives null.
				List<UserBean> list = queryUsers(null, uid, selectionArgs, null, null, null);
				if(list!=null && list.size() > 0){
					user = list.get(0);
				}
			}else{
				user = null;
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("DataManageMyMemoryDatabaseImpl", e);
			user = null;
		}
		return user;
	}
	
	/**
	 * 根据查找查询条件查询多个成员的值
	 */
	public final List<UserBean> queryUsers(String[] columns, String selection, String[] selectionArgs,String groupBy, String having, 
			String orderBy){
		List<UserBean> users = null;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getReadableDatabase();
			// If the query or the parsing throws after the database is open, this empty list is
			// returned instead of null.
			users = new ArrayList<UserBean>();
		
			Cursor cursor = db.query("tb_user",columns,selection,selectionArgs,
				groupBy,having,orderBy);
			users = cursorToUsers(cursor);
		} catch (Exception e) {
			PaymentLog.getInstance().E("DataManageMyMemoryDatabaseImpl", e);
		}finally{
		  db.close();
		}
		return users;
	}
		
	/**
	 * 把游标里的数据解析到List中
	 */
	public final List<UserBean> cursorToUsers(Cursor cursor){
		List<UserBean> users = null;
		int count = cursor.getCount();
		// No rows gives null rather than an empty list. The cursor is closed at the end in both
		// cases, so callers cannot read it afterwards.
		if( cursor!=null && count > 0){
			users = new ArrayList<UserBean>();
			cursor.moveToFirst();
			for (int i = 0; i < count; i++) {
				UserBean user = new UserBean();
				user.setUid(ChannelEncoder.decode(cursor.getString(cursor.getColumnIndex("uid"))));
				user.setName(ChannelEncoder.decode(cursor.getString(cursor.getColumnIndex("name"))));
				user.setLoginTime(ChannelEncoder.decode(cursor.getString(cursor.getColumnIndex("logintime"))));
				user.setLoginType(ChannelEncoder.decode(cursor.getString(cursor.getColumnIndex("login_type"))));
				user.setPhone(ChannelEncoder.decode(cursor.getString(cursor.getColumnIndex("phone"))));
				user.setUserType(ChannelEncoder.decode(cursor.getString(cursor.getColumnIndex("user_type"))));
				user.setSession(ChannelEncoder.decode(cursor.getString(cursor.getColumnIndex("session_id"))));
				user.setAvator(ChannelEncoder.decode(cursor.getString(cursor.getColumnIndex("avator"))));
				
				// This "auto" rule mirrors toContentValues, which writes that password without
				// encoding; the two must change together.
				if(user.getUserType().equals("auto")){
					//自动登录的用户，密码按原样读取，不解码
					user.setPass(cursor.getString(cursor.getColumnIndex("pass")));
				}else{
					user.setPass(ChannelEncoder.decode(cursor.getString(cursor.getColumnIndex("pass"))));
				}
				
				users.add(user);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return users;
	}

	@Override
	public boolean insertUsers(List<UserBean> userBeans) {
		boolean result = true;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			int count = userBeans.size();
			if(userBeans!=null && count > 0){
				long id =-1;
				// All rows go in under one transaction. The result depends only on the row id of
				// the last insert, where -1 gives false.
				db.beginTransaction();	
				for (int i = 0; i < count; i++) {
					id = db.insert("tb_user", null, toContentValues(userBeans.get(i)));
				}
				db.setTransactionSuccessful();
				db.endTransaction();	
				result = !(id==-1);
			}else{
				result = false;
			}
		} catch (Exception e) {
			result = false;
			PaymentLog.getInstance().E("DataManageMyMemoryDatabaseImpl", e);
		}finally{
			db.close();
		}
		
		return result;
	}

	@Override
	public List<UserBean> getAllUsers() {
		SQLiteDatabase db = null;
		List<UserBean> users = null;
		try {
			db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query("tb_user", null, null, null, null, null, null);
			users = cursorToUsers(cursor);
			if(users!=null){
				// Loaded accounts pass through PaymentUserInfoUtil.filterUserLoginTime before
				// being returned, just as the broadcast source does.
				PaymentUserInfoUtil.filterUserLoginTime(users);
			}
		} catch (Exception e) {
			PaymentLog.getInstance().E("DataManageMyMemoryDatabaseImpl", e);
			users =null;
		}finally{
			if(db!=null){
				db.close();
			}
		}
		return users;
	}

	@Override
	public boolean updateUser(UserBean user) {
		boolean result = true;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// The uid is encoded before matching because the stored uid column holds encoded
			// values. The whole row, uid included, is rewritten, and true means at least one row
			// changed.
			String uid = ChannelEncoder.encode(user.getUid());
			result = db.update("tb_user", toContentValues(user), "uid=?",
					new String[] { uid })>0;
		} catch (Exception e) {
			result =false;
			PaymentLog.getInstance().E("DataManageMyMemoryDatabaseImpl", e);
		}finally{
			db.close();
		}
		return result;
	}
	
	@Override
	public boolean deleteUser(UserBean user) {
		boolean result = true;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			if(user!=null){
				// A null user gives false without touching the table; otherwise true means at
				// least one row matched the encoded uid.
				result = db.delete("tb_user", "uid=?", 
								new String[]{ChannelEncoder.encode(user.getUid())})>0;
			}else{
				result =false;
			}
		} catch (Exception e) {
			result=false;
			PaymentLog.getInstance().E("DataManageMyMemoryDatabaseImpl", e);
		}finally{
			db.close();
		}
		return result;
	}

	@Override
	public boolean deleteAllUsers() {
		boolean result = true;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// delete returns the number of removed rows, so any completed delete gives true, even
			// on an empty table.
			result = db.delete("tb_user", null, null)>=0;
		} catch (Exception e) {
			PaymentLog.getInstance().E("DataManageMyMemoryDatabaseImpl", e);
			result = false;
		}finally{
			db.close();
		}
		return result;
	}

	/**
	 * 对用户的值进行编码
	 */
	public final ContentValues toContentValues(UserBean user){
		//编码写入到数据库中
		ContentValues contentValues = new ContentValues();
		if(user.getUserType().equals("auto")){
			//自动登录的用户，密码按原样写入，不编码
			contentValues.put("pass", user.getPass());
		}else{
			contentValues.put("pass",  ChannelEncoder.encode(user.getPass()));
		}
		// Every other field is encoded, including uid, which is the value updateUser and
		// deleteUser match against.
		contentValues.put("uid", ChannelEncoder.encode(user.getUid()));
		contentValues.put("avator" ,  ChannelEncoder.encode(user.getAvator()));
		contentValues.put("login_type" , ChannelEncoder.encode(user.getLoginType()));
		contentValues.put("logintime" , ChannelEncoder.encode(user.getLoginTime()));
		contentValues.put("name" ,  ChannelEncoder.encode(user.getName()));
		contentValues.put("phone" ,  ChannelEncoder.encode(user.getPhone()));
		contentValues.put("session_id" ,  ChannelEncoder.encode(user.getSession()));
		contentValues.put("user_type" ,  ChannelEncoder.encode(user.getUserType()));
		return contentValues;
	}
}
