/*
 * Shows the order-submitted screen for an offline order. It displays the paid amount from the
 * launching intent. When fromCommodity is 0 it removes the ordered SKUs from the locally saved
 * cart on a worker thread. It then asks the server whether a payment password exists, and offers a
 * dialog to set one if not. Leaving through the check-order button, the top-bar left button or the
 * back key opens MO_TabActivity, broadcasts "CloseActivity" with a "ShopTabsActivity" tab index,
 * and finishes. The home button only broadcasts and finishes. Server replies arrive through
 * onSuccess/onFailure, routed by request code.
 */
package com.wn518.wnshangcheng.body.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.wn518.net.WNHttpEngine;
import com.wn518.net.impl.INetTasksListener;
import com.wn518.utils.PreferencesUtils;
import com.wn518.utils.WnLogsUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.bean.ReService;
import com.wn518.wnshangcheng.body.wallet.MW_PAYNewWebViewActivity;
import com.wn518.wnshangcheng.constant.ApiConstants;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.constant.StatEventIds;
import com.wn518.wnshangcheng.handler.RequestHandler;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.CommonUtils;
import com.wn518.wnshangcheng.utils.CrashReportUtils;
import com.wn518.wnshangcheng.utils.UmengEventUtils;
import com.wn518.wnshangcheng.view.InitPwdDialog;
import com.wn518.wnshangcheng.widgets.TopBar;
import com.jalsarel.bean.client.good.GoodBean;
import com.jalsarel.bean.client.good.PO_Order;
import com.jalsarel.bean.order.OrderConfirmParent;
import com.jalsarel.bean.wallet.CheckPwdInitedBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class OrderFinishOfflineActivity extends BaseActivity implements View.OnClickListener, INetTasksListener, DialogActionListener {


    private TextView factPayText;//实际付款信息
    private Button checkOrderButton;
    private Button homeButton;
    /**
     * Read from the "fromCommodity" extra: 0 starts the cart cleanup, 1 skips it, and any other
     * value only shows an error toast and a log line.
     */
    private int fromCommodity;
    /**
     * Filled by OrderCleanupTask with every non-null sku_id of the confirmed order; those ids are
     * then removed from the saved cart.
     */
    private ArrayList<Integer> skuIds=new ArrayList<>();
    /**
     * Assigned in onCreate before the cleanup thread starts and only read by that thread; stays
     * null when the extra is missing or of another type, and the cleanup then does nothing.
     */
    OrderConfirmParent orderConfirmParent;
    /**
     * The saved cart parsed by the cleanup thread; it is rewritten in place there and is only
     * touched off the UI thread.
     */
    private PO_Order poOrder;
    /**
     * Passed to the InitPwdDialog builder as that dialog's handler; dispatchMessage reads the
     * message code and takes no further action.
     */
    private Handler handler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            int who=msg.what;
        }
    };

    /**
     * Finishes this activity on a "CloseActivity" broadcast. This activity sends that broadcast
     * itself before finishing, so the receiver also fires on its own exits. It is set to null in
     * onDestroy once unregistered.
     */
    protected BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("CloseActivity")) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_finish_offline);
        factPayText= (TextView) findViewById(R.id.fact_pay);
        TopBar topBar= (TopBar) findViewById(R.id.mine_topBar);
        topBar.setTopBarCenterText("提交订单成功");
        topBar.setOnTopBarListener(this);
        checkOrderButton= (Button) findViewById(R.id.bt_check_order);
        checkOrderButton.setOnClickListener(this);
        homeButton= (Button) findViewById(R.id.bt_home);
        homeButton.setOnClickListener(this);
        Bundle bundle=getIntent().getExtras();
        // getDouble returns 0.0 when "shijifukuan" is absent, so the label then shows a formatted
        // zero.
        factPayText.setText("￥"+CommonUtils.formatMoney(bundle.getDouble("shijifukuan")));
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("CloseActivity");
            // Registration failures are caught and printed, so the screen still opens without the
            // close receiver.
            registerReceiver(closeReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Serializable serializable=bundle.getSerializable("orderConfirmParent");
        // instanceof is already false for null, so only a real OrderConfirmParent is kept.
        if(serializable!=null&&serializable instanceof OrderConfirmParent){
            orderConfirmParent=(OrderConfirmParent) serializable;
        }
        // getInt yields 0 when the key is missing, so an intent without "fromCommodity" still
        // triggers the cart cleanup.
        fromCommodity=bundle.getInt("fromCommodity");
        if(fromCommodity != 1 && fromCommodity != 0){
            Toast.makeText(this, "操作错误", Toast.LENGTH_SHORT).show();
            WnLogsUtils.e("orderfinsihActivity", "操作错误,不为0和1");
        }else if(fromCommodity != 1 && fromCommodity==0){
            //清除购物车中的当前商品,要先处理完orderConfirmParent
            Thread clear = new Thread(new OrderCleanupTask());
            // The cleanup runs off the UI thread because it parses and rewrites the whole saved
            // cart; its only UI feedback is an error toast posted back via runOnUiThread.
            clear.start();
        }
        //查询是否初始化密码
        checkPayPassword();


    }


    @Override
    public void onClick(View v) {
        // Both buttons record an analytics event, broadcast "CloseActivity" and finish; only the
        // check-order button also opens MO_TabActivity.
        switch (v.getId()) {
            case R.id.bt_check_order: {
                //查看订单
                UmengEventUtils.recordEvent(this, StatEventIds.CPB_O_4_END_CHECK);
                // The order tab screen is started before the broadcast. The broadcast carries tab
                // index 3 in "ShopTabsActivity" for any receiver that reads it.
                startActivity(new Intent(this, MO_TabActivity.class));
                Intent broadcast = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("ShopTabsActivity", 3);
                broadcast.setAction("CloseActivity");
                broadcast.putExtras(bundle);
                sendBroadcast(broadcast);
                finish();
            }
            break;
            case R.id.bt_home: {
                //返回首页
                UmengEventUtils.recordEvent(this, StatEventIds.CPB_O_4_END_HOME);
                // Home does not start any activity itself; it relies on "CloseActivity" receivers,
                // with tab index 0 in the extras, and then finishes.
                Intent broadcast = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("ShopTabsActivity", 0);
                broadcast.setAction("CloseActivity");
                broadcast.putExtras(bundle);
                sendBroadcast(broadcast);
                finish();

            }
            break;
        }
    }
    /**
     * Posts the password-check request on the shared WNHttpEngine instance with this activity as
     * listener. PAY_PWD_CHECK_CODE is passed as the request code, and onSuccess receives it as
     * count to route the reply. User id and token are read from encrypted preferences, and errors
     * thrown while posting are only printed.
     */
    public void checkPayPassword(){
        WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
        Map<String, Object> map = RequestHandler.getHandlerInstance().getMapInfo(null, "param");
        WNHttpEngine.InstanceNetEngine().setOnTasksListener(this);
        try {
            WNHttpEngine.InstanceNetEngine().postRequest(this, map, ApiConstants.PAY_PWD_CHECK_CODE,
                    ApiConstants.API_BASE_URL + ApiConstants.PAY_PWD_CHECK_PATH, false, true,
                    PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY),
                    PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.TOKEN_KEY), false, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Top-bar left button: same exit as the check-order button (tab 3), without the analytics
     * event.
     */
    @Override
    public void onLeft() {
        startActivity(new Intent(this, MO_TabActivity.class));
        Intent broadcast = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("ShopTabsActivity", 3);
        broadcast.setAction("CloseActivity");
        broadcast.putExtras(bundle);
        sendBroadcast(broadcast);
        finish();

    }

    @Override
    public void onRight_1() {

    }

    @Override
    public void onRight_2() {

    }

    /**
     * Records P_O_4_END on every resume, so returning to this screen counts again.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("CloseActivity");
            registerReceiver(closeReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UmengEventUtils.recordEvent(this, StatEventIds.P_O_4_END);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Nulling the field after unregistering makes a repeated onDestroy skip the call; any
            // exception from unregistering is caught and printed.
            if (closeReceiver != null) {
                unregisterReceiver(closeReceiver);
                closeReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back takes the same exit as the top-bar left button and returns true, so the default
        // back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MO_TabActivity.class));
            Intent broadcast = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("ShopTabsActivity", 3);
            broadcast.setAction("CloseActivity");
            broadcast.putExtras(bundle);
            sendBroadcast(broadcast);
            finish();
            return true;
        }
        // Only back is consumed here; other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onTaskStart() {

    }

    @Override
    public void onLoading(long count, long current) {

    }

    /**
     * Any failed request hides the progress dialog and shows the generic server-error toast.
     */
    @Override
    public void onFailure(Throwable arg1, String arg2, int count) {
        dismissProgressDialog();
        Toast.makeText(this,R.string.server_error,Toast.LENGTH_SHORT).show();
    }

    /**
     * Parses the raw reply into ReService, logs it, and routes on count, which is the request code
     * given to postRequest. Only PAY_PWD_CHECK_CODE with code 1 is acted on. Any exception while
     * parsing or building the dialog is reported with the raw reply and shown as a "数据错误" toast.
     */
    @Override
    public void onSuccess(Object arg0, int count) {

        try {
            ReService bean = JSON.parseObject(arg0.toString(), ReService.class);
            WnLogsUtils.e("OrderFinishActivity",arg0.toString());
            switch (count) {
                case ApiConstants.PAY_PWD_CHECK_CODE:
                    if(bean.getCode()==1){
                        // The body is turned back into text and parsed a second time to get the
                        // password flag; a null result shows nothing.
                        CheckPwdInitedBean pwdInitedBean= JSON.parseObject(bean.getBody().toString(),CheckPwdInitedBean.class);
                        if(pwdInitedBean!=null){
                            if(!pwdInitedBean.isPwdInited()){
                                InitPwdDialog dialog = new InitPwdDialog
                                        .InitPwdDialogBuilder(this, handler)
                                        .setTitle("本次支付成功")
                                        .setMessage("您还没有设置支付密码，设置后，下次支付的时我们将对其进行验证以保证您的资金安全。")
                                        .setPositiveButton("现在设置", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Opens the wallet web page with TAB_FOUR as
                                                // "whoNeedAuthorize" and finishes this screen, so
                                                // back from that page does not return here.
                                                Intent intent = new Intent(OrderFinishOfflineActivity.this, MW_PAYNewWebViewActivity.class);
                                                intent.putExtra("whoNeedAuthorize", AppConstants.TAB_FOUR);
                                                startActivity(intent);
                                                finish();
                                                dialog.dismiss();
                                            }
                                        }).setNegativeButton("稍后去钱包设置", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create();
                                // The dialog can be dismissed by outside touch or back, which
                                // behaves like choosing "later".
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.setCancelable(true);
                                dialog.show();
                            }
                        }

                    }
                    break;

                default:
                    break;


            }

        } catch (Exception e) {
            CrashReportUtils.reportError(e,"OrderFinishOfflineActivity", arg0.toString());
            e.printStackTrace();
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 清单删除指定商品
     */
    private class OrderCleanupTask implements Runnable{
        /**
         * Removes the ordered goods from the saved cart in three passes. It turns each seller's
         * stored goods JSON strings into GoodBean objects, drops every GoodBean whose default SKU
         * matches an ordered SKU, and then drops sellers left with no goods. Finally it saves the
         * result, or empties the ORDER_KEY_2 preference when no seller remains.
         */
        @Override
        public void run() {
            try {
                if (orderConfirmParent != null) {
                    /**
                     * 遍历该订单中的购物List,
                     * 在手机中二维数据中清除对应sku_id的购物车商品.
                     */
                    for (int x = 0; x < orderConfirmParent.getOrderItemList().size(); x++) {
                        // Order items without a sku_id cannot be matched against cart goods and
                        // are skipped.
                        if(orderConfirmParent.getOrderItemList().get(x).getSku_id() !=null) {
                            skuIds.add(orderConfirmParent.getOrderItemList().get(x).getSku_id());
                        }
                    }
                    // An empty or blank saved string leaves poOrder null, so the removal passes
                    // below are skipped.
                    final String orderListGsonJsonString = CommonUtils.getSavedString();
                    if (orderListGsonJsonString != null && orderListGsonJsonString.trim().length() > 0) {
                        poOrder = JSON.parseObject(orderListGsonJsonString, PO_Order.class);
                        if (poOrder != null) {
                            for (int x = 0; x < poOrder.getPo_sellerArrayList().size(); x++) {
                                for (int m = 0; m < poOrder.getPo_sellerArrayList().get(x).getGoodBeanStringArrayList().size(); m++) {
                                    GoodBean goodBean = JSON.parseObject(poOrder.getPo_sellerArrayList().get(x).getGoodBeanStringArrayList().get(m), GoodBean.class);
                                    if (goodBean != null) {
                                        poOrder.getPo_sellerArrayList().get(x).getGoodBeanArrayList().add(goodBean);
                                        // Removing the parsed string shifts the next one into
                                        // index m, so m-- keeps it from being skipped. For
                                        // example, with strings [a, b], a is parsed and removed, m
                                        // goes back to 0, and b is read next. A string that parses
                                        // to null stays in place and m simply advances.
                                        poOrder.getPo_sellerArrayList().get(x).getGoodBeanStringArrayList().remove(m);
                                        m--;
                                    }
                                }
                            }
                        }
                    }
                    /**
                     * 遍历该订单中的购物List,
                     * 在手机中二维数据中清除对应sku_id的购物车商品.
                     */
                    if (poOrder != null) {
                        /**
                         * 先清除该订单中的购物List的商品
                         */
                        for (int x = 0; x < poOrder.getPo_sellerArrayList().size(); x++) {
                            // Every ordered SKU is checked against every good of every seller, so
                            // one SKU removes all goods in the cart that share its default SKU id.
                            for (int y = 0; y < skuIds.size(); y++) {
                                for (int z = 0; z < poOrder.getPo_sellerArrayList().get(x).getGoodBeanArrayList().size(); z++) {
                                    // Subtracting and testing for 0 compares the Integer values
                                    // numerically rather than by reference. For example, SKU 512
                                    // against default 512 gives 0 and the good is removed; after
                                    // the removal z-- rechecks the item that moved into index z.
                                    if (poOrder.getPo_sellerArrayList().get(x).getGoodBeanArrayList().get(z).getGoods().getDefault_sku_id()!=null
                                            && skuIds.get(y) - poOrder.getPo_sellerArrayList().get(x).getGoodBeanArrayList().get(z).getGoods().getDefault_sku_id() == 0
                                            && poOrder.getPo_sellerArrayList().get(x).getGoodBeanArrayList().size() >= 1) {
                                        poOrder.getPo_sellerArrayList().get(x).getGoodBeanArrayList().remove(z);
                                        z--;
                                    }
                                }
                            }
                        }
                        /**
                         * 删除当前grouped中的空Seller;
                         */
                        for (int x = 0; x < poOrder.getPo_sellerArrayList().size(); x++) {
                            // A seller whose last good was removed is dropped, and x-- keeps the
                            // following seller from being skipped.
                            if (poOrder.getPo_sellerArrayList().get(x).getGoodBeanArrayList().size() <= 0) {
                                poOrder.getPo_sellerArrayList().remove(x);
                                x--;
                            }
                        }
                        if (poOrder.getPo_sellerArrayList().size() <= 0) {
                            poOrder.getPo_sellerArrayList().clear();
                        }
                        /**
                         * 清除该条目购物List中的商品完毕
                         * 保存清除后的文件
                         */
                        if (poOrder.getPo_sellerArrayList().size() > 0) {
                            // The saved JSON is taken at this point, before the loop below moves
                            // each GoodBean back into string form. That loop changes only the
                            // in-memory poOrder, not the text passed to saveString.
                            String serviceJsonString = JSON.toJSONString(poOrder);
                            for (int x = 0; x < poOrder.getPo_sellerArrayList().size(); x++) {
                                poOrder.getPo_sellerArrayList().get(x).getGoodBeanStringArrayList().clear();
                                // Always takes index 0 until the list is empty, so the strings are
                                // added in the original order of the goods.
                                while (poOrder.getPo_sellerArrayList().get(x).getGoodBeanArrayList().size() > 0) {
                                    String goodJsonString = JSON.toJSONString(poOrder.getPo_sellerArrayList().get(x).getGoodBeanArrayList().get(0));
                                    poOrder.getPo_sellerArrayList().get(x).getGoodBeanArrayList().remove(0);
                                    poOrder.getPo_sellerArrayList().get(x).getGoodBeanStringArrayList().add(goodJsonString);
                                }
                            }
                            CommonUtils.saveString(serviceJsonString);
                        } else {
                            // No seller is left, so the ORDER_KEY_2 preference is set to an empty
                            // string.
                            PreferencesUtils.setShareStringData(AppConstants.ORDER_KEY_2, "");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The task runs on a worker thread, so the error toast is posted to the UI thread;
                // the cart may by then be only partly processed and nothing is saved.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(OrderFinishOfflineActivity.this,"数据错误，请手动清除进货单",Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }

}
