/*
 * Gives read-only access to a SQLite database shipped as the asset mafateeh.db. createDataBase
 * must run first: it copies the asset to the app's database path unless a file is already there.
 * openDataBase then opens that copy read-only, and close shuts it along with the helper. onCreate
 * and onUpgrade do nothing, so the copied file is used as shipped.
 */
package com.wordpress.welrelia.mafateeh.builders;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the page list database that ships in assets, copied once into the app's database folder.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "mafateeh.db";
	private final Context context;
	private SQLiteDatabase myDataBase;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	/** Copies the bundled database out of assets when it isn't there yet. */
	public void createDataBase() throws IOException {
		File target = context.getDatabasePath(DB_NAME);
		// An existing file is never replaced, even when the asset differs.
		if (target.exists())
			return;
		// FileOutputStream fails when the parent folder is missing, so the folder is created
		// first.
		target.getParentFile().mkdirs();
		InputStream input = context.getAssets().open(DB_NAME);
		OutputStream output = new FileOutputStream(target);
		byte[] buffer = new byte[1024];
		int length;
		// Copies 1024 bytes at a time until read returns -1 at the end of the asset.
		while ((length = input.read(buffer)) > 0)
			output.write(buffer, 0, length);
		output.close();
		input.close();
	}

	public void openDataBase() throws SQLException {
		myDataBase = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
	}

	@Override
	public synchronized void close() {
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
