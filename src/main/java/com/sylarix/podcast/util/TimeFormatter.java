/*
 * Formats playback times and RSS durations as minutes and seconds.
 */
package com.sylarix.podcast.util;

import android.util.Log;

public class TimeFormatter {

    public static String formatMillis(Long milli) {
        Long seconds, minutes;
        Log.e("TAG", "milliSecondsToTimer: updating");
        seconds = milli / 1000;
        minutes = (seconds / 60);
        seconds = seconds % 60;
        return String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
    }

    public static String formatDuration(String duration) {
        if (duration.isEmpty() || duration.contains(":")) {
            return duration;
        }
        int seconds = Integer.parseInt(duration);

        // Bare seconds become minutes:seconds with minutes uncapped: "3725" gives "62:05"; text
        // containing a colon, or empty text, is returned unchanged.
        return (seconds / 60) + ":" + String.format("%02d", seconds % 60);
    }
}
