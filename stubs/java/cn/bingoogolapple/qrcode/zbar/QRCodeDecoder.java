// Stand-in for the BGA QR-code library (not served here): decodes a picture file by handing it to
// zxing core.
package cn.bingoogolapple.qrcode.zbar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeDecoder {

    /**
     * Returns the text of the code in the picture, or null when none is found.
     */
    public static String syncDecodeQRCode(String picturePath) {
        // decodeStream: decodeFile's closing of the file fails on the JVM host
        Bitmap bitmap = null;
        try (java.io.FileInputStream in = new java.io.FileInputStream(picturePath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            return null;
        }
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
