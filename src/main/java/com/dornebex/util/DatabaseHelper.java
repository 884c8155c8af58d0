/*
 * Wraps a SQLite database that the constructor opens once and keeps in a field, which every other
 * method then uses. The SQL text comes from StringDecryptor, with table and column names joined
 * straight into the statement. The methods run statements, read the first column of the last
 * returned row as a string or a long, and check whether a table or column is present.
 */
package com.dornebex.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dornebex.stringfrog.StringDecryptor;

public class DatabaseHelper extends SQLiteOpenHelper{
	/**
	 * Set once by the constructor and used by every method; nothing in this class closes it.
	 */
	private SQLiteDatabase database;

	/**
	 * Binds two arguments in order, first the current time in milliseconds and then pwd; returns
	 * false on any exception and true otherwise.
	 */
	public boolean updateSqlPwd(String tableName, String pwd) {
		String sql = StringDecryptor.decrypt(new byte[]{} ,new byte[]{}) + tableName + StringDecryptor.decrypt(new byte[]{} ,new byte[]{});
		try {
			database.execSQL(sql, new Object[]{System.currentTimeMillis(), pwd});
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * The column and table names are joined into the SQL rather than bound, and any exception
	 * reaches the caller because there is no catch here.
	 */
	public void addColumn(String column, String tableName) {
		String sql = StringDecryptor.decrypt(new byte[]{} ,new byte[]{}) + tableName + StringDecryptor.decrypt(new byte[]{} ,new byte[]{}) + column + StringDecryptor.decrypt(new byte[]{} ,new byte[]{});
		database.execSQL(sql);
	}

	/**
	 * create db helper with the default database name.
	 * 
	 * @param context
	 *            : use context to create db helper.
	 */
	public DatabaseHelper(Context context) {
		super(context, StringDecryptor.decrypt(new byte[]{} ,new byte[]{}), null, 1);
		// Opening the database here creates it through onCreate on first use, so all other methods
		// can rely on the field being set.
		database = getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet, under version 1.
		db.execSQL(StringDecryptor.decrypt(new byte[]{} ,new byte[]{}));
	}

	/**
	 * Leaves the schema unchanged when the version number changes.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Failures are only printed, so the caller cannot tell whether the statement ran.
	 */
	public void excuteSql(String sql, Object... bindArgs){
		try {
			database.execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True when the query returns at least one row; exceptions from rawQuery reach the caller.
	 */
	public boolean exits(String tableName){
		String sql = StringDecryptor.decrypt(new byte[]{} ,new byte[]{}) + tableName + StringDecryptor.decrypt(new byte[]{} ,new byte[]{});
		Cursor cursor = database.rawQuery(sql, null);
		boolean exists = cursor.getCount() != 0;
		cursor.close();
		return exists;
	}
	
	/**
	 * Keeps only the last row's first column; for rows "a" then "b" it returns "b", and for no
	 * rows or an error it returns "".
	 */
	public String getStringData(String sql){
		String value = "";
		try {
			Cursor cursor = database.rawQuery(sql, null);
			while(cursor.moveToNext()){
				value = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Same as getStringData, with 0 for no rows or an error.
	 */
	public long getLongData(String sql){
		long value = 0L;
		try {
			Cursor cursor = database.rawQuery(sql, null);
			while(cursor.moveToNext()){
				value = cursor.getLong(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public boolean isFieldExist(String tableName, String fieldName) {
		String result = null;
		String sql = String.format(
				StringDecryptor.decrypt(new byte[]{} ,new byte[]{}),
				tableName);
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					result = cursor.getString(cursor
							.getColumnIndex(StringDecryptor.decrypt(new byte[]{} ,new byte[]{})));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		if(cursor!=null){
			cursor.close();
		}
		// This is a substring test, so with fieldName "id" a stored text containing "user_id" also
		// returns true.
		return result != null && result.contains(fieldName) ? true:false;
	}
}
