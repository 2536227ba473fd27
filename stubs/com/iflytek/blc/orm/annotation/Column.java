/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * Part of its small ORM: maps an entity field to the named column. Fields without it are not
 * stored.
 */
package com.iflytek.blc.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();
}
