// Stand-in for Cloud Firestore's CollectionReference: a local replacement, not the real library.
// get() reads the collection's JSON files (see FirebaseFirestore) in file-name order. JSON
// integers come back as Long and other numbers as Double, as Firestore gives them.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    /**
     * Returns a task that is already finished with its result or error, whereas Firestore's get()
     * completes later, after reaching the server or cache.
     */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        String dir = System.getProperty(FirebaseFirestore.DIR_PROPERTY);
        File[] files = dir == null ? null : new File(dir, path).listFiles((folder, name) -> name.endsWith(".json"));
        if (files != null) {
            Arrays.sort(files);
            try {
                for (File file : files) {
                    try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
                        String id = file.getName().substring(0, file.getName().length() - ".json".length());
                        documents.add(new QueryDocumentSnapshot(id, (Map<String, Object>) value(JsonParser.parseReader(reader))));
                    }
                }
            } catch (Exception e) {
                // One unreadable file fails the whole get, with no partial snapshot.
                return Tasks.forException(e);
            }
        }
        return Tasks.forResult(new QuerySnapshot(documents));
    }

    private static Object value(JsonElement element) {
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), value(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            element.getAsJsonArray().forEach(item -> list.add(value(item)));
            return list;
        }
        if (element.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            String number = primitive.getAsString();
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : Double.valueOf(number);
        }
        return primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.getAsString();
    }
}
