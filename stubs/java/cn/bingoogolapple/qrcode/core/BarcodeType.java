// Stand-in for the BGA QR-code library (not served here): which codes the scanner looks for.
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    CUSTOM
}
