/*
 * JsonParam bean for changing the login mobile: it holds the new number and the SMS code sent to
 * that new number, both as Strings.
 */
package com.jalsarel.rbean.user.reset_mobile;

import com.quavibex.base.JsonParam;
import com.quavibex.base.ParamDefined;

public class ResetMobileForm implements JsonParam {

	@ParamDefined(label = "新登录手机号")
	private String newmobile;
	@ParamDefined(label = "短信验证码(新手机的)")
	private String code;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getNewmobile() {
		return newmobile;
	}
	public void setNewmobile(String newmobile) {
		this.newmobile = newmobile;
	}

}
