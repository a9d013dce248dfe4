/*
 * Holds app-wide constants of three kinds: string keys, numeric flags and states, and
 * String.format patterns for coupon messages. The fields from SMS_COUNTDOWN_ENABLED onward are
 * public static but not final. Any code can reassign them, and the new value then holds for every
 * later reader in the process until it restarts.
 */
package com.wn518.wnshangcheng.constant;

public class AppConstants {
	/**
	 * Keys compare by their string value. Renaming the constant changes nothing, but changing the
	 * string stops it matching anything written under the old one.
	 */
	public static final String POINT_FLAG = "POINT_FALG";
	public static final String COUPON_USE_LIST_FLAG = "coupon_use_list_flag";
	/**
	 * The states are strings, so they must be compared with equals, not ==, against strings built
	 * at run time.
	 */
	public static final String STATE_ONE = "1";
	public static final String STATE_TWO = "2";
	public static final String STATE_THREE = "3";
	public static final String STATE_FOUR = "4";
	/**
	 * FLAG_OFF and FLAG_ON have the same values as ACQUIRE_STATUS_NO and ACQUIRE_STATUS_YES below,
	 * 0 and 1.
	 */
	public static final int FLAG_OFF = 0;
	public static final int FLAG_ON = 1;
	public static final String COUPON_SELECT_FLAG = "coupon_select_flag";
	public static final String COUPON_NONUSE_FLAG = "coupon_Nonuse_flag";
	public static final String COUPON_SEND_MESSAGE_FORMAT = "送您%1$s元优惠券，下次购物使用";
	public static final String COUPON_EXPIRING_MESSAGE = "您有%1$d张优惠券即将过期";
	/**
	 * These are positional patterns for String.format, and %1$d needs an integer argument. For
	 * example, String.format(COUPON_USABLE_FORMAT, 50) gives 满50元可用, while passing 50.0 throws
	 * IllegalFormatConversionException. %1$s and %2$s take any object by its string form.
	 */
	public static final String COUPON_USABLE_FORMAT = "满%1$d元可用";
	public static final String COUPON_USABLE_WITH_NAME_FORMAT = "满%1$d元可用,%2$s";
	/**
	 * Takes two arguments in order, so String.format(COUPON_VALID_PERIOD_FORMAT, a, b) puts a
	 * before 至 and b after it.
	 */
	public static final String COUPON_VALID_PERIOD_FORMAT = "有效期：%1$s至%2$s";
	public static final String COUPON_ACQUIRE_FLAG = "coupon_acquire_flag";
	public static final String COUPON_ACQUIRE_STALL_ID_FLAG = "coupon_acquire_stall_id_flag";
	public static final int ACQUIRE_STATUS_NO = 0;
	public static final int ACQUIRE_STATUS_YES =1;
	public static final String COUPON_CURRENT_ORDER_ID = "coupon_current_orderID";
	public static final String COUPON_ALL_LIST_FLAG = "coupon_all_list_flag";
	public static final String COUPON_ALL_BEAN_FLAG = "coupon_all_bean_flag";
	public static final String COUPON_USED_FLAG = "coupon_used_flag";
	public static final String COUPON_ISHAVE_FLAG = "coupon_ishave_flag";
	public static final String COUPON_USING_ID_FLAG = "coupon_useing_id_flag";
	public static final String PAY_TYPE_KEY = "pay_type";
	public static final int PAY_TYPE_SECOND = 2;
	public static final int PAY_TYPE_FIRST = 1;
	public static final int PAY_MODE_FIRST = 1;
	public static final int PAY_MODE_SECOND = 2;
	public static final String COUPON_TYPE_KEY = "coupon_trype";
	/**
	 * The coupon type values are 1, 2, 3 and 5; no constant has the value 4.
	 */
	public static final int COUPON_TYPE_1 = 1;
	public static final int COUPON_TYPE_2 = 2;
	public static final int COUPON_TYPE_3 = 3;
	public static final int COUPON_TYPE_5 = 5;
	public static final int RESULT_OK = 1;
	public static final int RESULT_SECOND = 2;
	/**
	 * RESULT_OK and RESULT_ONE are both 1, so comparing a result against them cannot tell the two
	 * apart.
	 */
	public static final int RESULT_ONE = 1;
	public static final int RESULT_FAILURE = -1;
	public static final int RESULT_ERROR = -2;
	public static final String SERVER_CONNECT_FAILED = "服务器连接失败";
	public static final String UPGRADE_SERVICE_URL = "http://upgrade-service.shop.example/";

	// 是否启用短信验证码倒计时
	public static boolean SMS_COUNTDOWN_ENABLED = true;
	// 超时
	public static int TIMEOUT_SECONDS = 1 * 60;
	// 文件最大值
	public static int MAX_FILE_SIZE = 10 * 1024 * 1024;
	// 是否可以发送短信验证码（倒计时中为 false）
	public static boolean CAN_SEND_SMS = true;
	// 重试间隔
	public static int RETRY_INTERVAL = 1 * 60;
	// 是否缓存
	public static boolean IS_CACHE_ENABLED = false;
	// start pages
	public static int START_PAGE = 1;

	public static String FILE_NAME_KEY = "fileName";
	public static String SERVICE_KEY = "service";
	public static String COUPONS_MESSAGE_KEY = "couponsMessage";
	public static String CLOSE_BACKGROUND_KEY = "closeBackground";

	// 是否已登录
	public static String IS_LOGGED_ON_KEY = "is_has_logged_on";
	public static int LOGIN_STATE_NONE = 0;
	// 是否正在登出
	public static boolean IS_LOGGING_OUT = false;
	// 是否首次登录
	public static boolean IS_FIRST_LAUNCH = true;
	// 当前用户的id
	public static String USER_ID_KEY = "user_id";
	// 最近一次操作的userid
	public static String LAST_USER_ID_KEY = "last_user_id";
	// 用户登录状态改变通知,是否已登出
	public static String LOGIN_CHANGE_KEY = "login_change";
	// 账户id
	public static String ACCOUNT_ID_KEY = "account_id";
	// token
	public static String TOKEN_KEY = "token";
	// 用户名称
	public static String USERNAME_KEY = "username";
	// 绑定的手机号
	public static String MOBILE_KEY = "mobile";
	// 是否选择使用余额
	public static String IS_CHOOSE_BALANCE_KEY = "isChoose_yue";
	// 使用的余额
	public static String USE_ACCOUNT_KEY = "useacount";
	// 使用的积分
	public static String USE_GRADE_KEY = "usegrade";
	// 钱包余额
	public static String WALLET_KEY = "wnwallet";
	// 是否已获取当前位置
	public static String IS_HAVE_LOCATION_KEY = "isHaveLocation";

	// 当前选中的市场id
	public static String MARKET_ID_KEY = "market_id";
	// 当前选中的市场名称
	public static String MARKET_NAME_KEY = "market_name";
	// 当前选中的城市名称
	public static String MARKET_CITY_NAME_KEY = "market_city_name";
	// 登录成功后的返回信息
	public static String INFO_JSON_KEY = "info_json";
	// 订单集合
	public static String ORDER_KEY = "order";
	public static String ORDER_KEY_1 = "order1";
	public static String ORDER_KEY_2 = "order2";

	public static boolean IS_NOTIFY_ENABLED = false;

	/**
	 * MODE_ONE and MODE_TWO repeat the values of the final PAY_MODE_FIRST and PAY_MODE_SECOND, but
	 * unlike those they can be reassigned.
	 */
	public static int MODE_ONE = 1;
	public static int MODE_TWO = 2;

	public static String IS_LOGOUT_FLAG = "IS_LOGOUT_125";

	/**
	 * Like IS_LOGOUT_FLAG, this key ends in a suffix that is part of its value. A new suffix makes
	 * a new key, and anything kept under the old string is no longer matched.
	 */
	public static String CLEAR_H5_CACHE_FLAG = "ClearH5Cache3";
	/**
	 * TAB_FOUR to TAB_SIX are declared before TAB_ONE to TAB_THREE; together they cover the values
	 * 1 to 6.
	 */
	public static int TAB_FOUR = 4;
	public static int TAB_FIVE = 5;
	public static int TAB_SIX = 6;

	public static int TAB_ONE = 1;
	public static int TAB_TWO = 2;
	public static int TAB_THREE = 3;
	public static String INFO_FLAG = "info_flag";
	public static String RANKING_FLAG = "ranking_flag";
	public static String RANKING_ITEM_FLAG = "ranking_item_flag";
	public static String INFO_LIST_FLAG = "info_list_flag";
	public static String RANKING_LIST_FLAG = "ranking_list_flag";
}
