/*
 * Checked exception for patch failures. It also copies its message and cause into public fields,
 * alongside the ones Exception keeps.
 */
package com.wn518.wnshangcheng.patch;

/**
 * 自定义异常
 *
 */
public class FixBugException extends Exception {

	public String message;
	public Throwable cause;

	public FixBugException(String message) {
		super(message);
		this.message = message;
	}

	public FixBugException(Throwable cause) {
		super(cause);
		this.cause = cause;
	}

	public FixBugException(String message, Throwable cause) {
		super(message, cause);
		this.message = message;
		this.cause = cause;
	}

}
