// Stand-in for Realm's Realm: an in-memory replacement, not the real library.
// One store per configuration name, shared by every instance and thread. Stored objects are the
// model objects themselves (live), fields are reached by name through reflection, and a
// transaction whose body throws is rolled back from a snapshot taken before it ran.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

public class Realm implements Closeable {
    public interface Transaction {
        void execute(Realm realm);
    }

    static final class Store {
        final Map<Class<?>, List<Object>> tables = new HashMap<>();
        Thread writer;
    }

    private static final Map<String, Store> STORES = new HashMap<>();
    // Adapters over stored objects, told on the main thread after each commit, as Realm's live
    // collections tell theirs.
    static final Set<RealmBaseAdapter<?>> ADAPTERS = Collections.newSetFromMap(new WeakHashMap<>());
    private static RealmConfiguration defaultConfiguration;

    final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    /**
     * Does nothing here. Realm's init also sets a default configuration, so getDefaultInstance
     * works there without setDefaultConfiguration, but here it throws.
     */
    public static void init(Context context) {
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Each call makes a new instance, while Realm hands back one reference-counted instance per
     * thread for each configuration.
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) and setDefaultConfiguration first.");
        }
        return new Realm(STORES.computeIfAbsent(defaultConfiguration.name, name -> new Store()));
    }

    @Override
    public void close() {
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            Map<Class<?>, List<Object>> tables = new HashMap<>();
            Map<Object, Object[]> values = new IdentityHashMap<>();
            Map<List<Object>, List<Object>> lists = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<Object>> table : store.tables.entrySet()) {
                tables.put(table.getKey(), new ArrayList<>(table.getValue()));
                for (Object object : table.getValue()) {
                    List<Field> fields = fields(object.getClass());
                    Object[] saved = new Object[fields.size()];
                    for (int i = 0; i < saved.length; i++) {
                        saved[i] = get(fields.get(i), object);
                        if (saved[i] instanceof List) {
                            lists.put((List<Object>) saved[i], new ArrayList<>((List<Object>) saved[i]));
                        }
                    }
                    values.put(object, saved);
                }
            }
            store.writer = Thread.currentThread();
            try {
                transaction.execute(this);
                new Handler(Looper.getMainLooper()).post(Realm::notifyAdapters);
            } catch (RuntimeException | Error thrown) {
                store.tables.clear();
                store.tables.putAll(tables);
                for (Map.Entry<Object, Object[]> entry : values.entrySet()) {
                    List<Field> fields = fields(entry.getKey().getClass());
                    for (int i = 0; i < fields.size(); i++) {
                        set(fields.get(i), entry.getKey(), entry.getValue()[i]);
                    }
                }
                for (Map.Entry<List<Object>, List<Object>> list : lists.entrySet()) {
                    list.getKey().clear();
                    list.getKey().addAll(list.getValue());
                }
                throw thrown;
            } finally {
                store.writer = null;
            }
        }
    }

    private static void notifyAdapters() {
        List<RealmBaseAdapter<?>> adapters;
        synchronized (ADAPTERS) {
            adapters = new ArrayList<>(ADAPTERS);
        }
        for (RealmBaseAdapter<?> adapter : adapters) {
            adapter.notifyDataSetChanged();
        }
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkWrite();
        E object;
        try {
            object = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
        set(primaryKey(clazz), object, primaryKeyValue);
        add(object);
        return object;
    }

    /**
     * The given objects themselves are stored and stay live. Realm's insert copies them, so there
     * later changes to the passed objects do not reach the stored data.
     */
    public void insert(Collection<? extends RealmModel> objects) {
        checkWrite();
        for (RealmModel object : objects) {
            add(object);
        }
    }

    /**
     * Objects already found stay in earlier results and keep their values, while in Realm they
     * become invalid and live results drop them.
     */
    public void deleteAll() {
        checkWrite();
        store.tables.clear();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    void checkWrite() {
        if (store.writer != Thread.currentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    List<Object> table(Class<?> clazz) {
        return store.tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private void add(Object object) {
        Field key = primaryKey(object.getClass());
        List<Object> table = table(object.getClass());
        if (key != null) {
            for (Object stored : table) {
                if (Objects.equals(get(key, stored), get(key, object))) {
                    throw new IllegalArgumentException("Primary key value already exists: " + get(key, object));
                }
            }
        }
        table.add(object);
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /** The stored fields of a model class: its own non-static fields and those of its model superclasses. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The field of that name, refused with IllegalArgumentException when the class has none. */
    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in class " + clazz.getSimpleName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A sorted copy of items, ascending by the named field. */
    static <E> RealmResults<E> sorted(Realm realm, Class<?> clazz, Collection<E> items, String fieldName) {
        RealmResults<E> results = new RealmResults<>(realm, clazz, items);
        if (clazz != null) {
            Field field = field(clazz, fieldName);
            results.sort((a, b) -> ((Comparable<Object>) get(field, a)).compareTo(get(field, b)));
        }
        return results;
    }
}
