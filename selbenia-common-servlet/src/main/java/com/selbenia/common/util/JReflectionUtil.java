/*
 * Moves field values by name between objects, maps and request parameters using reflection,
 * treating static and final fields as absent. Each method walks the class and then its
 * superclasses up to Object. Values from maps and requests go through
 * JTypeCoverterUtil.doSpecialTypeFilter to reach the field's type. Methods that build a target
 * call newInstance, so the target class needs a no-argument constructor it can reach.
 */
package com.selbenia.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class JReflectionUtil {

	/**
	 * Appends the name and value of each non-null field to the two lists in matching order,
	 * subclass fields first and then superclass fields. The lists are not cleared first.
	 */
	public static void formFieldNameListFromObject(final Object obj, final List<String> fieldList,final List<Object> valueList) throws InstantiationException, IllegalAccessException,SecurityException, ClassNotFoundException {
		Class<?> cls = obj.getClass();
		while (!cls.equals(Object.class)) {
			for (Field field : cls.getDeclaredFields()) {//取得所有成员
				if (Modifier.isFinal(field.getModifiers())
						|| Modifier.isStatic(field.getModifiers()))
					continue;// 屏蔽不需要显示的域：常量和静态成员
					field.setAccessible(true);
					if (field.get(obj) != null) {
						fieldList.add(field.getName());
						valueList.add(field.get(obj));
				    }
			}
			cls = cls.getSuperclass();
		}
	}
	
	
	@SuppressWarnings({ "rawtypes" })
	public static <T> T formObjectFromObject(Object obj,Class<T> clazz) throws InstantiationException, IllegalAccessException,SecurityException, ClassNotFoundException,NoSuchFieldException {
		  
		  //新建实体对象
		  T objOther=clazz.newInstance();

		  Class cls = obj.getClass();
		  while (!cls.equals(Object.class)) {
			for (Field field : cls.getDeclaredFields()) {
				if (Modifier.isFinal(field.getModifiers()) 
						|| Modifier.isStatic(field.getModifiers()))
				continue;// 屏蔽不需要显示的域：常量和静态成员
				                
				field.setAccessible(true);
				Field fieldOther=null;
				
				//查找对象中的域field
				for(Field temp : clazz.getDeclaredFields()){
					if(temp.getName().equals(field.getName())){
						fieldOther = clazz.getDeclaredField(temp.getName());
						break;
					}
				}
				//如果对象2中的域field存在，则对象2的field赋值为对象1的该域值
				if(fieldOther != null){
					fieldOther.setAccessible(true);
					//防止把有值赋为null：
					if (field.get(obj) != null){
						fieldOther.set(objOther, field.get(obj));
					}
				}
			}
			cls = cls.getSuperclass();
		}
		return objOther;
  }

	/**
	 * Unlike formFieldNameListFromObject, null values are kept in the map. A name declared at
	 * several levels keeps the superclass value, because it is put last.
	 */
	public static Map<String, Object> formMapFromObject(final Object obj) throws InstantiationException, IllegalAccessException,SecurityException, ClassNotFoundException {
		Map<String, Object> mapValue = new HashMap<String, Object>();
		Class<?> cls = obj.getClass();
		while (!cls.equals(Object.class)) {
			for (Field field : cls.getDeclaredFields()) {
				if (Modifier.isFinal(field.getModifiers())
						|| Modifier.isStatic(field.getModifiers()))
					continue;// 屏蔽不需要显示的域：常量和静态成员

				field.setAccessible(true);
				mapValue.put(field.getName(), field.get(obj));

			}
			cls = cls.getSuperclass();
		}
		return mapValue;
	}

	/**
	 * A field whose map entry is missing or null keeps the value the constructor gave it.
	 */
	public static <T> T formObjectFromMap(final Class<T> clazz, final Map<String, Object> mapValue) throws InstantiationException, IllegalAccessException,SecurityException, ClassNotFoundException {
		T obj = clazz.newInstance();
		
		Class<?> cls = Class.forName(clazz.getName());
		while (!cls.equals(Object.class)) {
			for (Field f : cls.getDeclaredFields()) {
				if (Modifier.isFinal(f.getModifiers())
						|| Modifier.isStatic(f.getModifiers()))
					continue;// 屏蔽不需要显示的域：常量和静态成员	
				
				if (mapValue.get(f.getName()) != null) {
					 f.setAccessible(true);
					 f.set(obj, JTypeCoverterUtil.doSpecialTypeFilter(mapValue.get(f.getName()), f.getType()));//防止把有值赋为null
				 }
				
			}		
			cls = cls.getSuperclass();
		}
		return obj;
	}
	
	/**
	 * getParameter gives only the first value of a parameter with several values. The string is
	 * then converted to the field's type, e.g. "42" to an Integer field.
	 */
	public static <T> T formObjectFromRequest(final Class<T> clazz, final HttpServletRequest request) throws InstantiationException, IllegalAccessException,SecurityException, ClassNotFoundException {
		T obj = clazz.newInstance();
		Class<?> cls = Class.forName(clazz.getName());
		while (!cls.equals(Object.class)) {
			for (Field f : cls.getDeclaredFields()) {
				if (Modifier.isFinal(f.getModifiers())
						|| Modifier.isStatic(f.getModifiers()))
					continue;// 屏蔽不需要显示的域：常量和静态成员
				if (request.getParameter(f.getName()) != null) {
					f.setAccessible(true);
					f.set(obj, JTypeCoverterUtil.doSpecialTypeFilter(request.getParameter(f.getName()), f.getType()));//防止把有值赋为null
				}
			}
			cls = cls.getSuperclass();
		}
		return obj;
	}
	
	/**
	 * 
	 * 函数功能说明 ：  根据属性名忽略大小写从request取值
	 * 
	 * @param clazz
	 * @param request
	 * @return
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws SecurityException
	 * @throws ClassNotFoundException
	 */
	@SuppressWarnings("rawtypes")
	public static <T> T formObjectFromRequestIgnoreCase(final Class<T> clazz, final HttpServletRequest request) throws InstantiationException, IllegalAccessException,SecurityException, ClassNotFoundException {
		T obj = clazz.newInstance();
		// 获取request参数map
		Map inputs = request.getParameterMap();

		Class<?> cls = Class.forName(clazz.getName());
		while (!cls.equals(Object.class)) {
			for (Field f : cls.getDeclaredFields()) {
				if (Modifier.isFinal(f.getModifiers())
						|| Modifier.isStatic(f.getModifiers()))
					continue;// 屏蔽不需要显示的域：常量和静态成员

					String matchedKey = null;
					// 遍历map
					for (Iterator<String> iter = inputs.keySet().iterator(); iter.hasNext();) {
						String key = iter.next();
						if (f.getName().equalsIgnoreCase(key)) {
							matchedKey = key;
							break;
						}
					}
					// 没有匹配的参数时不赋值
					if (matchedKey == null)
						continue;
					String value = request.getParameter(matchedKey);
					f.setAccessible(true);
					f.set(obj, JTypeCoverterUtil.doSpecialTypeFilter(value, f.getType()));
			}
			cls = cls.getSuperclass();
		}
		return obj;
	}
	
	/**
	 * Prints the modifiers, names and accessibility of the declared fields of a class loaded by
	 * name, as a console check.
	 */
	public static void main( final String[] args) throws Exception {
		  
	         Class<?> dog = Class.forName("com.baofoo.common.vo.FormAutoSendVo");
	         Field[] fieldlist = dog.getDeclaredFields();
	         
	         for (Field f : fieldlist) {
				 if(Modifier.isFinal(f.getModifiers())){
					 System.out.println(f.getName()+" is Final");
				 }
				 System.out.println("f.getName()="+Modifier.toString(f.getModifiers()));
				 System.out.println("f.getName()="+f.getName());
				 System.out.println("f.getModifiers()="+f.getModifiers());
				 System.out.println("f.isAccessible()="+f.isAccessible());
	          }
		  
	}
}
