/*
 * Turns vertical drags on a three-child layout (header, Pullable content, footer) into
 * pull-down-to-refresh and pull-up-to-load. dispatchTouchEvent accumulates headerOffset (positive)
 * or footerOffset (negative), and onLayout shifts all three children by their sum. Releasing past
 * the header or footer height sets REFRESHING or LOADING and calls OnRefreshListener. RefreshTimer
 * then posts a message every 5 ms to updateHandler, which slides the offsets back and pauses at
 * that height while work runs. The caller ends the pause with finishRefresh or finishLoad.
 */
package com.wn518.wnshangcheng.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.view.pullableview.Pullable;

import java.util.Timer;
import java.util.TimerTask;

public class PullToRefreshLayout extends RelativeLayout {
	private View pullIconView, stateImageView;
	private View headerView, contentView, footerView;
	private View pullupIconView, loadStateImageView;
	private AnimationDrawable headerAnimation;
	private AnimationDrawable footerAnimation;
	private TextView stateTextView, loadStateTextView;

	public final static String TAG = "PullToRefreshLayout";
	public static final int INIT = 0;
	public static final int RELEASE_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int RELEASE_TO_LOAD = 3;
	public static final int LOADING = 4;
	public static final int DONE = 5;
	/**
	 * SUCCEED and FAIL are result codes for finishRefresh and finishLoad, separate from the state
	 * values even though the numbers coincide.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;
	/**
	 * 0 while one pointer is tracked; -1 after a second pointer goes down or up. The next move
	 * then skips the offset change while lastY is still updated, so switching fingers causes no
	 * jump.
	 */
	private int pointerState = 0;
	private int state = INIT;
	private Context mContext;
	/**
	 * Volatile because RefreshSlideTask's background loop reads it while the UI thread changes it.
	 */
	public volatile float headerOffset = 0;
	private float footerOffset = 0;
	/**
	 * Used until the first layout replaces both with the measured height of the header's and
	 * footer's first child.
	 */
	private float headerHeight = 200;
	private float footerHeight = 200;
	public float moveSpeed = 8;
	private RefreshTimer timer;
	private OnRefreshListener refreshListener;
	private boolean initialized = false;
	private boolean holdPosition = false;
	private float downY, lastY;

	/**
	 * Finger travel is divided by this to get offset; it is recomputed on every move from the
	 * current offset.
	 */
	private float resistance = 2;

	private boolean canPullDown = true;
	private boolean canPullUp = true;

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs,
                                   int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	private void init(Context context) {
		mContext = context;
		timer = new RefreshTimer(updateHandler);
	}

	private void startTimer() {
		timer.schedule(5);
	}

	/**
	 * Must run on a thread with a Looper, normally the main thread, because it creates a Handler.
	 * With the header still showing, the result stays visible for one second before DONE and the
	 * slide-back timer start. Because DONE is not REFRESHING, the update handler no longer pins
	 * the header, so it slides to zero and resets to INIT.
	 */
	public void finishRefresh(int refreshResult) {
		pullIconView.setVisibility(View.GONE);
		switch (refreshResult) {
			case SUCCEED:
				stateImageView.setVisibility(View.VISIBLE);
				stateTextView.setText(R.string.refresh_succeed);
				stateImageView
						.setBackgroundResource(R.drawable.fruit_1);
				break;
			case FAIL:
			default:
				stateImageView.setVisibility(View.VISIBLE);
				stateTextView.setText(R.string.refresh_fail);
				stateImageView
						.setBackgroundResource(R.drawable.refresh_failed);
				break;
		}
		if (headerOffset > 0) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					setState(DONE);
					startTimer();
				}
			}.sendEmptyMessageDelayed(0, 1000);
		} else {
			setState(DONE);
			startTimer();
		}

	}

	/**
	 * Mirrors finishRefresh for the footer, waiting one second only while the footer is still
	 * pulled out.
	 */
	public void finishLoad(int refreshResult) {
		pullupIconView.setVisibility(View.GONE);
		switch (refreshResult) {
			case SUCCEED:
				loadStateImageView.setVisibility(View.VISIBLE);
				loadStateTextView.setText(R.string.load_succeed);
				loadStateImageView
						.setBackgroundResource(R.drawable.fruit_1);
				break;
			case FAIL:
			default:
				loadStateImageView.setVisibility(View.VISIBLE);
				loadStateTextView.setText(R.string.load_fail);
				loadStateImageView
						.setBackgroundResource(R.drawable.load_failed);
				break;
		}
		if (footerOffset < 0) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					setState(DONE);
					startTimer();
				}
			}.sendEmptyMessageDelayed(0, 1000);
		} else {
			setState(DONE);
			startTimer();
		}

	}

	/**
	 * INIT resets the header and footer texts and icons together; DONE changes nothing, so the
	 * result from finishRefresh or finishLoad stays on screen until the offsets reach zero.
	 */
	private void setState(int stateTo) {
		state = stateTo;
		switch (state) {
			case INIT:
				stateImageView.setVisibility(View.GONE);
				stateTextView.setText(R.string.pull_to_refresh);
				pullIconView.setVisibility(View.VISIBLE);

				loadStateImageView.setVisibility(View.GONE);
				loadStateTextView.setText(R.string.pullup_to_load);
				pullupIconView.setVisibility(View.VISIBLE);
				break;
			case RELEASE_TO_REFRESH:
				stateTextView.setText(R.string.release_to_refresh);
				headerAnimation.start();
				break;
			case REFRESHING:
				headerAnimation.start();
				stateTextView.setText(R.string.refreshing);
				break;
			case RELEASE_TO_LOAD:
				loadStateTextView.setText(R.string.release_to_load);
				footerAnimation.start();
				break;
			case LOADING:
				footerAnimation.start();
				loadStateTextView.setText(R.string.loading);
				break;
			case DONE:
				break;
		}
	}

	private void resetFlags() {
		canPullDown = true;
		canPullUp = true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				lastY = downY;
				// A new touch stops any running slide-back, so the finger takes over from the
				// current offset.
				timer.cancel();
				pointerState = 0;
				resetFlags();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// 过滤多点触碰
				pointerState = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (pointerState == 0) {
					// The header branch is taken whenever the header is already out, or when the
					// content can pull down, downward pulling is still allowed and no load is
					// running.
					if (headerOffset > 0
							|| (((Pullable) contentView).canPullDown()
							&& canPullDown && state != LOADING)) {
						// Example: with resistance 2, a 40 px finger move adds 20 px of offset.
						headerOffset += (ev.getY() - lastY) / resistance;
						if (headerOffset < 0) {
							headerOffset = 0;
							// Pushing the header back past zero clamps it and hands this gesture
							// to the footer branch, so one drag can go from pulling down to
							// pulling up.
							canPullDown = false;
							canPullUp = true;
						}
						if (headerOffset > getMeasuredHeight())
							headerOffset = getMeasuredHeight();
						if (state == REFRESHING) {
							// Dragging during a refresh sets holdPosition, so the handler will not
							// pin the header at its height unless the release goes beyond that
							// height.
							holdPosition = true;
						}
					} else if (footerOffset < 0
							|| (((Pullable) contentView).canPullUp()
							&& canPullUp && state != REFRESHING)) {
						footerOffset += (ev.getY() - lastY) / resistance;
						if (footerOffset > 0) {
							footerOffset = 0;
							// Mirror of the header case: pushing the footer back past zero hands
							// the gesture to the header branch.
							canPullDown = true;
							canPullUp = false;
						}
						if (footerOffset < -getMeasuredHeight())
							footerOffset = -getMeasuredHeight();
						if (state == LOADING) {
							holdPosition = true;
						}
					} else
						resetFlags();
				} else {
					pointerState = 0;
				}
				// lastY is updated even on a skipped move. The resistance below is 2 + 2·tan(π/2 ·
				// offset / height): with a 1000 px view it is 2 at offset 0 and 4 at offset 500,
				// rising steeply near the full height.
				lastY = ev.getY();
				// 根据下拉距离改变比例
				resistance = (float) (2 + 2 * Math.tan(Math.PI / 2
						/ getMeasuredHeight()
						* (headerOffset + Math.abs(footerOffset))));
				if (headerOffset > 0 || footerOffset < 0) {
					requestLayout();
				}
				if (headerOffset > 0) {
					// Crossing headerHeight switches between INIT and RELEASE_TO_REFRESH; a header
					// left in DONE also falls back to INIT when dragged again.
					if (headerOffset <= headerHeight
							&& (state == RELEASE_TO_REFRESH || state == DONE)) {
						setState(INIT);
					}
					if (headerOffset >= headerHeight && state == INIT) {
						setState(RELEASE_TO_REFRESH);
					}
				} else if (footerOffset < 0) {
					if (-footerOffset <= footerHeight
							&& (state == RELEASE_TO_LOAD || state == DONE)) {
						setState(INIT);
					}
					if (-footerOffset >= footerHeight && state == INIT) {
						setState(RELEASE_TO_LOAD);
					}
				}
				if (headerOffset + Math.abs(footerOffset) > 8) {
					// 防止下拉过程中误触发长按事件和点击事件
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;

			case MotionEvent.ACTION_UP:
				// Releasing beyond the threshold clears holdPosition so the handler pins the
				// header or footer at its height. A shorter release during a refresh keeps it set,
				// and the offset slides to zero while the refresh continues.
				if (headerOffset > headerHeight || -footerOffset > footerHeight)
					holdPosition = false;
				if (state == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					if (refreshListener != null)
						refreshListener.onRefresh(this);
				} else if (state == RELEASE_TO_LOAD) {
					setState(LOADING);
					if (refreshListener != null)
						refreshListener.onLoadMore(this);

				}
				// The timer starts on every release, whatever the state, to move the offsets
				// toward where they rest.
				startTimer();
				break;
		}
		// Every event still reaches the children, and the layout reports each one as handled,
		// regardless of what the children return.
		super.dispatchTouchEvent(ev);
		return true;
	}

	/**
	 * Bound to the thread that constructed the layout, normally the main thread, since the Handler
	 * is created in a field initializer; each timer tick moves the offsets one step.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 回弹速度随偏移距离增大
			moveSpeed = (float) (8 + 5 * Math.tan(Math.PI / 2
					/ getMeasuredHeight()
					* (headerOffset + Math.abs(footerOffset))));
			// moveSpeed is 8 at offset 0 and 13 at half the view height, per 5 ms tick. Unless the
			// user dragged during the work, a refresh or load pins its offset at the header or
			// footer height and stops the ticks.
			if (!holdPosition) {
				if (state == REFRESHING && headerOffset <= headerHeight) {
					headerOffset = headerHeight;
					timer.cancel();
				} else if (state == LOADING && -footerOffset <= footerHeight) {
					footerOffset = -footerHeight;
					timer.cancel();
				}
			}
			if (headerOffset > 0)
				headerOffset -= moveSpeed;
			else if (footerOffset < 0)
				footerOffset += moveSpeed;
			// Overshooting zero clamps the offset, resets to INIT unless work is still running,
			// and stops the timer.
			if (headerOffset < 0) {
				headerOffset = 0;
				if (state != REFRESHING && state != LOADING)
					setState(INIT);
				timer.cancel();
				requestLayout();
			}
			if (footerOffset > 0) {
				footerOffset = 0;
				pullupIconView.clearAnimation();
				if (state != REFRESHING && state != LOADING)
					setState(INIT);
				timer.cancel();
				requestLayout();
			}
			Log.d("handle", "handle");
			requestLayout();
			if (headerOffset + Math.abs(footerOffset) == 0)
				timer.cancel();
		}

		;
	};

	/**
	 * Slides the header open without a touch, one step every 20 ms, then starts a refresh as if
	 * the user had released past the threshold.
	 */
	public void autoRefresh() {
		new RefreshSlideTask().execute(20);
	}

	/**
	 * Opens the footer at once at its full height and starts loading; no timer runs, so the footer
	 * stays out until finishLoad.
	 */
	public void startLoading() {
		footerOffset = -footerHeight;
		requestLayout();
		setState(LOADING);
		if (refreshListener != null)
			refreshListener.onLoadMore(this);
	}

	private void initViews() {
		pullIconView = headerView.findViewById(R.id.pull_icon);
		headerAnimation = (AnimationDrawable) pullIconView.getBackground();
		stateTextView = (TextView) headerView.findViewById(R.id.state_tv);
		stateImageView = headerView.findViewById(R.id.state_iv);

		pullupIconView = footerView.findViewById(R.id.pullup_icon);
		footerAnimation = (AnimationDrawable) pullupIconView.getBackground();
		loadStateTextView = (TextView) footerView.findViewById(R.id.loadstate_tv);
		loadStateImageView = footerView.findViewById(R.id.loadstate_iv);
	}

	/**
	 * Children are fetched on the first layout only, so the header, content and footer must be
	 * children 0, 1 and 2, with header and footer being ViewGroups. Example: headerOffset 150 puts
	 * the header's bottom edge and the content's top at 150.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.d("Test", "Test");
		if (!initialized) {
			headerView = getChildAt(0);
			contentView = getChildAt(1);
			footerView = getChildAt(2);
			initialized = true;
			initViews();
			headerHeight = ((ViewGroup) headerView).getChildAt(0)
					.getMeasuredHeight();
			footerHeight = ((ViewGroup) footerView).getChildAt(0)
					.getMeasuredHeight();
		}
		// 改变子控件的布局，这里直接用(headerOffset + footerOffset)改变控件的top和bottom
		headerView.layout(0, (int) (headerOffset + footerOffset)
				- headerView.getMeasuredHeight(), headerView.getMeasuredWidth(),
				(int) (headerOffset + footerOffset));
		contentView.layout(0, (int) (headerOffset + footerOffset),
				contentView.getMeasuredWidth(), (int) (headerOffset
						+ footerOffset) + contentView.getMeasuredHeight());
		footerView.layout(0, (int) (headerOffset + footerOffset)
						+ contentView.getMeasuredHeight(),
				footerView.getMeasuredWidth(), (int) (headerOffset + footerOffset)
						+ contentView.getMeasuredHeight()
						+ footerView.getMeasuredHeight());
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private class RefreshSlideTask extends
			AsyncTask<Integer, Float, String> {

		@Override
		protected String doInBackground(Integer... speedValue) {
			return slideHeader(speedValue);
		}

		@Override
		protected void onPostExecute(String result) {
			onSlideFinished(result);
		}

		@Override
		protected void onProgressUpdate(Float... values) {
			onSlideProgress(values);
		}

		protected String slideHeader(Integer... speedValue) {
			// Runs on the background thread and never changes the offset itself; it waits until
			// the UI thread's progress steps raise headerOffset to headerHeight. With moveSpeed 8
			// and a 200 px header this takes about 25 steps of 20 ms.
			while (headerOffset < 1 * headerHeight) {
				publishProgress(headerOffset);
				try {
					Thread.sleep(speedValue[0]);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		/**
		 * Runs once the header is fully out; the timer then slides any overshoot back and pins the
		 * header at its height during the refresh.
		 */
		protected void onSlideFinished(String result) {
			setState(REFRESHING);
			if (refreshListener != null)
				refreshListener.onRefresh(PullToRefreshLayout.this);
			startTimer();
		}

		protected void onSlideProgress(Float... values) {
			if (headerOffset < 1 * headerHeight)
				headerOffset += moveSpeed;
			if (headerOffset > headerHeight)
				setState(RELEASE_TO_REFRESH);
			requestLayout();
		}

	}

	/**
	 * Keeps at most one repeating task, because schedule cancels the previous one before starting
	 * a new one with no delay. TimerSendTask runs on the Timer's thread and only posts an empty
	 * message, so every offset change happens on the handler's thread.
	 */
	class RefreshTimer {
		private Handler handler;
		private Timer timer;

		public RefreshTimer(Handler handler) {
			this.handler = handler;
			timer = new Timer();
		}

		private TimerSendTask timerTask;

		public void schedule(long period) {
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
			timerTask = new TimerSendTask(handler);
			timer.schedule(timerTask, 0, period);
		}

		public void cancel() {
			if (timerTask != null) {
				timerTask.cancel();
				timerTask = null;
			}
		}

		class TimerSendTask extends TimerTask {

			private Handler handler;

			public TimerSendTask(Handler handler) {
				this.handler = handler;
			}

			@Override
			public void run() {
				Message message = handler.obtainMessage();
				message.sendToTarget();
			}
		}
	}

}
