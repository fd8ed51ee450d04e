package com.selbenia.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @description 基础初始化model
 * <p>
 * <p>
 * 方法概述：手动初始化
 * </P>
 */
@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface InitModel {
    /**
     * 是否需要进行初始化，
     *
     * @return
     */
    boolean required() default false;

    /**
     * 模式，create 创建模式 , edit 编辑模式，只是在编辑的时候要进行id的判断，数据库判断有效性
     *
     * @return
     */
    String model() default "create";
}
