/*
 * Plain holder for one custom-menu content item: ID, topic, image, add time, cid and content. Each
 * field has a getter and setter and no other logic, and every field is null until it is set.
 */
package com.garrolio.app.view.custom;

/**
 * 自定义栏目的内容条目
 */
public class CustomObject {
	private String id;
	private String topic;
	private String img;
	private String addTime;
	private String cid;
	private String content;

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

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
