/*
 * Checks the main screen that AppStart.start builds against the bundled page data: the splash's
 * parsed rows, the downloaded marks, search, the favorites tab, the about dialog and
 * ActivitySplash.isTablet. Flags are set by writing a static array, saving it with updateDownloads
 * or updateFavorites and starting again, so each check reads them back from preferences. search
 * polls because the filtered result reaches the adapter only after the main looper runs.
 */
package com.wordpress.welrelia.mafateeh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.wordpress.welrelia.mafateeh.AppStart.list;
import static com.wordpress.welrelia.mafateeh.AppStart.markShown;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.wordpress.welrelia.mafateeh.classes.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1-5 and 12: the splash, the page list, search, favorites, about and the screen size. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void splashReadsEveryRowThenOpensMainAndFinishesOnReturn() throws Exception {
		MyActivity main = AppStart.start();
		// Page 4 shows how a row's fields relate: the link and the local path end in the same
		// 3.mp3, one under the links' host and port, the other under Const.baseAudioPath.
		assertEquals(5, Const.pagesList.length);
		assertEquals("fatiha.html", Const.pagesList[0].fileName);
		assertEquals("زيارة عاشوراء", Const.pagesList[4].toString());
		assertEquals("page004.html", Const.pagesList[4].fileName);
		assertEquals("http://localhost:8642/3.mp3", Const.pagesList[4].audioLink);
		assertEquals(Const.baseAudioPath + "/3.mp3", Const.pagesList[4].audioPath);
		// The splash is still alive after handing over; restarting and resuming it, as returning
		// to it would, makes it finish.
		assertFalse(AppStart.splash.get().isFinishing());
		AppStart.splash.restart().resume();
		assertTrue(AppStart.splash.get().isFinishing());
		assertEquals(5, list(main).getAdapter().getCount());
	}

	@Test
	public void listMarksDownloadedPages() throws Exception {
		MyActivity main = AppStart.start();
		assertFalse(markShown(list(main), 2));
		MyActivity.downloaded_array[2] = true;
		// Setting the array alone would not survive the restart; updateDownloads saves it and the
		// next start builds a new list from it.
		MyActivity.updateDownloads(main);
		main = AppStart.start();
		assertTrue(markShown(list(main), 2));
		// Row 1 stays unmarked, so each row's mark follows its own flag.
		assertFalse(markShown(list(main), 1));
	}

	static void search(MyActivity main, String text, int expected) throws InterruptedException {
		((EditText) main.findViewById(R.id.search_box)).setText(text);
		// Polls up to 200 rounds of 10 ms, about 2 seconds, idling the main looper so the filter
		// result reaches the adapter.
		for (int wait = 0; list(main).getAdapter().getCount() != expected && wait < 200; wait++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(expected, list(main).getAdapter().getCount());
	}

	@Test
	public void searchFiltersByTitleAndClearingShowsAll() throws Exception {
		MyActivity main = AppStart.start();
		// A full title leaves exactly that row, nonsense leaves none, and the empty string brings
		// back all five.
		search(main, Const.pagesList[3].toString(), 1);
		assertEquals(Const.pagesList[3], list(main).getAdapter().getItem(0));
		search(main, "nothing like this", 0);
		search(main, "", 5);
	}

	static MyActivity showFavorites(MyActivity main) {
		// Selecting tab 1 goes through onTabSelected, and idling lets the fragment transaction
		// run.
		main.getActionBar().selectTab(main.getActionBar().getTabAt(1));
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void favoritesTabShowsEmptyTextThenListsFavoritesAndOpensOne() throws Exception {
		MyActivity main = showFavorites(AppStart.start());
		// With no favorites the empty text shows and the list has no rows.
		assertEquals(View.VISIBLE, main.findViewById(R.id.favEmptyTextView).getVisibility());
		assertEquals(0, list(main).getAdapter().getCount());

		MyActivity.favorite_array[2] = true;
		MyActivity.updateFavorites(main);
		main = showFavorites(AppStart.start());
		assertEquals(View.GONE, main.findViewById(R.id.favEmptyTextView).getVisibility());
		assertEquals(1, list(main).getAdapter().getCount());
		assertEquals(Const.pagesList[2], list(main).getAdapter().getItem(0));

		// Clicking the only favorites row opens its page, and MyActivity.page holds its index in
		// pagesList, 2, not the row position 0.
		list(main).performItemClick(null, 0, 0);
		assertEquals(ActivityPage.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, MyActivity.page);
	}

	@Test
	public void aboutShowsTheAboutText() throws Exception {
		MyActivity main = AppStart.start();
		shadowOf(main).clickMenuItem(R.id.about_btn);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.about_page_text), shadowOf(about).getMessage());
	}

	@Test
	public void isTabletTellsSixInchDiagonals() throws Exception {
		AppStart.start();
		assertFalse(AppStart.splash.get().isTablet());
		// The default qualifiers give false; an 800 by 1280 dp mdpi screen gives true on the same
		// splash instance.
		RuntimeEnvironment.setQualifiers("w800dp-h1280dp-mdpi");
		assertTrue(AppStart.splash.get().isTablet());
	}
}
