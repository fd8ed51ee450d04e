/*
 * Stores the application context in a static field when Spring calls the aware callback. After
 * that, the static getBean can look up beans by type from code that Spring does not manage. It
 * holds whichever context was set last.
 */
package ext.common.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 持有Spring上下文，供非Spring管理的类获取bean.
 */
public class SpringUtils implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	public static <T> T getBean(Class<T> clazz) {
		// Before the callback has run, the field is null and this call throws
		// NullPointerException.
		return applicationContext.getBean(clazz);
	}
}
