/*
 * Finds a class's own .class resource through its class loader and trims that URL path down to the
 * enclosing directory, printing each intermediate step to standard output.
 */
package ext.common.util;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.springframework.util.StringUtils;

public class ClassUtil {

	/**
	 * 获取类所在的路径（classes 目录或 jar 所在目录）
	 */
	public static String getClassPath(Class clazz) {
		try {
			String resName = clazz.getName().replace('.', '/') + ".class";
			URL location = clazz.getClassLoader().getResource(resName);
			
			// URL中的空格、中文等是%编码的，解码后才是文件系统的路径
			String path = StringUtils.uriDecode(location.getPath(), StandardCharsets.UTF_8);
			
			
			System.out.println("path1=" + path);

			// 去掉类资源名及其前面的 "/"
			path = path.substring(0, path.length() - resName.length() - 1);

			System.out.println("path2=" + path);
			int pos = path.indexOf("file:");
			if (pos > -1) {
				path = path.substring(pos + "file:".length());
			}
			System.out.println("path3=" + path);
			// For a jar, file:/app/lib/a.jar!/pkg/C.class becomes /app/lib/a.jar! after the steps
			// above, and cutting at the last slash leaves /app/lib.
			if (path.endsWith("jar!")) {
				path = path.substring(0, path.lastIndexOf("/"));
			}
			System.out.println("path4=" + path);
			return path;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
