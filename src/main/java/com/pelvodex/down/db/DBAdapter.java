/*
 * Keeps per-download progress in an SQLite table with one row per file id and data type: ten
 * integer columns hold byte offsets for up to ten download threads, and load_finish records
 * whether the file is done. open() must run first, because db stays null until it does. Reads and
 * writes then synchronize on the static lock, so every DBAdapter instance in the process
 * serializes its table access on one monitor. getDownloadPositionById creates the row when it is
 * missing, resetThreadData and updateThreadState only update an existing row, and resetData
 * replaces the row with a zeroed one.
 */
package com.pelvodex.down.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvodex.down.FileDownloadThread;
import com.pelvodex.down.util.LogManager;

public class DBAdapter
{
	public static final String DATA_TYPE_MPK = "2";

	public static final String DATA_TYPE_APK = "1";

	/**
	 * Column names in thread order; resetThreadData indexes this by thread number, so entry i must
	 * stay the column for thread i and the array must match the ten position columns made in
	 * onCreate.
	 */
	public final String[] KEY = {"position_one", "position_two", "position_threed", "position_four", "position_five",
			"position_six", "position_seven", "position_eight", "position_nine", "position_ten"};

	public SQLiteDatabase db;

	public final Context context;

	public DatabaseHelper dbOpenHelper = null;

	// 主键
	public static final String KEY_ID = "_id";

	// 文件ID
	public static final String KEY_NEWSID = "news_id";

	// 用于记录文件类型，提供对不同文件的扩展
	public static final String KEY_DATA_TYPE = "data_type";

	// 时间记录
	public static final String KEY_DATE = "operation_time";

	public static final String KEY_FINISH = "load_finish";

	// 数据库名称
	public static final String DB_NAME = "pelvodex_downlaod_jar_thread";

	// 下载文件详情记录表
	public static final String DB_TABLE = "thread_downlaod_info";

	public static final String KEY_POSITION_ONE = "position_one";

	public static final String KEY_POSITION_TWO = "position_two";

	public static final String KEY_POSITION_THREED = "position_threed";

	public static final String KEY_POSITION_FOUR = "position_four";

	public static final String KEY_POSITION_FIVE = "position_five";

	public static final String KEY_POSITION_SIX = "position_six";

	public static final String KEY_POSITION_SEVEN = "position_seven";

	public static final String KEY_POSITION_EIGHT = "position_eight";

	public static final String KEY_POSITION_NINE = "position_nine";

	public static final String KEY_POSITION_TEN = "position_ten";

	/**
	 * Values of load_finish: a new row starts at DEFAULT through the column default, and
	 * isDownFinish counts only rows holding FINISH.
	 */
	public static final int FINISH = 2;

	public static final int NOT_FINISH = 1;

	public static final int DEFAULT = 0;

	/**
	 * Raising this runs onUpgrade, which drops the table, so all saved progress is lost.
	 */
	public static final int DB_VERSION = 34;

	/**
	 * Static, so the monitor is shared across all instances; the instance-level synchronized on
	 * some methods does not give that.
	 */
	public static final Object lock = new Object();


	public DBAdapter(Context context)
	{
		this.context = context;
	}


	private void logError(Throwable e)
	{
		LogManager.L(e);
	}


	// 文件ID 和 数据类型 作为参数绑定
	private String getWhereClause()
	{
		String where = KEY_NEWSID + "=? and " + KEY_DATA_TYPE + "=?";
		return where;
	}


	/**
	 * isFinish is pasted into the SQL as a number while id and data type stay bound parameters;
	 * FINISH, for example, gives "news_id=? and data_type=? and load_finish=2".
	 */
	private String getWhereClause(int isFinish)
	{
		String where = KEY_NEWSID + "=? and " + KEY_DATA_TYPE + "=? and " + KEY_FINISH
			+ "=" + isFinish;
		return where;
	}


	/**
	 * The new row gets only id, data type and the current time in milliseconds; the position
	 * columns and load_finish take their column default of 0. Returns the new row id, or -1 when
	 * SQLiteDatabase.insert fails. Both callers already hold lock.
	 */
	private synchronized long insert(String id, String dataType)
	{
		ContentValues intialValues = new ContentValues();
		intialValues.put(KEY_NEWSID, id);
		intialValues.put(KEY_DATE, System.currentTimeMillis());
		intialValues.put(KEY_DATA_TYPE, dataType);
		long rs = db.insert(DB_TABLE, null, intialValues);
		LogManager.L("数据添加 " + rs);
		return rs;
	}


	public void close()
	{
		if(db != null)
		{
			db.close();
			db = null;
		}
	}


	/**
	 * 清除所有下载缓存信息
	 */
	public long deleteAllData()
	{
		// A null where clause removes every row; returns the number deleted, or -1 if the delete
		// throws, including when db was never opened.
		synchronized(lock)
		{
			int total = -1;
			try
			{
				total = db.delete(DB_TABLE, null, null);
			}
			catch(Exception e)
			{
				total = -1;
			}
			return total;
		}
	}


	/**
	 * 通过文件ID查询，返回各线程的下载位置
	 */
	public synchronized long[] getDownloadPositionById(String id, String dataType)
	{
		/** 同步执行 */
		synchronized(lock)
		{
			// Eleven slots: 0 to 9 are the thread offsets in KEY order and 10 is load_finish, all
			// 0 until a row is read.
			long[] positions = new long[KEY.length + 1];
			try
			{
				Cursor cursor = db.query(DB_TABLE, new String[] {KEY_POSITION_ONE, KEY_POSITION_TWO,
						KEY_POSITION_THREED, KEY_POSITION_FOUR, KEY_POSITION_FIVE, KEY_POSITION_SIX,
						KEY_POSITION_SEVEN, KEY_POSITION_EIGHT, KEY_POSITION_NINE, KEY_POSITION_TEN, KEY_FINISH},
					getWhereClause(), new String[] {id, dataType}, null, null, null);
				if(cursor.getCount() != 0 && cursor.moveToFirst())
				{
					positions[0] = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_ONE));
					positions[1] = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_TWO));
					positions[2] = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_THREED));
					positions[3] = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_FOUR));
					positions[4] = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_FIVE));
					positions[5] = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_SIX));
					positions[6] = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_SEVEN));
					positions[7] = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_EIGHT));
					positions[8] = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_NINE));
					positions[9] = cursor.getLong(cursor.getColumnIndex(KEY_POSITION_TEN));
					positions[10] = cursor.getLong(cursor.getColumnIndex(KEY_FINISH));
					cursor.close();
				}
				else
				{
					// 如果数据为空，执行插入逻辑，并赋初值 0
					cursor.close();
					// No row yet: a fresh one is inserted, and the all-zero array returned matches
					// that new row's defaults.
					insert(id, dataType);
				}
			}
			catch(Exception e)
			{
				// On failure the partly or wholly zero array is still returned, so the caller
				// cannot tell a failed read from a new row.
				logError(e);
			}
			return positions;
		}
	}


	/**
	 * 通过文件ID查询，判断是否已经下载完毕。
	 */
	public boolean isDownFinish(String id, String dataType)
	{
		synchronized(lock)
		{
			// Matches only rows whose load_finish equals FINISH; a row still at DEFAULT or
			// NOT_FINISH gives false, as does a missing row. Unlike the other queries this is not
			// in a try block, so a database error reaches the caller.
			Cursor cursor = db.query(DB_TABLE,
				new String[] {KEY_POSITION_ONE, KEY_POSITION_TWO, KEY_POSITION_THREED, KEY_POSITION_FOUR,
						KEY_POSITION_FIVE, KEY_POSITION_SIX, KEY_POSITION_SEVEN, KEY_POSITION_EIGHT,
						KEY_POSITION_NINE, KEY_POSITION_TEN, KEY_FINISH}, getWhereClause(FINISH),
				new String[] {id, dataType}, null, null, null);
			boolean reslut = false;
			if(cursor.getCount() != 0 && cursor.moveToFirst())
			{
				cursor.close();
				reslut = true;
			}
			else
			{
				cursor.close();
				reslut = false;
			}
			return reslut;
		}
	}


	// 没判断本地文件状态
	public synchronized boolean isExist(String id, String dataType)
	{
		synchronized(lock)
		{
			// The same query without the finish filter, so it is true for any stored row whatever
			// its progress.
			Cursor cursor = db.query(DB_TABLE,
				new String[] {KEY_POSITION_ONE, KEY_POSITION_TWO, KEY_POSITION_THREED, KEY_POSITION_FOUR,
						KEY_POSITION_FIVE, KEY_POSITION_SIX, KEY_POSITION_SEVEN, KEY_POSITION_EIGHT,
						KEY_POSITION_NINE, KEY_POSITION_TEN, KEY_FINISH}, getWhereClause(),
				new String[] {id, dataType}, null, null, null);
			boolean reslut = false;
			if(cursor.getCount() != 0 && cursor.moveToFirst())
			{
				cursor.close();
				reslut = true;
			}
			else
			{
				cursor.close();
				reslut = false;
			}
			return reslut;
		}
	}


	/**
	 * Creates the helper once per adapter; a writable database is tried first, and a read-only one
	 * is the fallback when that throws SQLiteException.
	 */
	public void open()
	{
		if(dbOpenHelper == null)
		{
			dbOpenHelper = new DBAdapter.DatabaseHelper(context, DB_NAME, null, DB_VERSION);
			try
			{
				db = dbOpenHelper.getWritableDatabase();
			}
			catch(SQLiteException ex)
			{
				try
				{
					db = dbOpenHelper.getReadableDatabase();
				}
				catch(Exception e)
				{
					LogManager.L(e);
					open();
				}
			}
		}
	}


	/**
	 * 重置数据库中 位置信息
	 */
	public synchronized void resetData(String id, String dataType)
	{
		// 同步执行
		synchronized(lock)
		{
			try
			{
				// Deleting and re-inserting, rather than updating, zeroes all ten offsets and
				// load_finish at once and also covers the case where no row existed yet.
				db.delete(DB_TABLE, getWhereClause(), new String[] {id, dataType});
				insert(id, dataType);
			}
			catch(Exception e)
			{
				LogManager.L(e);
			}
		}
	}


	/**
	 * 更新数据库中线程下载的位置
	 */
	public synchronized boolean resetThreadData(long pos, String id, String dataType, int threadNumber,
			FileDownloadThread fileDownloadThread)
	{
		boolean mark = true;
		try
		{
			// Checked before taking the lock, so a cancelled thread skips the write; it returns
			// false, the same result as a failed update.
			if(fileDownloadThread.isCancle()) return false;
			synchronized(lock)
			{
				db.beginTransaction();
				// KEY是一个string数组，存储所有可能的字段名称
				final String sql = "update " + DB_TABLE + " set " + KEY[threadNumber] + " =  ? where " + KEY_NEWSID
					+ "=? and " + KEY_DATA_TYPE + "=?";
				// The column comes from KEY[threadNumber], so threadNumber must be 0 to 9; pos, id
				// and data type are bound. Example: thread 2 with pos 4096 sets position_threed to
				// 4096 on the matching row, while no matching row changes nothing and still
				// returns true.
				db.execSQL(sql, new Object[] {pos, id, dataType});
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		}
		catch(Exception e)
		{
			logError(e);
			db.endTransaction();
			mark = false;
		}
		return mark;
	}


	/**
	 * Sets load_finish on the row, for example to FINISH so that isDownFinish then returns true;
	 * returns false when the update throws.
	 */
	public synchronized boolean updateThreadState(int isFinish, String id, String dataType)
	{
		boolean mark = true;
		synchronized(lock)
		{
			try
			{
				db.beginTransaction();
				final String sql = "update " + DB_TABLE + " set " + KEY_FINISH + " =? where " + KEY_NEWSID
					+ "=? and " + KEY_DATA_TYPE + "=?";
				db.execSQL(sql, new Object[] {isFinish, id, dataType});
				db.setTransactionSuccessful();
				db.endTransaction();
			}
			catch(Exception e)
			{
				logError(e);
				db.endTransaction();
				mark = false;
			}
		}
		return mark;
	}


	/**
	 * Builds the table on first use and, when DB_VERSION is raised, drops and recreates it,
	 * discarding every stored row.
	 */
	public class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String dbName,
				SQLiteDatabase.CursorFactory cursorFactory, int dbVersion) {
			super(context, dbName, cursorFactory, dbVersion);
		}


		/**
		 * _id autoincrements, news_id and data_type are required, and each position column and
		 * load_finish default to 0, which is what a bare insert relies on.
		 */
		@Override
		public void onCreate(SQLiteDatabase _db) {
			final String sql = "create table " + DB_TABLE + " (" + KEY_ID + " integer primary key autoincrement, "
				+ KEY_NEWSID + " text not null, " + KEY_DATA_TYPE + " text not null, " + KEY_POSITION_ONE
				+ " integer default 0," + KEY_POSITION_TWO + " integer default 0," + KEY_POSITION_THREED
				+ " integer default 0," + KEY_POSITION_FOUR + " integer default 0," + KEY_POSITION_FIVE
				+ " integer default 0," + KEY_POSITION_SIX + " integer default 0," + KEY_POSITION_SEVEN
				+ " integer default 0," + KEY_POSITION_EIGHT + " integer default 0," + KEY_POSITION_NINE
				+ " integer default 0," + KEY_POSITION_TEN + " integer default 0," + KEY_FINISH
				+ " integer default 0," + KEY_DATE + " DataTime  );";
			_db.execSQL(sql);
			LogManager.L("创建数据库表 " + DB_TABLE);
		}


		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
			_db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE);
			LogManager.L("删除旧版数据库，重新创建 " + DB_TABLE);
			onCreate(_db);
		}
	}

}
