// Stand-in for the BGA QR-code library (not served here): the zbar code formats the screens name.
package cn.bingoogolapple.qrcode.zbar;

public enum BarcodeFormat {
    QRCODE, CODE39, CODE93, CODE128
}
