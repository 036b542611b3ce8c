/*
 * Tests the page audio download against a local HttpServer that serves files from stubs/audio.
 * Each response sends its first 100 bytes, then waits on the rest latch, so a test can either
 * release the whole file at once or cancel while a partial file exists. Tests open a page through
 * PageTest.open, answer the dialogs with answer, then check the toast, the file under
 * Const.baseAudioPath, the delete button and downloaded_array after a fresh AppStart.start reloads
 * it from preferences.
 */
package com.wordpress.welrelia.mafateeh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.wordpress.welrelia.mafateeh.classes.Const;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10-11: a page's audio downloaded from the links' port, cancelled, refused offline, deleted. */
@RunWith(RobolectricTestRunner.class)
public class AudioFileTest {

	HttpServer server;
	/** The server sends 100 bytes of each file, then waits for this before the rest. */
	final CountDownLatch rest = new CountDownLatch(1);

	void serve() throws Exception {
		// Port 8642 is the one the pages' audio links name, as MainScreenTest checks for page 4,
		// so ActivityPage downloads from this server unchanged.
		server = HttpServer.create(new InetSocketAddress("localhost", 8642), 0);
		// A cached pool lets a handler block on the latch without holding up other requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			// The request path picks the stub: a link ending in /0.mp3 gets stubs/audio/0.mp3.
			byte[] audio = Files.readAllBytes(Paths.get("stubs/audio" + exchange.getRequestURI().getPath()));
			// Sending the full length first makes the paused body look slow to the client, not
			// short.
			exchange.sendResponseHeaders(200, audio.length);
			OutputStream body = exchange.getResponseBody();
			body.write(audio, 0, 100);
			body.flush();
			try {
				// The wait is capped at 10 seconds, so a test that never counts down still lets
				// the handler end.
				rest.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			body.write(audio, 100, audio.length - 100);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stop() {
		// Stopping with no delay frees the port, which the next test binds again.
		if (server != null)
			server.stop(0);
	}

	/**
	 * Clicks a button of the latest AlertDialog and idles the main looper so the click handler and
	 * what it posts run before any check.
	 */
	static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void yesDownloadsMarksAndPlaysTheAudioOnAWifiOnlyDevice() throws Exception {
		serve();
		// Opening the latch first lets the handler send the whole file without pausing.
		rest.countDown();
		ActivityPage page = PageTest.open(AppStart.start(), 1);
		ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no mobile network and Wi-Fi connected, the download must accept Wi-Fi alone.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		page.iBtnAudio.performClick();
		assertEquals(page.getString(R.string.download_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		// The progress dialog must be showing as soon as Yes is clicked, before the task ends.
		assertEquals(page.mProgressDialog, ShadowDialog.getLatestDialog());
		((AsyncTask<?, ?, ?>) page.downloader).get(10, TimeUnit.SECONDS);
		// Idling after get delivers what the finished task posted to the main thread, such as the
		// toast and the start of playback.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(page.getString(R.string.done), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/audio/0.mp3")),
				Files.readAllBytes(Paths.get(Const.baseAudioPath + "/0.mp3")));
		assertTrue(page.mp.isPlaying());
		assertEquals(View.VISIBLE, page.iBtnDelete.getVisibility());
		// A fresh start reloads downloaded_array from preferences, so this proves the flag was
		// saved, not only set in memory.
		MyActivity main = AppStart.start();
		assertTrue(MyActivity.downloaded_array[1]);
		assertTrue(AppStart.markShown(AppStart.list(main), 1));
	}

	@Test
	public void cancellingTheProgressDialogRemovesThePartialFile() throws Exception {
		serve();
		ActivityPage page = PageTest.open(AppStart.start(), 1);
		page.iBtnAudio.performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		File partial = new File(Const.pagesList[1].audioPath);
		// Waits up to about 5 seconds for the first 100 bytes to land, so the cancel comes midway.
		for (int wait = 0; partial.length() < 100 && wait < 500; wait++)
			Thread.sleep(10);
		assertTrue(partial.exists());
		page.mProgressDialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// Releasing the server after the cancel unblocks the task's read so it can finish and
		// remove the file.
		rest.countDown();
		for (int wait = 0; partial.exists() && wait < 500; wait++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(partial.exists());
		assertEquals(page.getString(R.string.cancelled), ShadowToast.getTextOfLatestToast());
		assertFalse(MyActivity.downloaded_array[1]);
	}

	@Test
	public void failedDownloadIsNotMarkedDone() throws Exception {
		// No server listens here, so the download's connection fails.
		ActivityPage page = PageTest.open(AppStart.start(), 1);
		page.iBtnAudio.performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		AsyncTask<?, ?, ?> download = page.downloader;
		// Polls up to about 5 seconds for FINISHED, idling so the task's main-thread callbacks
		// run.
		for (int wait = 0; download.getStatus() != AsyncTask.Status.FINISHED && wait < 500; wait++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(MyActivity.downloaded_array[1]);
		assertFalse(page.mProgressDialog.isShowing());
		assertEquals(View.GONE, page.iBtnDelete.getVisibility());
	}

	@Test
	public void notConnectedDownloadsNothing() throws Exception {
		ActivityPage page = PageTest.open(AppStart.start(), 1);
		ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		page.iBtnAudio.performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(page.getString(R.string.notConnected), ShadowToast.getTextOfLatestToast());
		// downloader stays null, so no task was created, and no file is left.
		assertNull(page.downloader);
		assertFalse(new File(Const.pagesList[1].audioPath).exists());
	}

	@Test
	public void deleteAsksThenRemovesFileAndFlag() throws Exception {
		MyActivity main = AppStart.start();
		File audio = new File(Const.pagesList[2].audioPath);
		// The file and the saved flag are set up by hand before a fresh start, so the page opens
		// already marked as downloaded.
		Files.copy(Paths.get("stubs/audio/1.mp3"), audio.toPath());
		MyActivity.downloaded_array[2] = true;
		MyActivity.updateDownloads(main);
		ActivityPage page = PageTest.open(AppStart.start(), 2);
		assertEquals(View.VISIBLE, page.iBtnDelete.getVisibility());
		page.iBtnDelete.performClick();
		assertEquals(page.getString(R.string.delete_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(audio.exists());
		assertEquals(View.GONE, page.iBtnDelete.getVisibility());
		// Restarting reloads the flag from preferences, proving the delete saved false.
		AppStart.start();
		assertFalse(MyActivity.downloaded_array[2]);
	}
}
