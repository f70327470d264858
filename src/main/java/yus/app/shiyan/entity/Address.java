/*
 * Serializable holder of one shipping address: record id, contact person, phone, address text and
 * a default flag held as a String. Being Serializable, it can be passed as an Intent extra.
 */
package yus.app.shiyan.entity;

import java.io.Serializable;

/* 收货地址 */
public class Address implements Serializable {

	private String id;
	private String person;
	private String phone;
	private String address;
	private String is_default;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
}
