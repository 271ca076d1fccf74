/*
 * Maps a server style string to a BKHomePageType by comparing it with each constant's name; for
 * example, "NEWS" gives News.
 */
package com.garrolio.app.view;

/**
 * 菜单样式（服务器的 style 字段）与页面类型的对应
 */
public class MenuType {
	public enum BKHomePageType {
		Product, News, Exhibition, Brand, Shop, Custom, Link, More, Onepage, ProductList, Advertisement
	}

	// 样式不区分大小写，未知样式按“更多”处理，从不返回 null
	public BKHomePageType getHomeType(String style) {
		for (BKHomePageType type : BKHomePageType.values()) {
			if (type.name().equalsIgnoreCase(style)) {
				return type;
			}
		}
		return BKHomePageType.More;
	}

	// Fragment 的标签就是菜单样式，TabMainActivity 用 findFragmentByTag(style) 复用它
	public String getHomeTypeString(String style) {
		return style;
	}
}
