/*
 * Reads tips.json with Gson and turns it into a flat list of TipModel in which a header entry with
 * type 0 and the type's title comes before each run of tips of one type. The list is built once,
 * kept in a static cache and returned on later calls, and synchronized keeps concurrent first
 * calls from building it twice.
 */
package com.solraria.trafficlaws.importer;

import android.content.Context;

import com.google.gson.Gson;
import com.solraria.drivingtestmotorcycle.R;
import com.solraria.trafficlaws.exam.TipModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class TipRepository {
    public static final TipRepository INSTANCE = new TipRepository();

    private static ArrayList<TipModel> cachedTips;

    private TipRepository() {
    }

    public final synchronized List<TipModel> loadTips(Context context) {
        if (cachedTips != null) {
            return cachedTips;
        }
        cachedTips = new ArrayList<>();
        Reader inStream = null;
        try {
            inStream = new InputStreamReader(context.getAssets().open("data/tips.json"), StandardCharsets.UTF_8);
            TipJson[] jsonTips = new Gson().fromJson(inStream, TipJson[].class);
            // Titles are indexed by tip type, so a type of n uses the title at position n.
            String[] typeTitles = context.getResources().getStringArray(R.array.question_type_name_array);
            // Starting at 0 means tips of type 0 at the start of the file get no header.
            int lastType = 0;
            for (TipJson tip : jsonTips) {
                int typeId = tip.getType();
                // A header entry starts each new tip type
                if (lastType != typeId && typeId < typeTitles.length) {
                    lastType = typeId;
                    cachedTips.add(new TipModel(0, typeTitles[typeId]));
                }
                // Every tip is added after any header, keeping the file's order.
                cachedTips.add(new TipModel(typeId, tip.getTip()));
            }
            return cachedTips;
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
        throw (T) thrown;
    }
}
