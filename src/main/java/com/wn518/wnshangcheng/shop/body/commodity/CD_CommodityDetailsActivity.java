/*
 * Shows one product's detail page and keeps it in step with the chosen SKU. onCreate finds the
 * views and posts the product request; onSuccess parses the reply into goods, and initViewAfterNet
 * then initData render pictures, price tiers, reservation, activities, stamps and stall data for
 * the SKU whose id is the goods' default SKU id. Dragging into the lower section fetches
 * picture-and-text items in pages of 5 and appends them to one shared list. mHandler carries work
 * back to the main thread: cart-badge updates parsed by worker threads, and the stall distance
 * computed after a location fix. Broadcasts open and close a full-screen zoom pager and can finish
 * the screen.
 */
package com.wn518.wnshangcheng.shop.body.commodity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.NetworkHelper;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.WSApplication;
import com.wn518.wnshangcheng.base.BaseFragmentActivity;
import com.wn518.wnshangcheng.bean.GoodsPicDesItem;
import com.wn518.wnshangcheng.bean.GoodsPicDesListBean;
import com.wn518.wnshangcheng.bean.GoodsPicDescBean;
import com.wn518.wnshangcheng.bean.LastIDForPageBean;
import com.wn518.wnshangcheng.bean.LatLng;
import com.wn518.wnshangcheng.bean.PageSizeForPageBean;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.body.Login_Activity;
import com.wn518.wnshangcheng.body.bshop.ShopHomeActivity;
import com.wn518.wnshangcheng.body.coupon.DC_AcquireMoreCouponActivity;
import com.wn518.wnshangcheng.body.purchase.CommodityPopupWindow;
import com.wn518.wnshangcheng.body.purchase.PO_Alone_Activity;
import com.wn518.wnshangcheng.body.purchase.TagGroup;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.shop.body.commodity.detailsitem.ZommBottomViewPagerAdpater;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.DrawableFactory;
import com.wn518.wnshangcheng.utils.StatusBarUtils;
import com.wn518.wnshangcheng.utils.TimeFormatUtils;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.view.commodify.CustomWebView;
import com.wn518.wnshangcheng.view.commodify.ExternalScrollListView;
import com.wn518.wnshangcheng.view.commodify.SlidingMenu;
import com.wn518.wnshangcheng.view.SafeTwoChoiceDialog;
import com.wn518.wnshangcheng.view.tagview.TagListView;
import com.wn518.wnshangcheng.view.tagview.TagViewBean;
import com.jalsarel.bean.att.Att1;
import com.jalsarel.bean.client.good.GoodBean;
import com.jalsarel.bean.client.good.PO_Order;
import com.jalsarel.bean.goods.Att;
import com.jalsarel.bean.goods.GoodsSku;
import com.jalsarel.bean.goods.ReserveItem;
import com.jalsarel.bean.goods.SkuItem;
import com.jalsarel.bean.goods.SkuPrice;
import com.jalsarel.rbean.goods.GoodsForm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Detail screen for one product. Request GOODS_CODE loads the product and request
 * GOODS_PIC_DESC_CODE loads picture-and-text pages of 5 items. Nearly every view is driven by
 * the default SKU id held in goods.getGoods(): picking another SKU tag rewrites that id and
 * re-renders everything.
 */
public class CD_CommodityDetailsActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		INetTasksListener, CommodityPopupWindow.OnPopOkListener,  ExternalScrollListView.OnScrollStateChangedListener {

	/**
	 * Indicator dots, one per picture of the default SKU, rebuilt on every render; the zoom
	 * receiver also uses its size as the picture count.
	 */
	private List<ImageView> dot;
	private ViewPagerAdapter adapter;

    private TextView tv_watiting_shangjia;
    private TextView tv_stop_time;
    private LinearLayout tv_Reservations;
    private TextView join_the_receipt;
	private TextView order_instantly;
	private TextView pos_group;
	ExternalScrollListView externalScrollListView;
	private ImageView commodity_return_img;
	private ImageView commodity_return2_img;
	private ImageView commodity_shoppingcart_img;
	private ImageView commodity_shoppingcart2_img;
	private LinearLayout commodity_zoom_parent;
	private HackyViewPager commodity_zoom;
	List<ImageinfoBean> pictureInfos;
	private GoodsSku goodsSku;
	private GoodsPicDesListBean goodsPicDesListBean;
	private GoodsPicDesListAdapter goodsPicDesListAdapter;
	/**
	 * Set to true just before the first picture-description request in onChange; onFailure and a
	 * non-1 reply code reset it, so the next drag can retry.
	 */
	private boolean isRequest;//是否已经请求过图文详情

	public TextView tv_seller_name;
	public TextView tv_seller_address;
	public TextView tv_seller_telephone;
	public TextView tv_jiaogequjian_one_price;
	public TextView tv_jiagequjian_one_update_time;
	public TextView tv_jiagequjian_one_stamp_price;
	public TextView tv_reserve_stamp_price;
	public LinearLayout ll_jiagequjian_one_stamp_price;
	public TextView tv_jiagequjian_one_old_price;
	public TextView tv_jiaogequjian_one_desc;
	public TextView tv_jiaogequjian_one_unit;
	public TextView tv_jiaogequjian_two_desc;
	public TextView tv_jiaogequjian_two_price;
	public TextView tv_jiaogequjian_two_unit;
	public TextView tv_jiaogequjian_three_desc;
	public TextView tv_jiaogequjian_three_price;
	public TextView tv_jiaogequjian_three_unit;
    public TextView tv_product_data_name;
    public TextView tv_product_data_name_background;
    public TextView tv_stamp_wn_renzheng;
    public View tv_stamp_wn_renzheng_line;
    public View view_line_reserve;
    public TextView tv_seller_stall_distance;
    public TextView tv_seller_stall_address;
    public TextView tv_seller_stall_mount;
    public LinearLayout ll_tag_groups_services;
	public LinearLayout details_jiagequjian_group_type1;
	public LinearLayout details_jiagequjian_group_type2;
	public TextView tv_jiaogequjian_type2_one_desc;
	public TextView tv_jiaogequjian_type2_one_price;
	public TextView tv_jiaogequjian_type2_one_price_unit;
	public TextView tv_jiagequjian_type2_one_old_price;
	public TextView tv_jiagequjian_type2_one_update_time;
	public TextView tv_jiagequjian_type2_one_stamp_price;
	public LinearLayout bottom_webView;
	public LinearLayout user_info;
    public LinearLayout huodong_tag_groups;
    public TextView tv_time_remaining;
    public TextView iv_sku_model;
    public LinearLayout show_more_skuType;
    public ImageView iv_sku_arrows;
    public LinearLayout ll_reserve_parent;
    public TextView tv_reserve_text;
    public TextView tv_min_number;
    public TextView tv_reserve_price;
    public TextView tv_sum_price;
    public TextView tv_sum_price_unit;
    public TextView tv_cost_price;
    public TextView tv_reserve_unit;
    public TextView tv_even_more;
    public LinearLayout commodity_info_group;
    public LinearLayout goodsClassName_group;
    public LinearLayout producing_area_group;
    public LinearLayout description_group;
    public TextView commodity_goodsClassName;
    public TextView commodity_producing_area;
    public TextView commodity_description;

    public ImageView iv_telephone;
    public LinearLayout store_main;
    public LinearLayout ll_share;
    public LinearLayout coupon_limit;
    public LinearLayout mAcquireMmoreCcoupon;

	/**
	 * Index of the currently highlighted dot; onPageSelected and initViewAfterNet clear this dot
	 * before they highlight the new one.
	 */
	private int lastIndex;
	private LinearLayout viewGroup;
	PO_Order po_order;
	private List<GoodsPicDesItem> goodsPicDesList;
	private CustomViewPager viewPager;
	private ImageView img_order_car;
	private LinearLayout all_choice_layout = null;
	/**
	 * Becomes true after the first render with two or more pictures, so later re-renders keep the
	 * pager position instead of jumping back to 3000 and scheduling another auto-scroll.
	 */
	private boolean isInitViewPager = false;
	ValueAnimator valueAnimator;
	ObjectAnimator alpha;
	private ZommViewPagerAdapter zoomAdapger;

	/**
	 * Price tiers of the default SKU, rebuilt in initViewAfterNet; there only the first tier's
	 * begin_num is read, for the sold-out check.
	 */
	ArrayList<SkuPrice> getSkuPriceList;
	private int statusBarHeight;
	private DisplayMetrics displayMetrics;
	private RelativeLayout entry_content;
	private CommodityPopupWindow commodity_popWindow_purchase;
	private CommodityPopupWindow commodity_popWindow_order;
	private LinearLayout no_net;
	private Button button;
	private LinearLayout ll_bottom_button;
	/**
	 * Makes the back icons finish the screen and stop location only once, even after repeated
	 * taps.
	 */
	boolean isFinish = false;
	float alpha_temp = 0f;
	private View loadPanel;
	private RelativeLayout rl_pic_and_des;
	private GoodBean goods;
	CustomWebView webview_seller_description;
	/**
	 * Purchase limit of the default SKU's activity; -1 means none was found and 0 makes
	 * initViewAfterNet show the sold-out state.
	 */
	int sku_activity_maxbuyNumber = -1;
	private View mHeader;
	private View topbar_view;
	private View top_buttom_line;
	private View go_top;
	private RelativeLayout parent_entry;
	private BroadcastReceiver zoomListener;
	private SlidingMenu expanded_menu;
	private LinearLayout image_description;

	/* 是否双单位的判断字段 */
	private boolean is_ShuangDanWei = false;
	/* 商品单位 */
	private String product_unit;
	/* 双单位 */
	private String shuangdanwei_for_sale_product_unit;
	/* 双单位换算值 */
	private Double shuangdanwei_for_unit_conversion;
	/**
	 * Measured height of the SKU tag group; stays 0 until the first expand click has measured it,
	 * and the height animation runs between 0 and this value.
	 */
	private int mHeight = 0;
	/**
	 * SKU items with sku_type 1, collected once by initData; null until the first render, and
	 * reused as is on later SKU switches.
	 */
	private ArrayList<SkuItem> skuItemArrayListTemp;
	private ArrayList<SkuPrice> skuPrices;
	public TagGroup tagGroup_Standard;
	/**
	 * Service tags, built once; because the list is non-null afterwards, re-renders do not add the
	 * tags again.
	 */
	private List<TagViewBean> listTag;
 	public TagListView tagGroup_Service;
	private LatLng latLng;
	private LocationClient locationService;

	int good_id = 0;
	/**
	 * Page total shown in the zoom counter "n/total"; set from the dot count or the
	 * picture-description count, depending on which zoom broadcast opened the pager.
	 */
	private int img_number = 0;
	/**
	 * Paging state of the picture-description list: 0 while loading the first page, 1 after a
	 * scroll-triggered load-more, 2 once a load-more came back short, empty or failed.
	 */
	private int load_state = 0;
	/**
	 * Cleared when a request made in state 2 returns nothing; onLoadMore then refuses to request
	 * again.
	 */
	private boolean isGetData = true;
	/**
	 * Stamp texts of the default SKU for stamp positions 3 (before the name), 4 (price) and 5
	 * (certification); initViewAfterNet resets all three to empty before it looks them up.
	 */
	String stampContent_goodname = "";
	String stampContent_price = "";
	String stampContent_renzheng = "";
	/**
	 * True when the next click on the SKU expander should expand; the animation end listener flips
	 * it.
	 */
	private boolean isOclick = true;

	private int WIDTH_SCREEN;
	/**
	 * Read by onKeyDown: while false, back closes the zoom pager instead of the screen; the
	 * HideViewpager broadcast sets it back to true.
	 */
	public static boolean pic_zoom_status = true;
	/**
	 * Kilometres from the last location fix to the stall; null or 0 makes the distance text show
	 * the "-- --" placeholder.
	 */
	public static Double toStallDistance;
	/**
	 * Message codes for mHandler; they must stay distinct because dispatchMessage switches on
	 * them. viewpager_scroll is only posted with a 4000 ms delay and removed before re-renders, on
	 * pause and when zooming.
	 */
	private final int contact_phone = 1;
	private final int notify_hide_show_loading = 10;
	String json_for_po_order;
	private static final int load_commodity_details_first = 8;
	private static final int load_commodity_details_second = 2;
	private static final int load_commodity_distance = 3;
	private static final int load_commodity_order_data = 4;
	private static final int show_shopping_car_num = 5;
	private static final int show_shopping_car_num_empty = 6;
	private static final int show_shopping_car_num_empty_update = 7;
	private static final int viewpager_scroll = 9;

	/* 数据的读  写操作  锁 */
	ReadWriteLock lock = new ReentrantReadWriteLock();
	/**
	 * Read and write halves of one ReentrantReadWriteLock; of the two, only readLock is used in
	 * the code shown, in onResume.
	 */
	final Lock readLock = lock.readLock();
	 final Lock writeLock = lock.writeLock();

	/* 分享对象设置为微信对象 */
	public final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");


	/**
	 * Overrides dispatchMessage instead of handleMessage, so every message goes straight into this
	 * switch on the main looper; code running on worker threads posts here instead of touching
	 * views itself.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case contact_phone:
					/*调出系统拨打电话*/
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
					startActivity(intent);
					break;
				case load_commodity_details_second:

					try {
						// Drops any queued auto-scroll before the re-render; initViewAfterNet
						// schedules a new one only on its first multi-picture setup.
						mHandler.removeMessages(viewpager_scroll);
						initViewAfterNet();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(CD_CommodityDetailsActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
						finish();
					}

					break;
				case load_commodity_distance:
					// The distance is computed only when both stall coordinates are non-zero and a
					// fix exists; a coordinate of 0 counts as unknown and gives 0.0, which shows
					// "-- --".
					try {
						if (goods != null) {
							if (goods.getStall() != null) {
								if (goods.getStall().getLatitude() != 0 && goods.getStall().getLongitude() != 0 && latLng != null) {
									LatLng latLng1 = new LatLng(goods.getStall().getLatitude(), goods.getStall().getLongitude());
									toStallDistance = getDistance(latLng, latLng1);
								} else {
									toStallDistance = 0.0D;
								}
							}
							if (toStallDistance != null && toStallDistance > 0) {
								tv_seller_stall_distance.setText("距离：" + CommonUtils.formatMoney(toStallDistance) + "Km");
							} else {
								tv_seller_stall_distance.setText("距离：-- --");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(CD_CommodityDetailsActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
						finish();
					}
					break;

				case load_commodity_details_first:
					showProgressDialog2();
					break;

				case notify_hide_show_loading:

					dismissProgressDialog();
					break;
				case show_shopping_car_num:
					img_order_car.setImageResource(R.drawable.icon_purchase_order_size_have_new);
					break;

				case show_shopping_car_num_empty:
					img_order_car.setImageResource(R.drawable.icon_purchase_order_size_no);
					break;

				// Runs on the main thread after a worker has read the saved order string. It
				// parses the string again and, for each seller, turns the JSON strings into
				// GoodBean objects: it parses index 0 and removes it until the string list is
				// empty. Then it picks the cart icon.
				case show_shopping_car_num_empty_update:

					try {
						if (json_for_po_order != null && json_for_po_order.trim().length() > 0) {
							PO_Order po_order = JSON.parseObject(json_for_po_order, PO_Order.class);
							if (po_order != null) {
								if (po_order.getPo_sellerArrayList() != null) {
									for (int j = 0; j < po_order.getPo_sellerArrayList().size(); j++) {
										if (po_order.getPo_sellerArrayList().get(j) != null && po_order.getPo_sellerArrayList().get(j).getGoodBeanStringArrayList() != null && po_order.getPo_sellerArrayList().get(j).getGoodBeanStringArrayList().size() > 0) {
											GoodBean goodBean = null;
											while (po_order.getPo_sellerArrayList().get(j).getGoodBeanStringArrayList().size() > 0) {
												goodBean = JSON.parseObject(po_order.getPo_sellerArrayList().get(j).getGoodBeanStringArrayList().get(0), GoodBean.class);
												po_order.getPo_sellerArrayList().get(j).getGoodBeanArrayList().add(goodBean);
												po_order.getPo_sellerArrayList().get(j).getGoodBeanStringArrayList().remove(0);
											}
										}
									}
								}
							}
							// The unbraced if governs the whole if/else below it, so when
							// img_order_car is null no icon message is posted at all.
							if (img_order_car != null)

								if (po_order != null) {
									if (po_order.getPo_sellerArrayList() != null) {
										if (po_order.getPo_sellerArrayList().size() > 0) {
											/*有订单*/
											mHandler.sendEmptyMessage(show_shopping_car_num);
										} else {
											mHandler.sendEmptyMessage(show_shopping_car_num_empty);
										}

									}
								} else {
									mHandler.sendEmptyMessage(show_shopping_car_num_empty);
								}
						} else {
							mHandler.sendEmptyMessage(show_shopping_car_num_empty);
						}

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(CD_CommodityDetailsActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
						finish();
					}



					break;

				// Reads and parses the saved order on a new thread, writes json_for_po_order and
				// po_order from that thread, then posts show_shopping_car_num_empty_update so the
				// icon change happens on the main thread.
				case load_commodity_order_data:
					try {
						new Thread(new Runnable() {
							@Override
							public void run() {
								json_for_po_order = CommonUtils.getSavedString();
								if (json_for_po_order != null && json_for_po_order.length() > 0) {
									po_order = JSON.parseObject(json_for_po_order, PO_Order.class);
									if (po_order != null) {
										if (po_order.getPo_sellerArrayList() != null && po_order.getPo_sellerArrayList().size() > 0) {
											for (int j = 0; j < po_order.getPo_sellerArrayList().size(); j++) {
												if (po_order.getPo_sellerArrayList().get(j) == null || po_order.getPo_sellerArrayList().get(j).getGoodBeanStringArrayList() == null || po_order.getPo_sellerArrayList().get(j).getGoodBeanStringArrayList().size() <= 0) {
													continue;
												}
												GoodBean goodBean = null;
												while (po_order.getPo_sellerArrayList().get(j).getGoodBeanStringArrayList().size() > 0) {
													goodBean = JSON.parseObject(po_order.getPo_sellerArrayList().get(j).getGoodBeanStringArrayList().get(0), GoodBean.class);
													po_order.getPo_sellerArrayList().get(j).getGoodBeanArrayList().add(goodBean);
													po_order.getPo_sellerArrayList().get(j).getGoodBeanStringArrayList().remove(0);
												}
											}
										}
									}
								}
								mHandler.sendEmptyMessage(show_shopping_car_num_empty_update);
							}
						}).start();

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
			}
		}
	};
	/**
	 * On a usable fix, stores the latitude and longitude as strings in preferences, keeps latLng
	 * and posts the distance update. On null or a server error it clears both stored values. The
	 * client is stopped after every callback, so each start in onResume yields one fix.
	 */
	private BDLocationListener bdLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null && location.getLocType() != BDLocation.TypeServerError) {
				WnLogsUtils.e("baidulocation",location.getLatitude() + "latitude");
				WnLogsUtils.e("baidulocation",location.getLongitude() + "lontitude");
				// 保存纬度
				PreferencesUtils.setShareStringData("getLatitude", location.getLatitude() + "");
				// 保存经度
				PreferencesUtils.setShareStringData("getLongitude", location.getLongitude() + "");
				latLng = new LatLng(location.getLatitude(), location.getLongitude());
				if (latLng != null) {
					mHandler.sendEmptyMessage(load_commodity_distance);
				}
			} else {
				WnLogsUtils.e("baidulocation", "latitude");
				WnLogsUtils.e("baidulocation", "lontitude");
				// 清空纬度
				PreferencesUtils.setShareStringData("getLatitude", "");
				// 清空经度
				PreferencesUtils.setShareStringData("getLongitude", "");
			}
			locationService.stop();
		}

	};

	/**
	 * The window feature is requested before super.onCreate, and so also before setContentView
	 * runs in initViewOnCreate, as the platform requires; the orientation ignores the sensor.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		super.onCreate(savedInstanceState);
		initViewOnCreate();
	}

	/**
	 * 初始化视图
	 */
	private void initViewOnCreate() {
		// The order of these calls matters: initDataBase creates displayMetrics and
		// goodsPicDesList, which initImages reads during initFrameViews, and initOnclickListener
		// needs the views that initFrameViews found.
		setContentView(R.layout.commodity_details_layout);
		go_top = findViewById(R.id.go_top);
		initDataBase();
		initFrameViews();
		initOnclickListener();
		// Without a network connection no request is sent; the no-network panel and its reload
		// button, which re-sends GOODS_CODE, are shown instead.
		if (NetworkHelper.isNetworkAvailable(CD_CommodityDetailsActivity.this)) {
			doRequest(ApiConstants.GOODS_CODE);
		} else {
			entry_content.setVisibility(View.GONE);
			no_net.setVisibility(View.VISIBLE);
			ll_bottom_button.setVisibility(View.GONE);
		}
	}

	private void initFrameViews() {
		img_order_car = (ImageView) findViewById(R.id.img_order_car); //购物车
		ll_bottom_button = (LinearLayout) findViewById(R.id.ll_bottom_button);
		no_net = (LinearLayout) findViewById(R.id.no_net);
		no_net.setVisibility(View.GONE);
		// The reload button is looked up inside the no-network panel, not in the whole window.
		button = (Button) no_net.findViewById(R.id.loading_again);
		all_choice_layout = (LinearLayout) findViewById(R.id.ll_background_commodity);
		entry_content = (RelativeLayout) findViewById(R.id.entry_content);
		tv_watiting_shangjia = (TextView) findViewById(R.id.tv_watiting_shangjia);
		tv_Reservations = (LinearLayout) findViewById(R.id.tv_Reservations);
		tv_stop_time = (TextView) findViewById(R.id.tv_stop_time);
		join_the_receipt = (TextView) findViewById(R.id.join_the_receipt);
		order_instantly = (TextView) findViewById(R.id.order_instantly);
		viewGroup = (LinearLayout) findViewById(R.id.pos_group);
		viewPager = (CustomViewPager) findViewById(R.id.commodity_details_pager);
		loadPanel = findViewById(R.id.loadPanel);
		if (android.os.Build.VERSION.SDK_INT < 14) {
		}
		initContentViews();
	}

	/**
	 * 初始化内容区域的控件。
	 */
	private void initContentViews() {
		commodity_zoom_parent = (LinearLayout) findViewById(R.id.commodity_zoom_parent);
		commodity_zoom = (HackyViewPager) findViewById(R.id.commodity_zoom);
		pos_group = (TextView) findViewById(R.id.tv_pos);
		GradientDrawable drawable = DrawableFactory.createRoundedShape(0, 25, 0xaa000000);
		pos_group.setBackgroundDrawable(drawable);

		mHeader = findViewById(R.id.header);
		mHeader.setOnClickListener(this);
		topbar_view = (View) findViewById(R.id.topbar_view);
		top_buttom_line = (View) findViewById(R.id.top_buttom_line);
		commodity_return_img = (ImageView) findViewById(R.id.commodity_return_img);
		commodity_return2_img = (ImageView) findViewById(R.id.commodity_return2_img);
		commodity_shoppingcart_img = (ImageView) findViewById(R.id.commodity_shoppingcart_img);
		commodity_shoppingcart2_img = (ImageView) findViewById(R.id.commodity_shoppingcart2_img);
		externalScrollListView = (ExternalScrollListView) findViewById(R.id.externalScrollListView);
		// The description view is added as the list header, so the seller's HTML description and
		// the empty-content placeholder scroll together with the picture-description rows.
		descriptionView = getLayoutInflater().inflate(R.layout.item_goods_description, null);
		listView = (ListView) findViewById(R.id.imageTextListView);
		listView.setDividerHeight(0);
		listView.setCacheColorHint(0);
		listView.addHeaderView(descriptionView);
		rl_pic_and_des = (RelativeLayout) descriptionView.findViewById(R.id.rl_pic_and_des);
		webview_seller_description = (CustomWebView) descriptionView.findViewById(R.id.webview_seller_description);
		// Returning true swallows every link tap inside the description HTML, so the web view
		// never navigates away from the loaded content.
		webview_seller_description.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});
		webview_seller_description.getSettings();

		parent_entry = (RelativeLayout) descriptionView.findViewById(R.id.parent_entry);
		parent_entry.setOnClickListener(this);
		rl_pic_and_des.setOnClickListener(this);
		// Starts with the top bar opaque and the second icon set visible; initTitleStyle switches
		// to the transparent bar once the product has loaded, and onScrollViewChanged blends
		// between the two.
		setAlpha(topbar_view, 1.0f);
		setAlpha(top_buttom_line, 1.0f);
		setAlpha(commodity_return_img, 0.0f);
		setAlpha(commodity_shoppingcart_img, 0.0f);
		setAlpha(commodity_shoppingcart2_img, 1.0f);
		setAlpha(commodity_return2_img, 1.0f);
		initCommodityViews();
		initImages();
	}

	/**
	 * 图文详情列表及加载更多
	 */
	private void initImages() {
		// The adapter is given goodsPicDesList itself, so onSuccess appends pages to that same
		// list and only needs notifyDataSetChanged.
		int widthPixels = displayMetrics.widthPixels;
		goodsPicDesListAdapter = new GoodsPicDesListAdapter(CD_CommodityDetailsActivity.this, goodsPicDesList, widthPixels);
		listView.setAdapter(goodsPicDesListAdapter);

		/*
		 * 加载更多
		 */
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when the list is non-empty, its size is a multiple of 5 (every
				// page so far was full), the list is idle on its last row and no load is in
				// flight. With 10 items, the id of item 10 is sent and load_state becomes 1; with
				// 7 items nothing fires, because a short page marks the end.
				if (goodsPicDesList.size() > 0 && (goodsPicDesList.size() % 5) == 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
						view.getLastVisiblePosition() == view.getCount() - 1 && !isLoadMore) {
					isLoadMore = true;
					load_state = 1;
					mLastid = goodsPicDesList.get(goodsPicDesList.size() - 1).getId();
					doRequest(ApiConstants.GOODS_PIC_DESC_CODE);
					lastSize = goodsPicDesList.size();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * 各个点击事件的处理方法
	 */
	private void initOnclickListener() {
		go_top.setOnClickListener(this);
        img_order_car.setOnClickListener(this); //购物车点击
		button.setOnClickListener(this);
		join_the_receipt.setOnClickListener(this);// 加入购物车
		order_instantly.setOnClickListener(this);// 立即下单
		tv_Reservations.setOnClickListener(this);// 预定
		commodity_return_img.setOnClickListener(this);
		commodity_return2_img.setOnClickListener(this);
		commodity_shoppingcart_img.setOnClickListener(this);
		commodity_shoppingcart2_img.setOnClickListener(this);
		commodity_zoom.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int pos) {
				// The zoom counter is 1-based: page index 2 of 5 shows "3/5".
				pos_group.setText((pos + 1) + "/" + img_number);
			}
		});
		externalScrollListView.setOnScrollStateChanged(this);
		// Consuming the long click keeps the web view from starting text selection or a context
		// menu.
		webview_seller_description.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		viewPager.setOnPageChangeListener(CD_CommodityDetailsActivity.this);

        // Picking a SKU tag rewrites the goods' default SKU id and re-renders, so every
        // SKU-dependent view is derived again from the new id; any exception shows an error toast
        // and closes the screen.
        tagGroup_Standard.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClickSkuItem(SkuItem skuItem) {
                try{
					mHandler.removeMessages(viewpager_scroll);
					goods.getGoods().setDefault_sku_id(skuItem.getSku_id());
					initViewAfterNet();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(CD_CommodityDetailsActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
					finish();
				}
            }
        });
        ll_share.setOnClickListener(this);
        show_more_skuType.setOnClickListener(this);
        iv_telephone.setOnClickListener(this);
        mAcquireMmoreCcoupon.setOnClickListener(this);
        store_main.setOnClickListener(this);
	}

	/**
	 * 网络请求成功后的处理
	 */
	private void initData() {
        /*获取规格类型*/
        if (skuItemArrayListTemp == null){
            skuItemArrayListTemp = new ArrayList<>();
            if (goods.getSkuItemList() != null){
                for (int i = 0; i < goods.getSkuItemList().size(); i++){
                    if (goods.getSkuItemList().get(i).getSku_type() == 1){
                        skuItemArrayListTemp.add(goods.getSkuItemList().get(i));
                    }
                }
            }
        }
        // Shows the value of the type-1 SKU item that matches the default SKU id; if none matches,
        // the previous text stays.
        if (skuItemArrayListTemp != null){
            for (SkuItem skuItem : skuItemArrayListTemp){
                if (goods.getGoods() != null && goods.getGoods().getDefault_sku_id().intValue() == skuItem.getSku_id().intValue()){
                    iv_sku_model.setText(skuItem.getSku_value());
                    break;
                }
            }
        }

        /*获取服务类型*/
		if (listTag == null){
			listTag = new ArrayList<>();
			if (goods.getServiceList()!=null){
				for (int i = 0; i < goods.getServiceList().size(); i++){
					TagViewBean bean = new TagViewBean();
					bean.setId(i);
					bean.setUrl(goods.getServiceList().get(i).getService_url());
					bean.setChecked(false);
					bean.setTitle(goods.getServiceList().get(i).getService_name());
					bean.setTextColor(R.color.black);
					bean.setIconRes(R.drawable.check_ico);
					listTag.add(bean);
				}
			}
			if (listTag.size() > 0){
				tagGroup_Service.setTags(listTag);
				ll_tag_groups_services.setVisibility(View.VISIBLE);
			}else {
				ll_tag_groups_services.setVisibility(View.GONE);
			}
		}

		/*要查活动需要的id*/
		List<Att1> att1sList = null;
		// Takes the activity ids and purchase limit from the first SKU-activity entry whose sku id
		// is the default SKU.
		if (goods.getSkuAttList() != null){
			for (int i = 0; i < goods.getSkuAttList().size(); i++){
				if (goods.getGoods() != null && goods.getSkuAttList().get(i) != null && goods.getSkuAttList().get(i).getSku_id().intValue() == goods.getGoods().getDefault_sku_id().intValue()){
					att1sList = goods.getSkuAttList().get(i).getAttIds();
					sku_activity_maxbuyNumber = goods.getSkuAttList().get(i).getMaxBuyNumber();
					break;
				}
			}
		}

		/*查具体的活动*/
		List<Att> attList = new ArrayList<>();
		// Each activity id is matched to the first activity record with the same id; ids without a
		// record are skipped.
		if (att1sList != null){
			for (int i = 0; i < att1sList.size(); i++){
				for (int j = 0; j < goods.getAttList().size(); j++){
					if (att1sList.get(i).getAttId().intValue() == goods.getAttList().get(j).getId().intValue()){
						attList.add(goods.getAttList().get(j));
						break;
					}
				}
			}
		}
		huodong_tag_groups.removeAllViews();
		if (attList != null && attList.size() > 0){
			huodong_tag_groups.setVisibility(View.VISIBLE);
			tv_time_remaining.setVisibility(View.VISIBLE);
			// The countdown uses the earliest end time: for activities ending on days 5, 3 and 7,
			// day 3 is passed to getTwoDay.
			Date min_end_time = attList.get(0).getEnd_time();
			for (int i = 0; i< attList.size(); i++){
				View tag_view = LayoutInflater.from(CD_CommodityDetailsActivity.this).inflate(R.layout.item_comoditydetailty_huodong, huodong_tag_groups,false);
				TextView textViewType = (TextView) tag_view.findViewById(R.id.item_huodong_name);
				textViewType.setBackgroundDrawable(DrawableFactory.createRoundedShape(0, 25, getResources().getColor(R.color.other_1)));
				TextView textViewInfo = (TextView) tag_view.findViewById(R.id.item_huodong_info);
				textViewType.setText(attList.get(i).getType_name());
				textViewInfo.setText(attList.get(i).getDescription());
				huodong_tag_groups.addView(tag_view);
				if (i >=1){
					if (min_end_time.compareTo(attList.get(i).getEnd_time())> 0){
						min_end_time = attList.get(i).getEnd_time();
					}
				}
			}
			tv_time_remaining.setText("剩余："  + getTwoDay(new Date(System.currentTimeMillis()), min_end_time));
		}else {
			huodong_tag_groups.setVisibility(View.GONE);
			tv_time_remaining.setVisibility(View.GONE);
		}

        /*得到价格区间*/
        skuPrices = new ArrayList<>();
        // Keeps, in list order, the price tiers that belong to the default SKU; setPriceInterval
        // and the reservation block read them.
        if (goods.getSkuPriceList() != null) {
            for (int i = 0; i < goods.getSkuPriceList().size(); i++) {
                if (goods.getGoods() != null && goods.getSkuPriceList().get(i).getSku_id().intValue() == goods.getGoods().getDefault_sku_id().intValue()) {
                    skuPrices.add(goods.getSkuPriceList().get(i));
                }
            }
        }

        /*设置双单位*/
        if (goods.getSkuList() != null) {
            // Resolves the units of the default SKU. If either unit id is null, or both are equal,
            // the sale unit is the base unit with conversion 1. If they differ (unit_id 3,
            // sale_unit_id 5, for example), prices are shown per sale unit and is_ShuangDanWei is
            // set.
            for (int i = 0; i < goods.getSkuList().size(); i++) {
                if (goods.getGoods() != null && goods.getSkuList().get(i).getId().intValue() == goods.getGoods().getDefault_sku_id().intValue()) {
                    product_unit = goods.getSkuList().get(i).getUnit();
                    /*双单位信息*/
                    if (goods.getSkuList().get(i).getSale_unit_id() == null || goods.getSkuList().get(i).getUnit_id() == null) {
                        shuangdanwei_for_sale_product_unit = goods.getSkuList().get(i).getUnit();
                        shuangdanwei_for_unit_conversion = 1.;
                    } else {
                        if (goods.getSkuList().get(i).getSale_unit_id().intValue() == goods.getSkuList().get(i).getUnit_id().intValue()) {
                            is_ShuangDanWei = false;
                            shuangdanwei_for_sale_product_unit = goods.getSkuList().get(i).getUnit();
                            shuangdanwei_for_unit_conversion = 1.;
                        } else {
                            is_ShuangDanWei = true;
                            shuangdanwei_for_sale_product_unit = goods.getSkuList().get(i).getSale_unit();
                            shuangdanwei_for_unit_conversion = goods.getSkuList().get(i).getUnit_conversion();
                        }
                    }
                    /*显示数据*/
                    if (("".equals(goods.getGoodsClassName()) || goods.getGoodsClassName() == null) && ("".equals(goods.getSkuList().get(i).getProducing_area()) || goods.getSkuList().get(i).getProducing_area() == null) && ("".equals(goods.getSkuList().get(i).getDescription()) || goods.getSkuList().get(i).getDescription() == null)) {
                        commodity_info_group.setVisibility(View.GONE);
                    } else {
                        commodity_info_group.setVisibility(View.VISIBLE);
                    }

                    if ("".equals(goods.getGoodsClassName()) || goods.getGoodsClassName() == null) {
                        goodsClassName_group.setVisibility(View.GONE);
                    } else {
                        goodsClassName_group.setVisibility(View.VISIBLE);
                        commodity_goodsClassName.setText(goods.getGoodsClassName());
                    }

                    if ("".equals(goods.getSkuList().get(i).getProducing_area()) || goods.getSkuList().get(i).getProducing_area() == null) {
                        producing_area_group.setVisibility(View.GONE);

                    } else {
                        producing_area_group.setVisibility(View.VISIBLE);
                        commodity_producing_area.setText(goods.getSkuList().get(i).getProducing_area());
                    }

                    if ("".equals(goods.getSkuList().get(i).getDescription()) || goods.getSkuList().get(i).getDescription() == null) {
                        description_group.setVisibility(View.GONE);
                    } else {
                        description_group.setVisibility(View.VISIBLE);
                        commodity_description.setText(goods.getSkuList().get(i).getDescription());
                    }

                    break;
                }
            }
        }

		/*查看是否有预约*/
		boolean isShow_Reservation = false;
		// The first reserve item whose sku id equals the default SKU switches to the reservation
		// layout and hides both tier groups; the labelled break leaves both loops at once. The
		// minimum line reads skuPrices.get(0), so this SKU needs at least one price tier.
		if (goods.getSkuReserveList() != null && goods.getSkuReserveList().size() > 0){
			t:for (int i = 0; goods.getSkuList() != null && i < goods.getSkuList().size(); i++){
				if (goods.getGoods() != null && goods.getGoods().getDefault_sku_id().intValue() == goods.getSkuList().get(i).getId().intValue()){
					for (ReserveItem reserveItem : goods.getSkuReserveList()){
						if (goods.getSkuList().get(i).getId().intValue() == reserveItem.getSku_id().intValue()){
							isShow_Reservation = true;
							ll_reserve_parent.setVisibility(View.VISIBLE);
							details_jiagequjian_group_type1.setVisibility(View.GONE);
							details_jiagequjian_group_type2.setVisibility(View.GONE);
							ll_jiagequjian_one_stamp_price.setVisibility(View.GONE);
							view_line_reserve.setVisibility(View.GONE);
							GradientDrawable drawable = DrawableFactory.createRoundedShape(0, 25, Color.rgb(117,85,244));
							tv_reserve_text.setBackgroundDrawable(drawable);
							tv_cost_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
							tv_reserve_price.setText("￥" + CommonUtils.formatMoney(reserveItem.getReserve_amount()));
							tv_sum_price.setText("￥" + CommonUtils.formatMoney(reserveItem.getReserve_price()));
							tv_min_number.setText(skuPrices.get(0).getBegin_num() + product_unit + "起批");
							// The struck-through original price is shown only when the reserve
							// price differs from the original price.
							if (reserveItem.getReserve_price().doubleValue() == goods.getSkuList().get(i).getOriginal_price().doubleValue()){
								tv_cost_price.setVisibility(View.GONE);
							}else {
								tv_cost_price.setVisibility(View.VISIBLE);
							}
							if (is_ShuangDanWei){
								tv_reserve_unit.setText("/" + shuangdanwei_for_sale_product_unit);
								tv_sum_price_unit.setText("/" + shuangdanwei_for_sale_product_unit);
								tv_cost_price.setText("￥" + CommonUtils.formatMoney(goods.getSkuList().get(i).getOriginal_price()) + "/" + shuangdanwei_for_sale_product_unit);
							}else {
								tv_reserve_unit.setText("/" + product_unit);
								tv_sum_price_unit.setText("/" + product_unit);
								tv_cost_price.setText("￥" + CommonUtils.formatMoney(goods.getSkuList().get(i).getOriginal_price()) + "/" + product_unit);
							}

							if (stampContent_price != null && stampContent_price.trim().length() > 0) {
								tv_reserve_stamp_price.setVisibility(View.GONE);
								tv_reserve_stamp_price.setText(stampContent_price);
							} else {
								tv_reserve_stamp_price.setVisibility(View.GONE);
							}
							break t;
						}
					}
				}
			}
		}

		// FillViewData runs only on the first render; on SKU switches initViewAfterNet itself
		// refreshes the name label and the certification stamp.
		if (!isInitData){
            FillViewData();
        }

		// Without a reservation, the tier layout is used; setPriceInterval closes the screen when
		// the default SKU has no tier at all.
		if (!isShow_Reservation) {
			ll_reserve_parent.setVisibility(View.GONE);
			setPriceInterval(skuPrices);
		}

		// A sold_num of -1.0 marks the real count as absent, and only the base count is shown;
		// otherwise both are added: a base of 100 plus 25 sold gives 125 followed by the unit.
		if (goods.getGoods() != null && goods.getGoods().getSold_num() != -1.0f) {
			tv_seller_stall_mount.setText("已售" + CommonUtils.formatNumber(goods.getGoods().getSold_base_num() + goods.getGoods().getSold_num()) + product_unit);
		} else {
			tv_seller_stall_mount.setText("已售" + CommonUtils.formatNumber(goods.getGoods().getSold_base_num()) + product_unit);
		}
		if (toStallDistance != null && toStallDistance > 0) {
			tv_seller_stall_distance.setText("距离：" + CommonUtils.formatMoney(toStallDistance) + "Km");
		} else {
			tv_seller_stall_distance.setText("距离：-- --");
		}


	}
    private boolean isInitData;
    /**
     * Fills the parts of the page that do not change with the SKU. It is called once from initData
     * and then sets isInitData.
     */
    private void FillViewData(){
		/*多个规格类型判断*/
		if (skuItemArrayListTemp != null && skuItemArrayListTemp.size() > 0){
			if (skuItemArrayListTemp.size() > 1){
				tv_even_more.setVisibility(View.VISIBLE);
				show_more_skuType.setEnabled(true);
				iv_sku_arrows.setVisibility(View.VISIBLE);
			}else {
				tv_even_more.setVisibility(View.GONE);
				show_more_skuType.setEnabled(false);
				iv_sku_arrows.setVisibility(View.GONE);
			}
		}

		/*商品名称前的标签*/
		if (stampContent_goodname != null && stampContent_goodname.trim().length() > 0) {
			String label = null;
			if (stampContent_goodname.length() > 6) {
				label = stampContent_goodname.trim().substring(0, 6);
			} else {
				label = stampContent_goodname.trim();
			}
			String string = label + goods.getGoods().getGoods_name().trim();
			SpannableString spannableString = new SpannableString(string);
			spannableString.setSpan(new ForegroundColorSpan(0), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			/*一个可见的 一个衬在后面充字数*/
			tv_product_data_name_background.setText(spannableString);
			tv_product_data_name.setVisibility(View.VISIBLE);
			tv_product_data_name.setText(stampContent_goodname);
		} else {
			// Here the stamp is empty (it is reset to "" in initViewAfterNet), so only the name is
			// shown and the label view is hidden.
			String string = stampContent_goodname + goods.getGoods().getGoods_name();
			tv_product_data_name_background.setText(string);
			tv_product_data_name.setVisibility(View.GONE);
		}
		/*认证标签*/
		if (stampContent_renzheng != null && stampContent_renzheng.trim().length() > 0) {
			tv_stamp_wn_renzheng.setVisibility(View.VISIBLE);
			tv_stamp_wn_renzheng_line.setVisibility(View.VISIBLE);
			tv_stamp_wn_renzheng.setText(stampContent_renzheng);
		} else {
			tv_stamp_wn_renzheng.setVisibility(View.GONE);
			tv_stamp_wn_renzheng_line.setVisibility(View.GONE);
		}
		/*摊位信息*/
		if (goods != null && goods.getStall() != null) {
			if (goods.getStall().getTelephone() != null && !"".equals(goods.getStall().getTelephone())) {
				tv_seller_telephone.setText("" + goods.getStall().getTelephone());
			}
			tv_seller_name.setText("" + goods.getStall().getName());
			tv_seller_address.setText("" + goods.getStall().getAddress());
		}
		if (goods != null && goods.getMarket() != null) {
			tv_seller_stall_address.setText(goods.getMarket().getName());
		} else {
			tv_seller_stall_address.setText("");
		}
		/*商品详情*/
		if (goods != null && goods.getGoods() != null && (goods.getGoods().getDescription() == null || "".equals(goods.getGoods().getDescription()))) {
			webview_seller_description.setVisibility(View.GONE);
		} else {
			webview_seller_description.loadDataWithBaseURL(null, goods.getGoods().getDescription(), "text/html", "utf-8", null);
		}

		/*商家优惠*/
		if (goods != null && goods.getCouponList() != null && goods.getCouponList().size() > 0){
			mAcquireMmoreCcoupon.setVisibility(View.VISIBLE);
			coupon_limit.setVisibility(View.VISIBLE);
		}else {
			mAcquireMmoreCcoupon.setVisibility(View.GONE);
			coupon_limit.setVisibility(View.GONE);
		}
        isInitData = true;
    }

	/**
	 * 初始化商品信息区域的控件。
	 */
	private void initCommodityViews() {
        tagGroup_Standard = (TagGroup) findViewById(R.id.tag_groups);
		tagGroup_Service = (TagListView) findViewById(R.id.tag_groups_services);
		tv_jiaogequjian_one_desc = (TextView) findViewById(R.id.tv_jiaogequjian_one_desc);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        coupon_limit = (LinearLayout) findViewById(R.id.coupon_limit);
        mAcquireMmoreCcoupon = (LinearLayout) findViewById(R.id.acquire_more_coupon);
		tv_seller_telephone = (TextView) findViewById(R.id.tv_seller_telephone);
        iv_telephone = (ImageView) findViewById(R.id.iv_telephone);
        store_main = (LinearLayout) findViewById(R.id.store_main);
		tv_seller_name = (TextView) findViewById(R.id.tv_seller_name);
		tv_seller_address = (TextView) findViewById(R.id.tv_seller_address);
		tv_jiaogequjian_one_price = (TextView) findViewById(R.id.tv_jiaogequjian_one_price);
		tv_jiagequjian_one_update_time = (TextView) findViewById(R.id.tv_jiagequjian_one_update_time);
		tv_jiagequjian_one_stamp_price = (TextView) findViewById(R.id.tv_jiagequjian_one_stamp_price);
        tv_reserve_stamp_price = (TextView) findViewById(R.id.tv_reserve_stamp_price);
        ll_jiagequjian_one_stamp_price = (LinearLayout) findViewById(R.id.ll_jiagequjian_one_stamp_price);
		tv_jiagequjian_one_old_price = (TextView) findViewById(R.id.tv_jiagequjian_one_old_price);
		tv_jiaogequjian_one_unit = (TextView) findViewById(R.id.tv_jiaogequjian_one_unit);
		tv_jiaogequjian_two_desc = (TextView) findViewById(R.id.tv_jiaogequjian_two_desc);
		tv_jiaogequjian_two_price = (TextView) findViewById(R.id.tv_jiaogequjian_two_price);
		tv_jiaogequjian_two_unit = (TextView) findViewById(R.id.tv_jiaogequjian_two_unit);
		tv_jiaogequjian_three_desc = (TextView) findViewById(R.id.tv_jiaogequjian_three_desc);
		tv_jiaogequjian_three_price = (TextView) findViewById(R.id.tv_jiaogequjian_three_price);
		tv_jiaogequjian_three_unit = (TextView) findViewById(R.id.tv_jiaogequjian_three_unit);
        tv_product_data_name = (TextView) findViewById(R.id.tv_product_data_name);
        tv_product_data_name_background = (TextView) findViewById(R.id.tv_product_data_name_background);
        tv_stamp_wn_renzheng = (TextView) findViewById(R.id.tv_stamp_wn_renzheng);
        tv_stamp_wn_renzheng_line = (View) findViewById(R.id.tv_stamp_wn_renzheng_line);
        view_line_reserve = (View) findViewById(R.id.view_line_reserve);
        tv_seller_stall_distance = (TextView) findViewById(R.id.tv_seller_stall_distance);
        tv_seller_stall_address = (TextView) findViewById(R.id.tv_seller_stall_address);
        tv_seller_stall_mount = (TextView) findViewById(R.id.tv_seller_stall_mount);
        ll_tag_groups_services = (LinearLayout) findViewById(R.id.ll_tag_groups_services);
		details_jiagequjian_group_type1 = (LinearLayout) findViewById(R.id.details_jiagequjian_group_type1);
		details_jiagequjian_group_type2 = (LinearLayout) findViewById(R.id.details_jiagequjian_group_type2);
		tv_jiaogequjian_type2_one_desc = (TextView) findViewById(R.id.tv_jiaogequjian_type2_one_desc);
		tv_jiaogequjian_type2_one_price = (TextView) findViewById(R.id.tv_jiaogequjian_type2_one_price);
		tv_jiaogequjian_type2_one_price_unit = (TextView) findViewById(R.id.tv_jiaogequjian_type2_one_price_unit);
		tv_jiagequjian_type2_one_old_price = (TextView) findViewById(R.id.tv_jiagequjian_type2_one_old_price);
		tv_jiagequjian_type2_one_update_time = (TextView) findViewById(R.id.tv_jiagequjian_type2_one_update_time);
		tv_jiagequjian_type2_one_stamp_price = (TextView) findViewById(R.id.tv_jiagequjian_type2_one_stamp_price);
		bottom_webView = (LinearLayout) findViewById(R.id.bottom_webView);
		user_info = (LinearLayout) findViewById(R.id.user_info);
        huodong_tag_groups = (LinearLayout) findViewById(R.id.huodong_tag_groups);
        tv_time_remaining = (TextView) findViewById(R.id.tv_time_remaining);
        iv_sku_model = (TextView) findViewById(R.id.iv_sku_model);
        show_more_skuType = (LinearLayout) findViewById(R.id.show_more_skuType);
        iv_sku_arrows = (ImageView) findViewById(R.id.iv_sku_arrows);
        ll_reserve_parent = (LinearLayout) findViewById(R.id.ll_reserve_parent);
        tv_reserve_text = (TextView) findViewById(R.id.tv_reserve_text);
        tv_min_number = (TextView) findViewById(R.id.tv_min_number);
        tv_reserve_price = (TextView) findViewById(R.id.tv_reserve_price);
        tv_sum_price = (TextView) findViewById(R.id.tv_sum_price);
        tv_cost_price = (TextView) findViewById(R.id.tv_cost_price);
        tv_sum_price_unit = (TextView) findViewById(R.id.tv_sum_price_unit);
        tv_reserve_unit = (TextView) findViewById(R.id.tv_reserve_unit);
        tv_even_more = (TextView) findViewById(R.id.tv_even_more);
        commodity_info_group = (LinearLayout) findViewById(R.id.commodity_info_group);
        goodsClassName_group = (LinearLayout) findViewById(R.id.goodsClassName_group);
        producing_area_group = (LinearLayout) findViewById(R.id.producing_area_group);
        description_group = (LinearLayout) findViewById(R.id.description_group);
        commodity_goodsClassName = (TextView) findViewById(R.id.commodity_goodsClassName);
        commodity_producing_area = (TextView) findViewById(R.id.commodity_producing_area);
        commodity_description = (TextView) findViewById(R.id.commodity_description);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		UmengEventUtils.recordEventWithParams(CD_CommodityDetailsActivity.this, StatEventIds.P_H_3_GOODS_DETAIL,"goods_id",String.valueOf(good_id));
		/*百度 定位*/
		locationService = ((WSApplication) getApplication()).locationClient;
		locationService.registerLocationListener(bdLocationListener);
		// The "from" values 0 and 1 both re-apply the client's current options; any other value
		// leaves them untouched.
		int from = getIntent().getIntExtra("from", 0);
		if (from == 0) {
			locationService.setLocOption(locationService.getLocOption());
		}else if (from == 1){
			locationService.setLocOption(locationService.getLocOption());
		}
		locationService.start();// 定位SDK

		/*读取本地保存的订单数据，更新购物车图标*/
		try {
			readLock.lock();//获得读锁
			new Thread(new Runnable() {
				@Override
				public void run() {
					json_for_po_order = CommonUtils.getSavedString();
					if (json_for_po_order != null && json_for_po_order.length() > 0) {
						po_order = JSON.parseObject(json_for_po_order, PO_Order.class);
						if (po_order != null) {
							if (po_order.getPo_sellerArrayList() != null && po_order.getPo_sellerArrayList().size() > 0) {
								for (int j = 0; j < po_order.getPo_sellerArrayList().size(); j++) {
									if (po_order.getPo_sellerArrayList().get(j) == null || po_order.getPo_sellerArrayList().get(j).getGoodBeanStringArrayList() == null || po_order.getPo_sellerArrayList().get(j).getGoodBeanStringArrayList().size() <= 0) {
										continue;
									}
									GoodBean goodBean = null;
									while (po_order.getPo_sellerArrayList().get(j).getGoodBeanStringArrayList().size() > 0) {
										goodBean = JSON.parseObject(po_order.getPo_sellerArrayList().get(j).getGoodBeanStringArrayList().get(0), GoodBean.class);
										po_order.getPo_sellerArrayList().get(j).getGoodBeanArrayList().add(goodBean);
										po_order.getPo_sellerArrayList().get(j).getGoodBeanStringArrayList().remove(0);
									}
								}
							}
						}
					}
					mHandler.sendEmptyMessage(show_shopping_car_num_empty_update);
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
			CrashReportUtils.reportCaughtException(e);
		}


		// Registers for five actions, but broadcastReceiver reacts only to CloseActivity and
		// ClosePayOrderActivity, by finishing; it is unregistered in onDestroy.
		try {
			IntentFilter IntentFilter = new IntentFilter();
			IntentFilter.addAction("CloseWalletChangePasswordActivity");
			IntentFilter.addAction("CloseWalletAccountSecurityActivity");
			IntentFilter.addAction("CloseActivity");
			IntentFilter.addAction("ClearJsonObject");
			IntentFilter.addAction("ClosePayOrderActivity");
			this.registerReceiver(broadcastReceiver, IntentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 网络请求数据
	 */
	public void doRequest(int num) {
		showProgressDialog();
		switch (num) {
			case ApiConstants.GOODS_CODE:
				WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
				GoodsForm goodsForm = new GoodsForm();
				// A goods id of 0 is left out of the form; the user id comes from encrypted
				// preferences, and 0 is sent when no user is stored.
				if (good_id != 0){
					goodsForm.setGoods_id(good_id);
				}
				if (PreferencesUtils.getShareIntDataWithEncrypt(AppConstants.USER_ID_KEY) > 0){
					goodsForm.setUser_id(PreferencesUtils.getShareIntDataWithEncrypt(AppConstants.USER_ID_KEY));
				}else{
					goodsForm.setUser_id(0);
				}
				Map<String, Object> mainMap = RequestHandler.getHandlerInstance().getMapInfo(goodsForm, "param");
				WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
				try {
					WNHttpEngine.InstanceNetEngine().postRequest(this, mainMap, ApiConstants.GOODS_CODE,
							ApiConstants.API_BASE_URL + ApiConstants.GOODS_PATH,
							false, true, "", "", false, "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Asks for 5 items after mLastid. The break sits inside the if, so when good_id is 0
			// no request is sent and control falls into default.
			case ApiConstants.GOODS_PIC_DESC_CODE:
				if (good_id != 0){
					GoodsPicDescBean goodsPicDescBean = new GoodsPicDescBean();
					goodsPicDescBean.setGoods_id(good_id);
					PageSizeForPageBean pageSizeForPageBean = new PageSizeForPageBean();
					pageSizeForPageBean.setPageSize(5);
					LastIDForPageBean lastIDForPageBean = new LastIDForPageBean();
					lastIDForPageBean.setLastId(mLastid);
					Map<String, Object> eventMap = RequestHandler.getHandlerInstance().getMapInfo(goodsPicDescBean, "param", pageSizeForPageBean,lastIDForPageBean);
					WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
					try {
						WNHttpEngine.InstanceNetEngine().postRequest(this, eventMap, ApiConstants.GOODS_PIC_DESC_CODE,
								ApiConstants.API_BASE_URL + ApiConstants.GOODS_PIC_DESC_PATH,
								false, false, "", "", false, "");
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			default:
				break;
		}
	}

	/**
	 * 网络请求成功后，初始化数据
	 */
	private void initViewAfterNet() {
		stampContent_goodname = "";
		stampContent_price = "";
		stampContent_renzheng = "";
		// For the default SKU, picks the stamp texts at positions 3, 4 and 5; when several entries
		// share a position, the last one in the list wins.
		if (goods != null && goods.getStampsList() != null){
			for (int i = 0; i < goods.getStampsList().size(); i++){
				if (goods.getStampsList().get(i).getSku_id().intValue() == goods.getGoods().getDefault_sku_id().intValue() && goods.getStampsList().get(i).getStamp_position() == 3){
					stampContent_goodname = goods.getStampsList().get(i).getStamp_content();
				}
				if (goods.getStampsList().get(i).getSku_id().intValue() == goods.getGoods().getDefault_sku_id().intValue() && goods.getStampsList().get(i).getStamp_position() == 4){
					stampContent_price = goods.getStampsList().get(i).getStamp_content();
				}
				if (goods.getStampsList().get(i).getSku_id().intValue() == goods.getGoods().getDefault_sku_id().intValue() && goods.getStampsList().get(i).getStamp_position() == 5){
					stampContent_renzheng = goods.getStampsList().get(i).getStamp_content();
				}
			}
		}
        /*商品名称前的标签*/
        if (stampContent_goodname != null && stampContent_goodname.trim().length() > 0) {
            String label = null;
            if (stampContent_goodname.length() > 6) {
                label = stampContent_goodname.trim().substring(0, 6);
            } else {
                label = stampContent_goodname.trim();
            }
            String string = label + goods.getGoods().getGoods_name().trim();
            SpannableString spannableString = new SpannableString(string);
            spannableString.setSpan(new ForegroundColorSpan(0), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            /*一个可见的 一个衬在后面充字数*/
            tv_product_data_name_background.setText(spannableString);
            tv_product_data_name.setVisibility(View.VISIBLE);
            tv_product_data_name.setText(stampContent_goodname);
        } else {
            String string = stampContent_goodname + goods.getGoods().getGoods_name();
            tv_product_data_name_background.setText(string);
            tv_product_data_name.setVisibility(View.GONE);
        }
        /*认证标签*/
        if (stampContent_renzheng != null && stampContent_renzheng.trim().length() > 0) {
            tv_stamp_wn_renzheng.setVisibility(View.VISIBLE);
            tv_stamp_wn_renzheng_line.setVisibility(View.VISIBLE);
            tv_stamp_wn_renzheng.setText(stampContent_renzheng);
        } else {
            tv_stamp_wn_renzheng.setVisibility(View.GONE);
            tv_stamp_wn_renzheng_line.setVisibility(View.GONE);
        }
		// The picture and dot lists are cleared and reused, and the dot views are removed, before
		// this SKU's pictures are added again.
		if (pictureInfos == null) {
			pictureInfos = new ArrayList<>();
		} else {
			pictureInfos.clear();
		}
		if (dot == null) {
			dot = new ArrayList<>();
		} else {
			dot.clear();
		}
		viewGroup.removeAllViews();
		// Only pictures of the default SKU are kept. Each one gets a 12dp dot with 5dp top and
		// right padding: at density 2 that is a 24px square with 10px padding.
		if (goods.getPicList() != null) {
			for (int i = 0; i < goods.getPicList().size(); i++) {
				if (goods.getPicList().get(i).getSku_id() != null && goods.getGoods().getDefault_sku_id() != null){
					if (goods.getPicList().get(i).getSku_id().intValue() == goods.getGoods().getDefault_sku_id().intValue()){
						ImageinfoBean imageinfoBean = new ImageinfoBean();
						imageinfoBean.setUrl(goods.getPicList().get(i).getPic_url());
						pictureInfos.add(imageinfoBean);
						// 轮播图的指示点
						ImageView view = new ImageView(getApplicationContext());
						view.setLayoutParams(new ViewGroup.LayoutParams((int) (displayMetrics.density * 12), (int) (displayMetrics.density * 12)));
						view.setPadding(0, (int) (displayMetrics.density * 5), (int) (displayMetrics.density * 5), 0);
						dot.add(view);
						viewGroup.addView(view);
					}
				}
			}
		}
		// Dots are drawn only for two or more pictures, with the first one highlighted.
		if (dot.size() >= 2) {
			for (int i = 0; i < dot.size(); i++) {
				if (i == 0) {
					dot.get(i).setImageDrawable(getResources().getDrawable(R.drawable.ic_page_indicator_sel));
				} else {
					dot.get(i).setImageDrawable(getResources().getDrawable(R.drawable.ic_page_indicator_def_night));
				}
			}
		}

		adapter = new ViewPagerAdapter(pictureInfos, getApplicationContext(), good_id);
		viewPager.setAdapter(adapter);
		// No picture: scrolling off. One picture: scrolling off and item 1 selected. The first
		// multi-picture render starts at item 3000, so paging works in both directions, and
		// schedules auto-scroll after 4000 ms. Later renders keep the position and move the
		// highlight: 4 pictures at item 3001 select dot 1.
		if (pictureInfos.size() == 0) { //没有图片
			viewPager.setIsCanScroll(false);
		} else if (pictureInfos.size() == 1) { //图片个数为一
			viewPager.setIsCanScroll(false);
			viewPager.setCurrentItem(1);
		} else if (!isInitViewPager) {
			viewPager.setIsCanScroll(true);
			viewPager.setCurrentItem(3000); // 可以随意滚动
			mHandler.sendEmptyMessageDelayed(viewpager_scroll, 4000);
			isInitViewPager = true;
		} else {
			dot.get(lastIndex).setImageDrawable(getResources().getDrawable(R.drawable.ic_page_indicator_def_night));
			dot.get(viewPager.getCurrentItem() % dot.size()).setImageDrawable(getResources().getDrawable(R.drawable.ic_page_indicator_sel));
			lastIndex = viewPager.getCurrentItem() % dot.size();
		}
		if (getSkuPriceList == null) {
			getSkuPriceList = new ArrayList<>();
		} else {
			getSkuPriceList.clear();
		}
		for (int i = 0; i < goods.getSkuPriceList().size(); i++) {
			if (goods.getSkuPriceList().get(i).getSku_id().intValue() == goods.getGoods().getDefault_sku_id().intValue()){
				getSkuPriceList.add(goods.getSkuPriceList().get(i));
			}
		}
		// begin_number is taken from the first tier only when there are 1 to 3 tiers; otherwise it
		// stays 0 and the quantity checks below pass.
		int begin_number = 0;
		if (getSkuPriceList.size() >= 1 && getSkuPriceList.size() <= 3){
			begin_number = getSkuPriceList.get(0).getBegin_num();
		}

		// Reset to "no limit", then set from the first SKU-activity entry for the default SKU that
		// has at least one activity id.
		sku_activity_maxbuyNumber = -1;  //限购

        if (goods.getSkuAttList() != null){
            for(int i = 0; goods.getSkuAttList()!=null&&i < goods.getSkuAttList().size(); i++){
                if (goods.getSkuAttList().get(i) != null && goods.getSkuAttList().get(i).getSku_id().intValue() == goods.getGoods().getDefault_sku_id().intValue() && goods.getSkuAttList().get(i).getAttIds() != null && goods.getSkuAttList().get(i).getAttIds().size() > 0){
                    sku_activity_maxbuyNumber = goods.getSkuAttList().get(i).getMaxBuyNumber();
                    break;
                }
            }
        }

		long stop_time = 0;
		boolean isShow_Reservation = false;
		// Chooses the bottom bar. Status 1 shows "waiting to list". Status 2 shows sold out when
		// the limit is 0, the stock is 0, the stock is below the first tier (stock 4, begin 5) or
		// a positive limit is below it (limit 3, begin 5). A reservation shows the reserve button;
		// otherwise both buy buttons.
		for (int i = 0; goods.getSkuList()!=null&&i < goods.getSkuList().size(); i++){
			if (goods.getSkuList().get(i).getId().intValue() == goods.getGoods().getDefault_sku_id().intValue()){
				if (goods.getSkuReserveList() != null && goods.getSkuReserveList().size() > 0){
					for (ReserveItem item : goods.getSkuReserveList()){
						if (goods.getSkuList().get(i).getId().intValue() == item.getSku_id().intValue()){
							isShow_Reservation = true;
							stop_time = item.getStop_time();
							break;
						}
					}
				}
				if (goods.getSkuList().get(i).getStatus() == 1) {
					tv_watiting_shangjia.setVisibility(View.VISIBLE);
					tv_watiting_shangjia.setText(R.string.waitting_shangjia);
					tv_watiting_shangjia.setBackgroundResource(R.color.metro_yellow2);
					join_the_receipt.setVisibility(View.GONE);
					order_instantly.setVisibility(View.GONE);
				} else if (goods.getSkuList().get(i).getStatus() == 2 && (sku_activity_maxbuyNumber == 0 || goods.getSkuList().get(i).getStock_num() == 0 || begin_number > goods.getSkuList().get(i).getStock_num() || (sku_activity_maxbuyNumber > 0 && sku_activity_maxbuyNumber < begin_number))) {
					tv_watiting_shangjia.setVisibility(View.VISIBLE);
					tv_watiting_shangjia.setText(R.string.goods_sellout);
					tv_watiting_shangjia.setBackgroundResource(R.color.yunshang_border_color);
					join_the_receipt.setVisibility(View.GONE);
					order_instantly.setVisibility(View.GONE);
				} else if(isShow_Reservation){
					/*预约*/
					tv_Reservations.setVisibility(View.VISIBLE);
					tv_watiting_shangjia.setVisibility(View.GONE);
					join_the_receipt.setVisibility(View.GONE);
					order_instantly.setVisibility(View.GONE);
					// The stop time is taken as epoch milliseconds and formatted in the device's
					// default time zone.
					SimpleDateFormat sTimeFormat = new SimpleDateFormat("MM月dd日 HH:mm");
					tv_stop_time.setText(sTimeFormat.format(new Date(stop_time)) + "结束");
				}else {
					tv_Reservations.setVisibility(View.GONE);
					tv_watiting_shangjia.setVisibility(View.GONE);
					join_the_receipt.setVisibility(View.VISIBLE);
					order_instantly.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
		initData();
    }

	/**
	 * 显示加入购物车弹窗
	 */
	void showPurchasePopWindow() {
		if (commodity_popWindow_purchase == null) {
			commodity_popWindow_purchase = new CommodityPopupWindow(this, false, good_id);
			commodity_popWindow_purchase.setListener(this);
		}
		commodity_popWindow_purchase.show2(join_the_receipt, goods, false, false, mHandler);
	}

	/**
	 * 显示直接下单
	 */
	void showOrderPopWindow(int num) {
		if (commodity_popWindow_order == null) {
			commodity_popWindow_order = new CommodityPopupWindow(this, true, good_id);
			commodity_popWindow_order.setListener(this);
		}

		if (num == 1) {
			commodity_popWindow_order.show2(order_instantly, goods, true, false, mHandler);
		} else if (num == 2) {
			String reservePrice = tv_reserve_price.getText().toString().trim();
			String sumPrice = tv_sum_price.getText().toString().trim();
			String reserveUnit = tv_reserve_unit.getText().toString().trim();
			commodity_popWindow_order.show2(tv_Reservations, goods, true, true, mHandler, reservePrice, sumPrice, reserveUnit);
		}
	}


	/**
	 * 初始化基础数据及图片放大广播。
	 */
	private void initDataBase() {
		if (pictureInfos == null) {
			pictureInfos = new ArrayList<>();
		}
		if (dot == null) {
			dot = new ArrayList<>();
		}
		statusBarHeight = StatusBarUtils.getStatusBarHeight(getApplicationContext());
		goodsPicDesList = new ArrayList<>();
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		WIDTH_SCREEN = displayMetrics.widthPixels;
		if (getIntent().getExtras() != null) {
			good_id = getIntent().getExtras().getInt("good_id");
			WnLogsUtils.e("goodid", good_id + "");
		} else {
			good_id = 0;
		}

		zoomListener = new BroadcastReceiver() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onReceive(Context context, Intent intent) {
				// Opens the zoom pager on the top pictures: a new adapter over pictureInfos, the
				// page total from the dot count, the auto-scroll paused, and the page taken from
				// the position extra.
				if ("ImageDoOnClick_viewpager".equals(intent.getAction())) {
					zoomAdapger = new ZommViewPagerAdapter(pictureInfos, CD_CommodityDetailsActivity.this, dot);
					commodity_zoom.setAdapter(zoomAdapger);
					img_number = dot.size();
					mHandler.removeMessages(viewpager_scroll);
					int i = intent.getIntExtra("position", 0);
					commodity_zoom.setCurrentItem(i);
					pos_group.setText((i + 1) + "/" + img_number);
					commodity_zoom_parent.setVisibility(View.VISIBLE);
				} else if ("ImageDoOnClick_listview".equals(intent.getAction())) {
					zoomBottomAdapger = new ZommBottomViewPagerAdpater(goodsPicDesList, CD_CommodityDetailsActivity.this);
					commodity_zoom.setAdapter(zoomBottomAdapger);
					img_number = goodsPicDesList.size();
					int i = intent.getIntExtra("position", 0);
					commodity_zoom.setCurrentItem(i);
					pos_group.setText((intent.getIntExtra("position", 0) + 1) + "/" + img_number);
					commodity_zoom_parent.setVisibility(View.VISIBLE);
				} else if ("HideViewpager".equals(intent.getAction())) {
					pic_zoom_status = true;
					mHandler.sendEmptyMessageDelayed(viewpager_scroll, 4000);
					commodity_zoom_parent.setVisibility(View.GONE);
				}
			}
		};
	}

    /**
     * Adapter built for each listview zoom broadcast over the shared picture-description list.
     */
    private ZommBottomViewPagerAdpater zoomBottomAdapger;

    /**
     * List header holding the HTML description and the empty-content placeholder; onSuccess
     * resizes it when there is no content.
     */
    private View descriptionView;
    ListView listView;

	/**
	 * 点击事件的响应。
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.loading_again:// 加载失败时点击重新加载
                doRequest(ApiConstants.GOODS_CODE);
                break;
			// Scrolls the outer container back to the top section and restores the transparent
			// title bar.
			case R.id.go_top://跳转到顶部
				externalScrollListView.resetToTop();
				initTitleStyle();
				go_top.setVisibility(View.GONE);
				break;
			// Sharing is offered only after the product has loaded, because the share content is
			// built from goods.
			case R.id.ll_share:

				UmengEventUtils.recordEventWithParams(CD_CommodityDetailsActivity.this, StatEventIds.B_H_3_GOODS_DETAIL_SHARE,"goods_id",String.valueOf(good_id));
				if (goods != null) {
					setShareSettings();
					mController.openShare(CD_CommodityDetailsActivity.this, false);
				}
				break;
	    	// On API 12 and up, the first click (mHeight 0) fills the tags if needed, rotates the
	    	// arrow, flips isOclick and waits for a layout pass to measure the group; it returns
	    	// without animating the height. Later clicks animate the height between 0 and mHeight
	    	// together with the arrow: with mHeight 240, expanding runs 0 to 240 over 300 ms.
	    	case R.id.show_more_skuType:
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
					if (mHeight == 0 && skuItemArrayListTemp != null){
						if (tagGroup_Standard.getChildCount() == 0 && goods.getSkuTypeList() != null && goods.getSkuTypeList().size()>  0){
							tagGroup_Standard.setSkuData(skuItemArrayListTemp, goods.getSkuTypeList(), goods, 0);
						}
						alpha = ObjectAnimator.ofFloat(iv_sku_arrows, "rotation", 0, 180);
						alpha.setDuration(300);
						alpha.start();
						isOclick = !isOclick;
						tagGroup_Standard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								/*按系统版本移除布局监听*/
								if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
									tagGroup_Standard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								} else {
									tagGroup_Standard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
								}
								mHeight = tagGroup_Standard.getMeasuredHeight();
							}
						});
						return;
					}

					if (isOclick) {
						valueAnimator = ValueAnimator.ofInt(0, mHeight);
						alpha = ObjectAnimator.ofFloat(iv_sku_arrows, "rotation", 0, 180);
					} else {
						valueAnimator = ValueAnimator.ofInt(mHeight, 0);
						alpha = ObjectAnimator.ofFloat(iv_sku_arrows, "rotation", 180, 360);
					}

					valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@TargetApi(Build.VERSION_CODES.HONEYCOMB)
						@Override
						public void onAnimationUpdate(ValueAnimator valueAnimator) {
							int currentValue = (Integer) valueAnimator.getAnimatedValue();
							tagGroup_Standard.getLayoutParams().height = currentValue;
							tagGroup_Standard.requestLayout();
						}
					});

					valueAnimator.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							// Flipping the flag only when the animation ends keeps the direction
							// right for the next click.
							isOclick = !isOclick;
						}
					});

					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.play(valueAnimator).with(alpha);
					animatorSet.setDuration(300).start();
				} else {// 小于12。
					if (tagGroup_Standard.getVisibility() == View.VISIBLE) {
						tagGroup_Standard.setVisibility(View.GONE);
						RotateAnimation rotateAnimation = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
						rotateAnimation.setDuration(300);
						rotateAnimation.setFillAfter(true);
						iv_sku_arrows.startAnimation(rotateAnimation);
					} else {
						tagGroup_Standard.setVisibility(View.VISIBLE);
						RotateAnimation rotateAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
						rotateAnimation.setDuration(300);
						rotateAnimation.setFillAfter(true);
						iv_sku_arrows.startAnimation(rotateAnimation);
					}
				}
	    		break;
            // A non-empty user id string means the user is logged in; then the coupon list and the
            // stall id are passed on, otherwise the login screen opens.
            case R.id.acquire_more_coupon:
                if (PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY) != null && PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY).length() > 0){
                    Intent chooseCouponIntent = new Intent(CD_CommodityDetailsActivity.this, DC_AcquireMoreCouponActivity.class);
                    chooseCouponIntent.putExtra("coupon_acquire_flag",goods.getCouponList());
                    chooseCouponIntent.putExtra("coupon_acquire_stall_id_flag",goods.getStall().getId().intValue());
                    chooseCouponIntent.putExtra("coupon_trype",0);
                    startActivity(chooseCouponIntent);
                }else {
                    Intent intent_login = new Intent(CD_CommodityDetailsActivity.this, Login_Activity.class);
                    startActivity(intent_login);
                }
                break;
            case R.id.store_main:
                Intent intent_store = new Intent(CD_CommodityDetailsActivity.this, ShopHomeActivity.class);
                intent_store.putExtra("stall_id", goods.getStall().getId());
                intent_store.putExtra("stall_name", goods.getStall().getName());
                startActivity(intent_store);
                break;
			case R.id.iv_telephone:
                UmengEventUtils.recordEventWithParams(CD_CommodityDetailsActivity.this, StatEventIds.B_H_3_GOODS_DETAIL_PHONE,"goods_id", String.valueOf(good_id));
                // Without a stall telephone, a dialog is shown whose two buttons both just dismiss
                // it; otherwise the stall number is called directly.
                if (goods.getStall() == null || goods.getStall().getTelephone() == null || "".equals(goods.getStall().getTelephone())){
					SafeTwoChoiceDialog outerChoiceDialog = new SafeTwoChoiceDialog.SafeTwoChoiceDialogBuilder(CD_CommodityDetailsActivity.this, mHandler).setSpareText("").setMessage("商家未留联系方式，若问题请联系示例商城客服").setPositiveButton("联系示例商城", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
					outerChoiceDialog.setCanceledOnTouchOutside(true);
					outerChoiceDialog.setCancelable(true);
					outerChoiceDialog.show();
				}else{
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + goods.getStall().getTelephone()));
					startActivity(intent);
				}
                break;
			// Both back icons stop location and finish only once, guarded by isFinish; the back
			// event is recorded on every tap.
			case R.id.commodity_return_img:// 返回图标。
			case R.id.commodity_return2_img:// 返回图标。
                if (!isFinish) {
                    if (locationService != null) {
                        locationService.stop();
                    }
                    this.finish();
                    isFinish = true;
                }
                UmengEventUtils.recordEvent(CD_CommodityDetailsActivity.this, StatEventIds.CPB_H_3_GOODS_DETAIL_BACK);
				break;
            // Sends CloseActivity with tab 0; this screen's own receiver gets that action too, and
            // it also finishes here directly.
            case R.id.commodity_shoppingcart_img:
            case R.id.commodity_shoppingcart2_img:
                UmengEventUtils.recordEventWithParams(CD_CommodityDetailsActivity.this, StatEventIds.CPB_H_3_GOODS_DETAIL_BACK,"goods_id",String.valueOf(good_id));
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("ShopTabsActivity", 0);
                intent.putExtras(bundle);
                intent.setAction("CloseActivity");
                sendBroadcast(intent);
                if (locationService != null) {
                    locationService.stop();
                }
                this.finish();
                break;
			// Opens the order list and stops location, but keeps this screen open.
			case R.id.img_order_car:// 购物车图标。
                UmengEventUtils.recordEvent(CD_CommodityDetailsActivity.this, StatEventIds.CPB_H_3_GOODS_DETAIL_PUR);
				Intent intent2 = new Intent(CD_CommodityDetailsActivity.this, PO_Alone_Activity.class);
				startActivity(intent2);
                if (locationService != null) {
                    locationService.stop();
                }
				break;

			case R.id.tv_Reservations:
                UmengEventUtils.recordEventWithParams(CD_CommodityDetailsActivity.this, StatEventIds.B_H_3_RESERVE,"goods_id", String.valueOf(good_id));
                // Each purchase button first shows the dim overlay; onClickOKPop hides it again
                // when the popup reports back.
                try {
                    setBackgroundBlack(all_choice_layout, 0);
                    showOrderPopWindow(2);
                    if (locationService != null) {
                        locationService.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(CD_CommodityDetailsActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
                }
                break;

			case R.id.join_the_receipt:// 加入购物车。
                UmengEventUtils.recordEventWithParams(CD_CommodityDetailsActivity.this, StatEventIds.B_H_3_GOODS_DETAIL_COLL,"goods_id", String.valueOf(good_id));
                try {
                    setBackgroundBlack(all_choice_layout, 0);
                    showPurchasePopWindow();
                    if (locationService != null) {
                        locationService.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(CD_CommodityDetailsActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
                }
                break;

			case R.id.order_instantly:// 立即下单。
                UmengEventUtils.recordEventWithParams(CD_CommodityDetailsActivity.this, StatEventIds.B_H_3_GOODS_DETAIL_BUY1,"goods_id", String.valueOf(good_id));
                try {
                    setBackgroundBlack(all_choice_layout, 0);
                    showOrderPopWindow(1);
                    if (locationService != null) {
                        locationService.stop();
                    }
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(CD_CommodityDetailsActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) { // 切换指示点。
        if (dot.size() >= 2) {
            if (dot.size() <= 3) {
                if (lastIndex < dot.size() && position % (pictureInfos.size() / 2) < dot.size()) {
                    dot.get(lastIndex).setImageDrawable(getResources().getDrawable(R.drawable.ic_page_indicator_def_night));
                    dot.get(position % (pictureInfos.size() / 2)).setImageDrawable(getResources().getDrawable(R.drawable.ic_page_indicator_sel));
                    lastIndex = position % (pictureInfos.size() / 2);
                }
            } else {
                if (lastIndex < dot.size() && position % (pictureInfos.size() / 2) < dot.size()) {
                    dot.get(lastIndex).setImageDrawable(getResources().getDrawable(R.drawable.ic_page_indicator_def_night));
                    dot.get(position % pictureInfos.size()).setImageDrawable(getResources().getDrawable(R.drawable.ic_page_indicator_sel));
                    lastIndex = position % pictureInfos.size();
                }
            }
        }
	}

	/**
	 * 设置控件的透明度。
	 *
	 * @param view
	 * @param value
	 */
	public void setAlpha(View view, float value) {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(value, value);
			alphaAnimation.setDuration(0);
			alphaAnimation.setFillAfter(true);
			view.startAnimation(alphaAnimation);
		} else {
			view.setAlpha(value);
		}
	}

	/**
	 * 计算两地之间的距离（千米）。
	 *
	 * @param latLngFrom
	 * @param latLngTo
	 * @return
	 */
	public double getDistance(LatLng latLngFrom, LatLng latLngTo) {
		double radLatFrom = latLngFrom.latitude * (Math.PI / 180);
		double radLatTo = latLngTo.latitude * (Math.PI / 180);
		double R = 6371;
		double radLonFrom = latLngFrom.longitude * (Math.PI / 180);
		double radLonTo = latLngTo.longitude * (Math.PI / 180);
		double a = Math.sin(radLatFrom) * Math.sin(radLatTo) + Math.cos(radLatFrom) * Math.cos(radLatTo) * Math.cos(radLonTo - radLonFrom);
		a = Math.acos(a);
		return a * R;
	}

	@Override
	public void onClickOKPop(boolean isOkClick) {
		setBackgroundBlack(all_choice_layout, 1);
		/*购物车动画的执行*/
		Animation go_down_goods = AnimationUtils.loadAnimation(CD_CommodityDetailsActivity.this, R.anim.order_car_out);
		if (isOkClick) {
			img_order_car.startAnimation(go_down_goods);
            commodity_popWindow_purchase.setOkClicked(false);
		}
	}

	/**
	 * 0 shows the overlay, 1 hides it, and any other value leaves it as it is.
	 */
	public void setBackgroundBlack(View view, int num) {// view为黑色透明背景
		switch (num) {
			case 0:
				view.setVisibility(View.VISIBLE);
				break;
			case 1:
				view.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	/**
	 * 网络请求成功的回调。
	 */
	@Override
	public void onSuccess(Object body, int tag) {
		ReService reService = null;
		try {
			reService = JSON.parseObject(body.toString(), ReService.class);
		} catch (JSONException e) {
			CrashReportUtils.reportError(e, "CD_CommodityDetailsActivity onSuccess", body.toString());
			no_net.setVisibility(View.VISIBLE);
			entry_content.setVisibility(View.GONE);
			ll_bottom_button.setVisibility(View.GONE);
			Toast.makeText(CD_CommodityDetailsActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
			dismissProgressDialog();
			return;
		}
		try {
			switch (tag) {
				case ApiConstants.GOODS_CODE:
					// Code 1 means success. The product is parsed, the distance is derived with
					// the same zero-coordinate rule as mHandler, and the page is rendered; the
					// zoom receiver is registered only after a successful render.
					if (reService.getCode() == 1) {
                        initTitleStyle();
						goods = JSON.parseObject(reService.getBody().toString(), GoodBean.class);
						WnLogsUtils.e("请求数据成功",reService.getBody().toString());
						if (goods != null) {
							entry_content.setVisibility(View.GONE);
							no_net.setVisibility(View.GONE);
							externalScrollListView.setVisibility(View.VISIBLE);
							ll_bottom_button.setVisibility(View.VISIBLE);

							/*计算距离*/
							try {
								if (goods.getStall().getLatitude() != 0 && goods.getStall().getLongitude() != 0 && latLng != null) {
									LatLng latLng2 = new LatLng(goods.getStall().getLatitude(), goods.getStall().getLongitude());
									toStallDistance = getDistance(latLng, latLng2);
								} else {
									toStallDistance = 0d;
								}
								/*初始化数据*/
								initViewAfterNet();
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(CD_CommodityDetailsActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
								finish();
                                return;
							}

							try {
							/*注册图片放大显示的广播*/
								IntentFilter filter = new IntentFilter();
								filter.addAction("ImageDoOnClick_viewpager");
								filter.addAction("HideViewpager");
								filter.addAction("ImageDoOnClick_listview");
								registerReceiver(zoomListener, filter);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							no_net.setVisibility(View.VISIBLE);
							ll_bottom_button.setVisibility(View.GONE);
							entry_content.setVisibility(View.GONE);
						}
					} else {
						// Any other reply code shows the server's message and keeps the content
						// area.
						no_net.setVisibility(View.GONE);
						entry_content.setVisibility(View.VISIBLE);
						WnLogsUtils.e("jsObject的数据为", reService.getMessage());
						Toast.makeText(CD_CommodityDetailsActivity.this, reService.getMessage(), Toast.LENGTH_SHORT).show();
					}
					break;

				case ApiConstants.GOODS_PIC_DESC_CODE:
					// Appends each page to the shared list. A short first page turns load-more
					// off. A full load-more page clears isLoadMore, so the next scroll can trigger
					// again. A short load-more page moves to state 2 and keeps isLoadMore true,
					// which lets onLoadMore act.
					if (reService.getCode() == 1) {
						WnLogsUtils.e("请求数据成功",reService.getBody().toString());
						goodsPicDesListBean = JSON.parseObject(reService.getBody().toString(), GoodsPicDesListBean.class);
						if (goodsPicDesListBean != null && goodsPicDesListBean.getGoodsPicDesList() != null) {
							if (goodsPicDesListBean.getGoodsPicDesList().size() > 0) {
								goodsPicDesList.addAll(goodsPicDesListBean.getGoodsPicDesList());
								goodsPicDesListAdapter.notifyDataSetChanged();
								if (load_state == 0 && goodsPicDesListBean.getGoodsPicDesList().size() < 5) { //第一次加载
									externalScrollListView.setLoadMore(false);
								} else if (load_state == 1 && goodsPicDesListBean.getGoodsPicDesList().size() >= 5) { //加载更多>=5
									isLoadMore = false;
									isLoadingMore = true;
								} else if (load_state == 1 && goodsPicDesListBean.getGoodsPicDesList().size() < 5) { //加载更多<5
									load_state = 2;
								} else if (load_state == 2) {
									isGetData = true;
								}
							} else {
								if (load_state == 0) {
									externalScrollListView.setLoadMore(false);
								} else if (load_state == 1) {
									load_state = 2;
								} else if (load_state == 2) {
									isGetData = false;
								}
								if (load_state != 0) {//非第一次
									Toast.makeText(getApplicationContext(), R.string.down_load_more_error, Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							if (load_state == 0) {
								externalScrollListView.setLoadMore(false);
							} else if (load_state == 1) {
								load_state = 2;
							} else if (load_state == 2) {
								isGetData = false;
							}
						}
					} else {
						if (load_state == 0) {
							externalScrollListView.setLoadMore(false);
						} else if (load_state == 1) {
							load_state = 2;
						} else if (load_state == 2) {
							isGetData = false;
						}
						isRequest = false;
						Toast.makeText(this, reService.getMessage(), Toast.LENGTH_SHORT).show();
					}
					// The placeholder appears only when there is neither a description nor any
					// item. The header is then sized to fill the rest of the screen: 1920 - 150
					// bar - 140 buttons - 120 header row - 72 status bar = 1438 px.
					if (goods.getGoods() != null) {
						if ((goods.getGoods().getDescription() != null && !"".equals(goods.getGoods().getDescription())) || goodsPicDesList.size() != 0) {
							parent_entry.setVisibility(View.GONE);
						} else {
							descriptionView.getLayoutParams().width = displayMetrics.widthPixels;
							descriptionView.getLayoutParams().height = displayMetrics.heightPixels - topbar_view.getHeight() - ll_bottom_button.getHeight() - rl_pic_and_des.getHeight() - statusBarHeight;
							descriptionView.requestLayout();
							parent_entry.setVisibility(View.VISIBLE);
						}
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(CD_CommodityDetailsActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
			finish();
		} finally {
			dismissProgressDialog();
			WnLogsUtils.e("ssssssssssssssssss", System.currentTimeMillis() + "----3333");
			// After every picture-description reply, the outer container is snapped back from its
			// loading position.
			if (tag == ApiConstants.GOODS_PIC_DESC_CODE){
				externalScrollListView.snapToLoading();
			}
		}
	}

    /**
     * Transparent top bar with the first icon set visible, the opposite of the start-up state set
     * in initContentViews.
     */
    private void initTitleStyle() {
        setAlpha(topbar_view, 0.0f);
        setAlpha(top_buttom_line, 0.0f);
        setAlpha(commodity_return_img, 1.0f);
        setAlpha(commodity_shoppingcart_img, 1.0f);
        setAlpha(commodity_shoppingcart2_img, 0.0f);
        setAlpha(commodity_return2_img, 0.0f);
    }

    /**
     * The title is the goods class name and the link carries good_id. The first picture of the
     * full picture list is used as image when the default SKU has a picture with a non-empty URL;
     * otherwise the app icon is used. The moments post falls back to a fixed title when the class
     * name is an empty string.
     */
    private void setShareSettings() {
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(getResources().getString(R.string.share_goods_content));
		weixinContent.setTitle(goods.getGoodsClassName());
		weixinContent.setTargetUrl("http://h5.shop.example/goodsinfo?goods_id=" + good_id + "&share=1");
		if (pictureInfos != null && pictureInfos.size() > 0  && pictureInfos.get(0).getUrl() != null && !"".equals(pictureInfos.get(0).getUrl())) {
			weixinContent.setShareImage(new UMImage(CD_CommodityDetailsActivity.this, goods.getPicList().get(0).getPic_url()));
		} else {
			weixinContent.setShareImage(new UMImage(CD_CommodityDetailsActivity.this, R.drawable.ic_launcher_wn_for_share));
		}
		mController.setShareMedia(weixinContent);
		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(getResources().getString(R.string.share_goods_content));
		circleMedia.setTitle(!"".equals(goods.getGoodsClassName()) ? goods.getGoodsClassName() : "示例商城分享");
        circleMedia.setShareImage(new UMImage(CD_CommodityDetailsActivity.this, R.drawable.ic_launcher_wn_for_share));
		if (pictureInfos != null && pictureInfos.size() > 0  && pictureInfos.get(0).getUrl() != null && !"".equals(pictureInfos.get(0).getUrl())) {
			circleMedia.setShareImage(new UMImage(CD_CommodityDetailsActivity.this, goods.getPicList().get(0).getPic_url()));
		} else {
			circleMedia.setShareImage(new UMImage(CD_CommodityDetailsActivity.this, R.drawable.ic_launcher_wn_for_share));
		}
		// 设置朋友圈点击跳转链接
		circleMedia.setTargetUrl("http://h5.shop.example/goodsinfo?goods_id=" + good_id + "&share=1");
		mController.setShareMedia(circleMedia);
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
		try {
			// Registers the share listener again on every share tap; onDestroy unregisters it.
			mController.registerListener(snsPostListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
	 * 网络访问异常的处理。
	 */
	@Override
	public void onFailure(Throwable error, String problem, int tag) {
		Toast.makeText(CD_CommodityDetailsActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
		dismissProgressDialog();
		if (tag == ApiConstants.GOODS_PIC_DESC_CODE){
			isRequest = false;
		}else {

			entry_content.setVisibility(View.GONE);
			no_net.setVisibility(View.VISIBLE);
		}
	}

    @Override
	public void onTaskStart() {

	}

	@Override
	public void onLoading(long now_length, long total_length) {

	}

	@Override
	public void onPause() {
		super.onPause();
        dismissProgressDialog();
		mHandler.removeMessages(viewpager_scroll);
		/*百度定位注销和终止*/
		locationService.unRegisterLocationListener(bdLocationListener);
		locationService.stop();
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		WnLogsUtils.e("life", "onResume");
	}

	@Override
	protected void onDestroy() {
        if (webview_seller_description!=null) {
            ((LinearLayout) webview_seller_description.getParent()).removeView(webview_seller_description);
            webview_seller_description.removeAllViews();
            webview_seller_description.destroy();
        }
		super.onDestroy();
		isFinish = true;
        /*注销广播*/
		try {
			this.unregisterReceiver(broadcastReceiver);
			this.unregisterReceiver(zoomListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		/*友盟分享监听注销*/
		try {
			mController.unregisterListener(snsPostListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 分享监听 */
	private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() { //开始分享。
			showProgressDialog();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			dismissProgressDialog();
		}
	};


	/**
	 * 监听广播的处理。
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		// Action names are compared ignoring case; both handled actions close this screen.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("CloseActivity")) {
				finish();
			} else if (intent.getAction().equalsIgnoreCase("ClosePayOrderActivity")) {
				finish();
			}
		}
	};

	/**
	 * 计算当前时间到结束时间的剩余时间文字
	 * @param now
	 * @param returnDate
	 * @return
     */
	public String getTwoDay(Date now, Date returnDate) {
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long day = 0;
		long hour = 0;
		long min = 0;
		long sec = 0;
		try {
			if (now == null) {
				String nowText = myFormatter.format(Calendar.getInstance().getTime());
				now = myFormatter.parse(nowText);
			}
			if (returnDate == null) {
				String nowText = myFormatter.format(Calendar.getInstance().getTime());
				returnDate = myFormatter.parse(nowText);
			}
			long l = returnDate.getTime() - now.getTime();
			day = l / (24 * 60 * 60 * 1000);
			hour = (l / (60 * 60 * 1000) - day * 24);
			min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
			sec = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
			if (l < 0) {
				day = 0;
				hour = 0;
				min = 0;
				sec = 0;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (day != 0) return day + "天";
		if (hour != 0) return hour + "小时";
		if (min != 0) return min + "分" + sec + "秒";
		if (sec != 0) return sec + "秒";
		return sec + "秒";
	}

	/**
	 * Two or more tiers use the multi-row group, and only the first three are shown; one tier uses
	 * the single-row group; none shows an error and closes the screen. Quantities use the base
	 * unit and prices the sale unit. Tiers [1-9 at 5, 10-MAX at 4] show "1 unit 起批 ¥5" and "10
	 * unit 以上 ¥4".
	 */
	private void setPriceInterval(ArrayList<SkuPrice> getSkuPriceList) {
		if (getSkuPriceList != null  && getSkuPriceList.size() > 1) {
			details_jiagequjian_group_type1.setVisibility(View.VISIBLE);
			details_jiagequjian_group_type2.setVisibility(View.GONE);
			if (getSkuPriceList.size() == 2) {
				tv_jiaogequjian_one_desc.setVisibility(View.VISIBLE);
				tv_jiaogequjian_one_price.setVisibility(View.VISIBLE);
				tv_jiaogequjian_one_unit.setVisibility(View.VISIBLE);
				tv_jiaogequjian_two_desc.setVisibility(View.VISIBLE);
				tv_jiaogequjian_two_price.setVisibility(View.VISIBLE);
				tv_jiaogequjian_two_unit.setVisibility(View.VISIBLE);
				tv_jiaogequjian_three_desc.setVisibility(View.GONE);
				tv_jiaogequjian_three_price.setVisibility(View.GONE);
				tv_jiaogequjian_three_unit.setVisibility(View.GONE);

                if (goods.getSkuList()!=null) {
					if (goods.getSkuList().size() > 0) {
						// SKU entries before the match hide the update time and the stamp. The
						// match shows the update time (milliseconds divided by 1000) and a
						// struck-through original price when it differs from the first tier's unit
						// price.
						for (int i = 0; i < goods.getSkuList().size(); i++) {
							if (goods.getSkuList().get(i).getId().intValue() == goods.getGoods().getDefault_sku_id().intValue()){
								if (goods.getSkuList().get(i).getUpdate_time() != null && goods.getSkuList().get(i).getUpdate_time() > 0) {
									tv_jiagequjian_one_update_time.setVisibility(View.VISIBLE);
									tv_jiagequjian_one_stamp_price.setVisibility(View.VISIBLE);
									ll_jiagequjian_one_stamp_price.setVisibility(View.VISIBLE);
									tv_jiagequjian_one_update_time.setText(TimeFormatUtils.formatUpdateAgo(goods.getSkuList().get(i).getUpdate_time() / 1000));
								}
								if (stampContent_price != null && stampContent_price.trim().length() > 0) {
									tv_jiagequjian_one_stamp_price.setVisibility(View.VISIBLE);
									tv_jiagequjian_one_stamp_price.setText(stampContent_price);
								} else {
									tv_jiagequjian_one_stamp_price.setVisibility(View.GONE);
									ll_jiagequjian_one_stamp_price.setVisibility(View.GONE);
								}
								if (goods.getSkuList().get(i).getOriginal_price().doubleValue() != getSkuPriceList.get(0).getUnit_price().doubleValue()){
									tv_jiagequjian_one_old_price.setVisibility(View.VISIBLE);
									tv_jiagequjian_one_old_price.setText("￥" + CommonUtils.formatMoney(goods.getSkuList().get(i).getOriginal_price()) + "/" + shuangdanwei_for_sale_product_unit);
									tv_jiagequjian_one_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
								}else{
									tv_jiagequjian_one_old_price.setVisibility(View.GONE);
								}
								break;
							}else{
								tv_jiagequjian_one_update_time.setVisibility(View.GONE);
								tv_jiagequjian_one_stamp_price.setVisibility(View.GONE);
								ll_jiagequjian_one_stamp_price.setVisibility(View.GONE);
							}
						}
					}
				}
				tv_jiaogequjian_one_desc.setText(getSkuPriceList.get(0).getBegin_num() + product_unit + "起批");
				tv_jiaogequjian_one_price.setText("￥" + CommonUtils.formatMoney(getSkuPriceList.get(0).getUnit_price()));
				tv_jiaogequjian_one_unit.setText("/" + shuangdanwei_for_sale_product_unit);

				// An end_num of Integer.MAX_VALUE marks an open-ended last tier, shown as "begin
				// 以上" instead of a begin~end range.
				if (getSkuPriceList.get(1).getEnd_num() == Integer.MAX_VALUE) {
					tv_jiaogequjian_two_desc.setText(getSkuPriceList.get(1).getBegin_num() + product_unit + "以上");
					tv_jiaogequjian_two_price.setText("￥" + CommonUtils.formatMoney(getSkuPriceList.get(1).getUnit_price()));
					tv_jiaogequjian_two_unit.setText("/" + shuangdanwei_for_sale_product_unit);
				} else {
					tv_jiaogequjian_two_desc.setText(getSkuPriceList.get(1).getBegin_num() + "~" + getSkuPriceList.get(1).getEnd_num() + product_unit);
					tv_jiaogequjian_two_price.setText("￥" + CommonUtils.formatMoney(getSkuPriceList.get(1).getUnit_price()));
					tv_jiaogequjian_two_unit.setText("/" + shuangdanwei_for_sale_product_unit);
				}
			} else if (getSkuPriceList.size() >= 3) {
				tv_jiaogequjian_one_desc.setVisibility(View.VISIBLE);
				tv_jiaogequjian_one_price.setVisibility(View.VISIBLE);
				tv_jiaogequjian_one_unit.setVisibility(View.VISIBLE);
				tv_jiaogequjian_two_desc.setVisibility(View.VISIBLE);
				tv_jiaogequjian_two_price.setVisibility(View.VISIBLE);
				tv_jiaogequjian_two_unit.setVisibility(View.VISIBLE);
				tv_jiaogequjian_three_desc.setVisibility(View.VISIBLE);
				tv_jiaogequjian_three_price.setVisibility(View.VISIBLE);
				tv_jiaogequjian_three_unit.setVisibility(View.VISIBLE);
                if (goods.getSkuList()!=null) {
					if (goods.getSkuList().size() > 0) {
						for (int i = 0; i < goods.getSkuList().size(); i++) {
							if (goods.getSkuList().get(i).getId().intValue() == goods.getGoods().getDefault_sku_id().intValue()){
								if (goods.getSkuList().get(i).getUpdate_time() != null && goods.getSkuList().get(i).getUpdate_time() > 0){
									tv_jiagequjian_one_update_time.setVisibility(View.VISIBLE);
									tv_jiagequjian_one_stamp_price.setVisibility(View.VISIBLE);
									tv_jiagequjian_one_update_time.setText(TimeFormatUtils.formatUpdateAgo(goods.getSkuList().get(i).getUpdate_time() / 1000));
								}
								if (stampContent_price != null && stampContent_price.trim().length() > 0) {
									tv_jiagequjian_one_stamp_price.setVisibility(View.VISIBLE);
									tv_jiagequjian_one_stamp_price.setText(stampContent_price);
								} else {
									tv_jiagequjian_one_stamp_price.setVisibility(View.GONE);
								}
								if (goods.getSkuList().get(i).getOriginal_price().doubleValue() != getSkuPriceList.get(0).getUnit_price().doubleValue()){
									tv_jiagequjian_one_old_price.setVisibility(View.VISIBLE);
									tv_jiagequjian_one_old_price.setText("￥" + CommonUtils.formatMoney(goods.getSkuList().get(i).getOriginal_price()) + "/" + shuangdanwei_for_sale_product_unit);
									tv_jiagequjian_one_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
								}else{
									tv_jiagequjian_one_old_price.setVisibility(View.GONE);
								}
								break;
							}else{
								tv_jiagequjian_one_update_time.setVisibility(View.GONE);
								tv_jiagequjian_one_stamp_price.setVisibility(View.GONE);
							}
						}
					}
				}
				tv_jiaogequjian_one_desc.setText(getSkuPriceList.get(0).getBegin_num() + product_unit + "起批");
				tv_jiaogequjian_one_price.setText("￥" + CommonUtils.formatMoney(getSkuPriceList.get(0).getUnit_price()));
				tv_jiaogequjian_one_unit.setText("/" + shuangdanwei_for_sale_product_unit);
				// With three or more tiers, the middle row is always shown as a closed range; only
				// the third tier can be open-ended.
				tv_jiaogequjian_two_desc.setText(getSkuPriceList.get(1).getBegin_num() + "~" + getSkuPriceList.get(1).getEnd_num() + product_unit);
				tv_jiaogequjian_two_price.setText("￥" + CommonUtils.formatMoney(getSkuPriceList.get(1).getUnit_price()));
				tv_jiaogequjian_two_unit.setText("/" + shuangdanwei_for_sale_product_unit);
				if (getSkuPriceList.get(2).getEnd_num() == Integer.MAX_VALUE) {
					tv_jiaogequjian_three_desc.setText(getSkuPriceList.get(2).getBegin_num() + product_unit + "以上");
					tv_jiaogequjian_three_price.setText("￥" + CommonUtils.formatMoney(getSkuPriceList.get(2).getUnit_price()));
					tv_jiaogequjian_three_unit.setText("/" + shuangdanwei_for_sale_product_unit);
				} else {
					tv_jiaogequjian_three_desc.setText(getSkuPriceList.get(2).getBegin_num() + "~" + getSkuPriceList.get(2).getEnd_num() + product_unit);
					tv_jiaogequjian_three_price.setText("￥" + CommonUtils.formatMoney(getSkuPriceList.get(2).getUnit_price()));
					tv_jiaogequjian_three_unit.setText("/" + shuangdanwei_for_sale_product_unit);
				}
			}
		} else {
			// The single-tier layout also shows the update time, the stamp and the struck-through
			// original price, compared with this tier's unit price.
			if (getSkuPriceList != null  && getSkuPriceList.size() > 0) {
				details_jiagequjian_group_type1.setVisibility(View.GONE);
				details_jiagequjian_group_type2.setVisibility(View.VISIBLE);
				tv_jiaogequjian_type2_one_desc.setVisibility(View.VISIBLE);
				tv_jiaogequjian_type2_one_price.setVisibility(View.VISIBLE);
				tv_jiaogequjian_type2_one_price_unit.setVisibility(View.VISIBLE);
                if (goods.getSkuList()!=null) {
					if (goods.getSkuList().size() > 0) {
						for (int i = 0; i < goods.getSkuList().size(); i++) {
							if (goods.getSkuList().get(i).getId().intValue() == goods.getGoods().getDefault_sku_id().intValue()){
								if (goods.getSkuList().get(i).getUpdate_time() != null && goods.getSkuList().get(i).getUpdate_time() > 0){
									tv_jiagequjian_type2_one_update_time.setVisibility(View.VISIBLE);
									tv_jiagequjian_type2_one_update_time.setText(TimeFormatUtils.formatUpdateAgo(goods.getSkuList().get(i).getUpdate_time() / 1000));
								}
								if (stampContent_price != null && stampContent_price.trim().length() > 0) {
									tv_jiagequjian_type2_one_stamp_price.setVisibility(View.VISIBLE);
									ll_jiagequjian_one_stamp_price.setVisibility(View.GONE);
									tv_jiagequjian_type2_one_stamp_price.setText(stampContent_price);
								} else {
									tv_jiagequjian_type2_one_stamp_price.setVisibility(View.GONE);
									ll_jiagequjian_one_stamp_price.setVisibility(View.GONE);
								}
								if (goods.getSkuList().get(i).getOriginal_price().doubleValue() != getSkuPriceList.get(0).getUnit_price().doubleValue()){
									tv_jiagequjian_type2_one_old_price.setVisibility(View.VISIBLE);
									tv_jiagequjian_type2_one_old_price.setText("￥" + CommonUtils.formatMoney(goods.getSkuList().get(i).getOriginal_price()) + "/" + shuangdanwei_for_sale_product_unit);
									tv_jiagequjian_type2_one_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
								}else{
									tv_jiagequjian_type2_one_old_price.setVisibility(View.GONE);
								}
								break;
							}else {
								tv_jiagequjian_type2_one_update_time.setVisibility(View.GONE);
								tv_jiagequjian_type2_one_stamp_price.setVisibility(View.GONE);
								ll_jiagequjian_one_stamp_price.setVisibility(View.GONE);
							}
						}
					}
				}
				tv_jiaogequjian_type2_one_desc.setText(getSkuPriceList.get(0).getBegin_num() + product_unit + "起批");
				tv_jiaogequjian_type2_one_price.setText("￥" + CommonUtils.formatMoney(getSkuPriceList.get(0).getUnit_price()));
				tv_jiaogequjian_type2_one_price_unit.setText("/" + shuangdanwei_for_sale_product_unit);
			} else {
				details_jiagequjian_group_type1.setVisibility(View.GONE);
				details_jiagequjian_group_type2.setVisibility(View.GONE);
				dismissProgressDialog();
				Toast.makeText(CD_CommodityDetailsActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
	@Override
	public void onLoadMore() {
		if (isLoadMore && load_state == 2){
			if (goodsPicDesList.size() % 5 != 0 || goodsPicDesList.size() <= 0 ||!isGetData){
				Toast.makeText(getApplicationContext(), R.string.down_load_more_error, Toast.LENGTH_SHORT).show();
				externalScrollListView.snapToLoading();
				return;
			}
			mLastid = goodsPicDesList.get(goodsPicDesList.size() - 1).getId();
			doRequest(ApiConstants.GOODS_PIC_DESC_CODE);
		}
	}

	@Override
	public void onChange(int state) {
		if (state == 1) {
			if (Build.VERSION.SDK_INT >= 14) {
				go_top.setVisibility(View.VISIBLE);
				if (goodsPicDesList.size() == 0 && !isRequest){
					isRequest = true;
					doRequest(ApiConstants.GOODS_PIC_DESC_CODE);
				}
			}
		} else {
			go_top.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollViewChanged(float alpha) {
        setAlpha(topbar_view, alpha);
        setAlpha(commodity_shoppingcart_img, 1-alpha);
        setAlpha(commodity_return_img, 1-alpha);
        setAlpha(top_buttom_line, alpha);
        setAlpha(commodity_shoppingcart2_img, alpha);
        setAlpha(commodity_return2_img, alpha);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				/*大图显示时先关闭大图*/
				if (!pic_zoom_status){
					sendBroadcast(new Intent("HideViewpager"));
				}else {
					finish();
				}
				break;

		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Count of items recorded each time a scroll-triggered load-more is sent.
	 */
	private int lastSize;
	/**
	 * Id of the last loaded item, sent as the cursor for the next page.
	 */
	private int mLastid;
	/**
	 * True from the moment a scroll-triggered load-more is sent until a full page arrives; it
	 * blocks a second request from the scroll listener.
	 */
	private boolean isLoadMore;
	private boolean isLoadingMore;
}
