/*
 * Turns a text into a CODE_128 barcode bitmap. zxing encodes the text into a bit matrix requested
 * at 600 by 160, and each set bit becomes a black pixel and each clear bit a white one.
 */
package com.belrezo.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Draws ticket barcodes (CODE_128). The encoding is done by zxing.
 */
public class BarCodeUtil {

	private static final int WIDTH = 600;
	private static final int HEIGHT = 160;

	/**
	 * @param code the text to encode
	 * @return a black-on-white barcode image, or null if code is null or empty or cannot be
	 *         encoded as CODE_128
	 */
	public static Bitmap createImage(String code) {
		if (code == null || code.length() == 0) {
			return null;
		}
		BitMatrix matrix;
		try {
			matrix = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128,
					WIDTH, HEIGHT);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			// CODE_128只能编码ASCII字符
			e.printStackTrace();
			return null;
		}
		// The size is read back from the matrix rather than taken from WIDTH and HEIGHT, because
		// the encoder may return a matrix of a different size.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			// The pixels are laid out row by row to match setPixels with stride width, so pixel
			// (x, y) sits at y*width+x; for example, (5, 2) is at 1205 when width is 600.
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
