/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * Part of its small ORM: marks the column field that is the table's primary key.
 */
package com.iflytek.blc.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
