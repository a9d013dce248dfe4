/*
 * Serializable bean holding one int payment id, which reads 0 until setPay_id is called.
 */
package com.jalsarel.rbean.wallet;

import java.io.Serializable;

public class PayForm implements Serializable{
	
	private int   pay_id;//唯一识别码

	public int getPay_id() {
		return pay_id;
	}

	public void setPay_id(int pay_id) {
		this.pay_id = pay_id;
	}
	
}
