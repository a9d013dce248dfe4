/*
 * Pairs each server request with an int code and a relative path, grouped by feature, and keeps
 * the base addresses those paths go under. Every base address ends with '/' and no path starts
 * with one, so joining a base and a path by plain concatenation gives exactly one separator. Codes
 * skip values (10, 32 and 38 are absent) and several repeat, so they cannot serve as array
 * indices, and a code alone does not always pick out one request. A few paths have no code at all.
 */
package com.wn518.wnshangcheng.constant;

/**
 * @类名: ApiConstants/API常量类
 */
public class ApiConstants {
	public static final String API_BASE_URL = "http://api.shop.example/v4/";

	/**
	 * @desc H5基地址
	 */
	public static final String H5_BASE_URL = "http://h5.shop.example/";
	/**
	 * @desc 钱包基地址
	 */
	public static final String WALLET_BASE_URL = "https://wallet.shop.example/api/v1/";

	/**
	 * @desc 支付基地址
	 */
	public static final String PAY_BASE_URL = "https://pay.shop.example/secret/";


	/**
	 * @desc -------- 秒杀基地址 --------
	 */
	public static final String MS_BASE_URL = "http://ms-api.shop.example/app/index/";

	/**
	 * 
	 * @desc -------- 升级基地址 --------
	 */
	public static final String APP_UPGRADE_BASE_URL = "http://appupgrade-service.shop.example/";

	// ------------------------------------------------------------------------------------------------------
	/**
	 * @desc 登录模块
	 */
	// 00 发送登录时短信验证码接口
	public static final int SEND_SMS_LOGIN_CODE = 0;
	public static final String SEND_SMS_LOGIN_PATH = "sendSMS4Login.wn";
	// 01 登陆接口
	public static final int LOGIN_CODE = 1;
	public static final String LOGIN_PATH = "login.wn";
	// 02 发送解绑已绑定手机时短信验证码接口
	public static final int SEND_SMS_RESET_MOBILE_1_CODE = 2;
	public static final String SEND_SMS_RESET_MOBILE_1_PATH = "sendSMS4ResetMobile1.wn";
	// 03 发送绑定新手机时短信验证码接口
	public static final int SEND_SMS_RESET_MOBILE_2_CODE = 3;
	public static final String SEND_SMS_RESET_MOBILE_2_PATH = "sendSMS4ResetMobile2.wn";
	// 04 更换绑定手机接口
	public static final int RESET_MOBILE_CODE = 4;
	public static final String RESET_MOBILE_PATH = "resetMobile.wn";

	/**
	 * @desc 个人/设置模块
	 */
	// 05 更改昵称接口
	public static final int CHG_NICK_NAME_CODE = 5;
	public static final String CHG_NICK_NAME_PATH = "chgNickName.wn";
	// 06 修改地址接口
	public static final int CHG_ADDRESS_CODE = 6;
	public static final String CHG_ADDRESS_PATH = "chgAddress.wn";
	// 07 添加银行卡接口
	public static final int ADD_BANKCARD_CODE = 7;
	public static final String ADD_BANKCARD_PATH = "addBankcard.wn";
	// 08 编辑银行卡接口
	public static final int EDIT_BANKCARD_CODE = 8;
	public static final String EDIT_BANKCARD_PATH = "editBankcard.wn";
	// 09 个人中心接口
	public static final int MY_INFO_CODE = 9;
	public static final String MY_INFO_PATH = "myInfo.wn";
	// 11 更改银行卡状态接口
	public static final int CHG_BANKCARD_STATUS_CODE = 11;
	/**
	 * Numbering jumps from 9 to 11 here; no constant in this class has the value 10.
	 */
	public static final String CHG_BANKCARD_STATUS_PATH = "chgBankcardStatus.wn";

	/**
	 * @desc 地址模块
	 */
	// 12 联网县区接口
	public static final int ONLINE_SUBSECTION_CODE = 12;
	public static final String ONLINE_SUBSECTION_PATH = "onlineSubsection.wn";
	// 13 切换县区接口
	public static final int CHG_SUBSECTION_CODE = 13;
	public static final String CHG_SUBSECTION_PATH = "chgSubsection.wn";

	/**
	 * @desc 商品模块/地址模块/订单模块
	 */
	// 14 商品接口
	public static final int GOODS_CODE = 14;
	public static final String GOODS_PATH = "goods.wn";
	/**
	 * 15 is also ORDER_INFO_CODE's value. Java rejects two case labels of equal value, so a switch
	 * over codes cannot give these two requests separate branches.
	 */
	public static final int SHOPPING_CART_CODE = 15;

	public static final String SHOPPING_CART_PATH = "shoppingcart.wn";
	/**
	 * Shares 14 with GOODS_CODE just above, so the code alone does not tell the goods and my-order
	 * requests apart.
	 */
	public static final int MY_ORDER_CODE = 14;

	public static final String MY_ORDER_PATH = "myOrder.wn";
	// 15 订单信息接口
	public static final int ORDER_INFO_CODE = 15;
	public static final String ORDER_INFO_PATH = "orderInfo.wn";
	public static final int SUBMIT_ORDER_CODE = 16;

	public static final String SUBMIT_ORDER_PATH = "submitOrder.wn";
	// 20 确认收货
	public static final int CONFIRM_ORDER_CODE = 20;
	public static final String CONFIRM_ORDER_PATH = "confirmOrder.wn";
	// 21 取消订单
	public static final int CANCEL_ORDER_CODE = 21;
	public static final String CANCEL_ORDER_PATH = "cancelOrder.wn";
	// 23 删除订单接口
	public static final int DEL_ORDER_CODE = 23;
	public static final String DEL_ORDER_PATH = "delOrder.wn";

	/**
	 * @desc 短信验证模块
	 */
	// 17 验证短信验证码接口
	public static final int CHECK_MOBILE_CODE_CODE = 17;
	public static final String CHECK_MOBILE_CODE_PATH = "checkMobileCode.wn";

	/**
	 * @desc 订单模块
	 */
	// 18 预下单接口
	public static final int PRE_ORDER_CODE = 18;
	public static final String PRE_ORDER_PATH = "preOrder.wn";
	// 19 提现接口
	public static final int WITHDRAW_V2_CODE = 19;
	/**
	 * Same string as WITHDRAW_PATH under code 37, so codes 19 and 37 name one path and differ only
	 * by their code.
	 */
	public static final String WITHDRAW_V2_PATH = "withdraw.wn";
	/**
	 * 21 is also CANCEL_ORDER_CODE, declared earlier in the order group.
	 */
	public static final int MY_BILL_CODE = 21;
	public static final String MY_BILL_PATH = "myBill.wn";
	public static final int ONCE_MORE_ORDER_CODE = 22;
	public static final String ONCE_MORE_ORDER_PATH = "onceMoreOrder.wn";
	// 商品
	public static final int GOODS_SKU_CODE = 23;

	/**
	 * The code just above, 23, equals DEL_ORDER_CODE, so a switch on codes would have to handle
	 * sku and order deletion in one branch.
	 */
	public static final String GOODS_SKU_PATH = "goodsSku.wn";
	// 分类
	public static final int MSG_CLASSIFY_CODE = 24;

	public static final String MSG_CLASSIFY_PATH = "msg_classify.wn";

	public static final int MSG_CODE = 25;
	public static final String MSG_PATH = "msg.wn";
	public static final int UPDATE_ORDER_POSITION_CODE = 26;
	public static final String UPDATE_ORDER_POSITION_PATH = "updateOrderPosition.wn";
	/**
	 * 45 is also PAY_SUPPORT_CARD_CODE, declared further down.
	 */
	public static final int GOODS_PIC_DESC_CODE = 45;
	public static final String GOODS_PIC_DESC_PATH = "goodsPicDesc.wn";
	public static final int VERIFY_BANKCARD_CODE = 27;
	public static final String VERIFY_BANKCARD_PATH = "verify_bankcard.wn";
	/**
	 * From here on, most paths join lower-case words with underscores rather than camel case. The
	 * strings are used exactly as written, so match that form when adding a neighbour.
	 */
	public static final int BIND_BANKCARD_PRE_CODE = 28;
	public static final String BIND_BANKCARD_PRE_PATH = "bind_bankcard_pre.wn";
	public static final int BIND_BANKCARD_SURE_CODE = 29;
	public static final String BIND_BANKCARD_SURE_PATH = "bind_bankcard_sure.wn";
	public static final int BANKCARD_LIST_CODE = 30;
	public static final String BANKCARD_LIST_PATH = "bankcard_list.wn";
	public static final int RECORD_LIST_CODE = 31;
	public static final String RECORD_LIST_PATH = "record_list.wn";
	/**
	 * Codes jump from 31 to 33; no constant here has the value 32.
	 */
	public static final int HOME_CODE = 33;
	public static final String HOME_PATH = "home.wn";
	public static final int WITHDRAW_PRE_CODE = 34;
	public static final String WITHDRAW_PRE_PATH = "withdraw_pre.wn";
	public static final int PAY_METHOD_CODE = 35;

	public static final String PAY_METHOD_PATH = "pay_method.wn";
	public static final int UNBIND_BANKCARD_CODE = 36;

	public static final String UNBIND_BANKCARD_PATH = "unbind_bankcard.wn";
	public static final int WITHDRAW_CODE = 37;
	public static final String WITHDRAW_PATH = "withdraw.wn";
	/**
	 * Codes jump from 37 to 39; no constant here has the value 38.
	 */
	public static final int PAY_CODE = 39;
	public static final String PAY_PATH = "pay.wn";
	public static final int PAY_CHECK_SMS_CODE = 40;

	public static final String PAY_CHECK_SMS_PATH = "pay_check_sms.wn";
	public static final int RESEND_PAY_SMS_CODE = 41;
	public static final String RESEND_PAY_SMS_PATH = "resend_pay_sms.wn";
	public static final int PAY_PWD_CHECK_CODE = 42;
	public static final String PAY_PWD_CHECK_PATH = "pay_pwd_check.wn";
	public static final int PAY_CENT_CODE = 43;

	public static final String PAY_CENT_PATH = "pay_cent.wn";
	public static final int GO_PAY_CODE = 44;
	public static final String GO_PAY_PATH = "go_pay.wn";
	public static final int PAY_SUPPORT_CARD_CODE = 45;

	public static final String PAY_SUPPORT_CARD_PATH = "pay_support_card.wn";
	public static final int INDEX_CLASSIFY_CODE = 46;

	/**
	 * This is the first path in slash-separated form with no '.wn' suffix. The ranking and
	 * market-list paths below use the same form.
	 */
	public static final String INDEX_CLASSIFY_PATH = "index/classify";
	public static final int MESSAGE_RANKLIST_CODE = 47;
	public static final String MESSAGE_RANKLIST_PATH = "message/ranklist";
	public static final int MESSAGE_RANKDETAIL_CODE = 48;
	public static final String MESSAGE_RANKDETAIL_PATH = "message/rankdetail";
	/**
	 * No code constant is declared for this path or for BLACKLIST_PATH.
	 */
	public static final String APP_UPGRADE_PATH = "app_upgrade.wn";
	public static final String BLACKLIST_PATH = "blacklist.wn";
	public static final int STALL_ASSOCIATE_CODE = 49;
	public static final String STALL_ASSOCIATE_PATH = "stall_associate.wn";
	public static final int STALL_SEARCH_CODE = 50;
	public static final String STALL_SEARCH_PATH = "stall_search.wn";
	public static final int STALL_HOME_CODE = 51;
	public static final String STALL_HOME_PATH = "stall_home.wn";
	public static final int STALL_COLLECT_CODE = 52;
	public static final String STALL_COLLECT_PATH = "stall_collect.wn";
	public static final int STALL_DETAIL_CODE = 53;
	public static final String STALL_DETAIL_PATH = "stall_detail.wn";
	public static final int STALL_COLLECT_LIST_CODE = 54;
	public static final String STALL_COLLECT_LIST_PATH = "stall_collect_list.wn";
	// 市场列表
	public static final int INDEX_STORELIST_CODE = 55;
	public static final String INDEX_STORELIST_PATH = "index/storelist";
	public static final int COUPON_GROUP_LIST_CODE = 56;
	public static final String COUPON_GROUP_LIST_PATH = "couponGroupList.wn";
	public static final int COUPON_HISTORY_LIST_CODE = 57;
	public static final String COUPON_HISTORY_LIST_PATH = "couponHistoryList.wn";
	public static final int SOON_EXPIRE_COUPONS_CODE = 58;
	public static final String SOON_EXPIRE_COUPONS_PATH = "soonExpireCoupons.wn";
	public static final int GET_STALL_COUPON_CODE = 59;
	public static final String GET_STALL_COUPON_PATH = "getStallCoupon.wn";
	public static final int ORDER_COUPON_LIST_CODE = 60;
	/**
	 * The highest code here is 60. Because values repeat in several places, search the whole class
	 * for a number before assigning it to a new request.
	 */
	public static final String ORDER_COUPON_LIST_PATH = "orderCouponList.wn";
}
