/*
 * Static holder for one ApplicationContext; get returns null until set is called, and each set
 * replaces the last.
 */
package org.springframework.context;

/**
 * ApplicationContextProvider 가 채우는 ApplicationContext 보관 클래스
 */
public class AppContext {

	private static ApplicationContext ctx;

	public static void setApplicationContext(ApplicationContext applicationContext) {
		ctx = applicationContext;
	}

	public static ApplicationContext getApplicationContext() {
		return ctx;
	}
}
