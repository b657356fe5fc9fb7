// Stand-in for Realm's io.realm.Realm: an in-memory store shared by the whole process, so the app's
// code runs on the JVM; not the real library. Every instance from getDefaultInstance() sees the same
// tables (one list per model class, in insertion order). Objects are stored by reference, so a
// field changed on a found object is what later queries see. Single-threaded use is assumed, as on
// the Android main thread.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class Realm {

    /** The store: model class -> its objects, in insertion order. Shared by every instance. */
    private static final Map<Class<?>, List<RealmObject>> TABLES = new LinkedHashMap<>();
    /** One write transaction at a time for the whole process (Realm allows one per file). */
    private static boolean inTransaction;

    private Realm() {
    }

    /**
     * Gives a fresh instance with no Realm.init(Context) needed first, still usable after close();
     * Realm throws IllegalStateException in both cases.
     */
    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /** Ends this instance's use; the in-memory store holds no file or native handle to release. */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changes cannot be committed outside a write transaction.");
        }
        inTransaction = false;
    }

    /**
     * Creates an object of the class, sets its @PrimaryKey field to the given value and adds it to
     * the store. Throws IllegalArgumentException when the class has no @PrimaryKey field, the value
     * does not fit the field, or an object with that key already exists (the real Realm throws its
     * RealmPrimaryKeyConstraintException, also unchecked, for the last case).
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        requireTransaction();
        Field key = primaryKeyField(clazz);
        Object value = convert(key, primaryKeyValue);
        for (RealmObject existing : table(clazz)) {
            if (Objects.equals(read(existing, key), value)) {
                throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue
                        + " (" + clazz.getSimpleName() + "." + key.getName() + ")");
            }
        }
        E object;
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
            key.set(object, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
        table(clazz).add(object);
        return object;
    }

    /** Deletes every object of every class. */
    public void deleteAll() {
        requireTransaction();
        // Objects found earlier keep their field values here, whereas Realm invalidates them and
        // throws IllegalStateException on access.
        TABLES.clear();
    }

    // ---- store internals, used by RealmQuery, RealmResults and RealmObject ----

    static void requireTransaction() {
        // A field set directly on a stored object is not checked here, whereas Realm throws
        // IllegalStateException for such a write outside a transaction.
        if (!inTransaction) {
            throw new IllegalStateException(
                    "Cannot modify managed objects outside of a write transaction.");
        }
    }

    static List<RealmObject> table(Class<?> clazz) {
        return TABLES.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    /** Removes exactly this object (by identity); false if it was not in the store. */
    static boolean remove(RealmObject object) {
        List<RealmObject> rows = TABLES.get(object.getClass());
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) == object) {
                    rows.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

    /** The persisted field with this exact Java name, in the class or a superclass. */
    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    f.setAccessible(true);
                    return f;
                }
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    static Object read(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has no primary key defined");
    }

    /** Fits a key value to the key field's type (e.g. a Long into an int field). */
    private static Object convert(Field field, Object value) {
        Class<?> type = field.getType();
        if (value == null) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("Primary key field '" + field.getName() + "' cannot be null");
            }
            return null;
        }
        if (value instanceof Number && RealmQuery.isIntegral(type)) {
            long n = ((Number) value).longValue();
            if (type == int.class || type == Integer.class) return (int) n;
            if (type == long.class || type == Long.class) return n;
            if (type == short.class || type == Short.class) return (short) n;
            return (byte) n;
        }
        if (value instanceof String && type == String.class) {
            return value;
        }
        throw new IllegalArgumentException("Primary key value " + value + " does not fit field '"
                + field.getName() + "' of type " + type.getSimpleName());
    }
}
