/*
 * Tests ActivityPage opened as a user opens it, by tapping a row of the main list from
 * AppStart.start: the HTML asset its WebView loads, the zoom buttons, the favorite star and the
 * audio controls. image and icon return the resource id a drawable was created from, so a test can
 * tell which picture a button or menu item shows. Every audio source lasts 1000 ms, as
 * AppStart.start sets.
 */
package com.wordpress.welrelia.mafateeh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.widget.ImageButton;

import com.wordpress.welrelia.mafateeh.classes.Const;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Jobs 6-9: a page opened from the main list, its zoom, its favorite star and its audio. */
@RunWith(RobolectricTestRunner.class)
public class PageTest {

	/** Taps the row at position on the main list and starts the ActivityPage it asks for. */
	static ActivityPage open(MyActivity main, int position) {
		// The click runs the list's listener, which starts ActivityPage; the page is then built
		// from the intent it started.
		AppStart.list(main).performItemClick(null, position, position);
		return Robolectric.buildActivity(ActivityPage.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static int image(ImageButton button) {
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	static int icon(MenuItem item) {
		return shadowOf(item.getIcon()).getCreatedFromResId();
	}

	@Test
	public void rowOpensItsHtmlPage() throws Exception {
		ActivityPage page = open(AppStart.start(), 2);
		// Opening the asset by the row's fileName throws if it isn't shipped, so this also proves
		// the file exists.
		assertEquals("file:///android_asset/html/page002.html", shadowOf(page.wv).getLastLoadedUrl());
		page.getAssets().open("html/" + Const.pagesList[2].fileName).close();
	}

	@Test
	public void zoomButtonsMoveTextZoomByTen() throws Exception {
		ActivityPage page = open(AppStart.start(), 1);
		page.findViewById(R.id.btn_zoom_in).performClick();
		// Text zoom starts at 100 and moves by 10: one in gives 110, then two out give 90.
		assertEquals(110, page.wv.getSettings().getTextZoom());
		page.findViewById(R.id.btn_zoom_out).performClick();
		page.findViewById(R.id.btn_zoom_out).performClick();
		assertEquals(90, page.wv.getSettings().getTextZoom());
	}

	@Test
	public void starTogglesFavoriteAndItSurvivesRestart() throws Exception {
		ActivityPage page = open(AppStart.start(), 3);
		// RoboMenu lets onCreateOptionsMenu and onOptionsItemSelected be called directly.
		RoboMenu menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		MenuItem star = menu.findItem(R.id.favorite_btn);
		assertEquals(android.R.drawable.btn_star_big_off, icon(star));
		page.onOptionsItemSelected(star);
		assertTrue(MyActivity.favorite_array[3]);
		assertEquals(android.R.drawable.btn_star_big_on, icon(star));

		// After a fresh start the flag comes back from preferences, and a new menu begins with the
		// star on.
		page = open(AppStart.start(), 3);
		assertTrue(MyActivity.favorite_array[3]);
		menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		star = menu.findItem(R.id.favorite_btn);
		assertEquals(android.R.drawable.btn_star_big_on, icon(star));
	}

	@Test
	public void fatihaPlaysPausesSeeksEndsAndBackStops() throws Exception {
		ActivityPage page = open(AppStart.start(), 0);
		ImageButton play = page.findViewById(R.id.play_btn);
		play.performClick();
		assertTrue(page.mp.isPlaying());
		// The button shows the pause picture while playing and the play picture while paused.
		assertEquals(R.drawable.btnpause, image(play));
		play.performClick();
		assertFalse(page.mp.isPlaying());
		assertEquals(R.drawable.btnplay, image(play));
		play.performClick();
		assertTrue(page.mp.isPlaying());

		page.seekBar.setProgress(50);
		// Progress 50 with the touch ended seeks to half of 1000 ms, which is 500.
		page.onStopTrackingTouch(page.seekBar);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(500, page.mp.getCurrentPosition());
		// After 200 ms more of play the position is 700 ms, so the periodic update sets the bar to
		// 70.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(70, page.seekBar.getProgress());

		// Another second runs past the 1000 ms end, and completion puts back the play picture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(R.drawable.btnplay, image(play));

		play.performClick();
		assertTrue(page.mp.isPlaying());
		page.onBackPressed();
		// Back leaves the player stopped, not only paused.
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(page.mp).getState());
	}
}
