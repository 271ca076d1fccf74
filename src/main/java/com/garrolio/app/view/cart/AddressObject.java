/*
 * Plain holder for one address: server ID, recipient name, phone and address text. AddressModel
 * fills it with optString, so missing JSON fields arrive as "".
 */
package com.garrolio.app.view.cart;

/**
 * 收货地址
 */
public class AddressObject {
	private String ID;
	private String name;
	private String phone;
	private String content;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
