// Stand-in for LitePal: one SQLite table per entity class, columns from the entity's declared fields.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.crud.LitePalSupport;

public class LitePal {
    private static SQLiteOpenHelper helper;
    private static Context appContext;
    private static final Set<Class<?>> tables = new HashSet<>();

    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) app = context;
        if (helper != null && appContext == app) return;
        if (helper != null) helper.close();
        tables.clear();
        appContext = app;
        // The database name and version are fixed here rather than read from litepal.xml, and no
        // class list is configured, so each entity's table is made on its first use.
        helper = new SQLiteOpenHelper(app, "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private static synchronized SQLiteDatabase db(Class<?> cls) {
        if (helper == null) throw new IllegalStateException("LitePal.initialize(context) was not called");
        SQLiteDatabase db = helper.getWritableDatabase();
        if (tables.add(cls)) {
            // Once made, a table is never altered, so a field added to the class later gets no
            // column, whereas LitePal adds columns when the configured version rises.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(cls))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(cls)) sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    private static String table(Class<?> cls) {
        return cls.getSimpleName().toLowerCase();
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        // Only the class's own fields are mapped and @Column annotations are not read; LitePal
        // also maps inherited fields and honours @Column(ignore = true).
        for (Field f : cls.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }

    /**
     * char and java.util.Date fields, which LitePal stores, give null here and so are skipped.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class) return "INTEGER";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        return null;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        List<T> result = new ArrayList<>();
        List<Field> fields = fields(modelClass);
        try (Cursor c = db(modelClass).query(table(modelClass), null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                long id = c.getLong(c.getColumnIndexOrThrow("id"));
                T item = newInstance(modelClass);
                for (Field f : fields) read(c, f, item);
                if (item instanceof LitePalSupport) ((LitePalSupport) item).baseObjId = id;
                result.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = new String[Math.max(0, conditions.length - 1)];
        System.arraycopy(conditions, Math.min(1, conditions.length), args, 0, args.length);
        return db(modelClass).delete(table(modelClass), where, args);
    }

    /** Inserts the entity as a new row, or updates its row when it was saved or read before. */
    public static boolean saveRow(LitePalSupport item) {
        Class<?> cls = item.getClass();
        ContentValues values = values(item);
        if (item.baseObjId > 0) {
            return db(cls).update(table(cls), values, "id = ?", new String[]{String.valueOf(item.baseObjId)}) > 0;
        }
        item.baseObjId = db(cls).insert(table(cls), null, values);
        return item.baseObjId > 0;
    }

    private static ContentValues values(Object item) {
        ContentValues v = new ContentValues();
        try {
            for (Field f : fields(item.getClass())) {
                Object o = f.get(item);
                if (o == null) v.putNull(f.getName());
                else if (o instanceof Boolean) v.put(f.getName(), (Boolean) o ? 1 : 0);
                else if (o instanceof Float || o instanceof Double) v.put(f.getName(), ((Number) o).doubleValue());
                else if (o instanceof Number) v.put(f.getName(), ((Number) o).longValue());
                else v.put(f.getName(), o.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return v;
    }

    private static void read(Cursor c, Field f, Object item) throws IllegalAccessException {
        int i = c.getColumnIndex(f.getName());
        if (i < 0 || c.isNull(i)) return;
        Class<?> t = f.getType();
        if (t == String.class) f.set(item, c.getString(i));
        else if (t == int.class || t == Integer.class) f.set(item, c.getInt(i));
        else if (t == long.class || t == Long.class) f.set(item, c.getLong(i));
        else if (t == short.class || t == Short.class) f.set(item, c.getShort(i));
        else if (t == boolean.class || t == Boolean.class) f.set(item, c.getInt(i) != 0);
        else if (t == float.class || t == Float.class) f.set(item, c.getFloat(i));
        else if (t == double.class || t == Double.class) f.set(item, c.getDouble(i));
    }

    private static <T> T newInstance(Class<T> cls) throws ReflectiveOperationException {
        Constructor<?> best = null;
        for (Constructor<?> k : cls.getDeclaredConstructors()) {
            if (best == null || k.getParameterTypes().length < best.getParameterTypes().length) best = k;
        }
        best.setAccessible(true);
        Class<?>[] types = best.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (t == boolean.class) args[i] = false;
            else if (t == char.class) args[i] = '\0';
            else if (t == float.class) args[i] = 0f;
            else if (t == double.class) args[i] = 0d;
            else if (t == long.class) args[i] = 0L;
            else if (t == int.class) args[i] = 0;
            else if (t == short.class) args[i] = (short) 0;
            else if (t == byte.class) args[i] = (byte) 0;
            else if (t == String.class) args[i] = "";
        }
        return cls.cast(best.newInstance(args));
    }
}
