package com.weldelin.vansalessudan.Realm;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import io.realm.Realm;

/**
 * Hands every screen the same Realm instance. The fragment or activity passed in is not used; it
 * only mirrors the call sites ({@code RealmController.with(this).getRealm()}).
 */
public class RealmController {

    /**
     * Created on first use and kept for the life of the process. Nothing here closes its Realm.
     */
    private static RealmController instance;

    private final Realm realm;

    private RealmController() {
        // A Realm instance is bound to the thread that opened it. Every screen using this shared
        // one must stay on that thread.
        realm = Realm.getDefaultInstance();
    }

    public static RealmController with(Fragment fragment) {
        return get();
    }

    public static RealmController with(Activity activity) {
        return get();
    }

    /**
     * synchronized, so two first calls cannot build two controllers.
     */
    private static synchronized RealmController get() {
        if (instance == null) {
            instance = new RealmController();
        }
        return instance;
    }

    public Realm getRealm() {
        return realm;
    }
}
