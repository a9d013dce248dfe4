/*
 * Lists event identifiers as string constants, most grouped by the letter segment after the first
 * prefix (M, H, I, O, S, C). Each value is the identifier itself. The constant name mostly
 * restates it in upper snake case, but where the two differ, the value is what counts. None of the
 * fields are final, so assigning one anywhere changes that identifier for every later reader in
 * the process.
 */
package com.wn518.wnshangcheng.constant;

public class StatEventIds {
	/**
	 * These four ids end in _onReceivedError and do not use the numbered segments of the ids
	 * below.
	 */
	public static String HOME_ON_RECEIVED_ERROR = "Home_onReceivedError";
	public static String HUODONG_ON_RECEIVED_ERROR = "HuoDong_onReceivedError";
	public static String NEWS_ON_RECEIVED_ERROR = "News_onReceivedError";
	public static String PAYWEB_ON_RECEIVED_ERROR = "PAYWeb_onReceivedError";
	/**
	 * Ids that share a numbered segment belong together. For example, P_M_2_1_HEADLINE_LIST and
	 * CPB_M_2_1_HEADLINE_NEWS both carry M_2_1, so a new id in that group should reuse its
	 * segment.
	 */
	public static String P_M_1_MESS = "P_M_1_Mess";
	public static String CPB_M_1_HEADLINE = "CPB_M_1_Headline";
	public static String P_M_2_1_HEADLINE_LIST = "P_M_2_1_HeadlineList";
	public static String CPB_M_2_1_HEADLINE_NEWS = "CPB_M_2_1_HeadlineNews";
	public static String P_M_3_1_HEAD_NEWS_DETAIL = "P_M_3_1_HeadNewsDetail";
	/**
	 * Keep each value exactly as written; any change to the string makes it a different identifier
	 * from the one used before.
	 */
	public static String B_M_3_1_HEAD_NEWS_DETAIL_SHARE = "B_M_3_1_HeadNewsDetailShare";
	public static String CPB_M_1_SECKILL = "CPB_M_1_Seckill";
	public static String P_M_2_2_SECKILL_LIST = "P_M_2_2_SeckillList";
	public static String CPB_M_2_2_SECKILL_NEWS = "CPB_M_2_2_SeckillNews";
	public static String P_M_3_2_SECKILL_DETAIL = "P_M_3_2_SeckillDetail";
	public static String B_M_3_2_SECKILL_DETAIL_SHARE = "B_M_3_2_SeckillDetailShare";
	public static String CPB_M_1_MES_RANK = "CPB_M_1_MesRank";
	public static String P_M_2_3_MES_RANK_DEATIL = "P_M_2_3_MesRankDeatil";
	public static String CPB_M_2_3_MES_RANK_GOODS = "CPB_M_2_3_MesRankGoods";
	public static String P_M_3_3_RANK_DETAIL = "P_M_3_3_RankDetail";
	public static String B_M_3_3_RANK_DETAIL_BUY = "B_M_3_3_RankDetailBuy";

	/**
	 * The value has no underscore between 3 and GoodsDetail, unlike the other H_3 ids. Code that
	 * matches on the string must use it as written.
	 */
	public static String CPB_H_3_GOODS_DETAIL_BACK = "CPB_H_3GoodsDetailBack";
	public static String P_H_3_GOODS_DETAIL = "P_H_3_GoodsDetail";
	public static String B_H_3_GOODS_DETAIL_SHARE = "B_H_3_GoodsDetailShare";
	public static String B_H_3_GOODS_DETAIL_PHONE = "B_H_3_GoodsDetailPhone";
	public static String B_H_3_GOODS_DETAIL_BUY1 = "B_H_3_GoodsDetailBuy1";
	public static String CPB_H_3_GOODS_DETAIL_PUR = "CPB_H_3_GoodsDetailPur";
	public static String B_H_3_GOODS_DETAIL_COLL = "B_H_3_GoodsDetailColl";
	public static String B_H_3_RESERVE = "B_H_3_Reserve";
	public static String CPB_H_3_OK = "CPB_H_3_OK";
	/*********************I**********************/
	public static String P_I_1_MINE = "P_I_1_Mine";
	public static String CPB_I_1_LOGIN = "CPB_I_1_Login";
	public static String CPB_I_1_PURESE = "CPB_I_1_Purese";
	public static String CPB_I_1_CHECK_ORD = "CPB_I_1_CheckOrd";
	public static String CPB_I_1_SET = "CPB_I_1_Set";
	/**
	 * In this group the segment of each P_I_ id recurs in the ids after it. For example, 3_1
	 * appears in P_I_3_1_ORD_DETAIL, B_I_3_1_ORD_DEL and B_I_3_1_ORD_ONE_MORE.
	 */
	public static String P_I_2_1_ORD = "P_I_2_1_Ord";
	public static String CPB_I_2_1_ONE_MORE = "CPB_I_2_1_OneMore";
	public static String P_I_3_1_ORD_DETAIL = "P_I_3_1_OrdDetail";
	public static String B_I_3_1_ORD_DEL = "B_I_3_1_OrdDel";
	public static String B_I_3_1_ORD_ONE_MORE = "B_I_3_1_OrdOneMore";
	public static String P_I_2_2_SET_DETAIL = "P_I_2_2_SetDetail";
	public static String B_I_2_2_CHA_MOB = "B_I_2_2_ChaMob";
	public static String B_I_2_2_ABOUT = "B_I_2_2_About";
	public static String B_I_2_2_AGREEMENT = "B_I_2_2_Agreement";
	public static String B_I_2_2_CLEAR = "B_I_2_2_Clear";
	public static String B_I_2_2_LOGOFF = "B_I_2_2_Logoff";
	public static String P_I_2_3_PER_DATA = "P_I_2_3_PerData";
	public static String P_I_2_4_PURE_DETAIL = "P_I_2_4_PureDetail";
	/*******************O*******************/
	public static String P_O_1_PUR_LIST = "P_O_1_PurList";
	public static String CPB_O_1_PUR_LIST_CLEAR = "CPB_O_1_PurListClear";
	public static String P_O_2_CONF = "P_O_2_Conf";
	public static String CPB_O_2_SUBM = "CPB_O_2_Subm";
	public static String P_O_3_END = "P_O_3_End";
	/**
	 * P_O_3_END and P_O_4_END differ only in their digit. The 4 segment is shared by
	 * CPB_O_4_END_CHECK and CPB_O_4_END_HOME.
	 */
	public static String P_O_4_END = "P_O_4_End";
	public static String CPB_O_4_END_CHECK = "CPB_O_4_EndCheck";
	public static String CPB_O_4_END_HOME = "CPB_O_4_EndHome";

	public static String B_H_1_SEL_MARKET = "B_H_1_SelMarket";
	public static String P_H_1 = "P_H_1";
	public static String CPB_H_1_HOME_VIEWPAGER_LOTTERY = "CPB_H_1_HomeViewpager_Lottery";
	public static String CPB_H_1_HOME_VIEWPAGER_SETS = "CPB_H_1_HomeViewpager_Sets";
	public static String CPB_H_1_HOME_VIEWPAGER_NEWS = "CPB_H_1_HomeViewpager_News";
	public static String CPB_H_1_HOME_VIEWPAGER_GOODS_DETAIL = "CPB_H_1_HomeViewpager_GoodsDetail";
	public static String CPB_H_1_HOME_VIEWPAGER_SHOP = "CPB_H_1_HomeViewpager_Shop";
	public static String CPB_H_1_ACT = "CPB_H_1_Act";
	public static String CPB_H_1_ACT_LOTTERY = "CPB_H_1_Act_Lottery";
	public static String CPB_H_1_ACT_SETS = "CPB_H_1_Act_Sets";
	public static String CPB_H_1_ACT_NEWS = "CPB_H_1_Act_News";
	/**
	 * Has the same value as CPB_H_1_ACT, so either constant yields one identifier and the two
	 * cannot be told apart by value.
	 */
	public static String CPB_H_1_ACT_ALT = "CPB_H_1_Act";
	public static String CPB_H_1_GROUP = "CPB_H_1_Group";
	public static String CPB_H_1_RANK = "CPB_H_1_Rank";

	/**
	 * The value equals the constant's name with no descriptive suffix. CPB_S_2_2, P_S_2_1, P_H_1,
	 * P_H_2_1 and CPB_H_2_1 take this form too.
	 */
	public static String P_S_2_2 = "P_S_2_2";
	public static String CPB_S_2_2 = "CPB_S_2_2";

	public static String P_S_1_SHOP = "P_S_1_Shop";
	public static String B_S_1_COLLECT = "B_S_1_Collect";
	public static String CPB_S_1_GET_COUPON = "CPB_S_1_GetCoupon";
	public static String CPB_S_1_GOODS_LIST = "CPB_S_1_GoodsList";
	public static String CPB_S_1_SHOP_DETAIL = "CPB_S_1_ShopDetail";
	public static String B_S_1_CALL = "B_S_1_Call";
	public static String P_S_2_1 = "P_S_2_1";
	public static String B_S_2_1_CALL = "B_S_2_1_Call";
	public static String P_S_2_3_COLL_SHOP = "P_S_2_3_CollShop";
	/**
	 * Shares the S_2_2 segment with P_S_2_2 and CPB_S_2_2, though it is declared apart from them.
	 */
	public static String CPB_S_2_2_CLICK_MY_SHOP = "CPB_S_2_2_ClickMyShop";

	public static String CPB_H_1_3MARKS = "CPB_H_1_3Marks";
	public static String CPB_H_1_HOME_GOODS_LIST = "CPB_H_1_HomeGoodsList";
	public static String P_H_2_2_GOODS_LIST = "P_H_2_2_GoodsList";
	public static String CPB_H_2_2_GOODS_LIST_BACK = "CPB_H_2_2_GoodsListBack";
	public static String CPB_H_2_2_GOODS_LIST_VIEWPAGER = "CPB_H_2_2_GoodsListViewpager";
	public static String B_H_2_2_RANK_METHOD = "B_H_2_2_RankMethod";
	public static String CPB_H_2_2_GOODS_LIST = "CPB_H_2_2_GoodsList";
	public static String P_H_2_3_CLASS = "P_H_2_3_Class";
	public static String CPB_H_2_3_CLASS_DETAIL = "CPB_H_2_3_ClassDetail";
	/*********优惠券***********/
	public static String P_C_2_1_MY_COUPON = "P_C_2_1_MyCoupon";
	public static String P_C_2_2_CHOOSE_COUPON = "P_C_2_2_ChooseCoupon";
	public static String P_C_2_3_GET_COUPON = "P_C_2_3_GetCoupon";
	/**
	 * The three B_C_2_4 ids share one segment and differ only by their suffix.
	 */
	public static String B_C_2_4_SHARE_COUPON = "B_C_2_4_ShareCoupon";
	public static String B_C_2_4_SHARE_TO_MOMENT = "B_C_2_4_ShareToMoment";
	public static String B_C_2_4_SHARE_TO_FRIENDS = "B_C_2_4_ShareToFriends";

	/**
	 * P_H_2_4_SETS and CPB_H_2_4_GOODS share the H_2_4 segment.
	 */
	public static String P_H_2_4_SETS = "P_H_2_4_Sets";
	public static String CPB_H_2_4_GOODS = "CPB_H_2_4_Goods";

	/**********   搜索框页面   **********/
	public static String B_H_1_SEARCH = "B_H_1_Search";
	/**
	 * P_H_2_1 and CPB_H_2_1 share the H_2_1 segment and carry no suffix. B_H_1_SEARCH, just above,
	 * uses the H_1 segment of the home ids.
	 */
	public static String P_H_2_1 = "P_H_2_1";
	public static String CPB_H_2_1 = "CPB_H_2_1";
}
