/*
 * Hosts the main screen and keeps, in static fields, the state the other screens share: the
 * player, the open page index and two per-page flag arrays. onCreate rebuilds both arrays from
 * default SharedPreferences through readFlags, so it must run before any screen reads them. A
 * screen that flips a flag calls updateDownloads or updateFavorites, which writes the whole array
 * back through saveFlags. Selecting a tab swaps the fragment in R.id.pager: position 0 gets the
 * full list, any other the favorites.
 */
package com.wordpress.welrelia.mafateeh;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.wordpress.welrelia.mafateeh.classes.Const;
import com.wordpress.welrelia.mafateeh.fragments.FragmentFavoritePage;
import com.wordpress.welrelia.mafateeh.fragments.FragmentMainPage;

/**
 * The main screen: two action bar tabs, all pages and favorites. It holds the player and the
 * per-page flags that the other screens share; each flag array has one entry per Const.pagesList
 * entry and is saved as a string of '0' and '1'.
 */
public class MyActivity extends Activity implements ActionBar.TabListener {

	public static MediaPlayer mp;
	/**
	 * Index into Const.pagesList of the page last opened from a list; a row click sets it before
	 * ActivityPage starts.
	 */
	public static int page;
	public static boolean[] downloaded_array;
	public static boolean[] favorite_array;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);

		mp = new MediaPlayer();
		// Both arrays are filled before the tabs are added, because adding the first tab selects
		// it and builds its fragment at once.
		downloaded_array = readFlags(this, R.string.download_key);
		favorite_array = readFlags(this, R.string.favorite_key);

		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.addTab(actionBar.newTab().setText(R.string.all_pages).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.favorite).setTabListener(this));
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		// Every selection builds a new fragment, so each showing of a tab starts from the current
		// flags rather than from an earlier view.
		ft.replace(R.id.pager, tab.getPosition() == 0 ? new FragmentMainPage() : new FragmentFavoritePage());
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ab_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.about_btn) {
			new AlertDialog.Builder(this).setTitle(R.string.about).setMessage(R.string.about_page_text).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public static void updateDownloads(Context context) {
		saveFlags(context, R.string.download_key, downloaded_array);
	}

	public static void updateFavorites(Context context) {
		saveFlags(context, R.string.favorite_key, favorite_array);
	}

	private static boolean[] readFlags(Context context, int key) {
		String saved = prefs(context).getString(context.getString(key), "");
		// The result always has exactly Const.pagesList.length entries: a shorter string leaves
		// the rest false, a longer one is cut off, and the empty default gives all false. With 5
		// pages, "01" gives false, true, false, false, false.
		boolean[] flags = new boolean[Const.pagesList.length];
		for (int i = 0; i < flags.length && i < saved.length(); i++)
			flags[i] = saved.charAt(i) == '1';
		return flags;
	}

	private static void saveFlags(Context context, int key, boolean[] flags) {
		StringBuilder saved = new StringBuilder();
		for (boolean flag : flags)
			saved.append(flag ? '1' : '0');
		// commit writes before returning, so a readFlags in a MyActivity started right after sees
		// the new string.
		prefs(context).edit().putString(context.getString(key), saved.toString()).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
