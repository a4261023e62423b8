// Stand-in for Cloud Firestore: a local replacement, not the real library.
// A collection's documents are the files <dir>/<collection>/<documentId>.json, where <dir> is named
// by the system property firebase.firestore.dir; without it, or without that folder, a collection
// is empty.
package com.google.firebase.firestore;

public class FirebaseFirestore {
    /** System property naming the folder that holds one sub-folder of JSON files per collection. */
    public static final String DIR_PROPERTY = "firebase.firestore.dir";
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    /**
     * Works without an initialized FirebaseApp, while Firestore's getInstance throws
     * IllegalStateException without one.
     */
    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
