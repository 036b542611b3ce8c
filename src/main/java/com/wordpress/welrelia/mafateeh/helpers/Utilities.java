/*
 * Converts between a player position in milliseconds and a 0 to 100 progress value, truncating
 * with integer arithmetic.
 */
package com.wordpress.welrelia.mafateeh.helpers;

/** Converts between the player's position in ms and the seek bar's 0..100. */
public class Utilities {

	/** For example 30000 of 120000 ms gives 25. A total of 0 gives 0. */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		if (totalDuration <= 0)
			return 0;
		return (int) (currentDuration * 100 / totalDuration);
	}

	/** For example 25 of 120000 ms gives 30000. */
	public int progressToTimer(int progress, int totalDuration) {
		// The long cast keeps progress times total from overflowing int before the division by
		// 100.
		return (int) ((long) progress * totalDuration / 100);
	}
}
