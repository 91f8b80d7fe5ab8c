// Replacement for LitePal's storage (org.litepal.android:core): one SQLite table per model class,
// named after it, with an "id" key and one column per field (strings, numbers, booleans), read and
// written through reflection. Tables and new columns are created on first use.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class LitePalDb {
    private static SQLiteDatabase database;
    private static final Set<Class<?>> ready = new HashSet<>();

    private LitePalDb() {
    }

    /**
     * The context is the running application, found through ActivityThread by reflection, and the
     * file is always litepal.db; LitePal instead takes the context from LitePal.initialize and the
     * name from litepal.xml.
     */
    private static synchronized SQLiteDatabase db(Class<?> model) {
        if (database == null) {
            Context context;
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("no application to keep the database in", e);
            }
            database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        // Each class gets its table the first time it is used here and afterwards only gains
        // columns, while LitePal builds tables for the classes listed in litepal.xml and upgrades
        // them by its version number.
        if (ready.add(model)) {
            String table = table(model);
            database.execSQL("create table if not exists " + table + " (id integer primary key autoincrement)");
            Set<String> existing = new HashSet<>();
            try (Cursor c = database.rawQuery("pragma table_info(" + table + ")", null)) {
                while (c.moveToNext()) existing.add(c.getString(1).toLowerCase(Locale.ROOT));
            }
            for (Field f : columns(model)) {
                if (!existing.contains(f.getName().toLowerCase(Locale.ROOT))) {
                    database.execSQL("alter table " + table + " add column " + f.getName() + " " + sqlType(f.getType()));
                }
            }
        }
        return database;
    }

    private static String table(Class<?> model) {
        return model.getSimpleName().toLowerCase(Locale.ROOT);
    }

    private static String sqlType(Class<?> t) {
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "real";
        if (t == String.class || t == char.class || t == Character.class) return "text";
        return "integer";
    }

    /**
     * Fields of other types, such as dates, byte arrays and linked models, are left out of the
     * table here, though LitePal stores them.
     */
    private static boolean supported(Class<?> t) {
        return t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t)
                || t == Boolean.class || t == Character.class;
    }

    private static List<Field> columns(Class<?> model) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = model; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || !supported(f.getType()) || f.getName().equalsIgnoreCase("id")) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static ContentValues values(Object model) {
        ContentValues v = new ContentValues();
        try {
            for (Field f : columns(model.getClass())) {
                Object value = f.get(model);
                if (value == null) v.putNull(f.getName());
                else if (value instanceof Boolean) v.put(f.getName(), (Boolean) value ? 1 : 0);
                else if (value instanceof Character) v.put(f.getName(), value.toString());
                else if (value instanceof String) v.put(f.getName(), (String) value);
                else if (value instanceof Double || value instanceof Float) v.put(f.getName(), ((Number) value).doubleValue());
                else v.put(f.getName(), ((Number) value).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return v;
    }

    private static void setId(LitePalSupport model, long id) {
        model.baseObjId = id;
        for (Class<?> c = model.getClass(); c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!f.getName().equalsIgnoreCase("id") || Modifier.isStatic(f.getModifiers())) continue;
                try {
                    f.setAccessible(true);
                    if (f.getType() == long.class || f.getType() == Long.class) f.set(model, id);
                    else if (f.getType() == int.class || f.getType() == Integer.class) f.set(model, (int) id);
                } catch (IllegalAccessException ignored) {
                    // A final id keeps its value.
                }
                return;
            }
        }
    }

    private static void read(Cursor c, Object model) throws IllegalAccessException {
        for (Field f : columns(model.getClass())) {
            int i = c.getColumnIndex(f.getName());
            if (i < 0) continue;
            Class<?> t = f.getType();
            if (c.isNull(i)) {
                if (!t.isPrimitive()) f.set(model, null);
            } else if (t == String.class) f.set(model, c.getString(i));
            else if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
            else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
            else if (t == short.class || t == Short.class) f.set(model, c.getShort(i));
            else if (t == byte.class || t == Byte.class) f.set(model, (byte) c.getInt(i));
            else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(i) != 0);
            else if (t == float.class || t == Float.class) f.set(model, c.getFloat(i));
            else if (t == double.class || t == Double.class) f.set(model, c.getDouble(i));
            else if (t == char.class || t == Character.class) f.set(model, c.getString(i).charAt(0));
        }
    }

    private static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    static synchronized boolean save(LitePalSupport model) {
        SQLiteDatabase db = db(model.getClass());
        ContentValues v = values(model);
        if (model.baseObjId > 0 && db.update(table(model.getClass()), v, "id=?",
                new String[]{String.valueOf(model.baseObjId)}) > 0) return true;
        long id = db.insert(table(model.getClass()), null, v);
        if (id == -1) return false;
        setId(model, id);
        return true;
    }

    static synchronized boolean saveOrUpdate(LitePalSupport model, String[] conditions) {
        if (where(conditions) == null) return save(model);
        SQLiteDatabase db = db(model.getClass());
        String table = table(model.getClass());
        long first = 0;
        try (Cursor c = db.query(table, new String[]{"id"}, where(conditions), args(conditions), null, null, "id", "1")) {
            if (c.moveToFirst()) first = c.getLong(0);
        }
        if (first == 0) return save(model);
        db.update(table, values(model), where(conditions), args(conditions));
        setId(model, first);
        return true;
    }

    /** Deletes the rows matching the conditions (all rows without conditions). */
    public static synchronized int deleteAll(Class<?> model, String... conditions) {
        return db(model).delete(table(model), where(conditions), args(conditions));
    }

    /** The rows matching the conditions, ordered by order ("time desc"), at most limit (null: all). */
    public static synchronized <T> List<T> find(Class<T> model, String[] conditions, String order, String limit) {
        List<T> rows = new ArrayList<>();
        try (Cursor c = db(model).query(table(model), null, where(conditions), args(conditions), null, null, order, limit)) {
            while (c.moveToNext()) {
                T row = model.getDeclaredConstructor().newInstance();
                read(c, row);
                if (row instanceof LitePalSupport) setId((LitePalSupport) row, c.getLong(c.getColumnIndex("id")));
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read a row of " + model.getName(), e);
        }
        return rows;
    }
}
