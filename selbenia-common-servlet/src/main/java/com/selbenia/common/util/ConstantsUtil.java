/*
 * Holds public static settings with built-in defaults. When the class is first initialized, it
 * overwrites each field whose exact name appears as a key in /constants.properties on the
 * classpath. Fields are found by reflection, and each value is converted according to the field's
 * declared type. Any failure is printed rather than thrown.
 */
package com.selbenia.common.util;

import java.lang.reflect.Field;
import java.util.Properties;

/** 
 * 常用常量  读取属性文件  constants.properties，覆盖下列默认值
 * 支持int,long,double,String和String[]类型的配置
 */
public class ConstantsUtil {

	public static int VIP_ORDER = 3;
	public static int VIP_SCORE = 100000;
	public static int VIP_ROSE = 10;
	public static String LOGIN_USER = "User";
	public static String TGY_USER = "TgyUser";
	public static String PLAN_URL = "PlanURL";
	public static Integer DEFAULT_PAGE_SIZE = 10;
	public static long TGY_LEAST_PLAYTIMECOUNT = 36000L;
	public static long TGY_ADD_SCORE = 10000L;
	public static int SITE_ID = 10;
	public static String SITE_NAME = "莆田";
	public static String DEFAULT_VIEW = "http://www.site.example/";
	public static String DBPOOL_RESOURCE_NAME = "JDBC/Server2005";
	public static String DBPOOL_Activity_NAME = "JDBC/Server2005Activity";
	public static int INDEX_PAGE_ID = 1;
	public static int MINI_PAGE_ID = 2;
	public static String COMMON_VAR = "";
	public static int IS_REGISTER_CLOSED = 0;
	public static int REG_TYPE_ID = 1;
	public static int SMS_VERIFY_TYPE = 1;
	public static int MSG_MOBILEUSED_COUNT = 3;
	public static String DES_KEY = "";

	static {
		try {
			Properties prop = new Properties();
			try {//读取properties需要在程序启动的时候读取进来。
				// A missing or unreadable resource is caught and printed, leaving prop empty so
				// every field keeps its default.
				prop.load(ConstantsUtil.class.getResourceAsStream("/constants.properties"));
			} catch (Exception ex) { // 配置文件出现错误，那么采用默认的配置参数
				System.out.println("  >> 装载配置文件[constants.properties]失败! 将采用 默认 的配置参数");
				ex.printStackTrace();
			}
			Class<?> cls = ConstantsUtil.class;
			Field vars[] = cls.getDeclaredFields();
			for (Field var : vars) { // 逐一赋值
				String propVal = prop.getProperty(var.getName());
				if (propVal != null) {
					// Properties.load decodes bytes as ISO-8859-1, so re-encoding to ISO-8859-1
					// restores the raw bytes. Decoding them with the platform default charset then
					// lets a file saved in that charset carry non-Latin text such as SITE_NAME.
					String strValue = new String(propVal.getBytes("iso8859-1"));
					if (var.getType().equals(String.class)) {
						// For a static field the object argument is ignored, so passing cls works,
						// and every field declared here is static.
						var.set(cls, strValue);
					} else if (var.getType().equals(String[].class)) {
						var.set(cls, strValue.split(","));
					}
					// 基本数据类型
					else if (var.getType().equals(int.class)) {
						// Fields typed Integer, such as DEFAULT_PAGE_SIZE, match none of these
						// branches and keep their defaults. A non-numeric value throws
						// NumberFormatException, which the outer catch prints, so fields not yet
						// visited also keep their defaults.
						var.setInt(cls, Integer.parseInt(strValue));
					} else if (var.getType().equals(long.class)) {
						var.setLong(cls, Long.parseLong(strValue));
					} else if (var.getType().equals(double.class)) {
						var.setDouble(cls, Double.parseDouble(strValue));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
