/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * Part of its small ORM: a BaseDao over an SQLiteOpenHelper for the entity class named as the
 * subclass's type argument. Rows are mapped to and from the entity's @Column fields by reflection.
 */
package com.iflytek.blc.orm.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.blc.orm.annotation.Column;
import com.iflytek.blc.orm.annotation.Table;
import com.iflytek.blc.orm.dao.BaseDao;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BaseDaoImpl<T> implements BaseDao<T> {

    private final SQLiteOpenHelper mDbHelper;
    private final Class<T> mEntityClass;
    private final String mTableName;
    private final List<Field> mColumnFields = new ArrayList<Field>();

    @SuppressWarnings("unchecked")
    public BaseDaoImpl(SQLiteOpenHelper dbHelper) {
        mDbHelper = dbHelper;
        Class<?> c = getClass();
        while (!(c.getGenericSuperclass() instanceof ParameterizedType
                && ((ParameterizedType) c.getGenericSuperclass()).getRawType() == BaseDaoImpl.class)) {
            c = c.getSuperclass();
            if (c == null || c == Object.class) {
                throw new IllegalStateException("entity class of " + getClass().getName() + " unknown");
            }
        }
        Type arg = ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        mEntityClass = (Class<T>) arg;
        Table table = mEntityClass.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(mEntityClass.getName() + " has no @Table");
        }
        mTableName = table.name();
        for (Class<?> k = mEntityClass; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field field : k.getDeclaredFields()) {
                if (field.getAnnotation(Column.class) != null) {
                    field.setAccessible(true);
                    mColumnFields.add(field);
                }
            }
        }
    }

    @Override
    public long insert(T entity) {
        return mDbHelper.getWritableDatabase().insert(mTableName, null, toValues(entity));
    }

    @Override
    public int update(T entity, String whereClause, String[] whereArgs) {
        return mDbHelper.getWritableDatabase().update(mTableName, toValues(entity), whereClause, whereArgs);
    }

    @Override
    public int delete(String whereClause, String[] whereArgs) {
        return mDbHelper.getWritableDatabase().delete(mTableName, whereClause, whereArgs);
    }

    @Override
    public List<T> find(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
            String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = mDbHelper.getReadableDatabase().query(mTableName, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                list.add(toEntity(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private ContentValues toValues(T entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : mColumnFields) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Short) {
                    values.put(name, (Short) value);
                } else if (value instanceof Boolean) {
                    values.put(name, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else if (value instanceof Float) {
                    values.put(name, (Float) value);
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private T toEntity(Cursor cursor) {
        try {
            Constructor<T> constructor = mEntityClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Field field : mColumnFields) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                if (index < 0) {
                    continue;
                }
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(entity, null);
                    }
                } else if (type == Integer.class || type == int.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (type == Long.class || type == long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (type == Short.class || type == short.class) {
                    field.set(entity, cursor.getShort(index));
                } else if (type == Boolean.class || type == boolean.class) {
                    field.set(entity, cursor.getInt(index) != 0);
                } else if (type == Double.class || type == double.class) {
                    field.set(entity, cursor.getDouble(index));
                } else if (type == Float.class || type == float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else if (type == byte[].class) {
                    field.set(entity, cursor.getBlob(index));
                } else {
                    field.set(entity, cursor.getString(index));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
