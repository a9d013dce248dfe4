/*
 * Two constants with no fields or behaviour, compared by identity.
 */
package com.wn518.wnshangcheng.stateenum;

/**
 * 列表刷新方式：上拉加载更多、下拉刷新。
 */
public enum StatesEnum {
	PULL_UP_REFRESH, pull_DOWN_REFRESH
}
