/*
 * JsonParam bean naming one bank card by id and the operation to apply to it, encoded as an
 * integer flag.
 */
package com.jalsarel.rbean.user.bankcard;

import com.quavibex.base.JsonParam;
import com.quavibex.base.ParamDefined;

public class ChgBankcardStatusForm implements JsonParam {

	@ParamDefined(label = "银行卡id")
	private Integer id;
	/**
	 * The flag is boxed, so a missing flag reads null and stays distinct from 0.
	 */
	@ParamDefined(label = "操作标志，启用（1）、关闭（-1）或删除（0）")
	private Integer option_flag;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getOption_flag() {
		return option_flag;
	}
	public void setOption_flag(Integer option_flag) {
		this.option_flag = option_flag;
	}
	
}
