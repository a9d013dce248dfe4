/*
 * On every broadcast it receives, it asks WNImageLoader to detect the network type again, whatever
 * the intent's action.
 */
package com.wn518.wnshangcheng.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wn518.wnshangcheng.utils.WNImageLoader;

public class NetworkChangeReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		WNImageLoader.detectNetworkType();
	}

}
