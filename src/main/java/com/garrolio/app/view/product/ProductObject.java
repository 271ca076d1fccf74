/*
 * Mutable holder for one product or content entry. Every field is a String with a plain getter and
 * setter, and nothing validates or converts a value, so price and addTime stay as text and a field
 * that was never set reads as null.
 */
package com.garrolio.app.view.product;

/**
 * 产品/内容条目
 */
public class ProductObject {
	private String id;
	private String topic;
	private String img;
	private String price;
	private String cid;
	private String addTime;
	private String gl_product_id;
	private String content;

	/**
	 * The accessor pair is spelled getID/setID, so JavaBeans introspection sees a property named
	 * "ID" rather than "id".
	 */
	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getGl_product_id() {
		return gl_product_id;
	}

	public void setGl_product_id(String gl_product_id) {
		this.gl_product_id = gl_product_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
