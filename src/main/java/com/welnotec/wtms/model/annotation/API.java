/*
 * Marks a request class with a string that BaseRequest.getApi reads by reflection at runtime and
 * returns.
 */
package com.welnotec.wtms.model.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface API {
    String value();
}
