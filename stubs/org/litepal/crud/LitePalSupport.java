// Replacement for LitePal's LitePalSupport (org.litepal.android:core): the base of a model whose
// fields are kept as one row of its table (see LitePalDb).
package org.litepal.crud;

public class LitePalSupport {
    /** The row id; 0 until the model is saved. */
    transient long baseObjId;

    /** Inserts the model, or updates its row once it has one. */
    public boolean save() {
        return LitePalDb.save(this);
    }

    /**
     * Without conditions the same as save(). With conditions ("name=?", value...) the rows that
     * match take this model's values; when none matches, the model is inserted.
     */
    public boolean saveOrUpdate(String... conditions) {
        return LitePalDb.saveOrUpdate(this, conditions);
    }
}
