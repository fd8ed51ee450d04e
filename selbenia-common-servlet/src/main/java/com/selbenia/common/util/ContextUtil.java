/*
 * Servlet listener that keeps the startup ServletContextEvent in a static field, readable through
 * getContext. The field stays null until contextInitialized runs, and shutdown leaves it
 * unchanged.
 */
package com.selbenia.common.util;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class ContextUtil implements ServletContextListener {

	private static ServletContextEvent context = null;

	public static ServletContextEvent getContext() {
		return context;
	}

	public static void setContext(ServletContextEvent context) {
		ContextUtil.context = context;
	}

	public void contextInitialized(ServletContextEvent context) {
		ContextUtil.setContext(context);
	}

	public void contextDestroyed(ServletContextEvent context) {

	}
}
