/*
 * Loads the message categories for the current market and prepares them for the base activity,
 * each category carrying its newest message. requestPage reads the market id from preferences,
 * registers this activity as the network task listener and posts one of two requests, keyed by
 * request code. parseResponse then receives the result under that same code. For the category
 * code, it matches categories to messages, orders the categories by their newest message, and
 * drops categories that have no message. For the rank list code, it returns a single category
 * holding the rank data. Both codes fill and return the one shared classifyList.
 */
package com.wn518.wnshangcheng.body.infomation;

import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.wn518.net.WNHttpEngine;
import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.bean.CommodityRankBean;
import com.wn518.wnshangcheng.bean.InfomationBean;
import com.wn518.wnshangcheng.bean.InfomationCacheBean;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.body.infomation.bean.MessageClassifyBean;
import com.wn518.wnshangcheng.body.infomation.bean.MsgBean;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.jalsarel.rbean.info.InfosFrom;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class InfomationActivity extends InfomationBaseActivity<MessageClassifyBean>{
	
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBarTitle("信息");
		setContentVisible(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengEventUtils.recordEvent(this, StatEventIds.P_M_1_MESS);
	}

	@Override
	protected void requestData() {
		// The category request comes first. Its code travels with the request and comes back in
		// parseResponse.
		requestPage(ApiConstants.MSG_CLASSIFY_CODE);
	}
	
	private LinkedList<MessageClassifyBean> classifyList;
	@Override
	protected List<MessageClassifyBean> parseCache(String cache) {
		InfomationCacheBean<MessageClassifyBean> b = JSON.parseObject(cache, 
				new TypeReference<InfomationCacheBean<MessageClassifyBean>>(){});
		return b.getClassifyBeans();
	}

	@Override
	protected void requestPage(int requestCode) {
		
		// Read again on every request, so a market change stored in preferences takes effect on
		// the next request.
		marketId= PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY);
		WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
		switch (requestCode) {
		case ApiConstants.MSG_CLASSIFY_CODE:
			// Only the category request shows the progress dialog. Within this class it is
			// dismissed only in parseResponse, when no category gets a message.
			showProgressDialog();
			InfosFrom info = new InfosFrom();
			info.setMarket(marketId);
			// The market id is wrapped in an InfosFrom and sent as the "param" map.
			Map<String, Object> classifyParams = RequestHandler.getHandlerInstance().getMapInfo(info, "param");
			try {
				WNHttpEngine.InstanceNetEngine().postRequest(
						this,
						classifyParams,
						ApiConstants.MSG_CLASSIFY_CODE,
						ApiConstants.API_BASE_URL + ApiConstants.MSG_CLASSIFY_PATH,
						false,
						true,
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
						false, "");
			} catch (Exception e) {
				// Posting failures are printed and reported but not rethrown, so requestPage
				// itself never throws.
				e.printStackTrace();
				CrashReportUtils.reportCaughtException(e);
			}
			break;
		case ApiConstants.MESSAGE_RANKLIST_CODE:
			// No body object is sent here; the market id travels in the query string instead.
			Map<String, Object> rankListParams = RequestHandler.getHandlerInstance().getMapInfo(null, "param");
			try {
				WNHttpEngine.InstanceNetEngine().postRequest(
						this,
						rankListParams,
						ApiConstants.MESSAGE_RANKLIST_CODE,
						ApiConstants.MS_BASE_URL + ApiConstants.MESSAGE_RANKLIST_PATH + "?market_id=" + marketId,
						false,
						true,
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
						PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY),
						false, "");
			} catch (Exception e) {
				e.printStackTrace();
				CrashReportUtils.reportCaughtException(e);
			}
			break;
		default:
			break;
		}
		
	}

	private Integer marketId;
	@Override
	protected void handleError(Throwable error, String msg, int requestCode) {
		
	}

	@Override
	protected List<MessageClassifyBean> parseResponse(Object result, String cache, int requestCode) {
		// The list is created once and cleared on each call. Every call returns the same object,
		// so a caller holding an earlier return sees its contents replaced.
		if(classifyList == null){
			classifyList = new LinkedList<MessageClassifyBean>();}
		classifyList.clear();
		
		// Only a result code of 1 leads to parsing; any other code returns the empty list.
		ReService res = JSON.parseObject(result.toString(), ReService.class);
		if (res.getCode() == 1) {//成功
			if (requestCode == ApiConstants.MSG_CLASSIFY_CODE) {
				try {
					
					// Categories and messages are parsed from the cache string, while result is
					// used only for its code. If either list is missing or empty, nothing is added
					// and the empty list is returned.
					InfomationBean beans = JSON.parseObject(cache, InfomationBean.class);
					if (beans != null && beans.getMessageClassifyList() != null &&
							beans.getMessageClassifyList().size() > 0 && beans.getMsgList() != null
							&& beans.getMsgList().size() > 0) {
						
						// First pass: adds each category that at least one message points to, once
						// only. Uniqueness relies on MessageClassifyBean.equals, and matching
						// compares the category id as an int.
						for (int i = 0; i < beans.getMsgList().size(); i++) {
							for(int j = 0; j < beans.getMessageClassifyList().size(); j++){
								if(beans.getMsgList().get(i).getClassify_id() != null && beans.getMsgList().get(i).getClassify_id().intValue() 
										== beans.getMessageClassifyList().get(j).getId().intValue()){
									if(!classifyList.contains(beans.getMessageClassifyList().get(j))){
										classifyList.add(beans.getMessageClassifyList().get(j));
									}
									break;
								}
							}
						}
						
						LinkedList<MessageClassifyBean> lastTheCountClassify = null;
						
						
						// Sort messages by ptime, newest first. A null ptime is set to 0 on the
						// bean itself, so such messages sort last.
						Collections.sort(beans.getMsgList(),
								new Comparator() {
							@Override
							public int compare(Object lhs, Object rhs) {
								return compareByPtime((MsgBean) lhs, (MsgBean) rhs);
							}
							public int compareByPtime(MsgBean b1,MsgBean b2){
								if(b1.getPtime()==null){
									b1.setPtime(new Long(0));
								}
								if(b2.getPtime()==null){
									b2.setPtime(new Long(0));
								}
								return b2.getPtime().compareTo(b1.getPtime());
							}
						});
						
						// Walking from the newest message, each category takes the first message
						// that matches and is moved out of classifyList. Later messages of that
						// category find no match.
						for (int i = 0; i < beans.getMsgList().size(); i++) {
							for(int j = 0; j < classifyList.size(); j++){
								if(beans.getMsgList().get(i).getClassify_id() != null && classifyList.get(j).getId().
										intValue() == beans.getMsgList().get(i).getClassify_id()){
									if(lastTheCountClassify == null){lastTheCountClassify = new LinkedList<MessageClassifyBean>();}
									classifyList.get(j).setMsg(beans.getMsgList().get(i));
									// Example: with sorted messages of category 7 (ptime 300), 3
									// (200) and 7 (100), the result is [7 with ptime 300, 3 with
									// ptime 200]. The third message finds no 7 left in
									// classifyList.
									lastTheCountClassify.add(classifyList.remove(j));
									j--;
									break;
								}
							}
						}
						
						classifyList.clear();
						
						if(lastTheCountClassify != null && lastTheCountClassify.size() > 0){
						
							// Categories keep the order they were moved in, so the category holding
							// the newest message comes first.
							for(int i = 0; i < lastTheCountClassify.size(); i++){
								// Copies the ordered categories back into the shared list that the
								// method returns.
								classifyList.addLast(lastTheCountClassify.get(i));
							}
						
						}else{
							// No category received a message, so the dialog is closed here and an
							// empty list is returned.
							dismissProgressDialog();
						}
					}
				} catch (Exception e) {
					// Any parsing exception empties the list, reports the raw result and shows a
					// load-error toast.
					classifyList.clear();
					e.printStackTrace();
					CrashReportUtils.reportError(e, InfomationActivity.class.getSimpleName(), result.toString());
					Toast.makeText(this, R.string.load_error, Toast.LENGTH_SHORT).show();
				}
				
			} else if (requestCode == ApiConstants.MESSAGE_RANKLIST_CODE) {
				try {
					// The rank result is parsed a second time with its own code check. On success
					// with data, the list holds just one new category bean wrapping that data.
					// When data is null, the list stays empty from the clear at the start.
					CommodityRankBean beans = JSON.parseObject(result.toString(), CommodityRankBean.class);
					if (beans.getCode() == 1) {
						if (beans.getData() != null) {
							classifyList.clear();
							MessageClassifyBean classifyBean = new MessageClassifyBean();
							classifyBean.setCommityRankContentBean(beans.getData());
							classifyList.addLast(classifyBean);
						}
					} else {
						classifyList.clear();
					}
				} catch (Exception e) {
					classifyList.clear();
					e.printStackTrace();
					CrashReportUtils.reportError(e, InfomationActivity.class.getSimpleName(), result.toString());
					Toast.makeText(this, R.string.load_error, Toast.LENGTH_SHORT).show();
				}
			}
			
		}
		
		return classifyList;
	}
}
