/*
 * Holder filled by NewProductModel.getResultFromHttp for one top series. list starts empty, and
 * getList returns the live list, which the parser appends to directly.
 */
package com.garrolio.app.view.newproduct;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 最新上架：一个顶级系列及其最新的产品（list 的键：img、topic、price、ID）
 */
public class NewProductObject {
	private String id;
	private String name;
	private String img;
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public ArrayList<HashMap<String, String>> getList() {
		return list;
	}
}
