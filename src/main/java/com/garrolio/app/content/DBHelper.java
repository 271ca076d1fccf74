/*
 * SQLite cache for menus, items and series, with every column stored as TEXT. Static helpers open
 * a fresh helper on the Application context for each call. query turns each row into a JSONObject
 * keyed by column name, and save copies matching JSON fields into a table inside one transaction.
 * result wraps a list so that database reads look like network results. query and save are
 * synchronized on the class, so calls from different threads run one at a time.
 */
package com.garrolio.app.content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrolio.app.MyApplication;
import com.garrolio.app.netutil.HttpResultObject;

/**
 * 本地缓存：菜单、条目、系列（列名与服务器的字段名相同），无网络时从这里读取
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "garrolio.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// menus has no primary key, so its rows are removed only by save's where clause, while
		// items and series replace any row with the same ID.
		db.execSQL("CREATE TABLE menus (menu_id TEXT, title TEXT, picurl TEXT, style TEXT, section TEXT)");
		db.execSQL("CREATE TABLE items (ID TEXT PRIMARY KEY, menuid TEXT, topic TEXT, img TEXT, price TEXT, cid TEXT, addtime TEXT, gl_product_id TEXT, content TEXT)");
		db.execSQL("CREATE TABLE series (ID TEXT PRIMARY KEY, menuid TEXT, name TEXT, cid TEXT, img TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 查询，每行转为以列名为键的 JSONObject */
	public static synchronized List<JSONObject> query(String sql, String... args) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		// Requires MyApplication.onCreate to have run; each call opens and then closes its own
		// connection.
		DBHelper helper = new DBHelper(MyApplication.getInstance());
		try {
			Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args);
			while (cursor.moveToNext()) {
				HashMap<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				rows.add(new JSONObject(row));
			}
			cursor.close();
		} finally {
			helper.close();
		}
		return rows;
	}

	/** 先删除 where 选中的行（where 为 null 时不删），再写入（或替换）rows */
	public static synchronized void save(String table, JSONArray rows, String where, String... args) {
		DBHelper helper = new DBHelper(MyApplication.getInstance());
		SQLiteDatabase db = helper.getWritableDatabase();
		// LIMIT 0 returns no rows but still gives the table's column names, so only fields the
		// table defines are copied from each JSON row.
		Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
		String[] columns = cursor.getColumnNames();
		cursor.close();
		db.beginTransaction();
		if (where != null) {
			// A where of "1", as MenuModel passes, matches and deletes every row.
			db.delete(table, where, args);
		}
		for (int i = 0; rows != null && i < rows.length(); i++) {
			ContentValues values = new ContentValues();
			for (String column : columns) {
				// optString gives "" for a missing field, so absent JSON keys are stored as empty
				// strings rather than NULL.
				values.put(column, rows.optJSONObject(i).optString(column));
			}
			// CONFLICT_REPLACE overwrites the existing row when the ID primary key is already
			// present.
			db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		helper.close();
	}

	/** 数据库读取的结果：找到数据时 connection 为 true */
	public static <T> HttpResultObject<List<T>> result(List<T> list) {
		HttpResultObject<List<T>> result = new HttpResultObject<List<T>>();
		result.setResult(list);
		// Example: an empty list gives connection false, code -1 and the network-failure text, so
		// callers treat an empty cache like a failed request.
		result.setConnection(list.size() > 0);
		if (list.size() == 0) {
			result.setErrorCode(-1);
			result.setErrorInfo("网络连接失败");
		}
		return result;
	}
}
