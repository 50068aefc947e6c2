package com.welsatro.sms;

/**
 * 一条短信的信息，由SMSObserver从短信内容提供者中读出
 */
public class MessageItem {
	/**
	 * Plain holder: every field stays 0 or null until its setter runs, and no setter checks the
	 * value it is given.
	 */
	private int id;
	/** 短信类型，2为已发送 */
	private int type;
	private int protocol;
	private String phone;
	private String body;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getProtocol() {
		return protocol;
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
