// Stand-in for Realm's RealmQuery: an in-memory replacement, not the real library.
// Conditions on fields found by name (an unknown field is refused with IllegalArgumentException),
// all joined by AND, evaluated over the store when a find method runs.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private String sortField;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        Field field = Realm.field(clazz, fieldName);
        conditions.add(object -> test.test(Realm.get(field, object)));
        return this;
    }

    private static boolean same(Object value, Integer expected) {
        return value instanceof Number && expected != null ? ((Number) value).longValue() == expected : value == expected;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return add(fieldName, v -> !same(v, value));
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return add(fieldName, v -> ((Number) v).longValue() > value);
    }

    /**
     * An empty array matches nothing here, while Realm refuses an empty one with
     * IllegalArgumentException.
     */
    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return add(fieldName, v -> {
            for (Integer value : values) {
                if (same(v, value)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        Realm.field(clazz, fieldName);
        sortField = fieldName;
        return this;
    }

    /**
     * Returns a fixed list of what matches now, while Realm's results update themselves when later
     * commits change the data.
     */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        synchronized (realm.store) {
            for (Object object : realm.table(clazz)) {
                if (conditions.stream().allMatch(condition -> condition.test(object))) {
                    found.add(clazz.cast(object));
                }
            }
        }
        return sortField == null ? new RealmResults<>(realm, clazz, found) : Realm.sorted(realm, clazz, found, sortField);
    }

    /** Runs at once: the results come back already loaded. */
    public RealmResults<E> findAllAsync() {
        return findAll();
    }

    public E findFirst() {
        RealmResults<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }
}
