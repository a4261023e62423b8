/*
 * Applies each document of a Firestore query result to local Question data through
 * Question.Companion.updateFromSnapshot, all inside one Realm transaction. An exception thrown
 * partway through therefore cancels the whole batch.
 */
package com.solraria.trafficlaws.sync;

import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.solraria.trafficlaws.exam.Question;

import io.realm.Realm;

final class QuestionWriteTransaction implements Realm.Transaction {
    private final QuerySnapshot snapshot;

    QuestionWriteTransaction(QuerySnapshot snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    public final void execute(Realm trans) {
        for (QueryDocumentSnapshot document : snapshot) {
            Question.Companion.updateFromSnapshot(trans, document);
        }
    }
}
