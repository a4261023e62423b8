/*
 * Brings the locally stored questions up to a version published in Firebase Remote Config. After a
 * fetch, for a signed-in user, questions_version is compared with the last version applied. If it
 * is higher, the whole Firestore questions collection is read and written into Realm, and the new
 * version is saved to SharedPreferences. loadVersions should run first, because it opens the
 * preferences and reads the stored versions. Without it the stored version counts as 0 and nothing
 * is saved.
 */
package com.solraria.trafficlaws.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.realm.Realm;

public final class DataUpdateProvider {
    static final String TAG = "AppDataUpdateProvider";
    private static final String COLLECTION_QUESTIONS = "questions";
    private static final String VERSION_KEY_QUESTIONS = "questions_version";
    private static final String PREFS_FILE_VERSIONS = "data_settings";
    private static final String PREFS_KEY_QUESTIONS_VERSION = "questions_version";
    private static final String PREFS_KEY_EXAMS_VERSION = "exams_version";

    private FirebaseAuth auth;
    private final FirebaseFirestore firestore;

    private long questionsVersion;
    /**
     * Only loaded and written back unchanged; nothing here advances it.
     */
    private long examsVersion;
    private SharedPreferences prefs;

    public DataUpdateProvider() {
        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
    }

    public final void onRemoteConfigFetched(FirebaseRemoteConfig remoteConfig) {
        // Without a signed-in user no version check or download happens.
        if (auth.getCurrentUser() == null) {
            return;
        }
        long newQuestionsVersion = remoteConfig.getValue(VERSION_KEY_QUESTIONS).asLong();
        updateQuestionsIfNewer(newQuestionsVersion);
    }

    private final void updateQuestionsIfNewer(final long newVersion) {
        // Only a strictly higher version starts a download.
        if (newVersion <= questionsVersion) {
            return;
        }
        Log.d(TAG, "Need update hint data from " + questionsVersion + " to " + newVersion);
        firestore
            .collection(COLLECTION_QUESTIONS)
            .get()
            .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                @Override
                public void onSuccess(QuerySnapshot snapshot) {
                    if (snapshot != null && !snapshot.isEmpty()) {
                        // try-with-resources closes the Realm instance opened for this write.
                        try (Realm realm = Realm.getDefaultInstance()) {
                            realm.executeTransaction(new QuestionWriteTransaction(snapshot));
                        }
                    } else {
                        Log.d(TAG, "No such any questions to update");
                    }
                    // The version advances even when the collection was empty. A failed read goes
                    // to LogFailureListener instead and leaves the version as it was, so a later
                    // fetch with the same version tries again.
                    questionsVersion = newVersion;
                    saveVersions();
                }
            })
            .addOnFailureListener(LogFailureListener.INSTANCE);
    }

    private final void saveVersions() {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(PREFS_KEY_QUESTIONS_VERSION, questionsVersion);
            editor.putLong(PREFS_KEY_EXAMS_VERSION, examsVersion);
            // apply writes the preferences in the background without blocking the caller.
            editor.apply();
        }
    }

    public final void loadVersions(Context context) {
        prefs = context.getSharedPreferences(PREFS_FILE_VERSIONS, Context.MODE_PRIVATE);
        if (prefs != null) {
            questionsVersion = prefs.getLong(PREFS_KEY_QUESTIONS_VERSION, 0L);
            examsVersion = prefs.getLong(PREFS_KEY_EXAMS_VERSION, 0L);
        }
    }
}
