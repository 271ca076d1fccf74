/*
 * Plain holder for one menu's id, title, picture URL, style and section, filled by MenuModel from
 * JSON or database rows; because it is Serializable, it can be passed as an Intent or Bundle
 * extra.
 */
package com.garrolio.app.view;

import java.io.Serializable;

/**
 * 菜单：服务器定义的一个菜单（style 决定打开哪个页面，section 决定显示在底部还是中间）
 */
public class MenuObject implements Serializable {
	private String menu_id;
	private String title;
	private String picUrl;
	private String style;
	private String section;

	public String getMenu_id() {
		return menu_id;
	}

	public void setMenu_id(String menu_id) {
		this.menu_id = menu_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}
}
