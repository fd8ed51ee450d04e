/*
 * Runtime annotation read by reflection at startup: the type-level className and the method-level
 * methodName feed request records.
 */
package com.selbenia.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记类与方法的 className + methodName，启动时登记到请求表
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface AuthParam {
    String className() default "";
    String methodName() default "";
}
