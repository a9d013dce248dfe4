/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package com.wn518.wnshangcheng.exception;

public class ForceException extends Exception {
	public ForceException(String str) {
		super(str);
	}
}
