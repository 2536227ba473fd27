/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * Part of its small ORM: stores and reads entities of one annotated class. Every value travels as
 * a parameter (ContentValues, selection and where arguments), never inside the SQL text.
 */
package com.iflytek.blc.orm.dao;

import java.util.List;

public interface BaseDao<T> {

    /** Inserts the entity's column fields as a new row; returns its row id, or -1 on failure. */
    long insert(T entity);

    /** Writes the entity's column fields into the rows matching the where clause; returns the count. */
    int update(T entity, String whereClause, String[] whereArgs);

    /** Deletes the rows matching the where clause; returns the count. */
    int delete(String whereClause, String[] whereArgs);

    /** Queries the table as SQLiteDatabase.query does and maps each row to an entity. */
    List<T> find(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
            String orderBy, String limit);
}
