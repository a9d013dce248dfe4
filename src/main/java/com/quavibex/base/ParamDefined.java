/*
 * Runtime-visible field annotation carrying a display label and validation checks; both default to
 * empty when omitted.
 */
package com.quavibex.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ParamDefined{
    String label() default "";
    CheckType[] checkType() default {};
}
