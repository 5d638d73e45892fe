// Stand-in for the BGA QR-code library (not served here): the zbar camera scanner, plain like
// QRCodeView.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {

    public ZBarView(Context context) {
        super(context, null);
    }

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(BarcodeType barcodeType, List<BarcodeFormat> formatList) {
    }
}
