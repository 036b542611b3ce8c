/*
 * Robolectric harness the other tests share. start drives the launch as a device would:
 * ActivitySplash runs its background read and its delay, then the MyActivity it requested is
 * built. The splash controller stays in splash so tests can restart it. list and markShown read
 * the shown tab's list and draw a row through the adapter. The run test prints the tabs, marking
 * the selected one, and each row, noting the rows whose mark shows.
 */
package com.wordpress.welrelia.mafateeh;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.wordpress.welrelia.mafateeh.builders.ViewWrapper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app under Robolectric, as the device would, and prints what the main screen shows:
 * mvn -q test -Dtest=AppStart. The tests start the app through start() too.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** The launcher intent's ActivitySplash; it has finished reading contents and asked for MyActivity. */
	public static ActivityController<ActivitySplash> splash;

	/** Starts ActivitySplash, lets its read and its delay pass, and starts the MyActivity it asked for. */
	public static MyActivity start() throws InterruptedException {
		// Robolectric's player has no decoder: the device's part is to give each source a length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setup runs create, start and resume, so the splash begins its read at once.
		splash = Robolectric.buildActivity(ActivitySplash.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		// Polls done for at most 500 rounds of 10 ms, about 5 seconds, idling the main looper so
		// results the read posts back are delivered.
		for (int wait = 0; !splash.get().done && wait < 500; wait++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Moving the looper clock on by one second lets the splash's delayed start of MyActivity
		// fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		// Leaves the splash paused and stopped behind MyActivity, as on a device, so
		// MainScreenTest can restart it.
		splash.pause().stop();
		// MyActivity is built from the intent the splash sent, so anything that intent carries
		// arrives as on a device.
		MyActivity main = Robolectric.buildActivity(MyActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The list of the tab that MyActivity shows. */
	public static ListView list(MyActivity main) {
		return main.findViewById(android.R.id.list);
	}

	/** Whether the row at position, as the list's adapter draws it, shows the downloaded mark. */
	public static boolean markShown(ListView list, int position) {
		// Asking for the row with no view to reuse makes the adapter draw it from its current
		// data.
		View row = list.getAdapter().getView(position, null, list);
		return ((ViewWrapper) row.getTag()).getIcon().getVisibility() == View.VISIBLE;
	}

	@Test
	public void run() throws InterruptedException {
		MyActivity main = start();
		ActionBar bar = main.getActionBar();
		for (int i = 0; i < bar.getTabCount(); i++)
			System.out.println((bar.getSelectedNavigationIndex() == i ? "[tab] " : " tab  ") + bar.getTabAt(i).getText());
		ListView list = list(main);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			System.out.println("  " + list.getAdapter().getItem(i) + (markShown(list, i) ? "  (audio downloaded)" : ""));
	}
}
