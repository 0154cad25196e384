/*
 * Keeps a table of Message records (key, version, path in the url column, needupdate) in a SQLite
 * database that the constructor opens writable once and every method then shares. Inserts run
 * inside transactions, updates match on url and key, deletes match on key alone, and both queries
 * rebuild Message objects by reading each column by name. closeDB releases the shared handle, so
 * it belongs after the last other call.
 */
package cn.com.dalvotix.jsDatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.com.dalvotix.datastructure.Message;

import com.obnonia.commonlibs.utils.CommonLog;

import java.util.ArrayList;
import java.util.List;

public class MyJSDBHelper { 
	/**
	 * Only the constructor uses this, to obtain the database.
	 */
	private MySQLiteOpenHelper mHelper; 
	private SQLiteDatabase db; 

	public MyJSDBHelper(Context context){ 
		mHelper = new MySQLiteOpenHelper(context); 
		// Opened once here and kept in db, so every method reuses one handle and none reopens it.
		db = mHelper.getWritableDatabase(); 
	} 

	/**
	 * Inserts the whole list in one transaction: if any insert throws SQLException, nothing is
	 * marked successful, endTransaction rolls back every row and the exception reaches the
	 * caller. An empty list commits an empty transaction.
	 */
	public void add(List<Message> info) { 
		try{ 
			db.beginTransaction(); 
			for(int i=0;i<info.size();i++){ 
				Message message = info.get(i); 
				// The values clause is positional: a null for the first column, then key, version,
				// path and needupdate, so it depends on the table's column order.
				db.execSQL( "insert into " + MySQLiteOpenHelper.TABLE_NAME +
						" values(null,?,?,?,?)", new Object[]{ 
								message.getKey(), 
							message.getVersion(), 
							message.getPath(),
							message.getNeedupdate()}); 
			} 
			db.setTransactionSuccessful(); 
		}catch(SQLException e){ 
			System.out.println(e.getMessage()); 
			e.printStackTrace(); 
			throw e; 
		}finally{ 
			db.endTransaction(); 
		} 
	}
	
		/**
		 * Same insert as the list form, but a SQLException is printed and swallowed, so a failed
		 * insert leaves no row and the caller gets no sign of it.
		 */
		public void add(Message info) { 
			try{ 
				db.beginTransaction(); 
					db.execSQL( "insert into " + MySQLiteOpenHelper.TABLE_NAME +
							" values(null,?,?,?,?)", new Object[]{ 
									info.getKey(), 
									info.getVersion(), 
									info.getPath(),
									info.getNeedupdate()}); 
				db.setTransactionSuccessful(); 
			}catch(SQLException e){ 
				System.out.println(e.getMessage()); 
				e.printStackTrace(); 
			}finally{ 
				db.endTransaction(); 
			} 
		} 
		
		/**
		 * Only rows where both url and key match are changed. A file fetched again comes without a
		 * version and keeps the row's. Zero matches and any exception are silent.
		 */
		public void upDate(Message message){
			Log.i("tag", "MyJSDBHelper --> upDate");
			try{
			ContentValues cv = new ContentValues();
			// A version of 0 or less is left out of the update, so the stored version stays; with
			// version 0 only needupdate changes.
			if (message.getVersion() > 0) {
				// Stored as text, which query turns back into an int with Integer.parseInt.
				cv.put("version", message.getVersion() + "");
			}
			cv.put("needupdate", message.getNeedupdate());
			db.update(MySQLiteOpenHelper.TABLE_NAME, cv, "url = ? and key = ?", new String[]{message.getPath(),message.getKey()});
			}catch(Exception e){
				CommonLog.d("tag", e.toString());
			}
		}
		
		/**
		 * Removes every row with this key, whatever its url or version.
		 */
		public void deleteJsMessage(Message message){
			Log.i("tag", "MyJSDBHelper --> deleteOldPerson");
			 db.delete(MySQLiteOpenHelper.TABLE_NAME, "key = ?", new String[]{message.getKey()});
			}
 
 	public List<Message> query(){ 
 		Cursor cursor = db.rawQuery("select * from " + MySQLiteOpenHelper.TABLE_NAME , null); 
 		List<Message> list = new ArrayList<Message>(); 
 		while(cursor.moveToNext()){ 
 			Message message = new Message(); 
			message.setKey (cursor.getString(cursor.getColumnIndex("key"))); 
			// Integer.parseInt throws NumberFormatException if the version column is null or not a
			// number.
			message.setVersion(Integer.parseInt(cursor.getString(cursor.getColumnIndex("version")))); 
			message.setPath(cursor.getString(cursor.getColumnIndex("url"))); 
			message.setNeedupdate(cursor.getString(cursor.getColumnIndex("needupdate")));
 			list.add(message); 
 		} 
 		// Closed only after the loop has copied every row's values into the list, so no Message
 		// refers to the cursor.
 		cursor.close(); 
 		return list; 
 	} 
 	
 	public List<Message> query(String key){ 
 		List<Message> list = new ArrayList<Message>(); 
 		// The key is bound as an argument rather than spliced into the SQL; no match gives an
 		// empty list.
 		Cursor cursor = db.rawQuery("select * from " + MySQLiteOpenHelper.TABLE_NAME +" where key=?", new String[]{key});
 		while(cursor.moveToNext()){ 
 			Message message = new Message(); 
			message.setKey (cursor.getString(cursor.getColumnIndex("key"))); 
			message.setVersion(Integer.parseInt(cursor.getString(cursor.getColumnIndex("version")))); 
			message.setPath(cursor.getString(cursor.getColumnIndex("url"))); 
			message.setNeedupdate(cursor.getString(cursor.getColumnIndex("needupdate")));
 			list.add(message);  
 		} 
 		cursor.close(); 
 		return list; 
 	} 
 
 	public void closeDB(){ 
 		Log.i("tag", "MyJSDBHelper db.close()");
 		db.close(); 
 	} 

	
}
