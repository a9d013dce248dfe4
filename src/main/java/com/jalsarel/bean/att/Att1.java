/*
 * Serializable holder of one nullable Integer attId, set by the one-argument constructor or by the
 * setter; SkuAtt keeps a list of these.
 */
package com.jalsarel.bean.att;

import java.io.Serializable;

public class Att1 implements Serializable {

	public Att1() {
		super();
	}

	public Att1(Integer attId) {
		super();
		this.attId = attId;
	}

	private Integer attId;

	public Integer getAttId() {
		return attId;
	}

	public void setAttId(Integer attId) {
		this.attId = attId;
	}

}
