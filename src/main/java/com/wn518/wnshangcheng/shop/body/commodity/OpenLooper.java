/*
 * Frame loop on a main-thread Handler: start posts the frame runnable, which reports elapsed time
 * to loopCallback and reposts itself every 16 ms while running. createOpenLooper must run before
 * start or stop, since both use the handler it creates.
 */
package com.wn518.wnshangcheng.shop.body.commodity;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 动画循环：start 后每帧（约 16ms）在主线程调用 loopCallback.loop(距上一帧的毫秒数)，直到 stop
 */
public class OpenLooper {
	public LoopCallback loopCallback;
	private Handler handler;
	private boolean running = false;
	private long lastTime;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			double deltaMs = now - lastTime;
			lastTime = now;
			if (loopCallback != null) {
				loopCallback.loop(deltaMs);
			}
			// Checked again after the callback, so stop called from inside loop ends the chain
			// without reposting.
			if (running) {
				handler.postDelayed(this, 16);
			}
		}
	};

	public void createOpenLooper() {
		handler = new Handler(Looper.getMainLooper());
	}

	public void start() {
		if (running) {
			return;
		}
		running = true;
		// Resets the base time so the first delta counts from start, not from an earlier stop.
		lastTime = SystemClock.uptimeMillis();
		handler.postDelayed(frame, 16);
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(frame);
	}

	/**
	 * Inner non-static class, so an instance needs an enclosing OpenLooper, e.g. looper.new
	 * LoopCallback() {...}.
	 */
	public abstract class LoopCallback {
		public abstract void loop(double deltaMs);
	}
}
