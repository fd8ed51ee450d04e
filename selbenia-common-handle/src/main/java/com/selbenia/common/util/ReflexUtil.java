/*
 * Finds fields and methods by name by walking from a class up its superclass chain, stopping
 * before Object, so members declared on Object are never returned. The instance overload of
 * getFiled delegates to the class overload. getFields collects the declared fields of every level
 * in the chain.
 */
package com.selbenia.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description: 反射工具类
 */
public class ReflexUtil {

    public static <T> Field getFiled(T model, String param) {
        Class<?> clazz = model.getClass();
        return getFiled(clazz, param);
    }

    public static Field getFiled(Class<?> clazz, String param) {
        Field field = null;
        // Returns the nearest declaration, so a subclass field shadows a superclass field of the
        // same name; the result is null when no class in the chain declares it.
        while(clazz != null && clazz != Object.class) {
            try {
                field = clazz.getDeclaredField(param); break;
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }
        return field;
    }

    public static Method getMethod(Class<?> clazz, String param, Class<?>... paramType) {
        Method method = null;
        while(clazz != null && clazz != Object.class) {
            try {
                // Parameter types must match exactly, and interfaces are not searched.
                method = clazz.getDeclaredMethod(param, paramType); break;
            } catch (NoSuchMethodException e) {
                clazz = clazz.getSuperclass();
            }
        }
        return method;
    }

    public static <T> List<Field> getFields(T model) {
        Class<?> clazz = model.getClass();
        List<Field> fields = new ArrayList<>();
        while(clazz != null && clazz != Object.class) {
            // Subclass fields come first, then each superclass in turn; static and private fields
            // are included.
            fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
            clazz = clazz.getSuperclass();
        }
        return fields;
    }
}
