// Replacement for LitePal's FluentQuery (org.litepal.android:core): a where/order query over a
// model's table.
package org.litepal;

import java.util.List;
import java.util.concurrent.Callable;

import org.litepal.crud.LitePalDb;
import org.litepal.crud.async.FindMultiExecutor;

/**
 * Only where, order and the finds exist here; LitePal's FluentQuery also has select, limit, offset
 * and count.
 */
public class FluentQuery {
    String[] conditions;
    String order;

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        this.order = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePalDb.find(modelClass, conditions, order, null);
    }

    /** The first matching row, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = LitePalDb.find(modelClass, conditions, order, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T> FindMultiExecutor<T> findAsync(final Class<T> modelClass) {
        return new FindMultiExecutor<>(new Callable<List<T>>() {
            @Override
            public List<T> call() {
                return find(modelClass);
            }
        });
    }
}
