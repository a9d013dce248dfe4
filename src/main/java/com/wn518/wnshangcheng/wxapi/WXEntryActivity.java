/*
 * Adds no members, so everything it does is inherited from WXCallbackActivity.
 */
package com.wn518.wnshangcheng.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
