/*
 * Plain holder for one product from the /newmore request: ID, topic, image and price, all strings,
 * filled by NewProductModel.getResultMore.
 */
package com.garrolio.app.view.newproduct;

/**
 * 最新上架：某系列下的一个产品
 */
public class NewMoreObject {
	private String id;
	private String topic;
	private String img;
	private String price;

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
}
