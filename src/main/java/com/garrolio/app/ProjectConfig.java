package com.garrolio.app;

/**
 * 工程配置
 */
public class ProjectConfig {
	/** 首页样式（1、3、4、10，其他为默认样式） */
	public static int BK_APP_STYLE = 2;
	/** 服务器地址 */
	public static String DEFAULT_SERVICEHOST = "http://127.0.0.1:8080";
}
