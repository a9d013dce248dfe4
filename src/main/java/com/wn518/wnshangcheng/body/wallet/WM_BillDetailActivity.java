/*
 * Shows one bill's details taken from the launching intent: five strings stored under bill_ keys
 * are copied into matching text views. Nothing is loaded or edited here, and the back button just
 * finishes.
 */
package com.wn518.wnshangcheng.body.wallet;

import android.os.Bundle;
import android.widget.TextView;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.widgets.TopBar;

public class WM_BillDetailActivity extends BaseActivity implements DialogActionListener {

    private TextView amountView;
private TextView typeView;
private TextView unitView;
private TextView tradeNoView;
private TextView timeView;
int position;
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);
        // Extras are read before initViews, which fills the views from them. With no extras the
        // views keep their layout text.
        extras = getIntent().getExtras();

        initViews();
    }

    private void initViews() {
        TopBar topBar = (TopBar) findViewById(R.id.mine_topBar);
        topBar.setTopBarCenterText("账单详情");
        topBar.setTopLeftBackShow(true);
        topBar.setOnTopBarListener(this);
        amountView = (TextView) findViewById(R.id.bill_jine);
        typeView = (TextView) findViewById(R.id.bill_leixing);
        unitView = (TextView) findViewById(R.id.bill_danwei);
        tradeNoView = (TextView) findViewById(R.id.bill_jiaoyidanhao);
        timeView = (TextView) findViewById(R.id.bill_shijian);
        // Each view takes the string stored under its own key, so the launching screen must use
        // these exact keys.
        if (extras!=null){
            amountView.setText(extras.getString("bill_jine"));
            typeView.setText(extras.getString("bill_leixing"));
            unitView.setText(extras.getString("bill_danwei"));
            tradeNoView.setText(extras.getString("bill_jiaoyidanhao"));
            timeView.setText(extras.getString("bill_shijian"));
        }
    }

    @Override
    public void onLeft() {
        // Back in the top bar closes the screen without setting a result.
        finish();
    }

    @Override
    public void onRight_1() {

    }

    @Override
    public void onRight_2() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
