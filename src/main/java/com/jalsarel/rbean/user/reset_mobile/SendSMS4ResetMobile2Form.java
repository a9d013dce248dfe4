/*
 * JsonParam bean carrying a mobile number in newmobile and a random credential in rs, each
 * labelled through ParamDefined; the accessors read and write them unchanged.
 */
package com.jalsarel.rbean.user.reset_mobile;

import com.quavibex.base.JsonParam;
import com.quavibex.base.ParamDefined;

public class SendSMS4ResetMobile2Form implements JsonParam {

	@ParamDefined(label = "登录手机号")
	private String newmobile;
	@ParamDefined(label = "随机凭证(作为上传密码时的加密密钥)")
	private String rs;
	public String getRs() {
		return rs;
	}
	public void setRs(String rs) {
		this.rs = rs;
	}
	public String getNewmobile() {
		return newmobile;
	}
	public void setNewmobile(String newmobile) {
		this.newmobile = newmobile;
	}

}
