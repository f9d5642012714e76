/*
 * Stores hairstyle data in a SQLite file: a new-hairstyle count per category in hair_category and
 * one row per downloaded hairstyle in hair_download. A save replaces any row with the same id, so
 * saving again updates the row and never adds a second one. Lookups only ask whether a row with
 * the id exists.
 */
package com.app.choumei.hairstyle.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.choumei.hairstyle.bean.HairstyleCategory;
import com.app.choumei.hairstyle.bean.HairstyleVO;

/**
 * 本地数据库：发型分类（新发型数）和已下载的发型
 */
public class DatabaseService {
	private SQLiteOpenHelper helper;

	public DatabaseService(Context context) {
		// Uses the application context so the helper holds no Activity; the tables are created on
		// first open at version 1, and onUpgrade does nothing, so raising the version alone
		// changes no table.
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "choumei.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE hair_category (id TEXT PRIMARY KEY, new_count INTEGER)");
				db.execSQL("CREATE TABLE hair_download (id TEXT PRIMARY KEY, category_id TEXT, state INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	private boolean exists(String table, String id) {
		// Only the id is bound as a query parameter; the table name is joined into the SQL text,
		// and callers pass only the two fixed table names.
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT 1 FROM " + table + " WHERE id = ?",
				new String[] { id });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** 该发型是否已下载 */
	public boolean findHairDownload(String id) {
		// True for any row with this id, whatever its state value.
		return exists("hair_download", id);
	}

	public boolean isHairCategoryExist(HairstyleCategory category) {
		return exists("hair_category", category.getId());
	}

	public void saveSingleHairCategory(HairstyleCategory category) {
		ContentValues v = new ContentValues();
		v.put("id", category.getId());
		v.put("new_count", category.getNewAddCount());
		helper.getWritableDatabase().insertWithOnConflict("hair_category", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void saveHairDownload(HairstyleVO vo, int state) {
		ContentValues v = new ContentValues();
		v.put("id", vo.getId());
		v.put("category_id", vo.getCategoryID());
		v.put("state", state);
		helper.getWritableDatabase().insertWithOnConflict("hair_download", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void updateSecondCategoryNewCount(String categoryId, int count) {
		ContentValues v = new ContentValues();
		v.put("new_count", count);
		// Changes only a row that already exists; for an unknown category id nothing is written.
		helper.getWritableDatabase().update("hair_category", v, "id = ?", new String[] { categoryId });
	}
}
