/*
 * Plain holder for one series: ID, name, parent cid, price and image. SeriesTable fills every
 * field except price, so price stays null on objects read from the database.
 */
package com.garrolio.app.view;

/**
 * 产品系列（cid 为上级系列的 ID，"0" 为顶级）
 */
public class SeriesObject {
	private String id;
	private String name;
	private String cid;
	private String price;
	private String img;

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

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
