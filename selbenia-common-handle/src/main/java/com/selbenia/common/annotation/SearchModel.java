package com.selbenia.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @description 查询
 * <p>
 * <p>
 * 方法概述：查询
 * </P>
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface SearchModel {
    /**
     * 是否需要此参数
     *
     * @return
     */
    boolean required() default false;
}
