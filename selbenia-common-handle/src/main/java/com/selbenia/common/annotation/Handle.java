package com.selbenia.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * handle annotation
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Handle {

    /**
     * 同步异步
     *
     * @return 是否同步
     */
    boolean sync() default true;

    /**
     * 返回值 是否不给客户端返回值
     *
     * @return 是否返回
     */
    boolean isVoid() default false;
}
