// Stand-in for Realm's io.realm.RealmResults: a read-only List that is "live" like Realm's — every
// read runs its query again over the in-memory store of io.realm.Realm, so objects deleted (or
// added, or changed so they no longer match) after findAll() are reflected; not the real library.
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.evaluate().get(index);
    }

    @Override
    public int size() {
        return query.evaluate().size();
    }

    /** Iterates over a snapshot taken when iteration starts, so deleting while iterating is safe. */
    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(query.evaluate()).iterator();
    }

    /** Deletes every object currently in these results; true if there was anything to delete. */
    public boolean deleteAllFromRealm() {
        Realm.requireTransaction();
        List<E> rows = query.evaluate();
        for (E row : rows) {
            Realm.remove(row);
        }
        return !rows.isEmpty();
    }
}
