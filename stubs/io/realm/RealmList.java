// Stand-in for Realm's RealmList: an in-memory replacement, not the real library.
// A plain list held by a model field; a transaction that fails restores its contents.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {
    public RealmList() {
    }

    /** A sorted copy, ascending by the named field of the elements. */
    public RealmResults<E> sort(String fieldName) {
        // Sorts any list, while Realm throws for unmanaged ones.
        return Realm.sorted(null, isEmpty() ? null : get(0).getClass(), this, fieldName);
    }
}
