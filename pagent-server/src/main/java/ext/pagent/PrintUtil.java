/*
 * Prints an object's instance fields to standard output between begin and end markers, with every
 * line prefixed by a tag marking it as server config or server status. Only non-static, non-final
 * fields declared on the object's own class are printed, so inherited fields are skipped.
 */
package ext.pagent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class PrintUtil {
    private static final String TAG_SERVER_CONFIG = "#PrintTag_Server_Config# ";
    private static final String TAG_SERVER_STATUS = "#PrintTag_Server_Status# ";

    public static void printServerConfig(Object config) {
        printObjWithTag(TAG_SERVER_CONFIG, config);
    }

    public static void printServerStatus(Object obj) {
        printObjWithTag(TAG_SERVER_STATUS, obj);
    }

    private static void printObjWithTag(String printTag, Object obj) {
        System.out.println(printTag + "##BEGIN##");

        Class<?> configClass = obj.getClass();
        Field[] fields = configClass.getDeclaredFields();
        for (Field field : fields) {
            try {
                // A field that cannot be read prints its stack trace, and the loop moves on to the
                // next field.
                if (!Modifier.isStatic(field.getModifiers())
                        && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    String fieldName = field.getName();
                    // String.valueOf prints a null field value as the text null.
                    String fieldValue = String.valueOf(field.get(obj));
                    System.out.println(printTag + fieldName + "=" + fieldValue);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        System.out.println(printTag + "##END##");
    }
}
