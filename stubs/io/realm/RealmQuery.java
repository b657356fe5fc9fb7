// Stand-in for Realm's io.realm.RealmQuery: a list of equality conditions (ANDed) plus an optional
// distinct, evaluated against the in-memory store of io.realm.Realm; not the real library. Field
// names are the model's Java field names.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();
    private List<Field> distinctFields;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value, String.class);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value, Integer.class);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value, Boolean.class);
    }

    /**
     * Keeps one object per combination of values of the named fields: the first one in insertion
     * order. Applied after the equalTo conditions.
     */
    public RealmQuery<E> distinct(String firstFieldName, String... remainingFieldNames) {
        distinctFields = new ArrayList<>();
        distinctFields.add(Realm.field(clazz, firstFieldName));
        for (String name : remainingFieldNames) {
            distinctFields.add(Realm.field(clazz, name));
        }
        return this;
    }

    /**
     * Largest value of a numeric field among the matching objects: a Long for integer fields, a
     * Double for floating-point fields, and null when nothing matches (as Realm does).
     */
    public Number max(String fieldName) {
        Field field = Realm.field(clazz, fieldName);
        boolean integral = isIntegral(field.getType());
        if (!integral && !isFloating(field.getType())) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a number field");
        }
        Number best = null;
        for (E object : evaluate()) {
            Number n = (Number) Realm.read(object, field);
            if (n != null && (best == null || n.doubleValue() > best.doubleValue())) {
                best = n;
            }
        }
        if (best == null) {
            return null;
        }
        return integral ? (Number) best.longValue() : (Number) best.doubleValue();
    }

    /** A live result: it runs this query again each time it is read. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    /** The first matching object in insertion order, or null. */
    public E findFirst() {
        List<E> all = evaluate();
        return all.isEmpty() ? null : all.get(0);
    }

    /** Runs the query over the current store contents. */
    List<E> evaluate() {
        List<E> out = new ArrayList<>();
        Set<List<Object>> seen = distinctFields == null ? null : new HashSet<>();
        for (RealmObject row : Realm.table(clazz)) {
            if (!matches(row)) {
                continue;
            }
            if (seen != null) {
                List<Object> combination = new ArrayList<>();
                for (Field f : distinctFields) {
                    combination.add(Realm.read(row, f));
                }
                if (!seen.add(combination)) {
                    continue;
                }
            }
            out.add(clazz.cast(row));
        }
        return out;
    }

    private boolean matches(RealmObject row) {
        for (int i = 0; i < fields.size(); i++) {
            Object actual = Realm.read(row, fields.get(i));
            Object wanted = values.get(i);
            if (actual instanceof Number && wanted instanceof Number) {
                if (((Number) actual).longValue() != ((Number) wanted).longValue()) {
                    return false;
                }
            } else if (!Objects.equals(actual, wanted)) {
                return false;
            }
        }
        return true;
    }

    /** Like Realm, rejects unknown fields and a value type that does not fit the field type. */
    private RealmQuery<E> condition(String fieldName, Object value, Class<?> valueType) {
        Field field = Realm.field(clazz, fieldName);
        Class<?> type = field.getType();
        boolean fits = valueType == String.class ? type == String.class
                : valueType == Boolean.class ? (type == boolean.class || type == Boolean.class)
                : isIntegral(type);
        if (!fits) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch, field is "
                    + type.getSimpleName() + ", value is " + valueType.getSimpleName());
        }
        fields.add(field);
        values.add(value);
        return this;
    }

    static boolean isIntegral(Class<?> type) {
        return Arrays.asList(int.class, Integer.class, long.class, Long.class,
                short.class, Short.class, byte.class, Byte.class).contains(type);
    }

    private static boolean isFloating(Class<?> type) {
        return Arrays.asList(double.class, Double.class, float.class, Float.class).contains(type);
    }
}
