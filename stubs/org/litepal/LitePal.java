// Replacement for LitePal (org.litepal.android:core): entry point of the small SQLite ORM in
// org.litepal.crud.LitePalDb.
package org.litepal;

import org.litepal.crud.LitePalDb;

public class LitePal {

    /** conditions: a where clause with "?" placeholders, then its values. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePalDb.deleteAll(modelClass, conditions);
    }
}
