// Stand-in for Realm's RealmResults: an in-memory replacement, not the real library.
// A list of the stored (live) objects a query found.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Add and remove work on these lists, while Realm's results throw UnsupportedOperationException
 * for them.
 */
public class RealmResults<E> extends ArrayList<E> implements OrderedRealmCollection<E> {
    private final Realm realm;
    private final Class<?> clazz;

    RealmResults(Realm realm, Class<?> clazz, Collection<E> items) {
        super(items);
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Sets the named field to value on every object; needs a write transaction. */
    public void setValue(String fieldName, Object value) {
        if (realm != null) {
            realm.checkWrite();
        }
        if (clazz != null) {
            Field field = Realm.field(clazz, fieldName);
            for (E object : this) {
                Realm.set(field, object, value);
            }
        }
    }

    public RealmResults<E> sort(String fieldName) {
        return Realm.sorted(realm, clazz, this, fieldName);
    }
}
