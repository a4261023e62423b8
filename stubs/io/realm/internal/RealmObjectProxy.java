// Stand-in for Realm's generated-proxy interface: an in-memory replacement, not the real library.
// No class implements it here (the in-memory store keeps the model objects themselves).
package io.realm.internal;

import io.realm.RealmModel;

public interface RealmObjectProxy extends RealmModel {
    void realm$injectObjectContext();
}
