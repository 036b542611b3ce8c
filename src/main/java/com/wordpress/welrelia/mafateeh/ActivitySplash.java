/*
 * Opens the app's bundled SQLite database and reads its contents table in the background. Each row
 * becomes a Page in Const.pagesList, paired with a line from the raw links resource. A fixed
 * Fatiha entry always comes first. It also sets the folder that downloads use, then closes the
 * database and starts MyActivity after one second.
 */
package com.wordpress.welrelia.mafateeh;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.wordpress.welrelia.mafateeh.builders.DataBaseHelper;
import com.wordpress.welrelia.mafateeh.classes.Const;
import com.wordpress.welrelia.mafateeh.classes.Page;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ActivitySplash extends Activity {
	
	SQLiteDatabase db = null;
	DataBaseHelper myDbHelper;
	/**
	 * Set once MyActivity has been scheduled; onResume then finishes the splash instead of showing
	 * it again.
	 */
	boolean done = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		myDbHelper = new DataBaseHelper(this);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			// Without the database nothing can load, so the failure is turned into an Error that
			// ends the app.
			throw new Error("Unable to create database");
		}

		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		db = myDbHelper.getReadableDatabase();
		// Must be set before any page downloads, which write into this folder.
		Const.baseAudioPath = getExternalCacheDir();
		new DBRead().execute(db);

	}

	/**
	 * Closes the database and helper, then starts MyActivity 1000 ms later through a main-thread
	 * Handler.
	 */
	public void changePage() {
		db.close();
		myDbHelper.close();
		final Intent intent = new Intent(this, MyActivity.class);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(intent);
			}
		}, 1000);
		done = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (done)
			finish();
	}

	private class DBRead extends AsyncTask<SQLiteDatabase, Void, Void> {

		@Override
		protected Void doInBackground(SQLiteDatabase... params) {
			// Columns 0, 1 and 2 of each row become the three Page constructor arguments.
			Cursor cursor = db.rawQuery("select * from contents", null);
			InputStream inputStream = getResources().openRawResource(R.raw.links);
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			// Slot 0 is the fixed Fatiha entry, so slot i takes cursor row i-1 and line i of
			// links, counting from 1. With 3 rows, slots 1 to 3 read cursor rows 0 to 2.
			Const.pagesList = new Page[cursor.getCount() + 1];
			
			cursor.moveToFirst();
			Const.pagesList[0] = new Page(-1, "الفاتحة", "-1");
			Const.pagesList[0].setAudioVariables("fatiha");
			for (int i = 1; i < Const.pagesList.length; i++) {
				Const.pagesList[i] = new Page(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
				
				try {
					String str = reader.readLine();
					Const.pagesList[i].setAudioVariables(str);
				} catch (Exception e) {
				}
				cursor.moveToNext();
			}

			cursor.close();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			changePage();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Whether the diagonal is at least 6 inches. For example, 1200x1920 px at 240 dpi gives 5 by 8
	 * in, about 9.43, so the result is true.
	 */
	public boolean isTablet() {
		boolean xlarge = false;
		try {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			float screenWidth  = dm.widthPixels / dm.xdpi;
			float screenHeight = dm.heightPixels / dm.ydpi;
			double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
		
			if (size >= 6) {
				xlarge = true;
			}
		}
		catch(Throwable t) { Log.e("mafateeh", "Failed to compute screen size", t); }
		return xlarge;
	}

}
