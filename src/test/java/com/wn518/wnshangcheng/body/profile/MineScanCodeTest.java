/*
 * Logs a user in, follows the mine tab's scan-code row into MineScanCodeActivity, and reads the
 * barcode back out of the image the screen displays. The pixels are decoded as Code 128 with
 * ZXing, and the text must equal the letter V followed by the user id that login left in the
 * encrypted preferences, so the check covers what is actually drawn rather than the string the
 * activity was handed.
 */
package com.wn518.wnshangcheng.body.profile;

import static com.wn518.wnshangcheng.body.MineTabTest.assertOpens;
import static com.wn518.wnshangcheng.body.MineTabTest.click;
import static com.wn518.wnshangcheng.body.MineTabTest.mine;
import static com.wn518.wnshangcheng.body.MineTabTest.openMineTab;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;
import com.wn518.utils.PreferencesUtils;
import com.wn518.wnshangcheng.BackendTest;
import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.constant.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user's scan code, opened from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MineScanCodeTest extends BackendTest {

    @Test
    public void scanCodeShowsACode128OfVAndTheUserId() throws Exception {
        login("13800001111");
        Intent intent = click(mine(openMineTab()), R.id.mine_user_scanCode);
        assertOpens(MineScanCodeActivity.class, intent);
        MineScanCodeActivity a = Robolectric.buildActivity(MineScanCodeActivity.class, intent).setup().get();

        Bitmap bitmap = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.mine_user_scanCode1)).getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // getPixels with a stride of w fills the array row after row in ARGB, the layout
        // RGBLuminanceSource expects for a w by h image.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Only Code128Reader is tried, so an image in any other symbology makes decode throw and
        // fails the test.
        String read = new Code128Reader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        assertEquals("V" + PreferencesUtils.getShareStringDataWithEncrypt(AppConstants.USER_ID_KEY), read);
    }
}
