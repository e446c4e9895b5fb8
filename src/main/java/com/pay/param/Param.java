package com.pay.param;

/**
 * One attribute or parameter of a request: a key and its value.
 */
public class Param {

	private String key;
	private Object value;

	public Param(String key) {
		this.key = key;
	}

	public Param(String key, String value) {
		this.key = key;
		this.value = value;
	}

	/** A value that is not text (a JSON array of modules); it is sent as its text. */
	public Param(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
