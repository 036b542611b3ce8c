/*
 * Shows one page's HTML from the app assets in a WebView and plays that page's audio through a
 * MediaPlayer it shares with MyActivity via static fields. The page index comes from
 * MyActivity.page; changePage loads the HTML and sets the local audio file path. The play button
 * pauses or resumes the player, or starts it through playAudio. If the audio file is missing, it
 * asks whether to download it instead. DownloadFile streams the audio into the cache folder while
 * a progress dialog shows the percentage, then plays it. A Handler runnable refreshes the seek bar
 * every 100 ms, and download and favorite flags are saved through MyActivity.
 */
package com.wordpress.welrelia.mafateeh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.wordpress.welrelia.mafateeh.classes.Const;
import com.wordpress.welrelia.mafateeh.helpers.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ActivityPage extends Activity implements OnCompletionListener,
		OnCancelListener,
		OnSeekBarChangeListener {

	/**
	 * Local audio for the current page, set by changePage; whether it exists decides between
	 * playing and offering a download.
	 */
	File audioFile;
	ImageButton iBtnAudio, iBtnDelete;
	int id;
	WebView wv;
	ProgressDialog mProgressDialog;
	/**
	 * Tells a paused player from a stopped one, so the next tap resumes instead of rebuilding the
	 * player through playAudio.
	 */
	boolean isPaused = false;
	String audioPath;
	/**
	 * Step in text-zoom percent points; one zoom-in press takes 100 to 110.
	 */
	private final int zoomFactor = 10;

	/**
	 * Same instance as MyActivity.mp; playAudio replaces both together so they keep pointing at
	 * one player.
	 */
	MediaPlayer mp;
	SeekBar seekBar;
	/**
	 * Built with the activity on the main thread, so posted runnables may update seekBar directly.
	 */
	private Handler mHandler = new Handler();
	Utilities utils;
	/**
	 * Null until the first download starts; onCancel cancels it.
	 */
	DownloadFile downloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page);

		// Must run before changePage, which uses wv.
		initilize();
		
		changePage(id);

		// Page 0 plays bundled audio, so it never gets a delete button.
		if (!MyActivity.downloaded_array[id] || id == 0) {
			iBtnDelete.setVisibility(View.GONE);
		}

		iBtnDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onDeleteDialog().show();
			}
		});

		iBtnAudio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Page 0 needs no file on disk because playAudio reads it from a raw resource.
				if (audioFile.exists() || id == 0) {
					if (mp.isPlaying()) {
						mp.pause();
						isPaused = true;
						iBtnAudio.setImageResource(R.drawable.btnplay);
					} else {
						if (isPaused) {
							mp.start();
							updateProgressBar();
							seekBar.setEnabled(true);
							isPaused = false;
							iBtnAudio.setImageResource(R.drawable.btnpause);
						} else
							playAudio();
					}
				} else
					onCreateDialog().show();

			}

		});

		mp.setOnCompletionListener(this);
	}

	private void initilize() {
		wv = (WebView) findViewById(R.id.wv);
		iBtnAudio = (ImageButton) findViewById(R.id.play_btn);
		iBtnDelete = (ImageButton) findViewById(R.id.delete_btn);

		seekBar = (SeekBar) findViewById(R.id.seek_bar);

		seekBar.setOnSeekBarChangeListener(this);
		// Stays disabled until playback starts; onPrepared and playAudio enable it.
		seekBar.setEnabled(false);

		id = MyActivity.page;
		mp = MyActivity.mp;
		mp.setOnCompletionListener(this);

		// Set only on the player taken from MyActivity; players built later by playAudio get only
		// the completion listener.
		mp.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				updateProgressBar();
				iBtnAudio.setClickable(true);
				seekBar.setEnabled(true);
			}
		});

		utils = new Utilities();

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.downloading));
		mProgressDialog.setIndeterminate(false);
		// Matches the 0 to 100 percentages published by DownloadFile.
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(true);
		// Cancelling the dialog, for example with back, goes to onCancel, which cancels the
		// download.
		mProgressDialog.setOnCancelListener(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}
	
	/**
	 * Throws the old player away and builds a new one. Page 0 uses a prepared player from the raw
	 * resource. Other pages call prepare() synchronously on the file, which blocks the UI thread
	 * until it returns. On any exception it only logs, so the button keeps its play icon.
	 */
	public void playAudio() {
		try {
			// play Fatiha with a default resource
			if (id == 0) {
				// create() returns a prepared player, so start() can follow directly. It is
				// published like the other pages' players, and the one it replaces is released.
				mp.release();
				mp = MediaPlayer.create(this, R.raw.fatiha);
				MyActivity.mp = mp;
			} else {
				mp.stop();
				mp.release();
				mp = new MediaPlayer();
				MyActivity.mp = mp;

				mp.setDataSource(audioPath);
				mp.prepare();
			}
			// Listeners don't carry over to a new MediaPlayer, so completion handling is attached
			// again here.
			mp.setOnCompletionListener(this);
			mp.start();
			updateProgressBar();
			seekBar.setEnabled(true);
			iBtnAudio.setImageResource(R.drawable.btnpause);

		} catch (Exception e) {
			Log.e("Mafateeh", "File " + audioPath + " not found in PageActivity");
			e.printStackTrace();
		}
	}

	/**
	 * Locks orientation while the download question is open. No, cancel, and the end of the
	 * download (done or cancelled) set it back to unspecified.
	 */
	protected Dialog onCreateDialog() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getString(R.string.download_message));

		dialog.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!connected())
							Toast.makeText(ActivityPage.this,
									getString(R.string.notConnected),
									Toast.LENGTH_LONG).show();
						else {
							downloader = new DownloadFile();
							// The two arguments arrive in doInBackground as url[0] (link) and
							// url[1] (file name).
							downloader.execute(Const.pagesList[id].audioLink,
									Const.pagesList[id].audioFileName);
						}
					}
				});

		dialog.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					}
				});

		dialog.setCancelable(true);
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		});

		return dialog.create();
	}

	/**
	 * Locks orientation while asking; each answer or cancel unlocks it.
	 */
	protected Dialog onDeleteDialog() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getString(R.string.delete_message));
		dialog.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						audioFile.delete();
						mp.stop();
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

						// The flag is cleared and persisted so MyActivity's lists no longer mark
						// the page as downloaded.
						MyActivity.downloaded_array[id] = false;
						MyActivity.updateDownloads(ActivityPage.this);

						iBtnDelete.setVisibility(View.GONE);
						iBtnAudio.setImageResource(R.drawable.btnplay);
						seekBar.setProgress(0);
						seekBar.setEnabled(false);
					}
				});

		dialog.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					}
				});

		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		});

		return dialog.create();
	}

	public void changePage(int id) {
		this.id = id;
		
		// Always reloads the page from assets instead of a cached copy.
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.loadUrl("file:///android_asset/html/" + Const.pagesList[id].fileName);

		// Only the path is derived here; the file itself may not exist yet.
		audioPath = Const.pagesList[id].audioPath;
		audioFile = new File(audioPath);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (!mp.isPlaying()) {
			mHandler.removeCallbacks(mUpdateTimeTask);
			iBtnAudio.setImageResource(R.drawable.btnplay);
			mp.reset();
		}
	}

	/**
	 * True when either the mobile or the wifi network is connected or connecting.
	 */
	boolean connected() {
		ConnectivityManager connect = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without one of these types, such as a wifi-only tablet, gets null for it.
		NetworkInfo mobile = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE),
				wifi = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((mobile != null && mobile.isConnectedOrConnecting())
				|| (wifi != null && wifi.isConnectedOrConnecting())) {
			return true;
		} else
			return false;
	}

	/**
	 * Downloads one audio file in the background and publishes progress as a percentage. Each
	 * argument list is [link, file name], and the result is always null.
	 */
	private class DownloadFile extends AsyncTask<String, Integer, String> {
		protected String doInBackground(String... url) {
			try {

				URL link = new URL(url[0]);
				String nameOfAudio = url[1];

				Log.d("mafteeh", "attempting to download from " + link);

				// URL connection of the Mp3 audio to be downloaded.
				URLConnection conexion = link.openConnection();
				// This connection only supplies the content length; openStream below opens a
				// second connection for the body.
				conexion.connect();

				// Lenght of file
				int lenghtOfFile = conexion.getContentLength();

				InputStream input = new BufferedInputStream(link.openStream());
				OutputStream output = new FileOutputStream(Const.baseAudioPath
						+ "/" + nameOfAudio);

				byte data[] = new byte[1024];
				long total = 0;

				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// total is a long, so total * 100 cannot overflow int range first; for
					// example, 256000 of 512000 bytes gives 50.
					publishProgress((int) ((total * 100) / lenghtOfFile));

					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed download ends in onCancelled, not as a done one.
				cancel(false);
			}
			return null;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread before doInBackground, so the dialog is up before
			// any progress arrives.
			mProgressDialog.show();
		}

		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			mProgressDialog.setProgress(progress[0]);

		}

		/**
		 * Runs only if the task was not cancelled. It marks the page downloaded, persists that,
		 * starts playback and shows the delete button.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			Toast.makeText(ActivityPage.this, getString(R.string.done),
					Toast.LENGTH_SHORT).show();

			MyActivity.downloaded_array[id] = true;
			MyActivity.updateDownloads(ActivityPage.this);

			playAudio();
			updateProgressBar();
			mProgressDialog.dismiss();

			iBtnDelete.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		@Override
		protected void onCancelled() {
			// Both the user's cancel and a failed download end here: the partial file at the
			// page's audio path is removed and the progress dialog closed.
			mProgressDialog.dismiss();
			File temp = new File(Const.pagesList[id].audioPath);
			temp.delete();
			super.onCancelled();
			Toast.makeText(ActivityPage.this, getString(R.string.cancelled),
					Toast.LENGTH_SHORT).show();

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// cancel(true) interrupts the background thread; AsyncTask then calls onCancelled instead
		// of onPostExecute.
		downloader.cancel(true);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromTouch) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the refresh loop so it can't move the thumb while the user drags it.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
		// The bar's progress is turned into a position in milliseconds and the refresh loop
		// restarts from there.
		int totalDuration = mp.getDuration();
		int currentPosition = utils.progressToTimer(seekBar.getProgress(),
				totalDuration);

		mp.seekTo(currentPosition);

		updateProgressBar();
	}

	/**
	 * Starts the loop: the runnable runs after 100 ms and reposts itself until removeCallbacks
	 * stops it.
	 */
	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// Reads the player's duration and position on each tick to recompute the bar.
			long totalDuration = mp.getDuration();
			long currentDuration = mp.getCurrentPosition();

			// Updating progress bar
			int progress = utils.getProgressPercentage(currentDuration,
					totalDuration);
			seekBar.setProgress(progress);

			// Running this thread after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ab_page, menu);
		// Only pages above 0 show their favorite state; page 0 keeps the icon from the menu
		// resource.
		if (id > 0)
			menu.findItem(R.id.favorite_btn)
					.setIcon(
							MyActivity.favorite_array[id] ? android.R.drawable.btn_star_big_on
									: android.R.drawable.btn_star_big_off);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// This local shadows the page field, so the page index is read through this.id below.
		int id = item.getItemId();

		if (id == R.id.favorite_btn) {
			// Page 0 can't be a favorite, but the click is still consumed.
			if (this.id > 0) {
				// favorite toggle
				MyActivity.favorite_array[this.id] = !MyActivity.favorite_array[this.id];
				item.setIcon(MyActivity.favorite_array[this.id] ? android.R.drawable.btn_star_big_on
						: android.R.drawable.btn_star_big_off);
				MyActivity.updateFavorites(ActivityPage.this);
			}
			
			return true;
		} else
			return super.onOptionsItemSelected(item);

	}

	@Override
	public void onBackPressed() {
		// Stops the refresh loop and the shared player before leaving, so audio doesn't keep
		// playing behind MyActivity.
		mHandler.removeCallbacks(mUpdateTimeTask);

		mp.stop();
		super.onBackPressed();
		
		// Turns off the exit animation.
		overridePendingTransition(0, 0);

	}
	
	@Override
	protected void onDestroy() {
		// Removes a pending tick so the runnable doesn't touch the player or seek bar after
		// destruction.
		mHandler.removeCallbacks(mUpdateTimeTask);
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	   super.onConfigurationChanged(newConfig);
	}
	
	public void onZoomInPressed(View v) {
		// Raises text size by zoomFactor percent points on each press; onZoomOutPressed lowers it
		// the same way.
		wv.getSettings().setTextZoom(wv.getSettings().getTextZoom() + zoomFactor);
	}
	public void onZoomOutPressed(View v) {
		wv.getSettings().setTextZoom(wv.getSettings().getTextZoom() - zoomFactor);
	}

}
