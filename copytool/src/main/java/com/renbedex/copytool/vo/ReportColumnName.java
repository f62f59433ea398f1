/*
 * Marks a field with the column header text to use for it.
 */
package com.renbedex.copytool.vo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( {ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ReportColumnName {

    String value() default "";
}
