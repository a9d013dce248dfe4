/*
 * Callbacks for an address picker: one for a confirmed choice and one for cancel, both given an
 * AddressItem.
 */
package com.wn518.wnshangcheng.listener;

import com.wn518.wnshangcheng.bean.AddressItem;

/**
 * <p>Description: 地址选择监听器 </p>
 */

public interface AddressPickListener {
    void onSelected(AddressItem addressItem);

    void onCancel(AddressItem addressItem);
}
