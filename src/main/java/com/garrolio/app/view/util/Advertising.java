/*
 * One banner page. ADLoopView shows imgUrl as the image and name as the caption and hands the
 * whole object to the tap listener. id is not read there.
 */
package com.garrolio.app.view.util;

/**
 * 广告条的一页
 */
public class Advertising {
	private String id;
	private String imgUrl;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
