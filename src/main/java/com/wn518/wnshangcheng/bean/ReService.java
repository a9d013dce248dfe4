/*
 * Serializable wrapper of an Integer code, a String message and an untyped Object body; callers
 * cast body back to whatever type they stored in it.
 */
package com.wn518.wnshangcheng.bean;

import java.io.Serializable;

public class ReService implements Serializable {

	private Integer code;
	private String message;
	private Object body;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getBody() {
		return body;
	}

	public void setBody(Object body) {
		this.body = body;
	}
}
