/*
 * Draws a ZXing BitMatrix into an ARGB_8888 Bitmap pixel by pixel; encoding errors from
 * MultiFormatWriter surface to the caller as WriterException.
 */
package com.wn518.wnshangcheng.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class BarcodeBitmaps {
	/**
	 * 生成条码图片：条为黑色，空白处为 backgroundColor。
	 */
	public static Bitmap encodeBarcodeColored(String contents, BarcodeFormat format, int width, int height,
			int backgroundColor) throws WriterException {
		BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height);
		// Uses the matrix size, which ZXing can make larger than the requested width and height
		// when the code needs more room.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major index: pixel (3, 2) in a 10-wide image goes to 2 * 10 + 3 = 23.
				pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : backgroundColor;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
