/*
 * Sorts lists in place by the string form of a getter's result, found by reflection, and groups a
 * collection by a field value. sortAsc and sortDesc both delegate to sort with the ASC or DESC
 * constant. splitListByParam finds the field through ReflexUtil.getFiled, so fields declared on
 * superclasses are found as well.
 */
package com.selbenia.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListUtil {

    private static final String ASC = "asc";

    private static final String DESC = "desc";

    /**
     * 根据传入的list和排序规则
     *
     * @param list   可排序的集合，集合中元素都是同一类型
     * @param method get方法名（getXxx函数名）
     * @param sort   排序方法，可选参数为ASC（升序）和DESC（降序）
     * @param <E>    集合内元素的类型
     */
    public static <E> void sort(List<E> list, final String method, final String sort) {
        // The getter is looked up on each element's runtime class at every comparison, so mixed
        // classes work if each has a public no-argument method of that name.
        list.sort((first, second) -> {
            int ret = 0;
            try {
                Method m1 = first.getClass().getMethod(method);
                Method m2 = second.getClass().getMethod(method);
                // Values compare as strings, so 10 sorts before 9. A null counts as "", which puts
                // it first in ascending and last in descending order. The sort argument is matched
                // case-sensitively: "DESC" or any other text leaves ret 0 for every pair, and the
                // stable List.sort then keeps the original order.
                if (DESC.equals(sort)) {
                    ret = (m2.invoke(second) == null ? "" : m2.invoke(second).toString())
                            .compareTo((m1.invoke(first) == null ? "" : m1.invoke(first).toString()));
                } else if (ASC.equals(sort)) {
                    ret = (m1.invoke(first) == null ? "" : m1.invoke(first).toString())
                            .compareTo(m2.invoke(second) == null ? "" : m2.invoke(second).toString());
                }
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ne) {
                System.out.println(ne);
            }
            return ret;
        });
    }

    /**
     * 根据传入的集合按照某个属性进行升序排序
     *
     * @param list   可排序的集合，集合中元素都是同一类型
     * @param method get方法名（getXxx函数名）
     * @param <E>    集合内元素的类型
     */
    public static <E> void sortAsc(List<E> list, final String method) {
        ListUtil.sort(list, method, ASC);
    }

    /**
     * 根据传入的集合按照某个属性进行降序排序
     *
     * @param list   可排序的集合，集合中元素都是同一类型
     * @param method get方法名（getXxx函数名）
     * @param <E>    集合内元素的类型
     */
    public static <E> void sortDesc(List<E> list, final String method) {
        ListUtil.sort(list, method, DESC);
    }

    /**
     * 根据传入对象内某个属性拆分列表
     * @param list 需要拆分的列表
     * @param param 拆分元素
     * @param <T> list：泛型为T； param属性为String
     * @return 拆分后的列表
     * @throws IllegalAccessException
     */
    public static <T> Map<String, List<T>> splitListByParam(Collection<T> list, String param) throws IllegalAccessException {
        Map<String, List<T>> map = new HashMap<>();
        for (T detail : list) {
            // If the field is missing on an element or holds null, the call ends with
            // NullPointerException.
            Field field = ReflexUtil.getFiled(detail, param);
            field.setAccessible(true);
            // The key is the field value's toString, so Integer 1 and "1" share one group. Groups
            // live in a HashMap, so their order is not the order of first appearance, but each
            // group keeps input order.
            String key = field.get(detail).toString();
            if (!map.containsKey(key)) {
                List<T> group = new ArrayList<>();
                group.add(detail);
                map.put(key, group);
            } else {
                map.get(key).add(detail);
            }
        }
        return map;
    }
}
