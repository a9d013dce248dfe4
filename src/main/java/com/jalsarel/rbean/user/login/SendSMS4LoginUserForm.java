/*
 * JsonParam bean carrying the mobile number that receives a login SMS, together with a random
 * credential string; both are labelled through ParamDefined.
 */
package com.jalsarel.rbean.user.login;

import com.quavibex.base.JsonParam;
import com.quavibex.base.ParamDefined;

public class SendSMS4LoginUserForm implements JsonParam {


	@ParamDefined(label = "注册手机号")
	private String mobile;
	@ParamDefined(label = "随机凭证(作为上传密码时的加密密钥)")
	private String rs;
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getRs() {
		return rs;
	}
	public void setRs(String rs) {
		this.rs = rs;
	}

}
