/*
 * Base for the product-detail list rows: each subclass builds its row view and reports one of the
 * four type constants 0 to 3.
 */
package com.wn518.wnshangcheng.shop.body.commodity.detailsitem;

import android.content.Context;
import android.view.View;

public abstract class CommodityDetailsItem {
    protected static final int TYPE_TOPVIEW = 0;
    protected static final int TYPE_STANDARD = 1;
    protected static final int TYPE_APPRAISE = 2;
    protected static final int TYPE_SHOP = 3;

    public abstract View getView(int position, View convertView, Context context);
    public abstract int  getItemType();
}
