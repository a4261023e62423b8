/*
 * Loads road signs from the pipe-separated signs asset into TrafficSign objects and keeps the list
 * in a static cache. The first call parses the file, and later calls return the same list without
 * reading it again. The method is synchronized, so a second caller waits while the first one
 * loads.
 */
package com.solraria.trafficlaws.importer;

import android.content.Context;

import com.solraria.trafficlaws.exam.TrafficSign;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public final class SignRepository {
    public static final SignRepository INSTANCE = new SignRepository();

    /**
     * Shared by all callers, and loadSigns returns this list itself, so a change made by one
     * caller shows to every later caller.
     */
    private static ArrayList<TrafficSign> cachedSigns;

    private SignRepository() {
    }

    public final synchronized List<TrafficSign> loadSigns(Context context) {
        if (cachedSigns != null) {
            return cachedSigns;
        }
        cachedSigns = new ArrayList<>();
        Reader inStream = null;
        try {
            inStream = new InputStreamReader(context.getAssets().open("data/signs.csv"), StandardCharsets.UTF_8);
            CSVFormat csvFormat = CSVFormat.newFormat('|').withSkipHeaderRecord();
            for (CSVRecord record : new CSVParser(inStream, csvFormat)) {
                String str = record.get(0);
                // A non-numeric or empty section becomes 0; for example, "4" gives section 4.
                Integer num = kotlin.text.StringsKt.toIntOrNull(str);
                int section = num != null ? num.intValue() : 0;
                String str2 = record.get(1);
                // These guards keep every TrafficSign string non-null; with this format an empty
                // field already arrives as "".
                if (str2 == null) {
                    str2 = "";
                }
                String no = str2;

                String str4 = record.get(2);
                if (str4 == null) {
                    str4 = "";
                }
                String title = str4;

                String str6 = record.get(3);
                if (str6 == null) {
                    str6 = "";
                }
                String description = str6;

                String str8 = record.get(4);
                if (str8 == null) {
                    str8 = "";
                }
                // An empty image column gives "", for which TrafficSign.loadImage returns null.
                cachedSigns.add(new TrafficSign(section, no, title, description, str8));
            }
            return cachedSigns;
        } catch (IOException e) {
            throw sneakyThrow(e);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Rethrows the original exception unchanged through an erased cast, so loadSigns needs no
        // throws clause.
        throw (T) thrown;
    }
}
