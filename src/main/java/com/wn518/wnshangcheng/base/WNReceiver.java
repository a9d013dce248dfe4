/*
 * Handles taps on JPush notifications. extractExtra unwraps the payload in the extras, which is
 * then parsed into a NotificationBean and turned into a target URL plus a Bundle of message
 * fields. When the app is not alive or not the top task, the launcher activity is started with
 * that Bundle as Jpush_data. When the app is in front, an activity that matches the message type
 * opens directly. An empty payload, or any exception while parsing or routing, falls back to
 * simply launching the app.
 */
package com.wn518.wnshangcheng.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.wn518.utils.SystemUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.bean.NotificationBean;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.body.huodong.HuoDongActivity;
import com.wn518.wnshangcheng.body.huodong.NewsActivity;
import com.wn518.wnshangcheng.shop.body.commodity.CD_CommodityDetailsActivity;
import com.wn518.wnshangcheng.utils.CommonUtils;

public class WNReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
				String title = bundle.getString(JPushInterface.EXTRA_ALERT);
				bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);

				if (extra != null && !"".equals(extra)) {
					extra = extractExtra(extra);
					
				}

				if (extra == null || "".equals(extra)) {
					Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.wn518.wnshangcheng");
					launch.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(launch);
				} else {
					try {
						NotificationBean msg = JSON.parseObject(extra, NotificationBean.class);
						String url = "";
						Bundle bd = new Bundle();
						
						// A non-empty target_url wins. Otherwise types 2 and 3 build an H5 path
						// from article_id, which is used for both parameters, and types 1 and 4
						// leave the URL empty. For example, type 3 with article_id 42 gives
						// H5_BASE_URL + news?article_id=42&item_id=42.
						if (msg.getTarget_url() != null && msg.getTarget_url().length() > 0) {
							url = msg.getTarget_url();
						}else {
							if(msg.getType().equals("2")){//活动
								url = ApiConstants.H5_BASE_URL + "activity?article_id="+msg.getArticle_id()+"&item_id="+msg.getArticle_id(); 
							}else if(msg.getType().equals("1")){//商品
								url = "";
							}else if(msg.getType().equals("3")){//新闻
								url = ApiConstants.H5_BASE_URL + "news?article_id="+msg.getArticle_id()+"&item_id="+msg.getArticle_id(); 
							}else if(msg.getType().equals("4")){
								url = "";
							}
						}
						
						
						bd.putString("Jpush_uri", url);
						bd.putString("Jpush_title", title);
						bd.putLong("Jpush_ptime", msg.getPtime());
						bd.putString("Jpush_classify_id", msg.getClassify_id());
						bd.putString("Jpush_market", msg.getMarket());
						bd.putString("Jpush_type", msg.getType());
						bd.putString("Jpush_goodsId", msg.getGoodsid());
						bd.putString("jpush_itemid", msg.getItem_id() + "");

						// In both cases where the app is not in front, the Bundle rides on the
						// launch intent as Jpush_data for the launcher activity to handle.
						boolean isStartedd = SystemUtils.isAppAlive(context, "com.wn518.wnshangcheng");
						
						if (!isStartedd) {
							Intent launcher = context.getPackageManager().getLaunchIntentForPackage("com.wn518.wnshangcheng");
							launcher.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK);
							launcher.putExtra("Jpush_data", bd);
							context.startActivity(launcher);
						} else {
						
							boolean isTop = SystemUtils.isTopTask(context, "com.wn518.wnshangcheng");
							
							if (!isTop) {
								Intent launcher = context.getPackageManager().getLaunchIntentForPackage("com.wn518.wnshangcheng");
								launcher.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_NEW_TASK);
								launcher.putExtra("Jpush_data", bd);
								context.startActivity(launcher);

							} else {
								// Type 2 opens HuoDongActivity and type 3 opens NewsActivity, each
								// with the built URL and the item id. Type 1 opens
								// CD_CommodityDetailsActivity and adds good_id only if
								// CommonUtils.isDigits accepts goodsid. Other types leave intent2
								// null, so nothing starts.
								Intent intent2=null;
								if(msg.getType().equals("2")){//活动
									intent2 =new Intent(context, HuoDongActivity.class);
									intent2.putExtra("huodong_id", url);
									intent2.putExtra("contentID", msg.getItem_id()+"");
								}else if(msg.getType().equals("1")){ //商品
									intent2 = new Intent(context, CD_CommodityDetailsActivity.class);
									if(msg.getGoodsid() != null&&CommonUtils.isDigits(msg.getGoodsid())){
										intent2.putExtra("good_id", Integer.valueOf(msg.getGoodsid()));
									}
								
								}
								else if(msg.getType().equals("3")){ //新闻
									intent2 =new Intent(context, NewsActivity.class);
									intent2.putExtra("news_id", url);
									intent2.putExtra("contentID", msg.getItem_id()+"");
									
								}else if(msg.getType().equals("4")){
									
								}
								
								if(intent2 != null){

									// A receiver's Context is not an activity, so
									// FLAG_ACTIVITY_NEW_TASK is needed to start one from here.
									intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent2.putExtra("title", title);
									WnLogsUtils.e("sssssssssssssssssss", "title----"+msg.getTitle());
									context.startActivity(intent2);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.wn518.wnshangcheng");
						launch.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(launch);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes every backslash, then keeps the text from two characters past the first colon up to
	 * two characters before the end. If that range is too short it returns an empty string. For
	 * example, {"msg":"{a}"} has its colon at index 6, so substring(8, 11) gives {a}.
	 */
	private String extractExtra(String extra) {
		extra = extra.replace("\\", "");
		int startIndex = extra.indexOf(":");
		WnLogsUtils.e("type=", extra);
		if (extra.length() - 2 >= startIndex + 2) {
			extra = extra.substring(startIndex + 2, extra.length() - 2);
		}else{
			extra = "";
		}
		return extra;

	}

}
