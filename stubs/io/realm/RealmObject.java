// Stand-in for Realm's io.realm.RealmObject: base class of the stored model classes; an object is
// "managed" while it sits in the in-memory store of io.realm.Realm. Not the real library.
package io.realm;

public abstract class RealmObject {

    /**
     * Removes this object from the store. Like Realm, it must be called inside a write transaction
     * and only on an object that is in the store (IllegalStateException otherwise). Results read
     * afterwards no longer contain it; the Java object itself keeps its field values.
     */
    public final void deleteFromRealm() {
        Realm.requireTransaction();
        if (!Realm.remove(this)) {
            throw new IllegalStateException(
                    "Object is not managed by Realm or has already been deleted: " + getClass().getName());
        }
    }
}
