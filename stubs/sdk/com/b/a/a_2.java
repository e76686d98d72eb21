package com.b.a;

/**
 * Stand-in for the analytics SDK's configuration class (called by its obfuscated name): it takes
 * the encryption switch and the start configuration, and starts nothing.
 */
public class a_2 {

	/**
	 * 加密开关
	 */
	public static void a(boolean enableEncrypt) {
	}

	/**
	 * 启动配置
	 */
	public static void a(Object config) {
	}
}
