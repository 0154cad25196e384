package cn.com.dalvotix.jsDatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the cached web files (JS/CSS): one row per file with its key (file name),
 * version, path under external storage ("url") and needupdate flag. MyJSDBHelper inserts rows
 * positionally, so the column order matters.
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "jsmessage.db";
	private static final int DATABASE_VERSION = 1;
	public static String TABLE_NAME = "jsmessage";

	public MySQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, version TEXT, url TEXT, needupdate TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

}
