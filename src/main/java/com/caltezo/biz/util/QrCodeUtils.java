/*
 * Renders text as a QR code bitmap with ZXing: createQrCodeSized encodes the text into a
 * BitMatrix, and toBitmap paints that matrix pixel by pixel.
 */
package com.caltezo.biz.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;

public class QrCodeUtils {
    /**
     * Set modules become black and all others white, written row by row at index y * width + x.
     * RGB_565 suffices since only two colors appear; a 300 by 300 matrix fills 90000 ints.
     */
    protected static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = Color.BLACK;
                } else {
                        pixels[y * width + x] = Color.WHITE;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static Bitmap createQrCode(String content) {
        // Uses a default size of 300 by 300 pixels.
        return createQrCodeSized(content, 300, 300);
    }

    public static Bitmap createQrCodeSized(String content, final int w, final int h) {
        Bitmap qrCodeBitmap = null;
        try {
            HashMap<EncodeHintType, Object> hintMap = new HashMap<>();
            hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");// 内容所使用编码
            // A zero margin asks ZXing for no quiet zone around the code.
            hintMap.put(EncodeHintType.MARGIN, 0);//设置二维码边的空度，非负数

            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, w, h, hintMap);
            qrCodeBitmap = QrCodeUtils.toBitmap(matrix);
        } catch (Exception e) {
            qrCodeBitmap = null;
        }
        return qrCodeBitmap;
    }
}
