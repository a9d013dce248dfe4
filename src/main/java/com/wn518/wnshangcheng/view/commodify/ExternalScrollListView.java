/*
 * Stacks three children of this RelativeLayout: a CustomScrollView page, a ListView page and a
 * footer. Dragging moves all three together, so the user can pull from the scroll content down
 * into the list and then up into the footer. The two touch listeners work out a drag offset and
 * move the stack with setTransleteY. On release they set currentY, targetY and the two state
 * objects, then start the OpenLooper. Each looper tick, ScrollLoopCallback picks animateRefresh,
 * animateLoadComplete or animateLoadMore from pullState.current to step currentY toward targetY.
 * Sizes, the looper and the listeners are created only in onLayout, so touch handling and the
 * public reset methods need a layout pass first.
 */
package com.wn518.wnshangcheng.view.commodify;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.shop.body.commodity.OpenLooper;

/**
 * 外部滚动的嵌套ListView
 * 
 */
public class ExternalScrollListView extends RelativeLayout {

	private Context context;
	private DisplayMetrics displayMetrics; // 展示界面宽高信息
	private OpenLooper looper = null; // 回调机制类
	private OpenLooper.LoopCallback loopCallback = null; // 循环回调类
	private PullState pullState = new PullState(); // 当前拉动界面的状态信息
	private ScrollState scrollState = new ScrollState(); // 滚动视图当前状态信息
	private float contentHeight = 0; // 子视图内容的高度
	private int listContentHeight = 0; // ListView内容高度
	private int scrollViewHeight; // ScrollView 高度
	private int listHeight; // ListView高度
	private float currentY = 0; // 当前所在Y轴的位置
	/**
	 * Set on each release; the looper animates currentY toward it. Values in use: 0 shows the
	 * scroll page, -(scrollViewHeight - 45dp) shows the list page, and that minus 50dp more is the
	 * load-more position with the footer showing.
	 */
	private float targetY; // 拉动目标的Y轴位置信息
	private float stepDelta; // 判断拉动的步长
	private float speed = 4; // 拉动的速度
	private boolean stopped; // 判断拉动停止的信息
	private int screenHeight; // 屏幕的高信息
	private int screenWidth; // 屏幕的宽信息
	private int statusBarHeight = 0; // 状态栏的高度
	private float touchStartY; // ACTION_DOWN事件时 按下时的y轴位置信息
	private float touchEndY; // ACTION_UP事件时 抬起时的y轴位置信息
	private boolean loadMoreEnabled = true; // 每次滑动到底时是否允许加载更多信息
	private CustomScrollView scrollView; // 嵌套的ScrollView
	private ListView listView; // 嵌套的ListView
	private LinearLayout scrollContent; // scrollView的子view
	private View headerView; // 头部view
	private View footerView; // 尾部的刷新view
	private View detailsPager; // 作为ViewPager的view
	private TextView loadStateText; // 底部的加载文本提示
	private View pullUpIcon; // 上拉的图标
	private AnimationDrawable pullUpAnimation; // 动画帧

	private OnScrollStateChangedListener scrollStateListener = null; // 滚动视图状态变化监听事件
	/**
	 * -1 means not yet computed; notifyScrollChanged fills it in lazily.
	 */
	private float maxScrollDistance = -1.0f;

	public ExternalScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// 获取展示界面的尺寸信息
		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Every height and width used below comes from these default-display metrics, not from
		// this view's own measured size.
		wm.getDefaultDisplay().getMetrics(displayMetrics);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Views, looper and listeners are rebuilt on every changed layout, so a new looper
		// replaces the old one each time.
		if (changed) {
			// 初始化子view
			initViews();
			// 初始化循环回调
			initLoopAndSizes();
			// 设置触摸事件
			setupTouchListeners();
		}
		// 兼容低版本安卓手机 重新摆放子view的位置
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			scrollView.layout(0, 0, displayMetrics.widthPixels, scrollViewHeight);
			listView.layout(0, scrollViewHeight, displayMetrics.widthPixels, scrollViewHeight+listHeight);
			footerView.layout(0, scrollViewHeight+listHeight, displayMetrics.widthPixels, (int)(scrollViewHeight+listHeight+50*displayMetrics.density));
		}

		logMessage("---------------------onLayout:" + changed + ",l=" + l + ",t="
				+ t + ",r=" + r + ",b=" + b);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * 监听滚动视图变动事件
	 * 
	 * @param listener
	 */
	public void setOnScrollStateChanged(OnScrollStateChangedListener listener) {
		this.scrollStateListener = listener;
	}

	private void notifyScrollChanged() {
		if (detailsPager == null) {
			// 获取ViewPager的View
			detailsPager = scrollView.findViewById(R.id.commodity_details_pager);
		}

		// Also recomputed while it is 0, which covers the pager not being laid out yet. Example:
		// pager 900px at density 2 gives 900 - 90 = 810.
		if (maxScrollDistance == -1.0f || maxScrollDistance == 0) {
			// 当前ScrollView 滑动的恒定值
			maxScrollDistance = detailsPager.getHeight()
					- 45 * displayMetrics.density;
		}
		// With maxScrollDistance 810 and scrollY 405, the listener gets 0.5; values past 1 are
		// clamped. Any exception from the lookup or the listener is printed and swallowed.
		try {
			// ScrollView滑动的当前比例变化
			float scrollPer = (scrollView.getScrollY() / maxScrollDistance);
			if (scrollPer > 1.0f) {
				scrollPer = 1.0f;
			}
			scrollStateListener.onScrollViewChanged(scrollPer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置触摸事件监听
	 */
	private void setupTouchListeners() {
		// 外部ScrollView滚动的回调监听事件
		scrollView.setOnScrollListner(new CustomScrollView.OnScrollListener() {
			@Override
			public void onScrollChanged(int x, int y, int oldx, int oldy) {
				// contentHeight is only refreshed on ACTION_DOWN, so this check uses the height
				// from the start of the current gesture.
				if (scrollStateListener != null && contentHeight != scrollViewHeight
						) {
					// 回调ScrollView的滚动变化事件
					notifyScrollChanged();
				}
			}
		});
		scrollView.setOnTouchListener(new OnTouchListener() {

			// These fields live in the listener, so they persist across gestures; offsetY of -1
			// marks "not pulling the stack".
			float startY;
			float lastY;
			float initialY;
			float offsetY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				// 按下时的事件
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startY = event.getY();
					initialY = event.getY();
					contentHeight = scrollContent.getHeight(); // 获取子view的高度
					// If the scroll view's actual height differs from the computed one, all three
					// children are resized to the computed sizes; the footer gets the full screen
					// height.
					if (scrollView.getHeight() != scrollViewHeight) {
						RelativeLayout.LayoutParams rl = new LayoutParams(
								displayMetrics.widthPixels, scrollViewHeight);
						scrollView.setLayoutParams(rl);
						RelativeLayout.LayoutParams rl2 = new
						LayoutParams(displayMetrics.widthPixels, listHeight);
						listView.setLayoutParams(rl2);
						RelativeLayout.LayoutParams rl3 = new
						LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels);
						footerView.setLayoutParams(rl3);
					}
				}

				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					lastY = event.getY();
					if (scrollStateListener != null && contentHeight != scrollViewHeight) {
					}

					// 判断内容高度是否大于总体滚动范围
					if (contentHeight > scrollViewHeight) {
						// At the bottom when content height minus scrollY equals the viewport
						// height, i.e. nothing more to scroll.
						if (contentHeight - scrollView.getScrollY() == scrollViewHeight) {
							logMessage("到底了");
							// offset为拉动标记值
							if (offsetY == -1) {
								offsetY = 0;
							}
							// A negative offset means the finger moved up from where the bottom
							// was reached.
							offsetY = event.getY() - startY;
							// 若拉动序列不合法
							if (offsetY > 0) {
								offsetY = 0; // 标记重置
								setTransleteY(offsetY); // 控制刷新图片与列表一直变动处于
								offsetY = -1; // 标记为无拉动状态
							} else { // 去掉震动感
								setTransleteY(offsetY); // 设置滚动视图的位置
							}

							if (offsetY != -1) {
								result = true;
							}
						} else {
							// While not at the bottom, startY follows the finger, so the pull is
							// measured from the moment the bottom is reached.
							startY = event.getY();
						}
					} else { // 若内容高度不大于滚动区域 则无需拉动加载
						logMessage("内容太少了   hah");
						offsetY = event.getY() - startY; // 计算滚动偏移量
						if (offsetY > 0) { // 若发生下拉滚动   控制偏移距离不超过正常值域范围
							offsetY = 0;
						}
						setTransleteY(offsetY); // 控制滚动视图的偏移距离
						result = true;
						return result;
					}

				}

				// 离开时的事件
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 如果抬起时的Y坐标与按下时的Y坐标的间距大于临界值
					if (offsetY < -releaseThreshold) {
						currentY = offsetY; // 标记当前所在Y轴的位置信息
						// 目标值
						targetY = -(scrollViewHeight - 45 * displayMetrics.density);
						pullState.current = pullState.loadComplete; // 设置当前滚动状态为加载完成
						scrollState.current = scrollState.resetting; // 设置列表状态为复位状态
						logMessage("亲/可以松手了......1");
						resetOffset();
					} else {
						// 如果滑动到底
						if (contentHeight < scrollViewHeight || contentHeight - scrollView.getScrollY() == scrollViewHeight) {
							// Released at the bottom, or with short content, without passing the
							// threshold: spring back to 0.
							currentY = offsetY; // 标记当前所在Y轴的位置信息
							// 目标值
							targetY = 0;
							pullState.current = pullState.refreshing; // 设置当前滚动状态为返回顶部
							scrollState.current = scrollState.resetting; // 设置列表状态为复位状态
							logMessage("亲/可以松手了......11");
							resetOffset();
						}
					}
				}
				return result;
			}

			// Clears the offset before the animation runs, so the next gesture starts from 0.
			void resetOffset() {
				offsetY = 0;
				looper.start();
			}
		});

		listView.setOnTouchListener(new OnTouchListener() {

			// 按下时的y坐标值
			float touch_y = 0;

			// 拉动的偏移量
			float offset = 0;

			// 加载文字是否已切换为上拉加载提示
			boolean loadTextFlag = false;
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchStartY = event.getY();
					touch_y = event.getY();
					getListContentHeight();
					break;
				case MotionEvent.ACTION_MOVE:
					getListContentHeight(); // 重新计算ListView内容高度
					// 如果LIstView的内容高度 大于ListView的高度
					if (listContentHeight > listHeight) {
						// At the top, a downward drag pulls the whole stack down from the list
						// page toward the scroll page. An upward drag marks -1 so the list keeps
						// the event and scrolls.
						if (isListAtTop()) {

							if (touch_y == 0) {
								touch_y = event.getY();
							}
							if (offset == -1) {
								offset = 0;
							}
							// 滑动偏移量
							offset = event.getY() - touch_y;
							logMessage("offset__________:" + offset);
							if (offset < 0) {
								offset = 0;
								setTransleteY(targetY + offset);
								offset = -1;
							} else {
								setTransleteY(targetY + offset);
								logMessage("touch_fix_y:" + targetY + ",offset:"
										+ offset + ",scrollViewHeight:"
										+ scrollViewHeight + ",touch_y:"
										+ touch_y + ",Y:" + event.getY());
							}

							logMessage("offset1:" + offset);
							logMessage("state:" + isListAtTop() + ","
									+ getListScrollHeight());

							if (offset != -1) {

								logMessage("offset2:" + offset);
								result = true;
							}

						} else if (isListAtEnd()) {
							// At the end with load-more on, the hint text and animation switch on
							// once per gesture. From the list page only an upward drag (negative
							// offset) moves the stack, revealing the footer.
							if (loadMoreEnabled) {
								if (targetY == -(scrollViewHeight
										- displayMetrics.density * 45)) {
									// 更改为 上拉加载更多文字内容
									if(!loadTextFlag){
										loadStateText.setText("上拉加载更多数据");	
										pullUpIcon.clearAnimation();
										pullUpAnimation.start();
										loadTextFlag = true;
									}
									if (touch_y == 0) {
										touch_y = event.getY();
									}
									if (offset == -1) {
										offset = 0;
									}
									offset = event.getY() - touch_y;
									if (offset > 0) {
										offset = 0;
										setTransleteY(targetY + offset);
										offset = -1;
									} else {
										setTransleteY(targetY + offset);
									}

									if (offset != -1) {
										logMessage("-----1");
										result = true;
									}

								} else {
									if (touch_y == 0) {
										touch_y = event.getY();
									}
									if (offset == -1) {
										offset = 0;
									}
									offset = event.getY() - touch_y;
									setTransleteY(targetY + offset);
									result = true;
									logMessage("----2");
								}

							}

						} else {
							// Mid-list, touch_y follows the finger, so a later pull at either edge
							// starts from zero offset.
							touch_y = event.getY();
							logMessage("----3");
							logMessage(listContentHeight
									+ "***"
									+ listHeight
									+ "***"
									+ getListScrollHeight()
									+ "---"
									+ (listHeight +
									getListScrollHeight()));
						}

					} else if (listContentHeight < listHeight) {
						if (!loadMoreEnabled) {
							if (touch_y == 0) {
								touch_y = event.getY();
							}
							offset = event.getY() - touch_y;
							if (targetY + offset > targetY) {
								setTransleteY(targetY + offset);
							} else {
								touch_y = event.getY();
							}

							result = true;

						} else {
							if (touch_y == 0) {
								touch_y = event.getY();
							}
							offset = event.getY() - touch_y;
							setTransleteY(targetY + offset);
							result = true;
						}
					}

					break;
				case MotionEvent.ACTION_UP:
					touchEndY = event.getY();
					loadTextFlag = false;
					// getScrollOffset() == 0 means the list is at its top. Example: list page
					// -1680, offset 400 > 384 gives currentY -1280, which animates up to 0 (scroll
					// page).
					if (getScrollOffset() == 0 && offset > releaseThreshold) {
						currentY = targetY + offset;
						targetY = 0;
						pullState.current = pullState.refreshing;
						scrollState.current = scrollState.resetting;
						resetAfterTouch();
					} else if (getScrollOffset() == 0) {
						pullState.current = pullState.loadComplete;
						scrollState.current = scrollState.resetting;
						targetY = -(scrollViewHeight - displayMetrics.density
								* 45);
						currentY = targetY + offset;
						resetAfterTouch();
					} else if (isListAtEnd()) {

						// Example at density 2: a pull of -150 (more than 100) gives load position
						// -1780 and currentY -1930. animateLoadMore climbs to -1780 and then calls
						// onLoadMore. A pull of -60 instead climbs back to -1680 without loading.
						if (-offset > displayMetrics.density * 50) {
							pullState.current = pullState.loadMore;
							scrollState.current = scrollState.loading;
							targetY = -(scrollViewHeight
									- displayMetrics.density * 45 + displayMetrics.density * 50);
							currentY = targetY + offset;
							resetAfterTouch();
						} else {
							pullState.current = pullState.loadMore;
							scrollState.current = scrollState.loading;
							targetY = -(scrollViewHeight
									- displayMetrics.density * 45);
							currentY = targetY + offset;
							resetAfterTouch();
						}

					}
					break;
				}

				return result;
			}

			// Clears both gesture values so the next ACTION_MOVE re-anchors touch_y.
			void resetAfterTouch() {
				offset = 0;
				touch_y = 0;
				looper.start();
			}
		});
	}

	public boolean isListFullyScrolled() {
		return isListAtEnd();
	}

	/**
	 * From the list page (loadComplete), this scrolls the list to row 0 and animates the stack to
	 * 0. resetPending then makes animateRefresh scroll the scroll view to its top too. From
	 * loadMore, it first animates back to the list page; animateLoadComplete then chains the
	 * refresh.
	 */
	public void resetToTop() {
		resetPending = true;
		if (pullState.current == pullState.loadComplete) {
			listView.smoothScrollToPositionFromTop(0, 0);
			pullState.current = pullState.refreshing;
			scrollState.current = scrollState.resetting;
			currentY = -(scrollViewHeight - (displayMetrics.density * 45));
			targetY = 0;
			looper.start();
		} else if (pullState.current == pullState.loadMore) {
			currentY = targetY;
			targetY = -(scrollViewHeight - (displayMetrics.density * 45));
			pullState.current = pullState.loadComplete;
			scrollState.current = scrollState.loading;
			looper.start();
		}

	}

	public void setLoadMore(boolean flag) {
		this.loadMoreEnabled = flag;
	}

	public boolean getLoadMore() {
		return loadMoreEnabled;
	}

	public void setHeaderView(View view) {
		this.headerView = view;
	}

	public void snapToLoading() {
		// Acts only while parked at the load-more position. It animates back to the list page
		// through animateLoadMore's non-loading branch, so onLoadMore is not called again.
		if (targetY == -(scrollViewHeight - displayMetrics.density * 45 + displayMetrics.density * 50)) {
			pullState.current = pullState.loadMore;
			scrollState.current = scrollState.resetting;
			currentY = targetY;
			targetY = -(scrollViewHeight - displayMetrics.density * 45);
			looper.start();
		}
	}

	/**
	 * y is the scroll view's offset. The list sits scrollViewHeight below it and the footer a
	 * further listHeight below. Example: y = -1680 with scrollViewHeight 1770 puts the list at
	 * 90px and the footer at 1770px.
	 */
	private void setTransleteY(float y) {
		if(Build.VERSION.SDK_INT >= 14){
			scrollView.setTranslationY(y);
			listView.setTranslationY(scrollViewHeight + y);
			footerView.setTranslationY(scrollViewHeight + listHeight + y);
		}else{
			scrollTo(0, (int)(-y));
			invalidate();
		}
	}

	private void applyCurrentTranslation() {
		setTransleteY(currentY);
	}

	// 获取listview的滚动偏移量
	private float getListScrollHeight() {

		// The total is the measured heights of every row above the first visible one, each
		// re-inflated and measured unconstrained, plus the hidden part of the first visible child.
		final int firstVisibleItem = listView.getFirstVisiblePosition();
		final View c = listView.getChildAt(0);
		final int top = c == null ? 0 : c.getTop();

		float offset = 0;

		ListAdapter listAdapter = listView.getAdapter();
		for (int i = 0; i < firstVisibleItem; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			offset = offset + listItem.getMeasuredHeight();
		}
		offset = -top + offset;
		return offset;
	}

	private boolean isListAtEnd() {
		// True only when the last adapter item is visible and its bottom fits inside the bottom
		// padding; an empty list has no child and gives false.
		View lastView = listView.getChildAt(listView.getChildCount() - 1);
		return lastView != null
				&& listView.getLastVisiblePosition() == listView.getCount() - 1
				&& lastView.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	private boolean isListAtTop() {

		boolean result = false;
		if (listView != null) {
			View firstView = listView.getChildAt(0);
			if (firstView != null) {
				int firstVisiblePos = listView.getFirstVisiblePosition();
				int top = firstView.getTop();
				// The first row must be flush at exactly 0; an empty list or a partly scrolled
				// first row gives false.
				if (firstVisiblePos == 0 && top == 0) {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Inflates and measures every row per call; the stored height follows the current rows. An
	 * adapter must be set first.
	 */
	private void getListContentHeight() {
		int height = 0;
		ListAdapter listAdapter = listView.getAdapter();
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			height = height + listItem.getMeasuredHeight();
		}
		if (height != listContentHeight) {
			listContentHeight = height;
		}
	}

	private int getScrollOffset() {
		int result = 0;
		View c = listView.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int top = -c.getTop();

			// Assumes every row above has the first visible child's height. Example: position 3,
			// child height 200, top -50 gives 3*200 + 50 = 650.
			result = firstVisiblePosition * c.getHeight() + top;
		}
		return result;
	}

	/**
	 * 初始化子view （外部ScrollView子view可放一个Layout）
	 */
	private void initViews() {

		// Child order is required: 0 a CustomScrollView wrapping a LinearLayout, 1 the ListView, 2
		// a footer holding loadstate_tv and pullup_icon. pullup_icon's background must be an
		// AnimationDrawable.
		scrollView = (CustomScrollView) this.getChildAt(0);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollContent = (LinearLayout) scrollView.getChildAt(0);
		listView = (ListView) this.getChildAt(1);
		footerView = this.getChildAt(2);
		loadStateText = (TextView) footerView.findViewById(R.id.loadstate_tv);
		pullUpIcon = footerView.findViewById(R.id.pullup_icon);
		
		pullUpAnimation = (AnimationDrawable) pullUpIcon.getBackground();

		// 验证xml文件书写格式
		if (scrollView == null || scrollContent == null || listView == null
				|| footerView == null) {
			throw new RuntimeException("xml布局文件格式错误");
		}

	}

	/**
	 * 初始化机制类 并计算滚动的区域
	 */
	private void initLoopAndSizes() {
		// 初始循环回调
		looper = new OpenLooper();
		looper.createOpenLooper();
		// The callback runs on each looper tick until one of the animate methods calls
		// looper.stop().
		loopCallback = new ScrollLoopCallback(looper);
		looper.loopCallback = loopCallback;

		screenHeight = displayMetrics.heightPixels; // 获取屏幕高度
		screenWidth = displayMetrics.widthPixels;
		statusBarHeight = getStatusBarHeight(context); // 获取状态栏高度
		// Integer division of screen height: 1920 gives 384.
		releaseThreshold = screenHeight / 5; // 松手触发的临界距离
		// Example at density 2, screen height 1920 and status bar 50: scrollViewHeight = 1920 -
		// 100 - 50 = 1770, listHeight = 1920 - 190 - 50 = 1680.
		scrollViewHeight = (int) (displayMetrics.heightPixels - 50
				* displayMetrics.density - statusBarHeight);
		listHeight = (int) (displayMetrics.heightPixels - 95
				* displayMetrics.density - statusBarHeight);

		logMessage(screenHeight + ",screen:" + screenWidth);
		logMessage(",getStatusBarHeight:" + statusBarHeight);
		logMessage(scrollViewHeight + ",Height:" + listHeight);
		// Starts with the scroll page showing and the list and footer stacked below it, off
		// screen.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			listView.setTranslationY(scrollViewHeight);
			footerView.setTranslationY(scrollViewHeight + listHeight);
		}
	}

	// 日志输出，当前为空实现
	private void logMessage(String msg) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only logs the action; handling is left to RelativeLayout.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			logMessage("ACTION_DOWN");
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			logMessage("ACTION_MOVE");
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			logMessage("ACTION_UP");
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 加载数据
	 * 
	 * @param deltaMs
	 */
	private void animateLoadMore(double deltaMs) {
		// 若当前列表状态为加载状态
		if (scrollState.current == scrollState.loading) {
			// Each tick moves currentY up by deltaMs times speed (4), so a 16ms tick moves 64px,
			// until it is clamped at targetY.
			stepDelta = (float) deltaMs * speed; // 根据机制步长的比例及拉动的速度计算
			stopped = false; // 未停止
			currentY += stepDelta; // 获取到最新一次Y坐标

			if (currentY > targetY) {
				currentY = targetY; // 标记当前所在Y轴的位置信息
				stopped = true; // 拉动终止
			}
			applyCurrentTranslation(); // 更新界面视图位移
			if (stopped) {
				looper.stop(); // 停止整个拉动机制线程

				if (scrollStateListener != null && loadMoreEnabled) {
					// 判断目标位置是否为加载更多的位置
					if (targetY == -(scrollViewHeight - (45 * displayMetrics.density) + (50 * displayMetrics.density))) {
						scrollStateListener.onLoadMore(); // 调用监听接口方法
						pullUpIcon.clearAnimation();
						pullUpAnimation.start();
						loadStateText.setText("正在加载数据...");
					}

				}
			}
		} else {
			// Reached with scrollState resetting, as set by snapToLoading; it only animates back,
			// with no callbacks.
			stepDelta = (float) deltaMs * speed; // 根据机制步长的比例及拉动的速度计算
			stopped = false; // 未停止
			currentY += stepDelta; // 获取到最新一次Y坐标

			if (currentY > targetY) {
				currentY = targetY; // 标记当前所在Y轴的位置信息
				stopped = true; // 拉动终止
			}
			applyCurrentTranslation(); // 更新位置
			if (stopped) {
				looper.stop(); // 停止
			}
		}
	}

	/**
	 * 返回顶部
	 * 
	 * @param deltaMs
	 */
	private void animateRefresh(double deltaMs) {
		// Moves upward toward targetY (0 in every caller). Any other scrollState stops the looper
		// at once and drops a pending reset.
		if (scrollState.current == scrollState.resetting) {
			stepDelta = (float) deltaMs * speed;
			stopped = false;
			currentY += stepDelta;

			if (currentY > targetY) {
				currentY = targetY;
				stopped = true;
			}

			applyCurrentTranslation();
			if (stopped) {
				looper.stop();

				if (scrollStateListener != null) {
					// 0 tells the listener the scroll page is showing.
					scrollStateListener.onChange(0);
					pullUpIcon.clearAnimation();
				}

				// A pending resetToTop also scrolls the scroll content back to its top once the
				// stack has arrived.
				if (resetPending) {
					scrollView.smoothScrollTo(0, 0);
					resetPending = false;
				}

			}
		} else {
			looper.stop();
			if (resetPending) {
				resetPending = false;
			}
		}
	}

	/**
	 * Set by resetToTop and carried through the chained animations. Cleared only once a refresh
	 * animation ends, or when animateRefresh runs with a non-resetting scrollState.
	 */
	boolean resetPending = false;

	/**
	 * 加载完成
	 * 
	 * @param deltaMs
	 */
	private void animateLoadComplete(double deltaMs) {
		stepDelta = (float) deltaMs * speed;
		stopped = false;
		// Resetting moves downward, arriving at the list page from above. Loading moves upward,
		// returning from the load-more position.
		if (scrollState.current == scrollState.resetting) {
			currentY -= stepDelta;
			if (currentY < targetY) {
				currentY = targetY;
				stopped = true;
			}

		} else if (scrollState.current == scrollState.loading) {
			currentY += stepDelta;
			if (currentY > targetY) {
				currentY = targetY;
				stopped = true;
			}
		}

		applyCurrentTranslation();
		if (stopped) {
			looper.stop();
			if (scrollStateListener != null) {
				// 1 tells the listener the list page is showing.
				scrollStateListener.onChange(1);
				loadStateText.setText("加载数据完成");
			}
			// Stopping and then restarting the looper chains a second animation from the list page
			// up to 0, handled by animateRefresh.
			if (resetPending) {
				listView.smoothScrollToPositionFromTop(0, 0);
				pullState.current = pullState.refreshing;
				scrollState.current = scrollState.resetting;
				currentY = -(scrollViewHeight - 45 * displayMetrics.density);
				targetY = 0;
				looper.start();
			}
		}
	}

	/**
	 * Set in initLoopAndSizes; both touch listeners compare release offsets against it.
	 */
	private float releaseThreshold; // 松手触发的临界距离

	/**
	 * 监听滚动视图变化的事件接口
	 */
	public interface OnScrollStateChangedListener {
		/**
		 * Called with 0 after arriving at the scroll page and with 1 after arriving at the list
		 * page.
		 */
		public void onChange(int triggered);

		/**
		 * The scroll view's scrollY as a fraction of maxScrollDistance, clamped to at most 1.
		 */
		public void onScrollViewChanged(float offest);

		public void onLoadMore();
	}

	/**
	 * current selects which animate method the looper runs; idle runs none.
	 */
	private class PullState {
		public int idle = 0;
		public int refreshing = 1;
		public int loadComplete = 2;
		public int loadMore = 3;
		public int current;

		public PullState() {
			current = idle;
		}
	}

	/**
	 * Tells the animate methods the direction or mode: resetting or loading.
	 */
	private class ScrollState {
		public int idle = 0;
		public int resetting = 1;
		public int loading = 2;
		public int current;

		public ScrollState() {
			current = idle;
		}
	}

	private class ScrollLoopCallback extends OpenLooper.LoopCallback {

		public ScrollLoopCallback(OpenLooper loop) {
			// The qualified super call is needed because LoopCallback is an inner class of
			// OpenLooper, so it must be bound to this looper instance.
			loop.super();
		}

		// 拉动循环回调机制
		@Override
		public void loop(double deltaMs) {
			if (pullState.current == pullState.refreshing) {
				animateRefresh(deltaMs);
			} else if (pullState.current == pullState.loadComplete) {
				animateLoadComplete(deltaMs);
			} else if (pullState.current == pullState.loadMore) {
				animateLoadMore(deltaMs);
			}
		}

	}

	// 状态栏的高度
	private int getStatusBarHeight(Context context) {

		int statusBarHeight = 0;
		try {
			// Reads the status_bar_height resource id by reflection; on any failure it returns 0,
			// and the page heights then ignore the status bar.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getContext().getApplicationContext()
					.getResources().getDimensionPixelSize(x);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	public void setLoadText(String s){
		loadStateText.setText(s);
	}
	
	/**
	 * Last list release Y minus last list press Y; negative means the finger moved up.
	 */
	public float getScrollState() {
		return touchEndY - touchStartY;
	}
}
