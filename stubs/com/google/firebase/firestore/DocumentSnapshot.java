// Stand-in for Cloud Firestore's DocumentSnapshot: a local replacement, not the real library.
// Fields are the top-level keys of the document's JSON.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public boolean contains(String field) {
        return data.containsKey(field);
    }

    public Object get(String field) {
        return data.get(field);
    }
}
