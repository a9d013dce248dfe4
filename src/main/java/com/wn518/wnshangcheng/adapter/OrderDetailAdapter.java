/*
 * Binds an order's item list into rows of item_to_product_for_mo_deatil, one row per OrderItem
 * from orderDetail. Each getView gets or creates an OrderDetailHolder through the view tag. It
 * then fills in name, quantity, unit price with its unit, a struck-through original price when it
 * differs, SKU values, an approximate sale quantity, and a thumbnail loaded through WNImageLoader.
 * The holder and position fields are instance state overwritten on each call, so they describe
 * only the row bound most recently. The last row draws a long divider and every other row a short
 * one.
 */
package com.wn518.wnshangcheng.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.WSApplication;
import com.wn518.wnshangcheng.bean.mine.MyOrderDetail;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.WNImageLoader;
import com.jalsarel.bean.order.OrderItem;

/**
 * @类名: OrderDetailAdapter
 * @描述: 订单详情 界面的 适配器
 */

public class OrderDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private MyOrderDetail orderDetail;
	private Context context;
	/**
	 * Points at the holder of the row most recently bound by getView.
	 */
	OrderDetailHolder holder = null;
	/**
	 * Set to the position passed to the latest getView call.
	 */
	int position = 0;
	public OrderDetailAdapter(Context context, MyOrderDetail orderDetail) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.orderDetail = orderDetail;
	}

	@Override
	public int getCount() {

		return orderDetail.getOrderItemList().size();
	}

	@Override
	public Object getItem(int position) {

		return orderDetail.getOrderItemList().get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.position = position;
		if (convertView == null) {
			holder = new OrderDetailHolder();
			convertView = inflater.inflate(R.layout.item_to_product_for_mo_deatil, null);
			holder.image = (ImageView) convertView.findViewById(R.id.tv_to_product_image);
			holder.name = (TextView) convertView.findViewById(R.id.tv_to_product_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_to_product_price);
			holder.priceUnit = (TextView) convertView.findViewById(R.id.tv_to_product_price_unit);
			holder.oldPrice = (TextView) convertView.findViewById(R.id.tv_to_product_old_price);
			holder.type = (TextView) convertView.findViewById(R.id.tv_to_product_type);
			holder.unitText = (TextView) convertView.findViewById(R.id.shangdanwei_tv_to_product_type);
			holder.numText = (TextView) convertView.findViewById(R.id.tv_to_product_num_num);
			holder.shortLine = convertView.findViewById(R.id.view_short_horizental_line);
			holder.longLine = convertView.findViewById(R.id.view_long_horizental_line);
			convertView.setTag(holder);
		} else {
			holder = (OrderDetailHolder) convertView.getTag();
		}
		OrderItem orderItem=(OrderItem)getItem(position);
		// Only the last row, where position + 1 equals the count, shows the long line; with 3
		// items that is position 2.
		if(getCount()==position+1){
			holder.longLine.setVisibility(View.VISIBLE);
			holder.shortLine.setVisibility(View.GONE);
		}else{
			holder.longLine.setVisibility(View.GONE);
			holder.shortLine.setVisibility(View.VISIBLE);
		}
		
		holder.name.setText(orderItem.getGoods_name());
		// Quantity prefers unit and falls back to sale_unit, so number 2 with unit 箱 gives X2箱. A
		// unit of only spaces counts as missing.
		if (orderItem.getUnit()!=null&&orderItem.getUnit().trim().length()>0) {
			String numStr =String.valueOf("X"+orderItem.getNumber()+orderItem.getUnit());
			holder.numText.setText(numStr);
		}else {
			String numStr =String.valueOf("X"+orderItem.getNumber()+orderItem.getSale_unit());
			holder.numText.setText(numStr);
		}
		
		holder.price.setText("￥"+CommonUtils.formatMoney(orderItem.getUnit_price()));
		
		// Price unit prefers sale_unit and falls back to unit, the reverse of the order used for
		// the quantity text.
		if(orderItem.getSale_unit()!=null&&orderItem.getSale_unit().trim().length()>0){
			holder.priceUnit.setText("/"+orderItem.getSale_unit());
		}else {
			holder.priceUnit.setText("/"+orderItem.getUnit());
		}
		// Prices are compared as doubles. A unit price of 8.5 against an original 10 shows the
		// original price, and equal values hide it.
		if ((orderItem.getUnit_price().doubleValue()-orderItem.getOriginal_price().doubleValue())==0) {
			holder.oldPrice.setVisibility(View.GONE);
		}else {
			holder.oldPrice.setVisibility(View.VISIBLE);
			holder.oldPrice.setText("￥"+CommonUtils.formatMoney(orderItem.getOriginal_price()));
		}
		// Applied on every bind, visible or not, so a reused row keeps the strike-through.
		holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.type.setText(orderItem.getGoods_sku_values());
		// Sale_number 3 with sale_unit 斤 shows 约3斤; without a sale unit the field holds a single
		// space.
		if (orderItem.getSale_unit()!=null&&orderItem.getSale_unit().trim().length()>0) {
			holder.unitText.setText("约"+orderItem.getSale_number()+orderItem.getSale_unit());
		}else {
			holder.unitText.setText(" ");
		}
		WNImageLoader.getInstance().display(orderItem.getGoods_pic(), holder.image,WSApplication.smallImageOptions);
		return convertView;
	}

	/**
	 * Caches one row's child views; getView stores it as the row's tag.
	 */
	public static class OrderDetailHolder {
		TextView name;// 商品名称
		ImageView image;// 商品图片
		TextView price;// 商品价格
		TextView priceUnit;// 价格的单位
		TextView oldPrice;// 折扣前的商品价格
		TextView type;// 商品类型
		TextView unitText;// 商品单位
		TextView numText;// 商品数量
		View shortLine;
		View longLine;
	}

}
