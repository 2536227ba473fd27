/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * Part of its small ORM: an SQLiteOpenHelper that creates a table for each entity class it is
 * given, from the class's @Table, @Column and @Id annotations.
 */
package com.iflytek.blc.orm.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.blc.orm.annotation.Column;
import com.iflytek.blc.orm.annotation.Id;
import com.iflytek.blc.orm.annotation.Table;

import java.lang.reflect.Field;

public class BaseDBHelper extends SQLiteOpenHelper {

    private final Class<?>[] mEntityClasses;

    public BaseDBHelper(Context context, String name, CursorFactory factory, int version,
            Class<?>[] entityClasses) {
        super(context, name, factory, version);
        mEntityClasses = entityClasses;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Creates the tables that are missing; existing tables and their rows are kept.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        if (mEntityClasses == null) {
            return;
        }
        for (Class<?> entityClass : mEntityClasses) {
            db.execSQL(createTableSql(entityClass));
        }
    }

    private static String createTableSql(Class<?> entityClass) {
        Table table = entityClass.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(entityClass.getName() + " has no @Table");
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name()).append(" (");
        boolean first = true;
        for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                if (!first) {
                    sql.append(", ");
                }
                first = false;
                sql.append(column.name()).append(' ').append(sqlType(field.getType()));
                if (field.getAnnotation(Id.class) != null) {
                    sql.append(" PRIMARY KEY");
                }
            }
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == Integer.class || type == int.class || type == Long.class || type == long.class
                || type == Short.class || type == short.class || type == Boolean.class || type == boolean.class) {
            return "INTEGER";
        }
        if (type == Double.class || type == double.class || type == Float.class || type == float.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }
}
