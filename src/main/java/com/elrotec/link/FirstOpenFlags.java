/*
 * Persists a single flag recording whether the app was first opened through a link after install.
 * The flag lives in a store named "OdinLinkSDK" at version 2, which is opened on first use.
 */
package com.elrotec.link;

public class FirstOpenFlags {

    private final static String KEY_APP_FIRST_OPEN_BY_LINK_AFTER_INSTALL = "KEY_APP_FIRST_OPEN_BY_LINK_AFTER_INSTALL";

    public static PersistentStore store;

    /**
     * Both accessors call this while holding the class lock, so the store is created only once.
     * OdinLink.getContext() must be non-null by then.
     */
    public static void ensureStore() {

        if (store == null) {

            store = new PersistentStore(OdinLink.getContext());

            store.openStore("OdinLinkSDK", 2);
        }
    }

    public synchronized static void setFirstOpenByLink(boolean value) {

        ensureStore();

        store.putBoolean(KEY_APP_FIRST_OPEN_BY_LINK_AFTER_INSTALL, value);
    }

    public synchronized static boolean isFirstOpenByLink() {

        ensureStore();

        return store.getBoolean(KEY_APP_FIRST_OPEN_BY_LINK_AFTER_INSTALL);
    }
}
