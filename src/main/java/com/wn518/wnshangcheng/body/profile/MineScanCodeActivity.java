/*
 * Shows the user id stored in encrypted preferences as a CODE_128 barcode image. onCreate inflates
 * the layout and then calls showScanCode, which sets up the top bar with this activity as its
 * listener and renders the barcode. onLeft finishes the activity, and both right-side callbacks do
 * nothing.
 */
package com.wn518.wnshangcheng.body.profile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.base.BaseActivity;
import com.wn518.wnshangcheng.constant.AppConstants;
import com.wn518.wnshangcheng.listener.DialogActionListener;
import com.wn518.wnshangcheng.utils.BarcodeBitmaps;
import com.wn518.wnshangcheng.widgets.TopBar;

public class MineScanCodeActivity extends BaseActivity implements DialogActionListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_scan_code);
        // Must follow setContentView, because showScanCode looks up the top bar and image view in
        // that layout.
        showScanCode();
    }

    private void showScanCode() {
        TopBar bar = (TopBar) findViewById(R.id.mine_topBar);
        bar.setTopBarCenterText("用户码名片");
        bar.setTopLeftBackShow(true);
        bar.setOnTopBarListener(this);

        ImageView view = (ImageView) findViewById(R.id.mine_user_scanCode1);

        try {
            // The encoded text is the letter V followed by the stored user id, drawn at 800 by 300
            // pixels.
            Bitmap bitmap = BarcodeBitmaps.encodeBarcodeColored("V"+PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), BarcodeFormat.CODE_128, 800, 300, 33554431);
            view.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On an encoding failure the trace is only printed, and the image view keeps whatever
            // the layout gave it.
            e.printStackTrace();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onLeft() {
        finish();
    }

    @Override
    public void onRight_1() {

    }

    @Override
    public void onRight_2() {

    }
}
