package com.wn518.wnshangcheng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wn518.base.ViewHolder;
import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.WSApplication;
import com.wn518.wnshangcheng.bean.CommityRankContentBean;
import com.wn518.wnshangcheng.bean.CommodityRankItemBean;
import com.wn518.wnshangcheng.bean.GunDongTiao;
import com.wn518.wnshangcheng.body.infomation.bean.MessageClassifyBean;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.TimeFormatUtils;
import com.wn518.wnshangcheng.utils.WNImageLoader;

import java.util.List;

/**
 * Adapter whose row layout and bound data depend on mode: 0 draws gunDongTiaoList entries, 1 binds
 * message and ranking beans, 2 and 3 only inflate fixed layouts.
 */
public class GenericListAdapter<T> extends BaseAdapter {
	
	private Context context;
	private int mode;//模式  不同模式使用不同item布局 和绑定的数据类型
	private List<T> data;
	private final LayoutInflater inflater;
	private List<GunDongTiao> gunDongTiaoList;
	private int pointCount;
	/**
	 * mode stays 0 here, which selects the gunDongTiaoList branch in getView.
	 */
	public GenericListAdapter(Context context){
		this.context=context;
		inflater = LayoutInflater.from(context);
	}
	
	public GenericListAdapter(Context context,int mode,List<T> data){
		this.context=context;
		inflater = LayoutInflater.from(context);
		this.mode=mode;
		this.data=data;
	}
	
	public GenericListAdapter(Context context, List<GunDongTiao> gunDongTiaoList) {
		this.context=context;
		inflater = LayoutInflater.from(context);
		this.gunDongTiaoList=gunDongTiaoList;
	}
	
	@Override
	public int getCount() {
		// Row count always comes from data, so data must be non-null. In mode 0, gunDongTiaoList
		// is read at the same positions and needs at least data.size() entries.
		return data.size();
	}

	//返回一个T类型对象
	@Override
	public T getItem(int position) {
		// Returns null for an empty list. An out-of-range position on a non-empty list still
		// throws.
		return data.size()>0?data.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		
		// Any failure while binding is printed, reported and shown as a short toast. The view
		// built so far is still returned, which may be null.
		try {
			if(mode==0){
				// Mode 0 inflates a fresh row on every call and ignores convertView, so the
				// selected styling never carries over to another row.
				view = inflater.inflate(R.layout.item_list_selector, parent, false);
				TextView txt_selector_gundongtiao = (TextView) view
						.findViewById(R.id.txt_selector_gundongtiao);
				
				txt_selector_gundongtiao.setText(gunDongTiaoList.get(position)
						.getName());
				if (gunDongTiaoList.get(position).isSelected()) {
					view.setBackgroundColor(Color.WHITE);
					txt_selector_gundongtiao.setTextColor(Color.parseColor("#f73631"));
					TextView textView = (TextView) view.findViewById(R.id.shutiao_classify);
					textView.setVisibility(View.VISIBLE);
				}
					
			}else if (mode==1) {
				ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_list_infomation, position);
				view = holder.getConverView();	
				T object = getItem(position);
				if (object instanceof MessageClassifyBean) {
			    	MessageClassifyBean info = (MessageClassifyBean) object;
			    	if(info != null && info.getMsg() != null) {
			    		// Each classify in each market keeps its own last-open time. Classify 3 in
			    		// market 12 reads key INFO_FLAG&&3&&12.
			    		long lastOpenTime = PreferencesUtils.getShareLongData(AppConstants.INFO_FLAG + "&&" + info.getMsg().getClassify_id().intValue() + "&&" + PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY));
				    	// A missing publish time is written back into the bean as 0, so the
				    	// comparison below can unbox it.
				    	if(info.getMsg().getPtime() == null)
				    		info.getMsg().setPtime(new Long(0L));
				    	// setListener must be called before mode 1 rows are drawn. pointCount
				    	// counts bindings, so drawing the same row again counts it again.
				    	if(info.getMsg().getPtime() > lastOpenTime) {
				    		holder.getView(R.id.item_list_classify_goods_img_point).setVisibility(View.VISIBLE);
				    		listener.onPointChanged(true);
				    		pointCount++;
				    	}else {//无新消息
				    		holder.getView(R.id.item_list_classify_goods_img_point).setVisibility(View.GONE);
				    		// false is only sent while no binding has counted a new message. Only
				    		// setPointCount lowers pointCount.
				    		if(pointCount == 0) {
				    			listener.onPointChanged(false);
				    		}
				    	}
			    		holder.setText(R.id.item_list_classify_goods_txtt, info.getName());//微农头条/秒杀低价
			    		holder.setText(R.id.item_list_classify_goods_txtd, info.getMsg().getTitle());
			    		if(info.getName().equals("微农头条"))
			    			holder.setImageResource(R.id.item_list_classify_goods_img, R.drawable.infomation_new);
			    		else if (info.getName().equals("秒杀低价"))
			    			holder.setImageResource(R.id.item_list_classify_goods_img, R.drawable.infomation_promotion);
			    		else 
			    			WNImageLoader.getInstance().display("", (ImageView) (holder.getView(R.id.item_list_classify_goods_img)), WSApplication.smallImageOptions);	
			    		holder.setText(R.id.item_list_classify_goods_time, TimeFormatUtils.formatPostTime(info.getMsg().getPtime()));
			    	}else if (info != null && position == getCount() - 1 && info.getCommityRankContentBean() != null){							    		
			    		// There is one ranking key per market, with no classify id, e.g.
			    		// RANKING_FLAG&&12.
			    		long lastOpenTime = PreferencesUtils.getShareLongData(AppConstants.RANKING_FLAG + "&&" + PreferencesUtils.getShareIntData(AppConstants.MARKET_ID_KEY));
			    		// Here a ptime of 0 counts as new. In the message branch a missing ptime
			    		// becomes 0 and counts as read.
			    		if(info.getCommityRankContentBean().getPtime() > lastOpenTime || info.getCommityRankContentBean().getPtime() == 0) {
			    			holder.getView(R.id.item_list_classify_goods_img_point).setVisibility(View.VISIBLE);
							listener.onPointChanged(true);
							pointCount++;
			    		}else {//无新消息
			    			holder.getView(R.id.item_list_classify_goods_img_point).setVisibility(View.GONE);
							if(pointCount == 0) {
								listener.onPointChanged(false);
							}
			    		}
			    		CommityRankContentBean bean = info.getCommityRankContentBean();
			    		holder.setText(R.id.item_list_classify_goods_txtt, bean.getName());
			    		holder.setText(R.id.item_list_classify_goods_txtd, bean.getTitle());
			    		holder.setText(R.id.item_list_classify_goods_time, TimeFormatUtils.formatPostTime(bean.getPtime()));
			    		holder.setImageResource(R.id.item_list_classify_goods_img, R.drawable.infomation_rank);
			    	}
			    }else if (object instanceof CommodityRankItemBean){
			    	CommodityRankItemBean bean = (CommodityRankItemBean) object;
			    	if(bean != null) {
			    		// Commodity rank rows never show the point and never touch pointCount or
			    		// the listener.
			    		holder.getView(R.id.item_list_classify_goods_img_point).setVisibility(View.GONE);
			    		holder.setText(R.id.item_list_classify_goods_txtt, bean.getName());
			    		holder.setText(R.id.item_list_classify_goods_txtd, bean.getContent());
			    		holder.setText(R.id.item_list_classify_goods_time, TimeFormatUtils.formatPostTime(bean.getPtime()));
			    		WNImageLoader.getInstance().display(bean.getTitle_img(), (ImageView) (holder.getView(R.id.item_list_classify_goods_img)), WSApplication.smallImageOptions);	
			    	}
			    }
			}else if (mode==2) {
				// Mode 2 binds no data.
				view = inflater.inflate(R.layout.item_list_classify_cumtomer, parent, false);
			} else if(mode == 3) {
				view = inflater.inflate(R.layout.item_list_sercher_activity, parent, false);
				TextView txt = (TextView) view.findViewById(R.id.divider_list_lishi);
				if(position == 24) {
					txt.setVisibility(View.GONE);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			CrashReportUtils.reportCaughtException(e);
			Toast.makeText(context, "数据错误", Toast.LENGTH_SHORT).show();
		}
		// null when mode is not 0 to 3 or binding failed before a view was made.
		return view;
	}
	
	/**
	 * 当判断出没有新消息或者有新消息的时候通过回调把是否有新消息传给父类
	 */
	public void setListener(RedPointListener listener) {
		this.listener = listener;
	}
	private RedPointListener listener;
	
	/**
	 * Receives true when a row with an unread message is bound. Receives false when an up-to-date
	 * row is bound while pointCount is still 0.
	 */
	public interface RedPointListener {
		public void onPointChanged(boolean isHasMessageUnread);
	}
	
	/**
	 * Number of unread-row bindings since the last setPointCount.
	 */
	public int getPointCount() {
		return pointCount;
	}

	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}

}
