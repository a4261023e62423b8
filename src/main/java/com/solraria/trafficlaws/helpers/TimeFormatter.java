/*
 * Formats a millisecond duration as zero-padded "MM:SS" text using a stateless singleton.
 */
package com.solraria.trafficlaws.helpers;

import java.util.Locale;

public final class TimeFormatter {
    public static final TimeFormatter INSTANCE = new TimeFormatter();

    public final String formatDuration(long timeSpanMillis) {
        // Drops partial seconds and does not cap minutes: 61999 ms gives "01:01", and 3600000 ms
        // gives "60:00".
        int totalSeconds = (int) (timeSpanMillis / 1000);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    private TimeFormatter() {
    }
}
