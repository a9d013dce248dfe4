package com.wn518.wnshangcheng.view.pullableview;

/**
 * The content child of PullToRefreshLayout: tells it when the header or the footer may be pulled.
 */
public interface Pullable {
	/** True while the content is at its top, so the header may be pulled down. */
	boolean canPullDown();

	/** True while the content is at its bottom, so the footer may be pulled up. */
	boolean canPullUp();
}
